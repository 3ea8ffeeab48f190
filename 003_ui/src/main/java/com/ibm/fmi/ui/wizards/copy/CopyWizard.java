package com.ibm.fmi.ui.wizards.copy;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.alloc.AllocWizard;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;

import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;

/**
 * Copies the selected data set, or the selected members of a partitioned data set, to the target
 * data set (allocated like the source when it does not exist). Finish sends the generic call
 * <code>COPY</code> to the source with the syntax
 * <code>[SKIP=n] [NLRECS=n] [KEY=k] [MEMBER=(m1,m2,...)]</code>.
 */
public class CopyWizard extends AllocWizard {

	public static final String COPY_FUNCTION = "COPY"; //$NON-NLS-1$

	/** The selected members of the partitioned data set, or null when a data set is copied. */
	protected HashSet<ZOSDataSetMember> children;
	protected SourcePage sourcePage;
	protected TargetSelectionPage targetPage;

	public CopyWizard(List resources) {
		super(resources);
		for (Object item : resources) {
			Object res = item instanceof MVSFileResource ? ((MVSFileResource) item).getZOSResource()
					: item instanceof ILogicalResource ? ((ILogicalResource) item).getPhysicalResource() : item;
			if (res instanceof ZOSDataSetMember) {
				if (children == null) {
					children = new HashSet<ZOSDataSetMember>();
				}
				children.add((ZOSDataSetMember) res);
			}
		}
	}

	public String getWindowTitle() {
		return UiPlugin.getString("FMI.CopyWizard.title"); //$NON-NLS-1$
	}

	public void addPages() {
		sourcePage = new SourcePage(resource, children);
		targetPage = new TargetSelectionPage(resource, children);
		addPage(sourcePage);
		addPage(targetPage);
	}

	public boolean performFinish() {
		StringBuffer syntax = new StringBuffer();
		if (sourcePage.getRecordsToSkip() != 0) {
			conditionalAppend(syntax, "SKIP", Integer.toString(sourcePage.getRecordsToSkip())); //$NON-NLS-1$
		}
		conditionalAppend(syntax, "NLRECS", sourcePage.getNumberOfRecords()); //$NON-NLS-1$
		conditionalAppend(syntax, "KEY", sourcePage.getVSAMStartKey() == null ? null : "C'" + sourcePage.getVSAMStartKey() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// members chosen in the host's view are copied as members, even when they are all there are
		if (children != null || !sourcePage.areAllMembersSelected()) {
			StringBuffer members = new StringBuffer();
			for (Object member : sourcePage.getMemberList()) {
				members.append(members.length() == 0 ? '(' : ',').append(((ZOSDataSetMember) member).getNameWithoutExtension());
			}
			conditionalAppend(syntax, "MEMBER", members.append(')').toString()); //$NON-NLS-1$
		}
		String target = targetPage.getTargetDataset();
		try {
			FMIClientUtilities.genericFMCall(resource, target, COPY_FUNCTION, syntax.toString().trim());
		} catch (FMIClientException fce) {
			ErrorDialog.openError(getShell(), getWindowTitle(), UiPlugin.getString("Editor.error.title"), //$NON-NLS-1$
					new Status(Status.ERROR, "com.ibm.fmi.ui", (fce.getDetail() != null ? fce.getDetail() : fce.getMessage()), fce)); //$NON-NLS-1$
			return false;
		}
		Object copy = ((ZOSCatalog) resource.getSystem().getRoot()).findMember(target.indexOf('(') < 0 ? target : target.substring(0, target.indexOf('(')));
		if (copy instanceof IPhysicalResource) {
			PBResourceMvsUtils.dataSetSelectandReveal((IPhysicalResource) copy);
		}
		return true;
	}
}
