package com.ibm.fmi.ui.events;

import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Implementors receive the cell editor itself and read the new value from it.
 */
public interface ITextCellEditorValueChangedListener {

	/**
	 * This method will be called by the source of the event to notify 
	 * the client that the value of a TextCellEditor has changed.
	 * 
	 * @param source the TextCellEditor whose value changed.
	 */
	public void textCellEditorValueChanged(TextCellEditor source);

}
