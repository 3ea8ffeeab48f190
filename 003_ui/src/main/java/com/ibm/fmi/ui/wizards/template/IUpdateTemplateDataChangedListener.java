package com.ibm.fmi.ui.wizards.template;

/**
 * Told of every change of the data collected by the update-template pages.
 */
public interface IUpdateTemplateDataChangedListener {

	public void updateTemplateDataChanged(UpdateTemplateData updateTemplateData);
}
