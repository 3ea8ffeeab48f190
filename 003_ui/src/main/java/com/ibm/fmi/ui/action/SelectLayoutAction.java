package com.ibm.fmi.ui.action;

import org.eclipse.jface.action.Action;

/**
 * Class for capture the user selectio for which layout to be used.
 */
public class SelectLayoutAction extends Action {

}
