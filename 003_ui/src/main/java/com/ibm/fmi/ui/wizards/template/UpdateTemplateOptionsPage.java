/*
 * Shows an override checkbox with a compile-options composite below it, chosen by the template
 * model's language. The composite is built only in setVisible, once an earlier page has loaded a
 * model, and it is rebuilt only when the language changes. Its settings object is also stored in
 * the shared data as the property-group options. The checkbox enables the composite's controls and
 * records the override flag in the data.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.template.COBOLCompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.CompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.HLASMCompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.PLICompileOptionsComposite;

import java.util.Properties;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer2;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Whether the template is compiled with its stored options or with the property-group compile
 * options of its language, which are shown (from the settings) and can be changed for this update.
 */
public class UpdateTemplateOptionsPage extends WizardPage {

	private final UpdateTemplateData updateTemplateData;
	private Composite container;
	private Button override;
	private CompileOptionsComposite options;
	/**
	 * Language of the current options composite. It is null until the page is first shown, so the
	 * first showing always builds a composite.
	 */
	private String language;

	public UpdateTemplateOptionsPage(IStructuredSelection selection, UpdateTemplateData updateTemplateData) {
		super("UpdateTemplateOptionsPage"); //$NON-NLS-1$
		this.updateTemplateData = updateTemplateData;
	}

	public void createControl(Composite parent) {
		setTitle(UiPlugin.getString("UpdateTemplateOptionsPage.title")); //$NON-NLS-1$
		setMessage(UiPlugin.getString("UpdateTemplateOptionsPage.description")); //$NON-NLS-1$
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		override = new Button(container, SWT.CHECK);
		override.setText(UiPlugin.getString("UpdateTemplateOptionsPage.override")); //$NON-NLS-1$
		override.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setOptionsEnabled(override.getSelection());
				updateTemplateData.setOverrideStoredOptions(override.getSelection());
			}
		});
		setControl(container);
	}

	/** Builds the options of the template's language when the page is shown. */
	public void setVisible(boolean visible) {
		// A null model or language gives COBOL; otherwise the language is upper-cased. For
		// example, "pl/i" becomes "PL/I", which starts with PL and so picks the PL/I keys and
		// composite.
		String lang = updateTemplateData.getTemplateModel() == null || updateTemplateData.getTemplateModel().getLang() == null ? "COBOL" //$NON-NLS-1$
				: updateTemplateData.getTemplateModel().getLang().toUpperCase();
		// Showing the page again with the same language keeps the existing composite and anything
		// changed in it.
		if (visible && !lang.equals(language)) {
			language = lang;
			if (options != null)
				options.dispose();
			// ASM and HLASM share the HLASM keys; any other language, known or not, falls back to
			// the COBOL keys.
			String[] keys = lang.startsWith("PL") ? PLICompileOptionsComposite.KEYS : lang.equals("ASM") || lang.equals("HLASM") ? HLASMCompileOptionsComposite.KEYS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					: COBOLCompileOptionsComposite.KEYS;
			Properties settings = CompileOptionsComposite.getSettings(keys);
			options = lang.startsWith("PL") ? new PLICompileOptionsComposite(container, settings, null, true) //$NON-NLS-1$
					: lang.equals("ASM") || lang.equals("HLASM") ? new HLASMCompileOptionsComposite(container, settings, null, true) //$NON-NLS-1$ //$NON-NLS-2$
					: new COBOLCompileOptionsComposite(container, settings, null, true);
			options.setLayoutData(new GridData(GridData.FILL_BOTH));
			// The new controls follow the checkbox, so a rebuild while not overriding leaves them
			// disabled.
			setOptionsEnabled(override.getSelection());
			// Lays out the new composite and then resizes the dialog; the cast needs a wizard
			// container that implements IWizardContainer2.
			container.layout(true, true);
			((IWizardContainer2) getContainer()).updateSize();
			updateTemplateData.setPropertyGroupCompilationOptions(settings);
		}
		super.setVisible(visible);
	}

	private void setOptionsEnabled(boolean enabled) {
		if (options != null)
			for (Control c : options.getChildren())
				c.setEnabled(enabled);
	}

	void validatePage() {
		// Completion depends only on a loaded template model; neither the override choice nor the
		// options can block finishing.
		setPageComplete(updateTemplateData.getTemplateModel() != null);
	}
}
