/*
 * Holds the state shared by the update-template pages: the chosen template resource, its parsed
 * model, the copybook entries, the override flag and two sets of compile options. Each setter
 * stores its value and then calls every registered listener with this object, so the pages and the
 * wizard react to any change. The getters hand out the stored objects themselves, not copies.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.model.template.TemplateType;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.Properties;

import org.eclipse.core.runtime.ListenerList;

/**
 * Shared state of the update-template pages, mirroring CreateTemplateData: every setter notifies
 * the listeners.
 */
public class UpdateTemplateData {

	private ZOSResource template;
	private TemplateType templateModel;
	/**
	 * Starts as an empty array, so readers get a non-null value until a caller sets null.
	 */
	private AdvancedCopybookEntry[] advancedCopybookEntries = new AdvancedCopybookEntry[0];
	private boolean overrideStoredOptions;
	private Properties propertyGroupCompilationOptions = new Properties();
	/**
	 * Final and with no setter: callers fill the returned Properties directly, and such changes
	 * notify no listener.
	 */
	private final Properties storedCompilationOptions = new Properties();
	private final ListenerList listeners = new ListenerList();

	public ZOSResource getTemplate() {
		return template;
	}

	public void setTemplate(ZOSResource template) {
		this.template = template;
		// Listeners are notified even when the new value equals the old one.
		fireUpdateTemplateDataChanged();
	}

	public TemplateType getTemplateModel() {
		return templateModel;
	}

	public void setTemplateModel(TemplateType templateModel) {
		this.templateModel = templateModel;
		fireUpdateTemplateDataChanged();
	}

	public AdvancedCopybookEntry[] getAdvancedCopybookEntries() {
		return advancedCopybookEntries;
	}

	public void setAdvancedCopybookEntries(AdvancedCopybookEntry[] advancedCopybookEntries) {
		this.advancedCopybookEntries = advancedCopybookEntries;
		fireUpdateTemplateDataChanged();
	}

	public boolean isOverrideStoredOptions() {
		return overrideStoredOptions;
	}

	public void setOverrideStoredOptions(boolean overrideStoredOptions) {
		this.overrideStoredOptions = overrideStoredOptions;
		fireUpdateTemplateDataChanged();
	}

	/** The compile options of the property-group settings, as changed on the options page. */
	public Properties getPropertyGroupCompilationOptions() {
		return propertyGroupCompilationOptions;
	}

	public void setPropertyGroupCompilationOptions(Properties options) {
		this.propertyGroupCompilationOptions = options;
		fireUpdateTemplateDataChanged();
	}

	/** The compile options stored with the template (the template model keeps none, so the server uses its own). */
	public Properties getStoredCompilationOptions() {
		return storedCompilationOptions;
	}

	public void addUpdateTemplateDataChangedListener(IUpdateTemplateDataChangedListener listener) {
		listeners.add(listener);
	}

	private void fireUpdateTemplateDataChanged() {
		// getListeners returns an array copy, so a listener added during notification is not
		// called in this pass.
		for (Object listener : listeners.getListeners())
			((IUpdateTemplateDataChangedListener) listener).updateTemplateDataChanged(this);
	}
}
