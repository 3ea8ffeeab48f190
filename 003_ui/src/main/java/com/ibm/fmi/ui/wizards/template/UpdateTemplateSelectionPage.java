/*
 * A wizard page that picks the template member to update and reads it from the host. The
 * constructor takes the first template member found in the workbench selection. createControl
 * builds the member selector, fills in that member and runs pdsMemberChanged for it.
 * pdsMemberChanged loads the template read-only and turns its copybook list into entries. It
 * stores the template, the model and the entries in the shared UpdateTemplateData, then calls
 * validatePage to set the error message and page completion.
 */
package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.model.template.CopybooksType;
import com.ibm.fmi.model.template.MemberType;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.PDSMemberSelectionComposite;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;
import com.ibm.fmi.ui.utils.TemplateUtils;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The template to update: the first template member of the selection, or one picked with
 * Browse. The template is read from the host; its copybooks become the copybook list.
 */
public class UpdateTemplateSelectionPage extends WizardPage implements IPDSMemberChangedListener, FMIUIConstants {

	/**
	 * Rewritten on every member change; validatePage reads the template model back from it.
	 */
	private final UpdateTemplateData updateTemplateData;
	/**
	 * Null when the selection holds no data set member with the template extension.
	 */
	private ZOSResource preselectedTemplate;
	/**
	 * Null until createControl runs, so validatePage does nothing before then.
	 */
	private PDSMemberSelectionComposite templateSelector;

	public UpdateTemplateSelectionPage(IStructuredSelection selection, UpdateTemplateData updateTemplateData) {
		super("UpdateTemplateSelectionPage"); //$NON-NLS-1$
		this.updateTemplateData = updateTemplateData;
		for (Object o : selection.toArray()) {
			// Selection elements of any other kind give null and are skipped.
			ZOSResource res = o instanceof MVSFileResource ? ((MVSFileResource) o).getZOSResource()
					: o instanceof ILogicalResource ? (ZOSResource) ((ILogicalResource) o).getPhysicalResource() : null;
			// The null check keeps only the first match, and the extension comparison ignores
			// case.
			if (preselectedTemplate == null && res instanceof ZOSDataSetMember && TEMPLATE_EXTENSION.equalsIgnoreCase(PBResourceUtils.getExtension(res)))
				preselectedTemplate = res;
		}
	}

	public void createControl(Composite parent) {
		setTitle(UiPlugin.getString("UpdateTemplateSelectionPage.title")); //$NON-NLS-1$
		setMessage(UiPlugin.getString("UpdateTemplateSelectionPage.description")); //$NON-NLS-1$
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		templateSelector = new PDSMemberSelectionComposite(container, UiPlugin.getString("CreateTemplateTypePage.template")); //$NON-NLS-1$
		templateSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		templateSelector.setBrowseExtensions(new String[] { TEMPLATE_EXTENSION });
		setControl(container);
		if (preselectedTemplate != null) {
			// The listener is not registered yet, so the handler is called directly to read the
			// preselected template.
			templateSelector.setZOSResource(preselectedTemplate);
			pdsMemberChanged(templateSelector);
		}
		templateSelector.addPDSMemberChangedListener(this);
		// Without a preselection, the page opens showing the selector's own validation error.
		validatePage();
	}

	/** Reads the chosen template and takes its copybooks. */
	public void pdsMemberChanged(Object source) {
		ZOSResource template = templateSelector.getZOSResource();
		TemplateType model = null;
		List<AdvancedCopybookEntry> entries = new ArrayList<AdvancedCopybookEntry>();
		try {
			// A failure at any step below, while loading or resolving copybooks, is caught and
			// logged, and the model is then discarded.
			model = TemplateUtils.loadTemplateReadOnly((ZOSResourceImpl) template);
			CopybooksType copybooks = model.getCopybooks();
			if (copybooks != null)
				for (MemberType member : copybooks.getMember()) {
					ZOSResourceIdentifier id = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
					id.setSystem(template.getSystem().getName());
					// getLib is a 1-based index into the library list, so lib 1 picks the first
					// library; an index out of range throws into the catch.
					id.setDataSetName(copybooks.getLibrary().get(member.getLib() - 1));
					id.setMemberName(member.getName());
					AdvancedCopybookEntry entry = new AdvancedCopybookEntry();
					entry.copybook = (ZOSResource) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(id);
					// An 01-level insert is marked only when the member names its field.
					entry.insert01 = member.getName01() != null;
					entry.insert01FieldName = member.getName01();
					if (member.getSourcerange() != null) {
						entry.rangeFromStatement = member.getSourcerange().getFromstmt();
						entry.rangeToStatement = member.getSourcerange().getTostmt();
					}
					// Copybooks the finder cannot resolve are dropped from the list.
					if (entry.copybook != null)
						entries.add(entry);
				}
		} catch (Exception e) {
			// String.valueOf writes "null" when the exception has no message.
			FMILogger.log(new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e));
			// Entries collected before the failure are still stored, but the null model makes the
			// page invalid.
			model = null;
		}
		// Stored even after a failure, so the shared data never keeps the model of a previous
		// template.
		updateTemplateData.setTemplate(template);
		updateTemplateData.setTemplateModel(model);
		updateTemplateData.setAdvancedCopybookEntries(entries.toArray(new AdvancedCopybookEntry[0]));
		validatePage();
	}

	void validatePage() {
		if (templateSelector == null)
			return;
		String error = templateSelector.validateFields();
		// The selector's own error wins; the "not read" message appears only when its fields are
		// valid.
		if (error == null && updateTemplateData.getTemplateModel() == null)
			error = UiPlugin.getString("TemplateLayoutSelectionComposite.notRead"); //$NON-NLS-1$
		setErrorMessage(error);
		setPageComplete(error == null);
	}
}
