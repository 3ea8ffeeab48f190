/*
 * Opens one find/replace window per action for the attached editor and blocks a second one until
 * setClosed runs. run creates the window on the active shell, registers it as the editor's focus
 * and message listener, and sets the open flag; setClosed clears the flag and removes those
 * listeners. Either constructor or setEditor must supply an editor before run or setClosed.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialog.FindReplaceWindow;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/*
 * Find and Replace action
 */
public class FMIFindReplaceAction extends FindReplaceAction
{
	FileManagerIntegrationEditor editor = null;
	
	UiPlugin ui;
	boolean open;
	
	public FMIFindReplaceAction(String text)
	{
		super(text);
		open = false;
	}
	
	public FMIFindReplaceAction(String text, FileManagerIntegrationEditor editor)
	{
		super(text);
		this.editor = editor;
		open = false;
	}

	public void run()
	{
		if (!open)
		{
			FindReplaceWindow fpr = new FindReplaceWindow(Display.getDefault().getActiveShell());
			fpr.setEditor(editor);
			// Let the dialog follow focus and message changes of the editor
			editor.addFMIEditorFocusEventListener(fpr); 
			editor.addFMIEditorMessageEventListener(fpr); 
			fpr.setOriginatingAction(this);
			// The flag is set before the window opens, so a repeated run while it is showing does
			// nothing.
			open = true;
			fpr.open();
		}
	}

	public void setEditor(IEditorPart part) 
	{
		// Any other part type leaves the current editor in place.
		if (part instanceof FileManagerIntegrationEditor)
			editor = (FileManagerIntegrationEditor) part;
	}
	
	public void setClosed()
	{
		open = false;
		editor.removeFMIEditorFocusEventListener();
		editor.removeFMIEditorMessageEventListener();
	}
}
