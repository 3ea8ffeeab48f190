/*
 * Cell editor listener that can also be asked to clear its error message.
 */
package com.ibm.fmi.ui.listeners;

import org.eclipse.jface.viewers.ICellEditorListener;

public interface IFMICellEditorListener extends ICellEditorListener {

	public void clearErrorMessage();
}
