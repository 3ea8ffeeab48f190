package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.PDSMemberCreationComposite;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;
import com.ibm.fmi.ui.events.template.IAdvancedCopybookSelectionChangedListener;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A wizard page that collects the type of template to be created and the
 * location where the template is stored. If the user selected a template data
 * set, it is pre-populated for the user.
 * 
 * @see com.ibm.fmi.ui.wizards.template.CreateTemplateSimplePage
 */
public class CreateTemplateTypePage extends CreateTemplatePage implements
		FMIUIConstants, SelectionListener, IPDSMemberChangedListener,
		IAdvancedCopybookSelectionChangedListener {

	/** The composite that will contain and validate the template data set. */
	private PDSMemberCreationComposite templateCreator;
	/** The button that is selected to create a simple template. */
	private Button typeSimple;
	/** The button that is selected to create an advanced template. */
	private Button typeAdvanced;
	/** The button that is selected to create a dynamic template. */
	private Button typeDynamic;

	/**
	 * Creates a wizard page that collects the type of template to be created
	 * and the location where the template is stored. If the user selected a
	 * template data set, it is pre-populated for the user.
	 * 
	 * @param selection
	 *            the items passed to the wizard. This can be template data
	 *            set, template or copybook.
	 * @param createTemplateData
	 *            the object that will be used to collect all of the information
	 *            entered by the user that is common between the pages.
	 */
	protected CreateTemplateTypePage(IStructuredSelection selection,
			CreateTemplateData createTemplateData) {
		super(selection, createTemplateData, "CreateTemplateTypePage");
	}

	/**
	 * Creates the control for the wizard and sets all of the elements on the
	 * control.
	 * 
	 * @param parent
	 *            The parent composite into which this page will be displayed.
	 */
	public void createControl(Composite parent) {
		setTitle(UiPlugin
				.getString("CreateTemplateTypePage.title")); //$NON-NLS-1$
		setMessage(UiPlugin
				.getString("CreateTemplateTypePage.description")); //$NON-NLS-1$

		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		templateCreator = new PDSMemberCreationComposite(container,
				UiPlugin.getString("CreateTemplateTypePage.template"),
				".tmpl");
		templateCreator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (preselectedPDS != null) {
			templateCreator.setZOSResource(preselectedPDS);
			// The preselected data set is stored directly because the listener is attached later,
			// so pdsMemberChanged does not run for it. The member name stays unset until the user
			// edits the field.
			createTemplateData.setTemplatePDS(preselectedPDS);
		}

		Group typeGroup = new Group(container, SWT.NULL);
		typeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		typeGroup.setLayout(new GridLayout());
		typeGroup
				.setText(UiPlugin.getString("CreateTemplateTypePage.typeGroup")); //$NON-NLS-1$

		typeSimple = new Button(typeGroup, SWT.RADIO);
		typeSimple
				.setText(UiPlugin.getString("CreateTemplateTypePage.simple")); //$NON-NLS-1$
		typeAdvanced = new Button(typeGroup, SWT.RADIO);
		typeAdvanced
				.setText(UiPlugin.getString("CreateTemplateTypePage.advanced")); //$NON-NLS-1$
		typeDynamic = new Button(typeGroup, SWT.RADIO);
		typeDynamic
				.setText(UiPlugin.getString("CreateTemplateTypePage.dynamic")); //$NON-NLS-1$

		// Add the listeners after populating the field to prevent the
		// object from validating prematurely
		templateCreator.addPDSMemberChangedListener(this);
		// Listeners are attached before the radio states are set. SWT's setSelection sends no
		// selection event, so setting the initial state does not write back to createTemplateData.
		typeSimple.addSelectionListener(this);
		typeAdvanced.addSelectionListener(this);
		typeDynamic.addSelectionListener(this);

		// Styles: 0 = simple, 1 = advanced, 2 = dynamic
		typeSimple.setSelection(createTemplateData.getStyle() == 0);
		typeAdvanced
				.setSelection(createTemplateData.getStyle() == 1);
		typeDynamic.setSelection(createTemplateData.getStyle() == 2);

		setControl(container);
		// The page always starts incomplete, even with a preselected data set. It becomes complete
		// only after a listener triggers validatePage.
		setPageComplete(false);
	}

	/**
	 * The method called when a template type radio button is default
	 * selected. This is handled the same way as a normal selection.
	 * 
	 * @param event
	 *            the event describing the {@link org.eclipse.swt.widgets.Widget
	 *            widget} that triggered this selection.
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		// Default selection goes to the same handler, so the style is stored either way.
		widgetSelected(event);
	}

	/**
	 * The method called when a template type radio button is selected. This
	 * stores the selected template style and revalidates the page.
	 * 
	 * @param event
	 *            the event describing the {@link org.eclipse.swt.widgets.Widget
	 *            widget} that triggered this selection.
	 */
	public void widgetSelected(SelectionEvent event) {
		// These style numbers must match the ones used for the initial radio state: 0 simple, 1
		// advanced, 2 dynamic. An event from any other widget leaves the style unchanged but still
		// revalidates.
		if (event.widget == typeSimple) {
			createTemplateData.setStyle(0);
		} else if (event.widget == typeAdvanced) {
			createTemplateData.setStyle(1);
		} else if (event.widget == typeDynamic) {
			createTemplateData.setStyle(2);
		}
		validatePage();
	}

	/**
	 * The method called when the data set or member name used to store the
	 * template has been changed. This will then update the data set with the
	 * new location.
	 * 
	 * @param source
	 *            the object from which this change came. It assumed to be a
	 *            {@link com.ibm.fmi.ui.composites.PDSMemberCreationComposite}.
	 */
	public void pdsMemberChanged(Object source) {
		// Both the data set and the member name are copied on every change, so createTemplateData
		// mirrors the composite even when the new values fail validation.
		createTemplateData.setTemplatePDS(templateCreator.getZOSResource());
		createTemplateData.setTemplateMember(templateCreator.getMemberName());
		validatePage();
	}

	/**
	 * The method called if a selection is made in the advanced copybook
	 * selection. This revalidates the page.
	 * 
	 * @param source
	 *            the object from which this change came.
	 */
	public void advancedCopybookSelectionChanged(Object source) {
		// No data is copied here; the page only rechecks the template location.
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

		// Only the template location is validated, so the chosen style never affects completion.
		// templateCreator is used without a null check, so this must not run before createControl.
		errorMessage = templateCreator.validateFields();
		setErrorMessage(errorMessage);
		setPageComplete(errorMessage == null);

		// The description is restored on every validation, replacing any message set elsewhere.
		setMessage(UiPlugin
				.getString("CreateTemplateTypePage.description")); //$NON-NLS-1$
	}

}
