/*
 * A wizard page for the advanced template style, where a list of copybook entries is edited in a
 * selector composite and mirrored into the shared CreateTemplateData. createControl seeds both the
 * selector and the data with one entry per preselected copybook, then registers for selection
 * changes. Each change copies the entries back into the data and re-runs validatePage. Validation
 * requires at least one entry and, when the template PDS has a known system, every copybook that
 * has a system must be on that same one.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.template.CopybookAdvancedSelectComposite;
import com.ibm.fmi.ui.events.template.IAdvancedCopybookSelectionChangedListener;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Advanced input for PDT creation
 */
public class CreateTemplateAdvancedPage extends CreateTemplatePage 
implements IAdvancedCopybookSelectionChangedListener{

	private CopybookAdvancedSelectComposite advancedSelector;

	protected CreateTemplateAdvancedPage(IStructuredSelection selection, CreateTemplateData createTemplateData) {
		super(selection, createTemplateData, "CreateTemplateAdvancedPage");
	}

	public void createControl(Composite parent) {
		this.setTitle(UiPlugin.getString("CreateTemplateAdvancedPage.title"));
		this.setMessage(UiPlugin.getString("CreateTemplateAdvancedPage.description"));

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		advancedSelector = new CopybookAdvancedSelectComposite(container);
		advancedSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Each preselected copybook becomes an entry with only copybook set; the other fields keep
		// Java defaults (false, 0, null). The same array goes to both the data and the selector.
		if (preselectedCopybooks != null && preselectedCopybooks.size() > 0) {
			AdvancedCopybookEntry [] entries = new AdvancedCopybookEntry[preselectedCopybooks.size()];
			for(int i=0;i<preselectedCopybooks.size();i++) {
				ZOSResource res =  preselectedCopybooks.get(i);
				AdvancedCopybookEntry entry = new AdvancedCopybookEntry();
				entry.copybook = res;
				entries[i] = entry;
			}
			createTemplateData.setAdvancedCopybookEntries(entries);
			advancedSelector.setCopybookEntries(entries);
		}

		advancedSelector.addAdvancedCopybookSelectionChangedListener(this);

		setControl(container);
		// Validates once at creation, so the error state is correct before any selection event
		// arrives; with no preselected copybooks this shows the no-copybooks error.
		validatePage();
	}

	protected void validatePage() {
		String errorMessage = null;
		String warningMessage = null;

		String templateSystemName = null;
		if (createTemplateData.getTemplatePDS() != null &&
				createTemplateData.getTemplatePDS().getSystem() != null) {
			templateSystemName = createTemplateData.getTemplatePDS().getSystem().getName();
		}

		AdvancedCopybookEntry [] entries = createTemplateData.getAdvancedCopybookEntries();
		// Always need some copybooks
		if (entries == null || entries.length == 0) {
			errorMessage = UiPlugin.getString("CreateTemplateAdvancedPage.noCopybooks");
		}
		else {
			// Ensure the system matches the template
			if (templateSystemName != null) {
				// Entries with no copybook or no system are skipped rather than flagged. Any
				// mismatch sets the same error, and the loop does not stop at the first one.
				for(AdvancedCopybookEntry entry  : entries) {
					if ((entry.copybook != null)&&(entry.copybook != null)&&(entry.copybook.getSystem() != null)) {
						if (!templateSystemName.equals(entry.copybook.getSystem().getName())) {
							errorMessage = UiPlugin.getString("CreateTemplateTypePage.noSystemMatch");						
						}
					}
				}
			}
		}
		this.setErrorMessage(errorMessage);
		// The error blocks completion only when the chosen style is ADVANCED, so this page does
		// not hold the wizard back while another style is selected.
		this.setPageComplete(errorMessage == null ||
				createTemplateData.getStyle() != CreateTemplateData.ADVANCED);
		// The description is restored each time; while an error message is set, JFace shows the
		// error in its place.
		this.setMessage(UiPlugin.getString("CreateTemplateAdvancedPage.description"));

	}

	public void advancedCopybookSelectionChanged(Object source) {
		// Each change fires the data's change listeners through the setter and then revalidates
		// against the new entries.
		createTemplateData.setAdvancedCopybookEntries(advancedSelector.getCopybookEntries());
		validatePage();
	}
}
