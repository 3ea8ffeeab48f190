package com.ibm.fmi.ui.events.template;

/**
 * Listener notified when the advanced copybook selection changes.
 *
 */
public interface IAdvancedCopybookSelectionChangedListener {

	/**
	 * This method will be called when the copybook selection changes.
	 * <p>
	 * @param mvsResource the selected copybook resource
	 */
	public void advancedCopybookSelectionChanged(Object mvsResource);

}
