package com.ibm.fmi.ui.events.template;

public interface ISyslibDataSetChangedListener 
{
	/**
	 * Reuses the notice string from FMIEditorMessageEvent instead of repeating its text.
	 */
	public final static String COPY_RIGHT = com.ibm.fmi.ui.events.FMIEditorMessageEvent.COPY_RIGHT;

	/**
	 * This method will be called by the client when a new SYSLIB dataset is selected.
	 * <p>
	 * @param dataSet an MVS PDS member or MVS sequential dataset
	 */
	public void syslibDataSetChanged(Object dataSet);

}
