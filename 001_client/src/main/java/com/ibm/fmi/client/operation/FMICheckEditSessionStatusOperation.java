package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This Operation will spawn the CHECKEDITSESSIONSTATUS Command.
 * 
 * The results of which will determine whether a session is
 * available or not.
 */
public class FMICheckEditSessionStatusOperation extends WorkspaceModifyOperation {

	/**
	 * Command name sent to the host.
	 */
	public static final String C_FMI_CHECKEDITSESSIONSTATUS = "C_FMI_CHECKEDITSESSIONSTATUS";
	
    private ZOSResourceImpl zosResource; //Destination Resource
    private String templateName; //Desired Template
    private boolean sessionAvailable;
	private String sessionID;
    /**
     * @return Returns the sessionAvailable.
     */
    public boolean isSessionAvailable() {
        return sessionAvailable;
    }

    /**
     * Constructor for the Check Edit Session Status Operation
     * 
     * @param zosResource
     *            The resource on the Host whose edit session is checked
     * @param templateName
     *            if blank Template Name should be dynamic
     * @param sessionID
     *            The edit session to check
     * 
     */
    public FMICheckEditSessionStatusOperation(ZOSResourceImpl zosResource, String templateName, String sessionID) {
        this.zosResource = zosResource;
        this.templateName = templateName;
        this.sessionID = sessionID;
        // A failed or never-run operation therefore reports no session available.
        sessionAvailable = false;
    }

    /**
     * Executes the Check Edit Session Status Operation
     * 
     * 
     * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void execute(IProgressMonitor monitor)
            throws CoreException, InvocationTargetException, InterruptedException
    {

        MVSResource mvsRes = zosResource.getMvsResource();

        // Generate File Path from zosResource
        String dsn = (this.zosResource instanceof ZOSDataSetMemberImpl)? ((ZOSDataSetMemberImpl)this.zosResource).getDataset().getName() : this.zosResource.getName();
        String member = (this.zosResource instanceof ZOSDataSetMemberImpl)? ((ZOSDataSetMemberImpl)this.zosResource).getNameWithoutExtension() : null;

        // Generate Data Element FMI Check Edit Session Status Command
        DataElement[] dArgs = new DataElement[5];
        dArgs[0] = FMIRSEClientWrapper.argument(mvsRes, dsn);
        dArgs[1] = FMIRSEClientWrapper.argument(mvsRes, member);
        dArgs[2] = FMIRSEClientWrapper.argument(mvsRes, templateName);
        dArgs[3] = FMIRSEClientWrapper.argument(mvsRes, Boolean.toString(FMIClientUtilities
                .getRunFMInDebug()));
        dArgs[4] = FMIRSEClientWrapper.argument(mvsRes, sessionID);
        
        FFSResponse ffsResponse = null;

        try{
            ffsResponse = FMIRSEClientWrapper.command(
                    mvsRes,
                    C_FMI_CHECKEDITSESSIONSTATUS,
                    dArgs,
                    60,
                    true,
                    monitor);
        }catch (Exception re) {
            re.printStackTrace();
            // Any failure is wrapped. sessionAvailable then keeps its prior value, which is false
            // on a first run.
            throw new InvocationTargetException(re);
        }
        
        // Availability is just the command's success flag; no response detail is examined.
        sessionAvailable = ffsResponse.isSuccess();
        
    }

}
