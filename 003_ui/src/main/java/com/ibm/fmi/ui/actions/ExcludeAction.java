/*
 * Hides the records behind the editor's selected display lines. run marks each selected line's
 * record hidden, then refreshes the editor, moves to the next record and clears the selection.
 * updateSelection enables the action only when the selection holds a display line that is not an
 * excluded-records shadow line.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The Class ExcludeAction.
 */
public class ExcludeAction extends EditorAction
{
	
	/** The editor. */
	private FMIFormattedDataEditor editor;
	
	/** The Constant COPY_RIGHT. */
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
    /**
	 * Instantiates a new exclude action.
	 * 
	 * @param text the text
	 * @param inputEditor the input editor
	 */
	public ExcludeAction(String text, FMIFormattedDataEditor inputEditor)
    {
    	super(text);
    	editor = inputEditor;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
		FMITrace.trace(FMIClientUtilities.class, 3,
		"ExcludeAction.execute: ENTRY"); //$NON-NLS-1$
    	// The editor's own selection is read here rather than the action's, and elements that are
    	// not display lines are skipped.
    	IStructuredSelection selection = (IStructuredSelection)editor.getSelection();
    	List list = selection.toList();

    	for (Object selectObj : list) 
    	{
			if (selectObj instanceof DisplayLine)
			{
				DisplayLine displayLine = (DisplayLine)selectObj;
				RecType rec = displayLine.getRecord();
	    		rec.setHidden(true);
	    	}
    	}
    	// Refreshing comes after every record is marked, so the view takes in all hidden records
    	// at once before the next record is selected and the selection cleared.
    	editor.refresh();
    	editor.selectNextRecord();
    	editor.clearSelection();
    	FMITrace.trace(FMIClientUtilities.class, 3,
		"ExcludeAction.execute: EXIT"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
     */
    public boolean updateSelection(IStructuredSelection selection)
	{
		// This reads the inherited structured selection, not the parameter, and returns at the
		// first qualifying element; an empty selection gives false.
		Iterator iter = getStructuredSelection().toList().iterator();
        
		while (iter.hasNext())
		{
			Object next = iter.next();
			if (next instanceof DisplayLine && !(next instanceof ExcludedRecordsShadowLine))
			{
				return true;
			}
		}
		return false;
    }
}
