/*
 * Loads a template from a host data set for read-only use. It opens a template edit session that
 * downloads the template to a local file, then parses that file into a TemplateType. A finally
 * block deletes the local copy and quits the session, so this also happens when parsing fails.
 */
package com.ibm.fmi.ui.utils;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.operation.FMIOpenTemplateXMLEditSessionGetRecOperation;
import com.ibm.fmi.client.operation.FMIQuitEditSessionOperation;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.io.File;
import java.io.FileInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class TemplateUtils {	
		
	/** Used to read a template with no intent to write the file back to the server */
	public static TemplateType loadTemplateReadOnly(ZOSResourceImpl zosResource) throws Exception {
		FMITrace.trace(FMITrace.class,3,"loadTemplateReadOnly ENTRY");
		TemplateType template=null;
		String sessionID=null;
		MVSResource mvsResource=zosResource.getMvsResource();
		IProgressService progessService=PlatformUI.getWorkbench().getProgressService();
		// Removes any local copy left at the resource's local path before the download writes a
		// new one.
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(mvsResource));	
    	FMIOpenTemplateXMLEditSessionGetRecOperation downloadOperation=new FMIOpenTemplateXMLEditSessionGetRecOperation(mvsResource);
    	// Runs forked and not cancelable and returns once the download has completed, so the
    	// session ID and file are read only after it ends.
    	progessService.run(true,false,downloadOperation); 
    	sessionID=downloadOperation.getSessionID();
    	IFile file=downloadOperation.getFile();
		String localFilePath=file.getLocation().toOSString();
		File localFile=new File(localFilePath);
		try {
		FileInputStream inStream=new FileInputStream(localFile);
		try {
		// Parses with the host code page of the resource's system, and uses a platform resource
		// URI of the downloaded file as the location.
		template=TemplateSerializeUtils.load(inStream, PBMVSNameValidator.getSingleton().getHostCodePage(zosResource.getSystem().getName()), URI.createPlatformResourceURI(file.getFullPath().toString(), false));
		} finally {
			inStream.close();
		}
		} finally {
		// Runs even if parsing throws. The local copy is deleted, and the edit session opened by
		// the download is quit using its session ID.
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(mvsResource));
		FMIQuitEditSessionOperation quitEditSessionOperation=new FMIQuitEditSessionOperation(mvsResource,sessionID,
																				FMIClientUtilities.getLocalPathWithoutExtension(mvsResource),
																				FMIClientUtilities.getTemplateName(zosResource));
    	progessService.run(true, false, quitEditSessionOperation);
		}
    	FMITrace.trace(FMITrace.class, 3, "loadTemplateReadOnly EXIT");
    	return template;
	}
	

}
