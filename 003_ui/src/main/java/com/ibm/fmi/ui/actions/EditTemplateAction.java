/*
 * Action whose runWithEvent only defers to the inherited Action behaviour.
 */
package com.ibm.fmi.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

public class EditTemplateAction extends Action 
{
	public void runWithEvent(Event event)
	{
		super.runWithEvent(event);
	}
}
