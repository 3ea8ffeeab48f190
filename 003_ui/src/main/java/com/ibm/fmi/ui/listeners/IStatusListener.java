/*
 * Callback that is handed an IStatus for the listener to use.
 */
package com.ibm.fmi.ui.listeners;

import org.eclipse.core.runtime.IStatus;

public interface IStatusListener {

	public void setStatus(IStatus status);
}
