package com.ibm.fmi.ui.editors;

/**
 * Should be implemented by an ICellEditorValidator
 * that wants to know about the element the cell is a part of.
 */
public interface ICellEditorElementValidator {

	/**
	 * Returns null if the new value for this element is valid
	 * or an error message string otherwise. This message is 
	 * displayed to bring attention to the cell currently being edited.
	 * <p>
	 * If the element parameter is a TableItem (for a Table), TreeItem
     * (for a Tree), or List item (for a List), its associated
     * element should be queried using #getData(Object).
	 *
	 * @param element the element in a displayable tree to be modified.
	 * @param value the value the user has entered
	 *
	 * @return null if the new value is valid, or an error message otherwise
	 */
	String isValid(Object element, Object value);
}
