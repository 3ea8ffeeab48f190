package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard page that handles the collection of the copybook and optionally the
 * template data set and template name from a user. This class holds all of the
 * common information for the
 * {@link com.ibm.fmi.ui.wizards.template.CreateTemplateSimplePage} that
 * collects the copybook once and the
 * {@link com.ibm.fmi.ui.wizards.template.CreateTemplateTypePage} which
 * allows the user to choose between the different page types that could be
 * displayed.
 */
public abstract class CreateTemplatePage extends WizardPage implements
		FMIUIConstants {

	/** The first copybook selected by the user. */
	protected ZOSResource preselectedFirstCopybook;
	/** The template selected by the user. */
	protected ZOSResource preselectedTemplate;
	/** The template data set selected by the user. */
	protected ZOSResource preselectedPDS;
	/** All of the copybook selected by the user. */
	protected List<ZOSResource> preselectedCopybooks;
	/** The language of the preselected copybooks. */
	protected Language preselectedCopybookLanguage;

	/** The data entered by the user. */
	protected CreateTemplateData createTemplateData;

	/**
	 * Creates a wizard page that handles the collection of the copybook and
	 * optionally the template data set and template name from a user. This
	 * class holds all of the common information for the
	 * {@link com.ibm.fmi.ui.wizards.template.CreateTemplateSimplePage} that
	 * collects the copybook once and the
	 * {@link com.ibm.fmi.ui.wizards.template.CreateTemplateTypePage} which
	 * allows the user to choose between the different page types that could be
	 * displayed.
	 * 
	 * @param selection
	 *            the items passed to the wizard. This can be template data
	 *            set, template or copybook.
	 * @param createTemplateData
	 *            the object that will be used to collect all of the information
	 *            entered by the user that is common between the pages.
	 * @param name
	 *            the name that uniquely identifies the wizard page.
	 */
	protected CreateTemplatePage(IStructuredSelection selection,
			CreateTemplateData createTemplateData, String name) {
		super(name);
		this.createTemplateData = createTemplateData;

		preselectedFirstCopybook = null;
		preselectedTemplate = null;

		preselectedCopybooks = new ArrayList<ZOSResource>();
		// COBOL is the language used when no recognised copybook has been selected.
		preselectedCopybookLanguage = Language.COBOL;

		List<String> cobolExtensions = Arrays.asList(COBOL_COPYBOOK_EXTENSIONS);
		List<String> pliExtensions = Arrays.asList(PLI_COPYBOOK_EXTENSIONS);
		List<String> asmExtensions = Arrays.asList(ASM_COPYBOOK_EXTENSIONS);
		// Each selected item is classified in selection order, and that order decides which
		// copybook, template and language are kept.
		Object[] preselected = selection.toArray();
		for (Object o : preselected) {
			ZOSResource res = null;
			if (o instanceof MVSFileResource) {
				res = ((MVSFileResource) o).getZOSResource();
			} else if (o instanceof ILogicalResource) {
				// The physical resource must be a ZOSResource; any other type makes this cast
				// throw ClassCastException and stops construction of the page.
				res = (ZOSResource) ((ILogicalResource) o).getPhysicalResource();
			}
			// Items that are neither an MVSFileResource nor an ILogicalResource, or whose resource
			// is null, are ignored.
			if (res != null) {
				if (res instanceof ZOSPartitionedDataSet) {
					// There is no null check here, so when several data sets are selected the last
					// one wins, while the template and copybook keep the first.
					preselectedPDS = res;
				} else if (res instanceof ZOSDataSetMember) {
					// Members without an extension are skipped. The extension is lower-cased
					// before matching, so the extension lists must hold lower-case entries to
					// match anything.
					String extension = PBResourceUtils.getExtension(res);
					if (extension != null) {
						if (cobolExtensions.contains(extension.toLowerCase())) {
							// The first copybook found fixes the language. Later copybooks are
							// collected only when they share it, so selecting a COBOL member and
							// then a PL/I member keeps just the COBOL one.
							if (preselectedFirstCopybook == null) {
								preselectedFirstCopybook = res;
								preselectedCopybookLanguage = Language.COBOL;
								preselectedCopybooks.add(res);
							} else if (preselectedCopybookLanguage == Language.COBOL) {
								preselectedCopybooks.add(res);
							}
						} else if (pliExtensions.contains(extension.toLowerCase())) {
							if (preselectedFirstCopybook == null) {
								preselectedFirstCopybook = res;
								preselectedCopybookLanguage = Language.PLI;
								preselectedCopybooks.add(res);
							} else if (preselectedCopybookLanguage == Language.PLI) {
								preselectedCopybooks.add(res);
							}
						} else if (asmExtensions.contains(extension.toLowerCase())) {
							if (preselectedFirstCopybook == null) {
								preselectedFirstCopybook = res;
								preselectedCopybookLanguage = Language.ASM;
								preselectedCopybooks.add(res);
							} else if (preselectedCopybookLanguage == Language.ASM) {
								preselectedCopybooks.add(res);
							}
						} else if ("tmpl".equals(extension.toLowerCase())) {
							// Only the first template member is kept.
							if (preselectedTemplate == null) {
								preselectedTemplate = res;
							}
						} else { // If a language doesn't have the extension
									// type,
									// just
									// grab the first one.
							if (preselectedFirstCopybook == null) {
								// A member with an unrecognised extension can become the first
								// copybook. It is not added to preselectedCopybooks and the
								// language stays at its COBOL default, so a later copybook is
								// collected only if it is COBOL.
								preselectedFirstCopybook = res;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the provided control into the wizard page. Here, it adds the correct
	 * help information to the page being displayed.
	 * 
	 * @param newControl
	 *            the control displayed in this wizard page.
	 */
	protected void setControl(Control newControl) {
		// Both subclass pages pass their control through here, so they share this help context.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(newControl, "com.ibm.fmi.cshelp.create_template_wizard"); //$NON-NLS-1$
		super.setControl(newControl);
	}

	/**
	 * Retrieves all of the valid copybook extensions.
	 * 
	 * @return the valid copybook extensions.
	 */
	protected String[] getCopybookExtensions() {
		// The result lists COBOL, then PL/I, then assembler extensions. For example, lengths 2, 3
		// and 1 give a six-entry array, with PL/I starting at index 2 and assembler at index 5.
		String[] rc = new String[COBOL_COPYBOOK_EXTENSIONS.length
				+ PLI_COPYBOOK_EXTENSIONS.length
				+ ASM_COPYBOOK_EXTENSIONS.length];

		System.arraycopy(COBOL_COPYBOOK_EXTENSIONS, 0, rc, 0,
				COBOL_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(PLI_COPYBOOK_EXTENSIONS, 0, rc,
				COBOL_COPYBOOK_EXTENSIONS.length, PLI_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(ASM_COPYBOOK_EXTENSIONS, 0, rc,
				COBOL_COPYBOOK_EXTENSIONS.length + PLI_COPYBOOK_EXTENSIONS.length,
				ASM_COPYBOOK_EXTENSIONS.length);

		return rc;
	}

	/**
	 * Retrieves all of the valid template extensions.
	 * 
	 * @return the valid template extensions.
	 */
	protected String[] getTemplateExtensions() {
		return new String[] { "tmpl" }; //$NON-NLS-1$
	}

	/**
	 * Tests to see if the page is in a state such that the user can continue to
	 * {@link org.eclipse.jface.wizard.IWizard#performFinish()
	 * the finish button}. If the page is in a valid state, it will set the
	 * {@link #setErrorMessage(String) error message} to <code>null</code> and
	 * {@link #setPageComplete(boolean) page complete} to <code>true</code>. If
	 * the page is in an invalid state a non-<code>null</code> error message
	 * will be provided and page complete will be <code>false</code>.
	 * Subclasses need to provide their own implementation of this method to
	 * ensure the correct behavior for the implementing class.
	 */
	protected abstract void validatePage();
}
