package com.ibm.fmi.ui.wizards.alloc;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.copy.TargetSelectionPage;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Generates records into the selected data set or member: the number of records and either a fill
 * pattern or a template whose create attributes give the field values (GeneratePage). When a
 * template is selected, it is the template and the target is chosen first (TargetSelectionPage). Finish
 * sends the generic call <code>GENERATE</code> with the syntax
 * <code>NLRECS=n [FILLCHAR=f] [TEMPLATE=dsn(member)] DISP=OLD|MOD</code>.
 */
public class GenerateWizard extends AllocWizard {

	public static final String GENERATE_FUNCTION = "GENERATE"; //$NON-NLS-1$

	/** The data set or member the records are written to. */
	protected ZOSResource target;
	protected GeneratePage generatePage;
	protected TargetSelectionPage targetPage;

	public GenerateWizard(List resources) {
		super(resources);
		Object item = resources.get(0);
		if (item instanceof MVSFileResource) {
			target = ((MVSFileResource) item).getZOSResource();
		} else if (item instanceof ILogicalResource) {
			target = (ZOSResource) ((ILogicalResource) item).getPhysicalResource();
		} else {
			target = resource;
		}
	}

	public String getWindowTitle() {
		return UiPlugin.getString("FMI.GenerateWizard.title"); //$NON-NLS-1$
	}

	public void addPages() {
		if (FMIUIConstants.TEMPLATE_EXTENSION.equals(PBResourceUtils.getExtension(target))) {
			targetPage = new TargetSelectionPage(target);
			targetPage.setTitle(getWindowTitle());
			addPage(targetPage);
		}
		generatePage = new GeneratePage(target);
		addPage(generatePage);
	}

	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		if (targetPage == null) {
			generatePage.setTargetResource(target);
		}
	}

	public IWizardPage getNextPage(IWizardPage page) {
		if (page == targetPage) {
			generatePage.setTargetResource(targetPage.getTargetZDataset());
		}
		return super.getNextPage(page);
	}

	public boolean performFinish() {
		String dsn = target.getName();
		if (targetPage != null) {
			dsn = targetPage.getTargetDataset();
		} else if (target instanceof ZOSDataSetMember) {
			dsn = ((ZOSDataSetMember) target).getDataset().getName() + '(' + ((ZOSDataSetMember) target).getNameWithoutExtension() + ')';
		}
		StringBuffer syntax = new StringBuffer();
		conditionalAppend(syntax, "NLRECS", generatePage.nlrecs()); //$NON-NLS-1$
		conditionalAppend(syntax, "FILLCHAR", generatePage.fillChar()); //$NON-NLS-1$
		conditionalAppend(syntax, "TEMPLATE", generatePage.templateString()); //$NON-NLS-1$
		conditionalAppend(syntax, "DISP", generatePage.dispositionString()); //$NON-NLS-1$
		try {
			FMIClientUtilities.genericFMCall(target, dsn, GENERATE_FUNCTION, syntax.toString().trim());
		} catch (FMIClientException fce) {
			ErrorDialog.openError(getShell(), getWindowTitle(), UiPlugin.getString("Editor.error.title"), //$NON-NLS-1$
					new Status(Status.ERROR, "com.ibm.fmi.ui", (fce.getDetail() != null ? fce.getDetail() : fce.getMessage()), fce)); //$NON-NLS-1$
			return false;
		}
		IPhysicalResource written = targetPage != null ? targetPage.getTargetZDataset() : target;
		if (written != null) {
			PBResourceMvsUtils.dataSetSelectandReveal(written);
		}
		return true;
	}
}
