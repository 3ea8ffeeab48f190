package com.ibm.fmi.ui.wizards.template;

/**
 * Told of every change of the data collected by the create-template pages.
 */
public interface ICreateTemplateDataChangedListener {

	public void createTemplateDataChanged(CreateTemplateData createTemplateData);
}
