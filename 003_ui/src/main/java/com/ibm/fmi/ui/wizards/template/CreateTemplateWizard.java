package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMICoreException;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMICreateNewTemplateXML;
import com.ibm.fmi.client.operation.FMICreateNewTemplateXMLSimple;
import com.ibm.fmi.client.properties.FMIPropertyGroupUtils;
import com.ibm.fmi.model.template.CopybooksType;
import com.ibm.fmi.model.template.MemberType;
import com.ibm.fmi.model.template.Sourcerangetype;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.template.COBOLCompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.CompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.HLASMCompileOptionsComposite;
import com.ibm.fmi.ui.composites.template.PLICompileOptionsComposite;
import com.ibm.fmi.ui.dialogs.FMIErrorDialog;
import com.ibm.fmi.ui.editoropener.FMITemplateEditorOpener;
import com.ibm.fmi.ui.editors.template.TemplateEditor;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.mapping.MVSFileMapping;
import com.ibm.ftt.resources.zos.mapping.MappingFactory;
import com.ibm.ftt.resources.zos.mapping.impl.MVSFileMappingImpl;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates a template member: the type page names the new member and the kind of template, then
 * one page collects its source: a copybook (simple: the host compiles it and saves the result as
 * the member), a list of copybooks (advanced) or a layout of an existing template (dynamic); the
 * last two send the template to a new member. The new template is opened in the template editor.
 * Registered as a new wizard; CreateTemplateAction looks it up by its id.
 */
public class CreateTemplateWizard extends Wizard implements IWorkbenchWizard, ICreateTemplateDataChangedListener, FMIUIConstants {

	private IStructuredSelection selection;
	private CreateTemplateData createTemplateData;
	private CreateTemplateTypePage typePage;
	private CreateTemplatePage[] stylePages;

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.selection = currentSelection;
	}

	public void addPages() {
		setWindowTitle(UiPlugin.getString("CreateTemplateWizard.windowTitle")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
		createTemplateData = new CreateTemplateData();
		createTemplateData.addTemplateDataChangedListener(this);
		typePage = new CreateTemplateTypePage(selection, createTemplateData);
		addPage(typePage);
		// indexed by the styles SIMPLE, ADVANCED, DYNAMIC
		stylePages = new CreateTemplatePage[] { new CreateTemplateSimplePage(selection, createTemplateData),
				new CreateTemplateAdvancedPage(selection, createTemplateData), new CreateTemplateDynamicPage(selection, createTemplateData) };
		for (CreateTemplatePage page : stylePages)
			addPage(page);
	}

	/** After the type page comes the page of the chosen style, and then none. */
	public IWizardPage getNextPage(IWizardPage page) {
		return page == typePage ? stylePages[createTemplateData.getStyle()] : null;
	}

	public boolean canFinish() {
		IWizardPage stylePage = stylePages[createTemplateData.getStyle()];
		return typePage.isPageComplete() && getContainer().getCurrentPage() == stylePage && stylePage.isPageComplete();
	}

	public void createTemplateDataChanged(CreateTemplateData data) {
		if (getContainer() != null && getContainer().getCurrentPage() != null)
			getContainer().updateButtons();
	}

	public boolean performFinish() {
		ZOSPartitionedDataSetImpl pds = (ZOSPartitionedDataSetImpl) createTemplateData.getTemplatePDS();
		String member = createTemplateData.getTemplateMember();
		WorkspaceModifyOperation operation;
		try {
			if (createTemplateData.getStyle() == CreateTemplateData.SIMPLE) {
				ZOSResource copybook = createTemplateData.getSimpleCopybook();
				operation = new FMICreateNewTemplateXMLSimple(pds, member, (ZOSDataSetMemberImpl) copybook, compileCommands(language(copybook)));
			} else {
				TemplateType template = TemplateFactory.eINSTANCE.createTemplateType();
				String language;
				if (createTemplateData.getStyle() == CreateTemplateData.ADVANCED) {
					AdvancedCopybookEntry[] entries = createTemplateData.getAdvancedCopybookEntries();
					language = language(entries[0].copybook);
					template.setCopybooks(copybooks(entries));
				} else {
					// the language of the model template, which holds the layout
					String modelLanguage = ((TemplateType) createTemplateData.getModelLayout().eContainer()).getLang();
					language = modelLanguage == null ? "COBOL" : modelLanguage.toUpperCase().startsWith("PL") ? "PLI" : modelLanguage.toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					template.getLayout().add(EcoreUtil.copy(createTemplateData.getModelLayout()));
				}
				template.setLang(language.equals("PLI") ? "PL/I" : language); //$NON-NLS-1$ //$NON-NLS-2$
				byte[] saveBytes = TemplateEditor.getSaveBytes(template, PBMVSNameValidator.getSingleton().getHostCodePage(pds.getSystem().getName()));
				operation = new FMICreateNewTemplateXML(pds, member, saveBytes, compileCommands(language));
			}
			getContainer().run(true, false, operation);
		} catch (InvocationTargetException ite) {
			displayError(ite.getTargetException());
			return false;
		} catch (Exception e) {
			displayError(e);
			return false;
		}
		// the new member's local copy is a template
		ZOSDataSetMemberImpl template = pds.findMember(member);
		MVSFileMapping mapping = MappingFactory.eINSTANCE.createMapping();
		((MVSFileMappingImpl) mapping).setCriterion(member);
		mapping.setLocalFileExtension(TEMPLATE_EXTENSION);
		template.setMVSFileMappingOverride(mapping);
		try {
			FMITemplateEditorOpener.getInstance().open(template, null);
		} catch (Exception e) {
			ErrorDialog.openError(getShell(), UiPlugin.getString("EditorOpener.ErrorDownloading"), null, //$NON-NLS-1$
					new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, 0, String.valueOf(e.getMessage()), e));
		}
		return true;
	}

	/** COBOL, PLI or ASM by the copybook's extension (COBOL when it has none of theirs). */
	private static String language(ZOSResource copybook) {
		String extension = copybook == null ? null : PBResourceUtils.getExtension(copybook);
		extension = extension == null ? "" : extension.toLowerCase(); //$NON-NLS-1$
		return Arrays.asList(PLI_COPYBOOK_EXTENSIONS).contains(extension) ? "PLI" //$NON-NLS-1$
				: Arrays.asList(ASM_COPYBOOK_EXTENSIONS).contains(extension) ? "ASM" : "COBOL"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The language command and the property-group compile options of the language, as UpdateTemplateWizard builds them. */
	private static String compileCommands(String language) {
		String options = language.equals("PLI") ? FMIPropertyGroupUtils.getPLICompilationOptionsCommand(CompileOptionsComposite.getSettings(PLICompileOptionsComposite.KEYS)) //$NON-NLS-1$
				: language.equals("ASM") || language.equals("HLASM") ? FMIPropertyGroupUtils.getHLASMCompilationOptionsCommand(CompileOptionsComposite.getSettings(HLASMCompileOptionsComposite.KEYS)) //$NON-NLS-1$ //$NON-NLS-2$
				: FMIPropertyGroupUtils.getCobolCompilationOptionsCommand(CompileOptionsComposite.getSettings(COBOLCompileOptionsComposite.KEYS));
		return "SETL LANG=" + (language.equals("ASM") ? "HLASM" : language) + (options != null && options.length() > 0 ? "|" + options : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/** The copybook section: each library once, numbered from 1, and a member per entry. */
	private static CopybooksType copybooks(AdvancedCopybookEntry[] entries) {
		CopybooksType copybooks = TemplateFactory.eINSTANCE.createCopybooksType();
		for (AdvancedCopybookEntry entry : entries) {
			ZOSDataSetMemberImpl copybook = (ZOSDataSetMemberImpl) entry.copybook;
			String library = FMIClientUtilities.getRemoteDataset(copybook.getMvsResource());
			if (!copybooks.getLibrary().contains(library))
				copybooks.getLibrary().add(library);
			MemberType member = TemplateFactory.eINSTANCE.createMemberType();
			member.setName(FMIClientUtilities.getRemoteMember(copybook.getMvsResource()));
			member.setLib(copybooks.getLibrary().indexOf(library) + 1);
			if (entry.insert01)
				member.setName01(entry.insert01FieldName);
			if (entry.rangeFromStatement > 0 || entry.rangeToStatement > 0) {
				Sourcerangetype range = TemplateFactory.eINSTANCE.createSourcerangetype();
				if (entry.rangeFromStatement > 0)
					range.setFromstmt(entry.rangeFromStatement);
				if (entry.rangeToStatement > 0)
					range.setTostmt(entry.rangeToStatement);
				member.setSourcerange(range);
			}
			copybooks.getMember().add(member);
		}
		return copybooks;
	}

	/** As in UpdateTemplateWizard: a compile failure shows the compiler listing. */
	private void displayError(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, Messages.getString("CRRZF2019e"), e); //$NON-NLS-1$
		FMILogger.log(status);
		if (e instanceof FMICoreException && ((FMICoreException) e).getCompilerListing() != null)
			new FMIErrorDialog(getShell(), UiPlugin.getString("TemplateWizard.error"), null, status, //$NON-NLS-1$
					IStatus.INFO | IStatus.WARNING | IStatus.ERROR, ((FMICoreException) e).getCompilerListing()).open();
		else
			ErrorDialog.openError(getShell(), UiPlugin.getString("TemplateWizard.error"), null, status); //$NON-NLS-1$
	}
}
