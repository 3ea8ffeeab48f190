package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.ui.dialog.RemoveRecordDialog;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to implement the Remove Row action.
 */
public class RemoveRowActions extends EditorAction{

	Shell shell;

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param text -
	 */
	public RemoveRowActions(String text) {
        super(text);
    }

	/**
	 * Run the action by opening the remove record dialog for the selection.
	 */
	public void run() {
		Iterator iter = getStructuredSelection().iterator();
		// The dialog gets the selection iterator as it is; this action itself removes nothing.
		RemoveRecordDialog dialog = new RemoveRecordDialog(shell, iter);
		dialog.open();
	}

	/**
	 * To update the selections based on the condition.
	 */
	public boolean updateSelection(IStructuredSelection structSel) {
		// Disabled as soon as any selected element is an UnselectedSet; an empty selection leaves
		// it enabled.
		Iterator iter = getStructuredSelection().toList().iterator();

		while (iter.hasNext()){
			Object obj = iter.next();
			if (obj instanceof UnselectedSet){
				return false;
			}
		}
		return true;
	}

}
