package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.PDSMemberSelectionComposite;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page that collects the copybook that the user wants to create a
 * simple template from.
 */
public class CreateTemplateSimplePage extends CreateTemplatePage implements
		IPDSMemberChangedListener {

	/** The control used to locate the copybook to create the template from. */
	private PDSMemberSelectionComposite simpleCopybookSelector;

	/**
	 * Creates a wizard page that collects the copybook that the user wants to
	 * create a simple template from.
	 * 
	 * @param selection
	 *            the items passed into the initialize method. This is a
	 *            structured list of the selections made by the user.
	 * @param createTemplateData
	 *            the object used to store all data collected by a wizard that
	 *            creates templates.
	 */
	protected CreateTemplateSimplePage(IStructuredSelection selection,
			CreateTemplateData createTemplateData) {
		super(selection, createTemplateData, "CreateTemplateSimplePage");
	}

	/**
	 * Creates the control for the wizard and sets all of the elements on the
	 * control.
	 * 
	 * @param parent
	 *            The parent composite into which this page will be displayed.
	 */
	public void createControl(Composite parent) {
		setTitle(UiPlugin.getString("CreateTemplateSimplePage.title")); //$NON-NLS-1$
		setMessage(UiPlugin
				.getString("CreateTemplateSimplePage.description")); //$NON-NLS-1$

		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		simpleCopybookSelector = new PDSMemberSelectionComposite(container,
				UiPlugin.getString("CreateTemplateSimplePage.simpleLabel")); //$NON-NLS-1$
		simpleCopybookSelector.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		simpleCopybookSelector.setBrowseExtensions(getCopybookExtensions());

		if (preselectedFirstCopybook != null) {
			// The preselected copybook is written to the shared data directly because the listener
			// is not yet attached, so pdsMemberChanged will not run for this value.
			createTemplateData.setSimpleCopybook(preselectedFirstCopybook);
			simpleCopybookSelector.setZOSResource(preselectedFirstCopybook);
		}

		// Add the listener after populating the field to prevent the
		// object from validating prematurely
		simpleCopybookSelector.addPDSMemberChangedListener(this);

		setControl(container);
		// Validation runs once after setControl, so the preselected copybook, or its absence, sets
		// the initial error message and completion state.
		validatePage();
	}

	/**
	 * The method called when the copybook has been changed. This will then
	 * update the data set with the new copybook.
	 * 
	 * @param source
	 *            the object from which this change came. It assumed to be a
	 *            {@link com.ibm.fmi.ui.composites.PDSMemberSelectionComposite}.
	 */
	public void pdsMemberChanged(Object source) {
		// The copybook is stored before validating because validatePage reads it from
		// createTemplateData, not from the selector.
		createTemplateData.setSimpleCopybook(simpleCopybookSelector
				.getZOSResource());
		validatePage();
	}

	/**
	 * Tests to see if the page is in a state such that the user can continue to
	 * {@link org.eclipse.jface.wizard.IWizard#performFinish()
	 * the finish button}. If the page is in a valid state, it will set the
	 * {@link #setErrorMessage(String) error message} to <code>null</code> and
	 * {@link #setPageComplete(boolean) page complete} to <code>true</code>. If
	 * the page is in an invalid state a non-<code>null</code> error message
	 * will be provided and page complete will be <code>false</code>.
	 */
	protected void validatePage() {
		String errorMessage = null;
		String warningMessage = null;
		String templateSystemName = createTemplateData.getTemplatePDS() != null
				&& createTemplateData.getTemplatePDS().getSystem() != null ? createTemplateData
				.getTemplatePDS().getSystem().getName() : null;

		// The selector is null before createControl and may be disposed later. In either case its
		// field check is skipped and only the system comparison runs.
		if (simpleCopybookSelector != null
				&& !simpleCopybookSelector.isDisposed()) {
			errorMessage = simpleCopybookSelector.validateFields();
		}
		// The copybook and the template data set must be on the same system. This check applies
		// only when both systems are known and the selector reported no error.
		if (errorMessage == null
				&& createTemplateData.getSimpleCopybook() != null
				&& createTemplateData.getSimpleCopybook().getSystem() != null
				&& templateSystemName != null
				&& !templateSystemName.equals(createTemplateData
						.getSimpleCopybook().getSystem().getName())) {
			errorMessage = UiPlugin
					.getString("CreateTemplateTypePage.noSystemMatch"); //$NON-NLS-1$
		}

		setErrorMessage(errorMessage);
		// With any style other than 0, the page is reported complete even while an error message
		// is shown.
		setPageComplete(errorMessage == null
				|| createTemplateData.getStyle() != 0);

		// The description is restored on every validation, replacing any message set elsewhere.
		setMessage(UiPlugin
				.getString("CreateTemplateSimplePage.description")); //$NON-NLS-1$
	}

}
