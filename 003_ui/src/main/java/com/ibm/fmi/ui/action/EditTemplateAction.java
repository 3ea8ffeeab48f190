/*
 * Defers entirely to the base Action's runWithEvent, so running it does only what the default
 * action behaviour does.
 */
package com.ibm.fmi.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

public class EditTemplateAction extends Action {

   public EditTemplateAction() {
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
    */
   public void runWithEvent(Event event) {
      super.runWithEvent(event);
   }

}
