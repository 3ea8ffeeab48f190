/*
 * Action subclass with no members, so it keeps every JFace Action default.
 */
package com.ibm.fmi.ui.actions;

import org.eclipse.jface.action.Action;

public class SelectLayoutAction extends Action {
}
