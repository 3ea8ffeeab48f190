package com.ibm.fmi.ui.dialog;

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

/** Custom dialog to prompt the user for defining object values for a new record.
 */
public class RecordDialog extends MessageDialog {
  /** Copyright statement */
  public static final String COPY_RIGHT = "  "
      + "Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007 "
      + "All rights reserved.  US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule "
      + "Contract with Example Corp." ;

  /// label widget for the prompt text
  protected CLabel prompt = null;
  /// prompt text
  protected String promptText = UiPlugin.getString("RecordDialog.definingObjectPrompt");
  /// list of combo boxes - one for each defining ojbect
  protected ArrayList<Combo> comboFields = new ArrayList<Combo>();
  /// values for specified defining objects
  protected int[] values;
  /// list of defining objects
  protected Vector<DefiningObject> input;



  /** Constructor.
   *
   * @param input list of defining objects
   * @param parentShell parent shell
   */
  public RecordDialog(Vector<DefiningObject> input, Shell parentShell) {
    // The message is empty because createMessageArea replaces the standard message with the prompt
    // label. OK is button index 0 and Cancel is index 1, which buttonPressed relies on.
    super(parentShell, UiPlugin.getString("RecordDialog.title"), null, "", 
      MessageDialog.QUESTION,
      new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
    this.input = input;
  }
  
  /**
   * Builds one label and combo row per defining object inside a scrolled area. Combos are added to
   * comboFields in input order, so getValues()[i] belongs to input element i.
   */
  protected Control createCustomArea(Composite parent) {
    initializeDialogUnits(parent);
    ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    Composite composite = new Composite(sc, SWT.NONE);
    sc.setLayoutData(new GridData(GridData.FILL_BOTH));
    sc.setContent(composite);
    GridData gd = new GridData(GridData.FILL_BOTH );
    composite.setLayoutData(gd);
    
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);
    
    // for each defining object, add label widget and combo box
    for (DefiningObject definingObject : input) {
      Label label = new Label(composite, SWT.WRAP);
      label.setText(definingObject.getName());
      // The tooltip shows the offset 1-based, so a record offset of 0 with width 4 reads "1:4".
      label.setToolTipText("#" + definingObject.getSymbol() + "\n " 
          + definingObject.getConverterSymbol() + " " + (definingObject.getRecordOffset() + 1) 
          + ":" + definingObject.getActualEbcdicWidth());
      gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
      gd.widthHint = convertHorizontalDLUsToPixels(300);
      label.setLayoutData(gd);
      
      Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
      // Both bounds are inclusive, so bounds 1 and 3 give the items "1", "2" and "3".
      for (int i = definingObject.getLowerBound(); i <= definingObject.getUpperBound(); i++) {
        combo.add("" + i);
      }
      // Requires the lower bound not to exceed the upper bound; an empty combo makes getItem(0)
      // throw.
      combo.setText(combo.getItem(0));
      gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
      gd.widthHint = convertWidthInCharsToPixels(200);
      comboFields.add(combo);
    }
    
    // ScrolledComposite does not size its content, so the content is given its preferred size
    // here; without it nothing would be visible.
    composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    return sc;
  }
  
  /** Creates widget for the message */
  protected Control createMessageArea(Composite parent) {
    // create composite
    Composite composite = new Composite(parent, SWT.NONE);
    // create message
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);
    prompt = new CLabel(composite, SWT.NONE);      
    // Must run after the prompt label exists, because setMessage writes to it. It starts the
    // dialog showing the prompt text.
    setMessage(null);
    return composite;
  }
  
  /**
   * Set the message text. A non-empty message is shown with the error image;
   * otherwise the prompt text is shown with the question image.
   *
   * @param string the message, or <code>null</code> to show the prompt
   */
   public void setMessage(String string) {
     // Both null and an empty string fall back to the prompt with the question image.
     if (string != null && !string.equals("")) {
       prompt.setText(string);
       prompt.setImage(getErrorImage());
     } else {
       prompt.setText(promptText);
       prompt.setImage(getQuestionImage());
     }
  }
  
  /** 
   * Closes the dialog properly, passing back the appropriate return value.
   */
  protected void buttonPressed(int buttonId) {
    // The return code is set before the handlers run, so callers see the pressed button's index.
    setReturnCode(buttonId);
    if (buttonId == 0) okPressed();
    else if (buttonId == 1) cancelPressed();
    close();
  }
  
  /**
   * "OK" button pressed - store the selected defining object values.
   */
  public void okPressed() {
    // The values are rebuilt on every OK press. Parsing cannot fail because the combos are
    // read-only and hold only integer strings.
    values = new int[comboFields.size()];
    for (int i = 0; i < comboFields.size(); i++) {
      values[i] = Integer.parseInt((comboFields.get(i)).getText());
    }
  }
  
  /** 
   * Returns an array of the values of each defining objects.
   * Element one of the array corresponds to the first combo box.
   */
  public int[] getValues() {
    // Null until OK has been pressed.
    return values;
  }
}
