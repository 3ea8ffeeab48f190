/*
 * Lets the user edit the copybook list held in the shared UpdateTemplateData through a
 * CopybookAdvancedSelectComposite. Each time the page is shown, it loads the data's entries into
 * the composite. Each selection change writes the composite's entries back to the data, whose
 * setter notifies the listeners. validatePage reads only the data, so it reflects the latest edit.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.template.CopybookAdvancedSelectComposite;
import com.ibm.fmi.ui.events.template.IAdvancedCopybookSelectionChangedListener;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The copybooks the template is compiled from, taken from the template and changed here.
 */
public class UpdateTemplateCopybookPage extends WizardPage implements IAdvancedCopybookSelectionChangedListener {

	private final UpdateTemplateData updateTemplateData;
	private CopybookAdvancedSelectComposite copybookSelector;

	public UpdateTemplateCopybookPage(IStructuredSelection selection, UpdateTemplateData updateTemplateData) {
		super("UpdateTemplateCopybookPage"); //$NON-NLS-1$
		this.updateTemplateData = updateTemplateData;
	}

	public void createControl(Composite parent) {
		setTitle(UiPlugin.getString("CreateTemplateAdvancedPage.title")); //$NON-NLS-1$
		setMessage(UiPlugin.getString("CreateTemplateAdvancedPage.description")); //$NON-NLS-1$
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		copybookSelector = new CopybookAdvancedSelectComposite(container);
		copybookSelector.setLayoutData(new GridData(GridData.FILL_BOTH));
		copybookSelector.addAdvancedCopybookSelectionChangedListener(this);
		setControl(container);
	}

	/** Shows the copybooks of the template chosen on the first page when this page is shown. */
	public void setVisible(boolean visible) {
		if (visible)
			copybookSelector.setCopybookEntries(updateTemplateData.getAdvancedCopybookEntries());
		super.setVisible(visible);
	}

	public void advancedCopybookSelectionChanged(Object source) {
		// Replaces the whole entry array in the data instead of editing it in place, and the
		// setter then notifies every listener of the data.
		updateTemplateData.setAdvancedCopybookEntries(copybookSelector.getCopybookEntries());
	}

	void validatePage() {
		AdvancedCopybookEntry[] entries = updateTemplateData.getAdvancedCopybookEntries();
		// A null array and an empty one both count as no copybooks.
		String error = entries == null || entries.length == 0 ? UiPlugin.getString("CreateTemplateAdvancedPage.noCopybooks") : null; //$NON-NLS-1$
		// Before createControl has run there is no control, so no message is shown, but the page
		// is still marked incomplete when entries are missing.
		setErrorMessage(getControl() == null ? null : error);
		setPageComplete(error == null);
	}
}
