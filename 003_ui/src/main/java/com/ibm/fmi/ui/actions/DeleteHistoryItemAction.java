/*
 * Action that removes one history entry: run takes the first element of the table viewer's current
 * selection and hands it to the shared history view manager for removal.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.providers.FMIHistoryViewElement;
import com.ibm.fmi.ui.providers.FMIHistoryViewManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

public class DeleteHistoryItemAction extends Action 
{
	private TableViewer viewer;
	
	public DeleteHistoryItemAction() 
	{
		super();
	}
	
	public DeleteHistoryItemAction(String text) 
	{
		super(text);
	}
	
	public DeleteHistoryItemAction(TableViewer inputViewer, String text) 
	{
		super(text);
		viewer = inputViewer;
	}
	
	public void run() 
	{
		// Only the first selected element is passed on, so this relies on the constructor that
		// supplies the viewer; an empty selection yields null.
		FMIHistoryViewElement toDelete = (FMIHistoryViewElement)(((IStructuredSelection)viewer.getSelection()).getFirstElement());
		FMIHistoryViewManager.getFMIHistoryViewManager().removeHistoryElement(toDelete);
	}
}
