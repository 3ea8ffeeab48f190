/*
 * Asks the user to pick one integer for each defining object passed in, then keeps the picks as an
 * int array. createCustomArea builds a label and a read-only combo for each object, in the order
 * of the input vector. createMessageArea puts a prompt label above them. okPressed runs from
 * buttonPressed before the dialog closes and parses each combo's text into values, so index i
 * matches the i-th defining object. getValues returns null until OK has been pressed.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.model.fieldgroup.DefiningObject;
import com.ibm.fmi.ui.UiPlugin;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class RecordDialog extends MessageDialog {
	
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Corp., 5724-T04, (C) Copyright Example Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	
	protected CLabel prompt = null;
	protected String promptText = UiPlugin.getString("RecordDialog.definingObjectPrompt"); 
	protected ArrayList<Combo> comboFields = new ArrayList<Combo>();
	/**
	 * Filled only by okPressed, so it stays null if the dialog is cancelled or closed any other
	 * way.
	 */
	protected int[] values;

	protected Vector<DefiningObject> input;
	
	public RecordDialog(Vector<DefiningObject> input, Shell parentShell) {
		// The message is empty and the image null because createMessageArea replaces the standard
		// message area; default button index 0 makes OK the default.
		super(parentShell, 
			  UiPlugin.getString("RecordDialog.title"), 
			  null, 
			  "",  
			  MessageDialog.QUESTION, 
			  new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 
			  0);
		this.input = input;
	}

	/**
	 * Creates something dynamic depending on the set of defining objects to document
	 */
	protected Control createCustomArea(Composite parent) {
		// Must run before the DLU and character-width conversions below, which rely on the font
		// metrics it records.
		initializeDialogUnits(parent);
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
		Composite composite = new Composite (sc, SWT.NONE);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));
        sc.setContent(composite);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		GridLayout layout = new GridLayout(2,false);
		composite.setLayout(layout);
	
		for (DefiningObject definingObject : input) {
		    Label label = new Label( composite, SWT.WRAP );
			label.setText(definingObject.getName());
			// The offset is shown plus one, so an object at record offset 0 with width 4 shows
			// 1:4.
			label.setToolTipText("#"+definingObject.getSymbol()+"\n "+definingObject.getConverterSymbol()+" "+(definingObject.getRecordOffset() + 1) + ":" + definingObject.getActualEbcdicWidth());
			gd = new GridData(SWT.FILL, SWT.BEGINNING,true,false);
			gd.widthHint = convertHorizontalDLUsToPixels(300);
			label.setLayoutData(gd);
			Combo combo = new Combo( composite, SWT.DROP_DOWN | SWT.READ_ONLY );
			// Offers every integer from lower to upper bound inclusive, so bounds 1 and 3 give
			// items 1, 2, 3. This needs lower bound not above upper bound, so that item 0 exists
			// for the next line.
			for (int i = definingObject.getLowerBound(); i <= definingObject.getUpperBound(); i++) {
				combo.add("" +i);
			}
			combo.setText(combo.getItem(0));
			gd = new GridData(SWT.BEGINNING, SWT.CENTER,false,true);
			gd.widthHint = convertWidthInCharsToPixels(200);
			comboFields.add(combo);
		}
		
		// The inner composite is given its preferred size so the ScrolledComposite can show scroll
		// bars when it is larger than the visible area.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT) );
		return sc;
	}
	
	protected Control createMessageArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2,false);
		composite.setLayout(layout);
		prompt = new CLabel(composite, SWT.NONE);
		// Null selects the default prompt; prompt must be created first because setMessage
		// dereferences it.
		setMessage(null);
		return composite;
	}
	
	/**
	 * Shows the given message as an error, or the default prompt if the message is empty.
	 * @param message the error message, or null for the default prompt
	 */
	public void setMessage(String message) {
		if (message != null && !message.equals("")) {			    	
			prompt.setText(message);
		    prompt.setImage(getErrorImage());
		}
		else {		
			prompt.setText( promptText );
		    prompt.setImage(getQuestionImage());
		}
		
	}
	
	
    /**
     * Handles button presses in this dialog.
     *
     * @param buttonId The button identifier for the button that was pressed.
     */
    protected void buttonPressed(int buttonId) {
        // The return code is set first so callers see which button ended the dialog. close()
        // follows for both buttons, after okPressed has read the combos, which close disposes.
        setReturnCode(buttonId);
        if (buttonId == OK) {
        	okPressed();
        } else if (buttonId == CANCEL) {
        	cancelPressed();
        }
        close();
    }
    
    public void okPressed() {
		
		values = new int[comboFields.size()];
		for (int i = 0; i < comboFields.size();i++) {
			// The combos are read-only and hold only the integer strings added in
			// createCustomArea, so the parse gets digits only.
			values[i] = Integer.parseInt(comboFields.get(i).getText());
		}
		
	}
    
    public int[] getValues() {
    	return values;
    }
}
