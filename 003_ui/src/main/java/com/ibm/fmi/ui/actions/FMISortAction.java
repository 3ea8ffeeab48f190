package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.FMISortWindowChar;
import com.ibm.fmi.ui.dialogs.FMISortWindowFormatted;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * The Class FMISortAction.
 */
public class FMISortAction extends Action 
{
	
	/** The Constant COPY_RIGHT. */
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/** The editor. */
	FMIFormattedDataEditor editor = null;
	
	/** The open. */
	boolean open;
	
	/** The ui. */
	UiPlugin ui;

	/**
	 * Instantiates a new FMI sort action.
	 * 
	 * @param text the text
	 */
	public FMISortAction(String text) {
		super(text);
		open = false;
	}

	/**
	 * Instantiates a new FMI sort action.
	 * 
	 * @param text the text
	 * @param inputEditor the input editor
	 */
	public FMISortAction(String text, FMIFormattedDataEditor inputEditor) {
		super(text);
		editor=inputEditor;
		open=false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#isEnabled()
	 */
	public boolean isEnabled(){
		
		// Sorting reports disabled on the page titled by Editor.title.page1. The editor must be
		// set before the action is queried.
		if(editor.getActivePageName().equals(UiPlugin.getString("Editor.title.page1"))) //$NON-NLS-1$
		{
			return false;
		} 
		else{
			return super.isEnabled();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#setEnabled(boolean)
	 */
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
		FMITrace.trace(FMIClientUtilities.class, 3,
				"FMISortAction.run(): ENTRY"); //$NON-NLS-1$

		// The open flag allows only one sort window at a time. The window must call setClosed when
		// it closes, or later runs do nothing.
		if(!open){
			if(editor.getActivePageName().equals(UiPlugin.getString("Editor.title.page1"))) //$NON-NLS-1$
			{
				FMISortWindowChar sort = new FMISortWindowChar(Display.getDefault().getActiveShell());
				sort.setEditor(editor);
				sort.setOriginatingAction(this);
				// The flag is set before open() so that a second run while the window is up does
				// not open another one.
				open = true;
				sort.open();
			} else {
				FMISortWindowFormatted sort = new FMISortWindowFormatted(Display.getDefault().getActiveShell());
				sort.setEditor(editor);
				sort.setOriginatingAction(this);
				open = true;
				// The formatted window is created explicitly before it is opened; the character
				// window is only opened.
				sort.create();
				sort.open();				
			}
		}
		FMITrace.trace(FMIClientUtilities.class, 3,
				"FMISortAction.run(): EXIT"); //$NON-NLS-1$
	}
	
	/**
	 * Sets the editor.
	 * 
	 * @param part the new editor
	 */
	public void setEditor(IEditorPart part) {
		// Parts that are not formatted editors leave the current editor in place.
		if (part instanceof FMIFormattedDataEditor) {
			editor = (FMIFormattedDataEditor) part;
		}
	}
	
	/**
	 * Sets the closed.
	 */
	public void setClosed(){
		open = false;
	}
}
