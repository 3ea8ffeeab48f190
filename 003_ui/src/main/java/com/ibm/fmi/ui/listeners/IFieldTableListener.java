/*
 * Callback, taking no arguments, telling the listener a field was selected.
 */
package com.ibm.fmi.ui.listeners;

public interface IFieldTableListener {
	public void fieldSelected();
}
