package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Allows the close and save of the edit session to be done
 * as a workspace operation.
 * 
 * @see FMIClientUtilities
 */
public class FMICloseSaveEditSessionOperation extends WorkspaceModifyOperation {
    //Copyright
    final static public String COPY_RIGHT =
        "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " +
        "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    //Destination Resource
    private MVSResource tgtResource;
    //Target Template Name
    private String templateName;
    
    /**
     * Constructor for the Close Save Edit Session Operation
     * 
     * @param rsc The Template related Resource
     * 
     * @param datasetName The Fully Qualified Path of the data set
     *                     on the Z/OS System
     * 
     * @param templateName The Fully Qualified Template Name
     *                     on the Z/OS System
     */
    public FMICloseSaveEditSessionOperation(
    MVSResource rsc, String datasetName, String templateName) {
        // datasetName is not kept. Only the resource and template name reach the close request.
        this.tgtResource = rsc;
        this.templateName = templateName;
    }

    /**
     * Executes the Close Edit Session Save Operation
     * 
     * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException
    {
        // A single trace point marks both entry and exit.
        FMITrace.trace(this,3,"execute ENTRY/EXIT.");
        try{
            // Starts a 100-unit task before the request, which receives this same monitor.
            monitor.beginTask("FMIQuitEditSession", 100);
            FMIClientUtilities.sendCloseSaveEditorSessionRequest(monitor, tgtResource, templateName);
        }
        catch (RemoteFileException re) {
            re.printStackTrace();
            // Only RemoteFileException is converted, and only its message is carried over. Other
            // exceptions propagate unchanged.
            throw new InterruptedException(re.getMessage());
        }
    }
}
