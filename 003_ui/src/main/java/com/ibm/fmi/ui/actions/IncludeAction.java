/*
 * Brings excluded records back into view. run collects records from the selected shadow lines: a
 * single hidden record, or every record of a list. One collected record is shown again at once.
 * Several are offered in a list dialog, and only the checked ones are unhidden. The editor then
 * moves to the next record, refreshes and clears its selection. updateSelection and isEnabled both
 * enable the action only when the editor's selection contains an excluded-records shadow line.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * The Class IncludeAction.
 */
public class IncludeAction extends EditorAction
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
	protected FMIFormattedDataEditor editor;
	
	/**
	 * Instantiates a new include action.
	 * 
	 * @param text the text
	 * @param inputEditor the input editor
	 */
	public IncludeAction(String text, FMIFormattedDataEditor inputEditor)
    {
    	super(text);
    	editor = inputEditor;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
	{
		Shell shell = Display.getDefault().getActiveShell();
		// A Vector is needed because the dialog's content provider casts its input back to Vector.
		Vector<RecType> records = new Vector<>();
		
		IStructuredSelection selection = (IStructuredSelection)editor.getSelection();
		
		List list = selection.toList();
		
		for (Object selectObj : list) 
		{
			// Only shadow lines are examined. The content is either one record, which is kept only
			// if hidden, or a list whose elements are all added with no hidden check.
			if (selectObj instanceof ShadowLine)
			{
				ShadowLine shadowLine = (ShadowLine)selectObj;
				Object obj = shadowLine.getRecordsInShadowLine();
				if (obj instanceof RecType)
				{
					if ((((RecType)obj)).isHidden())
					{
						records.add((RecType)obj);
					}
				}
				else if (obj instanceof List)
				{
					records.addAll((Collection)obj);
				}
			}
	   }

		// No excluded records selected
		if(records.isEmpty()){	
			return;
		}
		// For example, one excluded record is unhidden with no dialog, while two or more open the
		// choice dialog.
		if (records.size() == 1 ){
			RecType rec = records.get(0);
			rec.setHidden(false);
		}
		else {
			ListSelectionDialog selectDialog =
				new ListSelectionDialog(shell, records, new IStructuredContentProvider () {
					// The provider keeps the input given to inputChanged and returns its contents
					// as the dialog's elements.
					Vector records;
					public Object[] getElements(Object arg0) {
						if (records == null){ return null; }
						return records.toArray();
					}
					public void dispose() { }
					public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
						records = (Vector) arg2;
					} 

					}, new LabelProvider() 
				{
					public String getText(Object element) 
					{
						// Each label joins the field values with spaces and trims the end, so
						// fields A and B show as "A B".
						if (element instanceof DisplayLine)
						{
							element = ((DisplayLine)element).getRecord();
						}
						if(element instanceof RecType)
						{
							RecType rec = (RecType)element;
							String ret = ""; //$NON-NLS-1$
							FieldType field;
					
							Iterator<FieldType> fieldIter = rec.getField().iterator();
							while(fieldIter.hasNext()) {
								field = fieldIter.next();
								String ascii = field.getValue();
								ret = ret + ascii + " "; //$NON-NLS-1$
								
							}
							return ret.trim();

						}
						return super.getText(element);
					}

				}, UiPlugin.getString("Dialog.excluded.msg")); //$NON-NLS-1$
			 
			selectDialog.create();
			PlatformUI.getWorkbench().getHelpSystem().setHelp(selectDialog.getShell(), "com.ibm.fmi.cshelp.include_dialog"); //$NON-NLS-1$
			selectDialog.open();
			// After OK, getResult holds the elements that were checked.
			Object[] selected = selectDialog.getResult();
			// The result is null when the dialog was cancelled
			if (selected != null) {
				for (Object record : selected) {
					((RecType)record).setHidden(false);
				}
			}
			selectDialog.close();
		}
		// These editor calls run after both branches, including when the dialog was cancelled.
		editor.selectNextRecord();
		editor.refresh();
		editor.clearSelection();
	}

    /* (non-Javadoc)
     * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
     */
    public boolean updateSelection(IStructuredSelection selection)
	{
	    // This reads the editor's selection rather than the parameter and returns true at the
	    // first excluded-records shadow line.
	    IStructuredSelection selectedItems = (IStructuredSelection)editor.getSelection();
		Iterator iter = selectedItems.toList().iterator();
		while (iter.hasNext())
		{
			Object next = iter.next();
			if (next instanceof ExcludedRecordsShadowLine)
			{
				return true;
			}
		}
		return false;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#isEnabled()
     */
    public boolean isEnabled()
    {
    	// The inherited result is not used, so enablement here depends only on the editor's
    	// selection.
    	super.isEnabled();
	    IStructuredSelection selectedItems = (IStructuredSelection)editor.getSelection();
		Iterator iter = selectedItems.toList().iterator();
		while (iter.hasNext())
		{
			Object next = iter.next();
			if (next instanceof ExcludedRecordsShadowLine)
			{
				return true;
			}
		}
		return false;
    }
	
}
