/*
 * Action whose run asks the shared history view manager to clear its history; both constructors
 * only pass through to Action.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.providers.FMIHistoryViewManager;

import org.eclipse.jface.action.Action;

public class ClearHistoryAction extends Action 
{
	public ClearHistoryAction() 
	{
		super();
	}	
	public ClearHistoryAction(String text) 
	{
		super(text);
	}	
	public void run() 
	{
		FMIHistoryViewManager.getFMIHistoryViewManager().clearHistory();
	}
}
