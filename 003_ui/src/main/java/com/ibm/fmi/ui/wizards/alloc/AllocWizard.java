/*
 * Collects the allocation parameters for a target data set on one AllocatePage, runs the resulting
 * allocation command on z/OS, then refreshes the Remote Systems view and reveals the new data set.
 * The constructor reduces the selected items to a single ZOSResource. addPages hands that resource
 * to the page, and performFinish and refreshZOS use it again. performFinish runs the command and
 * the refresh in a progress dialog on the UI thread. The shared successFinish flag carries any
 * failure from the runnable and its catch blocks back into the wizard's return value.
 */
package com.ibm.fmi.ui.wizards.alloc;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.copy.AllocatePage;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.filesystem.HLQ;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.ui.PlatformUI;

/**
 * Advance Allocate Wizard provides interface for user to input parameters for the target dataset.
 * 
 */
public class AllocWizard extends Wizard {

	protected ZOSResource resource;
	protected AllocatePage allocatePage;
    protected DatasetNameValidator dsnValidator;
    /**
     * Set to true at the start of each finish and cleared by every error path; its final value is
     * what performFinish returns.
     */
    private boolean successFinish;
       
    /**
     * Advance Allocate Wizard constructor
     * 
     * @param resources Selected resources from Remote System Explorer 
     */
    public AllocWizard(List resources) {
		// Each item is mapped to a ZOSResource from one of three forms and items of any other type
		// are skipped; when several items resolve, the last one becomes the resource.
		for (Object item : resources) {
			ZOSResource res = null;
			if (item instanceof ZOSResource) {
				res = (ZOSResource) item;
			} else if (item instanceof MVSFileResource) {
				res = ((MVSFileResource) item).getZOSResource();
			} else if (item instanceof ILogicalResource) {
				res = (ZOSResource) ((ILogicalResource) item).getPhysicalResource();
			}	
			if (res != null) {
				// A selected member is replaced by its containing data set, so a member selection
				// yields the data set as the wizard's resource.
				if (res instanceof ZOSDataSetMember) {
					this.resource = ((ZOSDataSetMember) res).getDataset();
				} else {
					this.resource = res;	
				}			
			}															
		}	
    	// Built for the system of the resolved resource, so this line expects at least one
    	// selected item to have resolved.
    	dsnValidator = new DatasetNameValidator(resource.getResourceIdentifier().getSystem());
	}

	/**
	 * Creates the advanced allocate wizard window title
	 * 
	 * @return Advanced allocation window title
	 */
	public String getWindowTitle()
	{
		return UiPlugin.getString("FMI.AllocateWizard.Advanced.Allocate");
	}
	
	/**
	 * Invoked on startup of the wizard after wizard creation to add pages.
	 */
    public void addPages() 
    {
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.ibm.fmi.cshelp.advanced_allocate_wizard"); //$NON-NLS-1$
    	
		allocatePage = new AllocatePage(resource, true);
		addPage(allocatePage);
		
    }
    
    @Override
    public boolean performCancel() {
    	return super.performCancel();
    }
    
    /**
     * Refreshes the Remote Systems view and reveals the target data set.
     */
    protected void refreshZOS(IProgressMonitor imonitor)
    {
    	try
    	{

			// The target is looked up in the catalog root of the source resource's system, so it
			// is expected on that same system.
			ZOSSystemImage zosSystem = (ZOSSystemImage)resource.getSystem();			
			ZOSCatalog catalog = (ZOSCatalog)zosSystem.getRoot();

			// make sure that all interesting HLQ is added.
			MVSFileSubSystem mvsfss = (MVSFileSubSystem)PBResourceMvsUtils.getFileSubSystem0(zosSystem);
			ISystemFilter[] filters = PBResourceMvsUtils.getFilters(mvsfss);

			// Registering the target name as an HLQ takes 20 ticks of the caller's monitor. Each
			// matching filter's strings then re-query that HLQ, so the new data set appears under
			// every filter whose pattern would show it.
			HLQ hlq = mvsfss.getFileSystem().addHLQ(new SubProgressMonitor(imonitor, 20), allocatePage.getTargetDataset());
			for (ISystemFilter filter : filters) {
				if (mvsfss.doesFilterMatch(filter, allocatePage.getTargetDataset())) {
					for (String filterString : filter.getFilterStrings()) {
						// The matching filters share 20 ticks evenly: with 4 filters each query
						// gets 5 ticks. With no filters the loop body, and so the division, never
						// runs.
						hlq.queryDataSets(filterString, new SubProgressMonitor(imonitor, 20/filters.length));
					}	
				}
			}
			
			IPhysicalResource zRes = (IPhysicalResource) catalog.findMember(allocatePage.getTargetDataset());
			// The data set is revealed only when the catalog finds the target; otherwise the
			// refresh ends without a selection.
			if (zRes != null) {
				PBResourceMvsUtils.dataSetSelectandReveal(zRes);
			}				
    	}
    	catch (Exception e)
    	{
    		// Refresh failures are logged and traced but not rethrown, so an allocation that
    		// succeeded still counts as a successful finish.
    		FMILogger.log(new Status(Status.ERROR, "com.ibm.fmi.ui", e.getMessage(), e));
			FMITrace.trace(this, 2, "Error refreshing remote systems view after copy");
    	}
    	
    }
    
	/**
	 * Runs the allocation command from the allocate page on z/OS and refreshes the view.
	 */
	public boolean performFinish() {
		
		this.successFinish = true;
		final ProgressMonitorDialog pmDialog = new ProgressMonitorDialog(getShell());

		try {
			// With fork false the runnable runs in the UI thread, which lets it open ErrorDialogs
			// directly; with cancelable false the dialog offers no cancel.
			pmDialog.run(false, false, new IRunnableWithProgress(){public void run(IProgressMonitor imonitor) 
			     throws InvocationTargetException, InterruptedException {
					
				try
				{
					imonitor.beginTask(UiPlugin.getString("FMI.AllocateWizard.task.allocate"), 50); //$NON-NLS-1$
					imonitor.worked(10);
					// Runs the allocation with the page's target name, command and syntax. A
					// FMIClientException thrown here skips the refresh and goes to the catch
					// below.
					FMIClientUtilities.genericFMCall(resource, allocatePage.getTargetDataset(), 
									   allocatePage.getAllocCommand(), allocatePage.getAllocSyntax());					
					imonitor.worked(40);
					
					imonitor.beginTask(UiPlugin.getString("FMI.AllocateWizard.task.refresh"), 50); //$NON-NLS-1$
					imonitor.worked(10);
					refreshZOS(imonitor);
					imonitor.worked(50);
					imonitor.done();
					
				}
				catch (FMIClientException fce)
				{
					// Prefers the exception's detail text over its message. The dialog opens on
					// the progress dialog's shell while that dialog is still showing.
					ErrorDialog.openError(pmDialog.getShell(), 
							getWindowTitle(), 
							UiPlugin.getString("Editor.error.title"), 
							new Status(Status.ERROR , "com.ibm.fmi.ui", 
									(fce.getDetail() != null ? fce.getDetail() : fce.getMessage()), 
									(fce.getStackTrace() == null ? null : fce))); //$NON-NLS-1$
					successFinish = false;
				}
				
			}});
			
		} catch (InvocationTargetException e) {
			// Other exceptions thrown by the runnable arrive wrapped, and the cause supplies both
			// the message and the status exception.
			ErrorDialog.openError(pmDialog.getShell(), getWindowTitle(), UiPlugin.getString("Editor.error.title"), 
				   new Status(Status.ERROR, "com.ibm.fmi.ui", e.getCause().getMessage(), e.getCause())); //$NON-NLS-1$
			successFinish = false;
		} catch (InterruptedException e) {
			ErrorDialog.openError(pmDialog.getShell(), getWindowTitle(), UiPlugin.getString("Editor.error.title"), 
				   new Status(Status.ERROR, "com.ibm.fmi.ui", e.getLocalizedMessage(), e)); //$NON-NLS-1$
			successFinish = false;
		}
		
		// In JFace a false result keeps the wizard open, so the user can change the parameters and
		// finish again.
		return successFinish;	
		
	}

	/**
	 * Auxiliary to build command string 
	 */
	protected void conditionalAppend(StringBuffer sb, String keyName, String val) {
		// Null or empty values add nothing. For example, key SPACE with value 10 appends "
		// SPACE=10", with a leading blank as separator.
		if (val != null && val.length() != 0) {
			sb.append(' ');
			sb.append(keyName);
			sb.append('=');
			sb.append(val);
		}
	}

	
}
