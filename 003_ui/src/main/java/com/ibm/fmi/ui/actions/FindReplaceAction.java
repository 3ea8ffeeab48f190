/*
 * Opens a find/replace window for one formatted data editor and keeps at most one open per action
 * through the open flag. run creates the window on the active shell, gives it the editor and this
 * action, and sets the flag. setClosed clears the flag so a later run can open a new window.
 * isEnabled turns the action off while the editor's active page name equals the localized page1
 * title.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.FindReplaceWindow;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

public class FindReplaceAction extends Action {
	FMIFormattedDataEditor editor = null;
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	boolean open;
	UiPlugin ui;
	public FindReplaceAction(String text) {
		super(text);
		open=false;
	}
	
	public FindReplaceAction(String text, FMIFormattedDataEditor inputEditor) {
		super(text);
		editor=inputEditor;
		open=false;
	}
	
	public boolean isEnabled(){
		
		// This needs the editor to be set, and it compares against the localized title string that
		// the editor reports.
		if(editor.getActivePageName().equals(UiPlugin.getString("Editor.title.page1"))) //$NON-NLS-1$
		{
			return false;
		} 
		else{
			return super.isEnabled();
		}
	}
	
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
	}
	
	public FindReplaceAction getAction(){
		return this;
	}
	/**
	 * Opens the find/replace window unless it is already open.
	 */
	public void run()
	{
		FMITrace.trace(FMIClientUtilities.class, 3,
				"FindReplaceAction.run(): ENTRY"); //$NON-NLS-1$

		if(!open){
			FindReplaceWindow fpr = new FindReplaceWindow(Display.getDefault().getActiveShell());
			fpr.setEditor(editor);
			fpr.setOriginatingAction(getAction());
			// The flag is set before the window opens, so any further run does nothing until
			// setClosed is called.
			open = true;
			fpr.open();
		}
		FMITrace.trace(FMIClientUtilities.class, 3,
				"FindReplaceAction.run(): EXIT"); //$NON-NLS-1$
	}
	
	public void setEditor(IEditorPart part) {
		if (part instanceof FMIFormattedDataEditor) {
			editor = (FMIFormattedDataEditor) part;
		}
	}
	
	public void setClosed(){
		open = false;
	}
}
