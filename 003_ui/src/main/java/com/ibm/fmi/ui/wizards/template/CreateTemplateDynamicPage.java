/*
 * A wizard page for the dynamic style, where the user picks an existing template and a record
 * layout in a TemplateLayoutSelectionComposite, mirrored into CreateTemplateData as the model
 * template and layout. createControl applies any preselected template, copies the selector's state
 * into the data, and then listens for member changes, which repeat that copy and revalidate.
 * Validation gives a warning from the selector's field checks or for a missing layout, and an
 * error when the model template is on another system than the template PDS. Only the error affects
 * completion, and only in DYNAMIC style.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.template.TemplateLayoutSelectionComposite;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * PDT create - dynamic analises existing template and layout
 */
public class CreateTemplateDynamicPage extends CreateTemplatePage implements IPDSMemberChangedListener {

	private TemplateLayoutSelectionComposite dynamicTemplateSelector;

	protected CreateTemplateDynamicPage(IStructuredSelection selection, CreateTemplateData createTemplateData) {
		super(selection, createTemplateData, "CreateTemplateDynamicPage");
	}

	public void createControl(Composite parent) {
		this.setTitle(UiPlugin.getString("CreateTemplateDynamicPage.title"));
		this.setMessage(UiPlugin.getString("CreateTemplateDynamicPage.description"));

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		dynamicTemplateSelector = new TemplateLayoutSelectionComposite(container, UiPlugin.getString("CreateTemplateDynamicPage.dynamicLabel"));
		dynamicTemplateSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dynamicTemplateSelector.setBrowseExtensions(getTemplateExtensions());

		// The preselected template is written to both the data and the selector. The data is then
		// overwritten from the selector below, so it always ends up matching what the selector
		// reports.
		if (preselectedTemplate != null) {
			createTemplateData.setModelTemplate(preselectedTemplate);
			dynamicTemplateSelector.setZOSResource(preselectedTemplate);
		}
		// Each setter notifies the data's listeners, so these two lines send two change
		// notifications.
		createTemplateData.setModelTemplate(dynamicTemplateSelector.getZOSResource());
		createTemplateData.setModelLayout(dynamicTemplateSelector.getRecordLayout());
		dynamicTemplateSelector.addPDSMemberChangedListener(this);

		setControl(container);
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

		// Validate the fields of the template selector
		if (dynamicTemplateSelector != null && !dynamicTemplateSelector.isDisposed()) {
			warningMessage = dynamicTemplateSelector.validateFields();
		}

		// With no model template chosen, neither the system check nor the layout warning applies.
		if (createTemplateData.getModelTemplate() != null) {
			// Ensure the system matches the template PDS
			if (createTemplateData.getModelTemplate().getSystem() != null && templateSystemName != null &&
					!templateSystemName.equals(createTemplateData.getModelTemplate().getSystem().
							getName())) {
				errorMessage = UiPlugin.getString("CreateTemplateDynamicPage.noSystemMatchTemplate");
			}
			// A warning from the selector takes precedence over the missing-layout warning, so at
			// most one warning is shown.
			if (warningMessage == null && createTemplateData.getModelLayout() == null) {
				warningMessage = UiPlugin.getString("CreateTemplateDynamicPage.noLayoutSelected");
			}
		}
		this.setErrorMessage(errorMessage);
		// As on the advanced page, the error blocks completion only when DYNAMIC is the chosen
		// style.
		this.setPageComplete(errorMessage == null ||
				createTemplateData.getStyle() != CreateTemplateData.DYNAMIC);
		// The description is shown normally when there is no warning; otherwise the warning
		// replaces it with a warning icon, and the next clean validation clears it.
		if (warningMessage == null)
			this.setMessage(UiPlugin.getString("CreateTemplateDynamicPage.description"));
		else
			this.setMessage(warningMessage,IMessageProvider.WARNING);

	}

	public void pdsMemberChanged(Object source) {
		// Takes both values from the selector again, since a member change may change the layout
		// as well as the template.
		createTemplateData.setModelTemplate(dynamicTemplateSelector.getZOSResource());
		createTemplateData.setModelLayout(dynamicTemplateSelector.getRecordLayout());
		validatePage();
	}

}
