/*
 * A shared model for the template-creation pages. It holds the chosen style and the inputs each
 * style needs: the target PDS and member, a simple copybook, the advanced copybook entries, or a
 * model template and layout. Every setter stores its value and then synchronously notifies each
 * registered ICreateTemplateDataChangedListener with this object, even when the value is
 * unchanged. Getters return the stored references, and values for styles that are not chosen are
 * kept, not cleared.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.model.template.Layouttype;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.core.runtime.ListenerList;

public class CreateTemplateData {
	/**
	 * Style codes. The pages compare getStyle() with ADVANCED or DYNAMIC to decide whether their
	 * own error blocks completion; the default is SIMPLE.
	 */
	public final static int SIMPLE = 0;
	public final static int ADVANCED = 1;
	public final static int DYNAMIC = 2;
	private int style = SIMPLE;

	// overarching data
	private ZOSResource 	templatePDS;
	private String 			templateMember;
	//simple
	private ZOSResource		simpleCopybook;
	//advanced
	private AdvancedCopybookEntry [] advancedCopybookEntries;
	//dynamic
	private ZOSResource 	modelTemplate;
	private Layouttype 		modelLayout;

	/**
	 * With Eclipse's default ListenerList, adding an equal listener twice keeps a single
	 * registration, so it is notified once per change.
	 */
	private ListenerList listeners = new ListenerList();
	
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
		fireCreateTemplateDataChanged();
	}

	public ZOSResource getTemplatePDS() {
		return templatePDS;
	}

	public void setTemplatePDS(ZOSResource templatePDS) {
		this.templatePDS = templatePDS;
		fireCreateTemplateDataChanged();
	}

	public String getTemplateMember() {
		return templateMember;
	}

	public void setTemplateMember(String templateMember) {
		this.templateMember = templateMember;
		fireCreateTemplateDataChanged();
	}

	public ZOSResource getSimpleCopybook() {
		return simpleCopybook;
	}

	public void setSimpleCopybook(ZOSResource simpleCopybook) {
		this.simpleCopybook = simpleCopybook;
		fireCreateTemplateDataChanged();
	}

	public AdvancedCopybookEntry[] getAdvancedCopybookEntries() {
		return advancedCopybookEntries;
	}

	public void setAdvancedCopybookEntries(
			AdvancedCopybookEntry[] advancedCopybookEntries) {
		this.advancedCopybookEntries = advancedCopybookEntries;
		fireCreateTemplateDataChanged();
	}

	public ZOSResource getModelTemplate() {
		return modelTemplate;
	}

	public void setModelTemplate(ZOSResource modelTemplate) {
		this.modelTemplate = modelTemplate;
		fireCreateTemplateDataChanged();
	}

	public Layouttype getModelLayout() {
		return modelLayout;
	}

	public void setModelLayout(Layouttype modelLayout) {
		this.modelLayout = modelLayout;
		fireCreateTemplateDataChanged();
	}
	
	public void addTemplateDataChangedListener(ICreateTemplateDataChangedListener listener) {
		listeners.add(listener);
	}
	
	public void removeTemplateDataChangedListener(ICreateTemplateDataChangedListener listener) {
		listeners.remove(listener);
	}
	
	private void fireCreateTemplateDataChanged() {
		// Loops over the array that getListeners returns, so listeners added or removed during
		// notification do not disturb this pass. Entries that are not
		// ICreateTemplateDataChangedListener are skipped.
		Object [] listeners = this.listeners.getListeners();
		for(Object listener : listeners) {
			if (listener instanceof ICreateTemplateDataChangedListener) {
				((ICreateTemplateDataChangedListener)listener).createTemplateDataChanged(this);
			}
		}
	}
}
