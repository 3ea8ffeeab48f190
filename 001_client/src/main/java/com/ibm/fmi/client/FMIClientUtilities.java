package com.ibm.fmi.client;

import com.ibm.fmi.client.adapter.VSAMPropertiesParser;
import com.ibm.fmi.client.operation.FMICheckEditSessionStatusOperation;
import com.ibm.fmi.client.operation.FMIEndSaveEditSessionOperation;
import com.ibm.fmi.client.operation.FMIFindOperation;
import com.ibm.fmi.client.operation.FMINewRecX_NEWRECX_36_Operation;
import com.ibm.fmi.client.operation.FMIOpenTemplateXMLEditSessionNoDownloadOperation;
import com.ibm.fmi.client.operation.FMIOpenXMLEditSessionNoDownloadOperation;
import com.ibm.fmi.client.operation.FMIQuitEditSessionOperation;
import com.ibm.fmi.client.operation.FMIReconnectOperation;
import com.ibm.fmi.client.operation.FMISaveDataset_SAVE_14_Operation;
import com.ibm.fmi.client.operation.FMISave_PUTREC_17_END_12_Operation;
import com.ibm.fmi.client.operation.FMIStepOperation;
import com.ibm.fmi.client.operation.FMITemplateUpdate_PUTREC_17_GETREC_16_Operation;
import com.ibm.fmi.client.operation.FMIUpdateRecX_UPDRECX_35_Operation;
import com.ibm.fmi.client.operation.FMIUpdate_PUTRECX_33_Operation;
import com.ibm.fmi.client.operation.FMIUpdate_PUTREC_17_Operation;
import com.ibm.fmi.client.operation.FMIValidateCriteriaOperation;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.MemberImpl;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSVsamDataSetImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.rse.ui.SystemBasePlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Contains utility methods for the File Master Plus RSE client in FMI.
 * All methods are static. All of the methods that take a Resource as a parameter expect the 
 * following object types:  
 * 
 * ZOSResourceImpl
 * MVSResource  
 * MVSFileResource
 */
public class FMIClientUtilities {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The persistent property key under which getTemplateName finds a resource's FM template.
	 */
	private static final String TEMPLATE_PROP_STR = "FM Template"; //$NON-NLS-1$
	/* This is the minimum version that the new client requires */

	public static final String FM_REQUIRED_VERSION = "10.1";
	public static final String FMI_SERVER_REQUIRED_VERSION = "7.6";
	/**
	 * Shared by all callers. Hashtable synchronizes each call, but not sequences of calls.
	 */
	public static Hashtable editorPreferences = new Hashtable();
	
	// Editor Preferences Keys
	public static String PREF_DEBUG = "fmi.debug"; //$NON-NLS-1$
	public static String PREF_PULL_VSAM_METADATA = "fmi.vsam.pullMetadata"; //$NON-NLS-1$
	public static String PREF_COMPILER_LANG = "fmi.compiler.lang"; //$NON-NLS-1$
	public static String PREF_WINDOW_SIZE = "fmi.default.windowSize"; //$NON-NLS-1$
	public static String PREF_STEP_SIZE = "fmi.default.stepSize"; //$NON-NLS-1$
	public static String PREF_MAX_RECORDS = "fmi.max.records"; //$NON-NLS-1$
	public static String PREF_USE_SINGLEMODE_TEXT = "fmi.singleMode.useTextButtons"; //$NON-NLS-1$
	public static String PREF_UNDO_LIMIT = "fmi.undo.limit"; //$NON-NLS-1$
	public static String PREF_KEY_COLOR = "fmi.key.color"; //$NON-NLS-1$
	
	// Default values for these preferences
	
	public static final int DEFAULT_WINDOW_SIZE = 200;
	public static final int DEFAULT_STEP_SIZE = 200;
	public static final int DEFAULT_MAX_RECORDS = 400;
	public static final boolean DEFAULT_USE_SINGLEMODE_TEXT = false;
	public static final int DEFAULT_UNDO_LIMIT = 10;

	public static final int DEFAULT_COLOR = 9;

	/**
	 * These are the lower and upper bounds tested by isRSEVersionRange76_761.
	 */
	public static final String RSE_VERSION_EQUAL_GREATER_76 = "7.6";  //$NON-NLS-1$
	public static final String RSE_VERSION_LESS_761 = "7.6.1";  //$NON-NLS-1$

	/**  
	 *  Returns the name of a template for the specified dataset. 
	 *  This will not include the path. 
	 *  
	 *  The path of the template once it has been downloaded to a dataset will be the same as the dataset itself. 
	 *  (Templates are stored locally alongside the dataset they're paired with) 
	 *  
	 *  This assumes that a template will never have the same extension as a member, or be a member itself.  
	 *  
	 *  @param localDataset  The local name of the dataset
	 *  @return The template name, or null if the name has no extension 
	 *  
	*/ 
	public static String getLocalTemplateName(String localDataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getLocalTemplateName ENTRY.");  //$NON-NLS-1$	
		// Only the last dot in the whole path counts, so "C:/ws/MY.DATA.cpy" becomes
		// "C:/ws/MY.DATA_TMPL.cpy".
		int extPoint = localDataset.lastIndexOf('.'); 
		
		//If there is no extension, return null. 
		if( extPoint == -1 )
			return null; 
		
		//Get the extension 
		String extension = localDataset.substring(extPoint); 
		
		//Get the dataset without the extension. 
		String dataSetWithoutExtension = localDataset.substring(0, extPoint); 
		
		//Return the tag 
		String locatTemplate = dataSetWithoutExtension + "_TMPL" + extension; //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 1, "Loal Template = " + locatTemplate );  //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 3, "getLocalTemplateName EXIT.");  //$NON-NLS-1$
		return locatTemplate;
	}
	
	/**
	 * Deletes the local records file and the local template file of a dataset.
	 */
	public static void cleanUpLocalFiles(String localPath) {	
		FMITrace.trace(FMIClientUtilities.class, 3, "cleanUpLocalFiles ENTRY/EXIT.");  //$NON-NLS-1$
		cleanUpRecordsFile(localPath);
		cleanUpTemplateFile(localPath);
	}
	
	/**
	 * Deletes a file associated with storing records, if it exists. 
	 * 
	 * @param localPath
	 */
	public static void cleanUpRecordsFile(String localPath) {
		FMITrace.trace(FMIClientUtilities.class, 3, "cleanUpRecordsFile ENTRY."); //$NON-NLS-1$
		File datasetFile = new File(localPath);
		
		if (datasetFile.exists() ) {
			datasetFile.delete(); 			
		}
		FMITrace.trace(FMIClientUtilities.class, 1, "Deleted dataset = " + localPath ); //$NON-NLS-1$ 
		 
		FMITrace.trace(FMIClientUtilities.class, 3, "cleanUpRecordsFile EXIT."); //$NON-NLS-1$
	}

	/**
	 * Deletes a file associated with storing templates, if it exists. 
	 * 
	 * @param localPath
	 */
	public static void cleanUpTemplateFile(String localPath) {
		FMITrace.trace(FMIClientUtilities.class, 3, "cleanUpTemplateFile ENTRY."); //$NON-NLS-1$

		// Derives the template path from the records path, so "X.ext" has its partner "X_TMPL.ext"
		// deleted.
		File templateFile = new File(getLocalTemplateName(localPath));
		if (templateFile.exists() ) {
			templateFile.delete(); 			
		}
		FMITrace.trace(FMIClientUtilities.class, 1, "Deleted local template = " + localPath ); //$NON-NLS-1$  		 
		FMITrace.trace(FMIClientUtilities.class, 3, "cleanUpTemplateFile EXIT."); //$NON-NLS-1$
	}

	
	/**
	 * Not supported; always throws a RuntimeException.
	 */   
	public static void doSaveAs(Object tgtResource, String fmTemplateName, Shell activeShell, String newDSN, String newMbrName, String refresh) {
		throw new RuntimeException();
	}	

	
	/**
	 * Gets the local location of the record content "segment" temp file.
	 * 
	 * The segment temp file is used for communicating record segment criteria from 
	 * remote RSE to the client (FMI). 
	 * 
	 * @param dataset
	 * @return
	 */
	public static String getSegmentTempFileLocalPath(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getSegmentTempFileLocalPath ENTRY/EXIT."); //$NON-NLS-1$
		
		// Example: ".../MY.DATA.cpy" gives ".../MY.DATA.tmpSeg".
		String localPath = getLocalPathWithoutExtension(dataset);
	       
    	// This is the convention for just this file type...
        localPath += ".tmpSeg";  //$NON-NLS-1$

        return localPath;
        
	 }

	/**
	 * Tests the expression language for correct syntax. 
	 * 
	 * Returns the contents of the segment temp file, or null if it was not created.
	 */
	public static byte[] validateCriteriaExpression(Object tgtResource, int segmentLanguage, int recNumber, String criteria, Shell activeShell)  {
		FMITrace.trace(FMIClientUtilities.class, 3, "validateCriteriaExpression ENTRY/EXIT."); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) tgtResource;
		MVSResource mvsResource = resource.getMvsResource();
		String segTempPath = getSegmentTempFileLocalPath(mvsResource);

		FMITrace.trace(FMIClientUtilities.class, 1, "Validate expression = " + criteria); //$NON-NLS-1$ 	
		
		FMIValidateCriteriaOperation validateOperation = new FMIValidateCriteriaOperation(mvsResource,
																							segTempPath, 
																							segmentLanguage, 
																							recNumber, 
																							criteria); 
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
				
		try {			
			// run(false, false, ...) runs the operation on the calling thread with no cancel
			// button. An error shows a dialog, and the method still goes on to look for the
			// segment file.
			progressDialog.run(false, false, validateOperation);	
		} catch (Exception e) {	
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.ValidationError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.ValidationError"),  //$NON-NLS-1$
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.ValidationError"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
		} 
		
		File file = new File(segTempPath);
		if (!file.exists()) {
			FMITrace.trace(FMIClientUtilities.class, 3, "validateCriteriaExpression EXIT : NULL."); //$NON-NLS-1$
			return null;
		}
		byte[] segContents = FileUtilities.getRawContents(file);
		// The file is deleted after reading, so a file found on a later call can only come from
		// that call's validation.
		file.delete();
			
		FMITrace.trace(FMIClientUtilities.class, 3, "validateCriteriaExpression EXIT."); //$NON-NLS-1$			
		return segContents;
	}
	 
	/** 
	 * Gets the remote Dataset name for the specified IMVSResource item. If the tgtResource is a member, it gets 
	 * the partitioned data set's name.  Otherwise it gets that object's name. 
	 * @param dataset  The IMVSResource object
	 * @return the name 
	 */ 
	public static String getRemoteDataset(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getRemoteDataset ENTRY." ); //$NON-NLS-1$
		// A member resolves to its partitioned data set's name. The member name itself is sent
		// separately through getRemoteMember.
		if (dataset instanceof MemberImpl) {
			String parentPath = ((MemberImpl) dataset).getPartitionedDataSet().getName();
			FMITrace.trace(FMIClientUtilities.class, 3, "getRemoteDataset EXIT_1." );  //$NON-NLS-1$	
			return parentPath; 
		} 
		FMITrace.trace(FMIClientUtilities.class, 3, "getRemoteDataset EXIT_2." );  //$NON-NLS-1$	
		return dataset.getName(); 
	}

	
	/** 
	 * Gets a remote member name from a resource, or null if it is not a member. 
	 */ 
	public static String getRemoteMember(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getRemoteMember ENTRY/EXIT." ); //$NON-NLS-1$ 
		String member = null;
		if (dataset instanceof MemberImpl) 
			member = dataset.getName();
		FMITrace.trace(FMIClientUtilities.class, 1, "Getting dataset = " + dataset );  //$NON-NLS-1$	
		return member; 
	}
	
	
	/**
	 * Returns the path for a resource: the absolute local path of the parent 
	 * of its local resource, plus its datasetName.ext.
	 * @param dataset
	 * @return
	 */
	public static String getLocalPath(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getLocalPath ENTRY/EXIT." ); //$NON-NLS-1$ 
		// The parent's OS path is joined with "/", so a parent "C:\ws\proj" and a file
		// "MY.DATA.cpy" give "C:\ws\proj/MY.DATA.cpy".
		String localParentPath = dataset.getLocalResource().getParent().getLocation().makeAbsolute().toOSString();  
        return localParentPath + "/" + getFileNameWithExtension(dataset);  //$NON-NLS-1$        
	}	
	
	/**
	 * Returns the file name with its extension. The extension may be blank or .ext
	 * 
	 * @param dataset
	 * @return
	 */
	public static String getFileNameWithExtension(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getFileNameWithExtension ENTRY/EXIT." ); //$NON-NLS-1$ 
		String fileName = dataset.getName();
		// A null or empty extension leaves the bare name with no trailing dot.
		if (dataset.getExtension() != null && dataset.getExtension().length() > 0)
			fileName += "." + dataset.getExtension(); //$NON-NLS-1$
		return fileName;
	}
	 
	
	/**
	 * Returns the local path for a resource, without the extension. 
	 * @param dataset
	 * @return
	 */
	public static String getLocalPathWithoutExtension(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getLocalPathWithoutExtension ENTRY/EXIT." ); //$NON-NLS-1$ 
		String fullName = getLocalPath(dataset);
		// Cuts at the last dot, so ".../MY.DATA.cpy" gives ".../MY.DATA".
		return fullName.substring(0, fullName.lastIndexOf('.'));
	}
	
	public static String getTemplateName(IPhysicalResource dataset)
	{
		FMITrace.trace(FMIClientUtilities.class, 3, "getTemplateName ENTRY." ); //$NON-NLS-1$ 
		PhysicalPropertyManager manager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();
		FMITrace.trace(FMIClientUtilities.class, 3, "getTemplateName EXIT." ); //$NON-NLS-1$ 
		return manager.getPersistentProperty(dataset, TEMPLATE_PROP_STR);
	}

	
	/**
	 * Reconnects the edit session of a resource to FM. 
	 * @param zosResourceImpl the resource to reconnect
	 * @return true if the reconnect succeeded, false otherwise 
	 */

	public static boolean reconnectToFM(IProgressMonitor monitor, Object zosResourceImpl, int cursorPosition, FMIEditSessionProperties props) {
		FMITrace.trace(FMIClientUtilities.class, 3, "reconnectToFM ENTRY." ); //$NON-NLS-1$ 
		ZOSResourceImpl rsc = (ZOSResourceImpl) zosResourceImpl;
		String templateName = getTemplateName(rsc);

		// The reconnect runs on the caller's monitor, not in a dialog, and passes
		// props.noUpdate().
		FMIReconnectOperation reconOp = new FMIReconnectOperation(rsc.getMvsResource(), templateName, cursorPosition, props.noUpdate());

		try {			
			reconOp.run(monitor);
		} catch (Exception e) {	
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.CouldNotReconnect"),  //$NON-NLS-1$
					Messages.getString("FMIClientUtilities.CouldNotReconnect"),  //$NON-NLS-1$ 
					new Status(IStatus.ERROR, 
							Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
							0, e.getMessage(), null));
			FMITrace.trace(FMIClientUtilities.class, 3, "reconnectToFM EXIT : FALSE." ); //$NON-NLS-1$
			return false;
		} 

		FMITrace.trace(FMIClientUtilities.class, 3, "reconnectToFM EXIT : TRUE." ); //$NON-NLS-1$
		return true;		
	}

	/**
	 * Reloads the window at the given cursor position, changing the layout first 
	 * if a layout symbol is given. 
	 * @param zosResourceImpl the resource to be reloaded
	 * @param layoutSymbol A new symbol to select a different layout. Can be null for no change. 
	 * @throws FMIClientException if the layout could not be refreshed
	 * @throws FMIClientDisconnectedException 
	 */

	public static void reloadWindow(IProgressMonitor monitor, Object zosResourceImpl, Integer layoutSymbol, int cursorPosition) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "reloadWindow ENTRY." ); //$NON-NLS-1$ 
		ZOSResourceImpl rsc = (ZOSResourceImpl) zosResourceImpl;
		String templateName = getTemplateName(rsc);

		try {
			// The layout changes before the step, so the reloaded window uses the new layout. A
			// null symbol skips the change and only the step runs.
			changeLayout(monitor, rsc, layoutSymbol);
		} 
		catch (Exception e) 
		{
			// A message starting with "62" is treated as a lost FM connection and rethrown as
			// FMIClientDisconnectedException. Any other failure becomes a reposition error.
			if (e.getMessage() != null && e.getMessage().startsWith("62")) {  //$NON-NLS-1$
				throw new FMIClientDisconnectedException(e.getMessage());
			}
			throw new FMIClientException(45, 94, Messages.getString("FMIClientUtilities.RepositionError"));  //$NON-NLS-1$
		}
		
		try {			
			FMIStepOperation stepOp = new FMIStepOperation(rsc.getMvsResource(), 
														   templateName, 
														   null,
														   cursorPosition, //cursor position
														   getWindowSize());
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
			progressDialog.run(false, false, stepOp);
		} catch (Exception e) {	
			if (e.getMessage() != null && e.getMessage().startsWith("62")) {  //$NON-NLS-1$
				throw new FMIClientDisconnectedException(e.getMessage());
			}
			throw new FMIClientException(45, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		} 
		
		FMITrace.trace(FMIClientUtilities.class, 3, "reloadWindow EXIT." ); //$NON-NLS-1$ 
		return;
	}

	/**
	 * Moves the cursor to the top of the data set.
	 */
	public static boolean moveCursorToTop(IProgressMonitor monitor, Object editObject) throws FMIClientDisconnectedException, FMIClientException {
		FMITrace.trace(FMIClientUtilities.class, 3, "moveCursorToTop EXIT." ); //$NON-NLS-1$
		try {
			ZOSResourceImpl zRsc = (ZOSResourceImpl) editObject;
			MVSResource rsc = zRsc.getMvsResource();
			String templateName = getTemplateName(zRsc);
			// A disconnect passes through unchanged; any other error is rewrapped as a download
			// error.
			FMIDataSetImpl.moveCursorToTop(rsc, monitor, templateName, true);
		}
		catch (FMIClientDisconnectedException ce) {
			throw ce;
		}
		catch (Exception e) {
			throw new FMIClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "moveCursorToTop EXIT." ); //$NON-NLS-1$
		return true;
	}

	/**
	 * Moves the cursor to the bottom of the data set.
	 */
	public static boolean moveCursorToBottom(IProgressMonitor monitor, Object editObject) throws FMIClientDisconnectedException, FMIClientException {
		FMITrace.trace(FMIClientUtilities.class, 3, "moveCursorToBottom ENTRY." ); //$NON-NLS-1$
		try {
			ZOSResourceImpl zRsc = (ZOSResourceImpl) editObject;
			MVSResource rsc = zRsc.getMvsResource();
			String templateName = getTemplateName(zRsc);
			FMIDataSetImpl.moveCursorToBottom(rsc, monitor, templateName, true);
		}
		catch (FMIClientDisconnectedException ce) {
			throw ce;
		}
		catch (Exception e) {
			throw new FMIClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "moveCursorToBottom EXIT." ); //$NON-NLS-1$
		return true;
	}

	/**
	 * Moves the cursor by the given number of positions.
	 */
	public static boolean reposition(IProgressMonitor monitor, int positionChange, Object editObject) throws FMIClientDisconnectedException, FMIClientException {
		FMITrace.trace(FMIClientUtilities.class, 3, "reposition ENTRY." ); //$NON-NLS-1$
		try {
			ZOSResourceImpl zRsc = (ZOSResourceImpl) editObject;
			MVSResource rsc = zRsc.getMvsResource();
			String templateName = getTemplateName(zRsc);
			FMIDataSetImpl.moveCursor(rsc, monitor, templateName, positionChange, true);
		}
		catch (FMIClientDisconnectedException ce) {
			throw ce;
		}
		catch (Exception e) {
			throw new FMIClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "reposition EXIT." ); //$NON-NLS-1$
		return true;
	}
	
	/**
	 * Steps through the file one buffer at a time.  
	 * Uses the step size stored in the editor preferences.
	 * 
	 * @param monitor
	 * @param newLayoutSymbol
	 * @param newPosition
	 * @param editObject
	 * @param atEnd
	 * @return
	 * @throws FMIClientException
	 * @throws FMIClientDisconnectedException
	 */
	public static boolean stepFile(IProgressMonitor monitor, Integer newLayoutSymbol, int newPosition, Object editObject, boolean atEnd) throws FMIClientException, FMIClientDisconnectedException { 
		FMITrace.trace(FMIClientUtilities.class, 3, "stepFile ENTRY/EXIT." ); //$NON-NLS-1$	

		// The step size is read as a String from editorPreferences, not from the preference store
		// that getStepSize uses. PREF_STEP_SIZE must be put there before this call.
		return stepFile(monitor, newLayoutSymbol, newPosition,  Integer.parseInt( (String) getEditorPreferences(FMIClientUtilities.PREF_STEP_SIZE)), editObject, atEnd);			
	}
		

	public static boolean stepFile(IProgressMonitor monitor, Integer newLayoutSymbol, int newPosition, int numRecords, Object editObject, boolean atEnd) throws FMIClientException, FMIClientDisconnectedException { 
		FMITrace.trace(FMIClientUtilities.class, 3, "stepFile ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl zRsc = (ZOSResourceImpl) editObject;
		MVSResource rsc = zRsc.getMvsResource();
		
		String templateName = getTemplateName(zRsc);
		
		try {			
			// layout symbol not handled yet
			FMIStepOperation stepOp = new FMIStepOperation(rsc, templateName, null, newPosition, numRecords); 
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());			
			progressDialog.run(false, false, stepOp);
		} 
		catch (FMIClientDisconnectedException ce) {
			throw ce;
		}
		catch (Exception e) {				
			throw new FMIClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		} 
		
		FMITrace.trace(FMIClientUtilities.class, 3, "stepFile EXIT." ); //$NON-NLS-1$
		return true;
	}
	
		
	/**
	 * Renames a VSAM cluster 
	 */ 
	public static boolean renameVSAMCluster(Object fileResource, String remoteName) throws FMIClientException  {
		FMITrace.trace(FMIClientUtilities.class, 3, "renameVSAMCluster ENTRY." ); //$NON-NLS-1$ 
		ZOSResource zosResource = ((MVSFileResource) fileResource).getZOSResource();
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

		boolean isKSDS = false;
		if (zosResource instanceof ZOSVsamDataSetImpl) {
			// Only a ZOSVsamDataSetImpl of type 'K' is sent as a KSDS; every other resource sends
			// "false".
			isKSDS = ((ZOSVsamDataSetImpl) zosResource).getVsamType() == 'K';
		}

		// Args for Rename: 
		// 1. Remote data set
		// 2. New name
		// 3. Whether the cluster is a KSDS
		// 4. Debug flag
		
		DataElement[] dArgs = new DataElement[4];
		// The host command reads arguments by position, so they must follow the order listed
		// above.
		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
		dArgs[1] = FMIRSEClientWrapper.argument(dataset, remoteName);  
		dArgs[2] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(isKSDS)); 
		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
		
		FFSResponse ffsResponse = null;
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_RENAME" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" +dArgs[3] +"/n" ); //$NON-NLS-1$			 
		
		try {
			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_RENAME", dArgs, 20, true, null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new FMIClientException(111, 94, e.getMessage()); 
		}
		// wrapFFSError always throws, so reaching the return means the rename succeeded.
		if (!ffsResponse.isSuccess()) {
			wrapFFSError(ffsResponse);
		} 
		FMITrace.trace(FMIClientUtilities.class, 3, "renameVSAMCluster (true) EXIT." ); //$NON-NLS-1$ 
		return true;
	}

	public static boolean copyDataset(Object fileResource, String remoteName, String template) throws FMIClientException  {
		FMITrace.trace(FMIClientUtilities.class, 3, "copyDataset ENTRY." ); //$NON-NLS-1$ 
		ZOSResource zosResource = ((MVSFileResource) fileResource).getZOSResource();
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

		// Args for Copy: 
		// 1. Remote data set
		// 2. New name
		// 3. Template
		// 4. Debug flag
		
		DataElement[] dArgs = new DataElement[4];
		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
		dArgs[1] = FMIRSEClientWrapper.argument(dataset, remoteName);  
		dArgs[2]=FMIRSEClientWrapper.argument(dataset, template);
		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
		
		FFSResponse ffsResponse = null;
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_COPY" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" +dArgs[3] +"/n" ); //$NON-NLS-1$			 
		
		try {
			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_COPY", dArgs, 20, true, null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new FMIClientException(111, 94, e.getMessage()); 
		}
		// As in the rename, wrapFFSError always throws, so true means success.
		if (!ffsResponse.isSuccess()) {
			wrapFFSError(ffsResponse);
		} 
		FMITrace.trace(FMIClientUtilities.class, 3, "copyDataset EXIT." ); //$NON-NLS-1$ 
		return true;
	}
	
	public static boolean cloneDataset(Object fileResource, String remoteName) throws FMIClientException  {
		FMITrace.trace(FMIClientUtilities.class, 3, "cloneDataset ENTRY." ); //$NON-NLS-1$ 
		ZOSResource zosResource = ((MVSFileResource) fileResource).getZOSResource();
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

		// Args for Clone: 
		// 1. Remote data set
		// 2. New name
		// 3. Debug flag
		
		DataElement[] dArgs = new DataElement[3];
		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
		dArgs[1] = FMIRSEClientWrapper.argument(dataset, remoteName);
		dArgs[2] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
		
		FFSResponse ffsResponse = null;
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_CLONE" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" ); //$NON-NLS-1$			 
		
		try {
			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_CLONE", dArgs, 20, true, null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new FMIClientException(111, 94, e.getMessage()); 
		}
		if (!ffsResponse.isSuccess()) {
			wrapFFSError(ffsResponse);
		} 
		FMITrace.trace(FMIClientUtilities.class, 3, "cloneDataset EXIT." ); //$NON-NLS-1$ 
		return true;
	}
	
	
	
	/**
	 * Deletes a VSAM Cluster
	 */ 
	public static boolean deleteVSAMCluster(Object fileResource) throws FMIClientException  {
		FMITrace.trace(FMIClientUtilities.class, 3, "deleteVSAMCluster ENTRY." ); //$NON-NLS-1$ 
		ZOSResource zosResource = ((MVSFileResource) fileResource).getZOSResource();
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

		// Args for Delete: 
		// 1. Remote data set
		// 2. Debug flag
		
		DataElement[] dArgs = new DataElement[2];
		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
		dArgs[1] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
		
		FFSResponse ffsResponse = null;
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_DELETE_20_DEL" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] +"/n" ); //$NON-NLS-1$			 
		
		try {
			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DELETE_20_DEL", dArgs, 20, true, null); //$NON-NLS-1$
		} catch (Exception e) {
			throw new FMIClientException(111, 94, e.getMessage()); 
		}
		if (!ffsResponse.isSuccess()) {
			wrapFFSError(ffsResponse);
		} 
		FMITrace.trace(FMIClientUtilities.class, 3, "deleteVSAMCluster EXIT." ); //$NON-NLS-1$ 
		return true;
	}
	
	/**
	 * Changes the layout of the current file. 
	 * 
	 * @param zResourceImpl
	 * @param newLayoutSymbol
	 * @return false if no layout symbol was given, true otherwise
	 * @throws InterruptedException 
	 */
    public static boolean changeLayout(IProgressMonitor monitor, ZOSResourceImpl  zResourceImpl , Integer newLayoutSymbol) throws RemoteFileException, InterruptedException {
 		FMITrace.trace(FMIClientUtilities.class, 3, "changeLayout ENTRY." ); //$NON-NLS-1$ 
       // With no symbol, no host call is made.
       if(  newLayoutSymbol == null )
        	return false;
      
        MVSResource rsc = (MVSResource) zResourceImpl.getMvsResource();
        
        // Establish the arguments for remote program
    	DataElement[] args = new DataElement[4];


        args[0] = FMIRSEClientWrapper.argument(rsc, FMIClientUtilities.getRemoteDataset(rsc)); 
        args[1] = FMIRSEClientWrapper.argument(rsc, FMIClientUtilities.getRemoteMember(rsc)); 
        args[2] = FMIRSEClientWrapper.argument(rsc,FMIClientUtilities.getTemplateName(zResourceImpl)); 
        args[3] = FMIRSEClientWrapper.argument(rsc,newLayoutSymbol.toString()); 

      	FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_LAYOUT_CHANGE" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + args[0] + "/n" + args[1] + "/n"  + args[2] + "/n"  + args[3] + "/n" ); //$NON-NLS-1$	 
         
	    // Call remote program to change the layout
		FFSResponse ffsResponse = FMIRSEClientWrapper.command(rsc, "C_FMI_LAYOUT_CHANGE", args, 0, monitor); //$NON-NLS-1$
        
		if (!ffsResponse.isSuccess()) {

			String errorMessage = ffsResponse.getMessage();
			// The caller's monitor is marked canceled before throwing. The exception carries the
			// host message, whose prefix reloadWindow checks.
			monitor.setCanceled(true);
			throw new RemoteFileException(errorMessage);
		  }
		
		FMITrace.trace(FMIClientUtilities.class, 3, "changeLayout EXIT." ); //$NON-NLS-1$ 

        return true;
    }


	public static int getNumRecords(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getNumRecords ENTRY." ); //$NON-NLS-1$ 
		DataElement statusElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		List nestedData = statusElement.getNestedData();

		if (nestedData == null)
			return -1;

		Iterator it = nestedData.iterator();
		DataElement de = null;
		String key = null;
		String value = null;
		int records = -1;

		while (it.hasNext()) {
			de = (DataElement) it.next();
			key = getAttributeKey(de);

			// The first "fmi.numRec" entry decides the result. -1 means there was no status list
			// or no such entry. A non-numeric value throws NumberFormatException.
			if (key.equals("fmi.numRec")) { //$NON-NLS-1$
				value = getAttributeValue(de);
				records = Integer.parseInt(value);
				FMITrace.trace(FMIClientUtilities.class, 1, "number of records = " + records ); //$NON-NLS-1$
			} 
			if (key.equals("fmi.numRec")) //$NON-NLS-1$
			{  
				FMITrace.trace(FMIClientUtilities.class, 1, "number of records = " + records ); //$NON-NLS-1$
				FMITrace.trace(FMIClientUtilities.class, 3, "getNumRecords EXIT." ); //$NON-NLS-1$ 
				return records;
			} 
		}

		FMITrace.trace(FMIClientUtilities.class, 3, "getNumRecords (-1) EXIT." ); //$NON-NLS-1$ 
		return -1;
	}

	/**
	 * Returns true/false depending whether all records have been loaded or not.
	 * @param dataset
	 * @return
	 */
	public static boolean getAllRecdsLoaded(MVSResource dataset) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getAllRecdsLoaded ENTRY." ); //$NON-NLS-1$ 
		DataElement statusElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		List nestedData = statusElement.getNestedData();

		if (nestedData == null)
			return false;

		Iterator it = nestedData.iterator();
		DataElement de = null;
		String key = null;
		String value = null;
		boolean allRecdsLoaded = false;

		while (it.hasNext()) {
			de = (DataElement) it.next();
			key = getAttributeKey(de);

			// The first "fmi.allRecdsLoaded" entry decides the result; false when the list or the
			// entry is missing.
			if (key.equals("fmi.allRecdsLoaded")) { //$NON-NLS-1$
				value = getAttributeValue(de);
				allRecdsLoaded = convertStringToBoolean(value);
				FMITrace.trace(FMIClientUtilities.class, 1, "getAllRecdsLoaded = " + allRecdsLoaded ); //$NON-NLS-1$ 
			} 
			if (key.equals("fmi.allRecdsLoaded")) //$NON-NLS-1$
			{  
				FMITrace.trace(FMIClientUtilities.class, 3, "getAllRecdsLoaded EXIT." ); //$NON-NLS-1$ 
				return allRecdsLoaded;
			}
		}

		FMITrace.trace(FMIClientUtilities.class, 3, "getAllRecdsLoaded (false) EXIT." ); //$NON-NLS-1$ 
		return false;
	}

	
	/**
	 * Clears the property arrayList for a given Resource of the ZosPhysicalResource
	 * interface type.
	 * 
	 * This should be used by any routine that re-loads, refreshes or updates the contents of the 
	 * dataset. 
	 */
	public static void clearDatasetProperties(MVSResource dataset){
		FMITrace.trace(FMIClientUtilities.class, 3, "clearDatasetProperties ENTRY." ); //$NON-NLS-1$ 
		DataElement statusElement = dataset.getDataElement();
		List nestedData;
		
		if( statusElement == null)
			return; 
		nestedData = statusElement.getNestedData();
		
		if( nestedData == null)
			return;
		
		// If the list does not hold exactly the known property items, 
		// remove each known item individually; otherwise clear it.
		if( nestedData.size() != FMIClientConstants.RESOURCE_ITEMS.length )
		for( String key: FMIClientConstants.RESOURCE_ITEMS ){
			for( Object item : nestedData ){
				DataElement elem = (DataElement) item; 
				if( elem.getAttribute(0).equals(key) ){
					// Only the first element matching each key is removed. Breaking right after
					// remove leaves the for-each before its iterator can throw
					// ConcurrentModificationException.
					nestedData.remove(item); 
					break; 
				}
			}
		}
		else
			nestedData.clear();

		FMITrace.trace(FMIClientUtilities.class, 3, "clearDatasetProperties EXIT." ); //$NON-NLS-1$ 
	}	


	
	/**
	 * Builds the FMI edit session properties for the specified dataset.
	 * @param dataset
	 * @return
	 */
	public static FMIEditSessionProperties getDatasetProperties(ZOSResourceImpl zosRes, MVSResource dataset){
		FMITrace.trace(FMIClientUtilities.class, 3, "FMIEditSessionProperties EXIT." ); //$NON-NLS-1$ 
		// Host values come from the miner status element. numRec, insertDelete, startPosition and
		// startKey are read from the resource's persistent properties instead.
		FMIEditSessionProperties props = new FMIEditSessionProperties();
		
		DataElement statusElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		List nestedData = statusElement.getNestedData();

		DataElement de;
		String key;
		String value;
		PhysicalPropertyManager manager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();
		
		for (Iterator it = nestedData.iterator(); it.hasNext();) {
			de = (DataElement) it.next();
			// Attribute 0 holds the key and attribute 2 the value. Keys not listed below are
			// ignored.
			key = getAttributeKey(de);
			value = getAttributeValue(de);

			if (key.equals("fmi.isKSDS")) { //$NON-NLS-1$
				props.setKSDS(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.keyLen")) { //$NON-NLS-1$
				props.setKeyLen(Integer.parseInt(value));
			} 
			else if (key.equals("fmi.allRecdsLoaded")) { //$NON-NLS-1$
				props.setAllRecdsLoaded(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.keyOffset")) { //$NON-NLS-1$
				props.setKeyOffset(Integer.parseInt(value));
			} 
			else if (key.equals("fmi.maxRECL")) { //$NON-NLS-1$
				props.setMaxRECL(Integer.parseInt(value));
			} 
			else if (key.equals("fmi.minRECL")) { //$NON-NLS-1$
				props.setMinRECL(Integer.parseInt(value));
			} 
			// The record count is always taken from the persistent property
			else if (key.equals("fmi.numRec")) { //$NON-NLS-1$
				// An unset or empty property skips the setter, so props keeps its initial record
				// count.
				String val = manager.getPersistentProperty(zosRes, "fmi.numRec"); //$NON-NLS-1$
				if (val == null || val.equals(""))
					continue;
				props.setNumRecords(Integer.parseInt(val));
			} 
			else if (key.equals("fmi.noAppend")) { //$NON-NLS-1$
				props.setNoAppend(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.fixedLen")) { //$NON-NLS-1$
				props.setFixedLen(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.noMove")) { //$NON-NLS-1$
				props.setNoMove(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.noRecLenChange")) { //$NON-NLS-1$
				props.setNoRecLenChange(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.noUpdates")) { //$NON-NLS-1$
				props.setNoUpdate(convertStringToBoolean(value));
			} 
			else if (key.equals("fmi.insertDelete")) { //$NON-NLS-1$
				// A non-empty persistent value overrides the host value; otherwise the host value
				// is used.
				String val = manager.getPersistentProperty(zosRes, "fmi.insertDelete"); //$NON-NLS-1$
				if (val == null || val.equals(""))
					props.setNoInsertDelete(convertStringToBoolean(value));
				else
					props.setNoInsertDelete(convertStringToBoolean(val));
			} 
			else if (key.equals("fmi.isQSAM")) { //$NON-NLS-1$
				props.setQSAM(convertStringToBoolean(value));		
			} 
			else if (key.equals("fmi.isRRDS")) { //$NON-NLS-1$
				props.setRRDS(convertStringToBoolean(value));
			}
		}
		// -1 marks that no start position was saved; startKey likewise becomes null when unset.
		String val = manager.getPersistentProperty(zosRes, "fmi.startPosition"); //$NON-NLS-1$
		if (val != null && !val.equals(""))
			props.setStartPosition(Integer.parseInt(val));
		else
			props.setStartPosition(-1);
		val = manager.getPersistentProperty(zosRes, "fmi.startKey"); //$NON-NLS-1$
		if (val != null && !val.equals(""))
			props.setStartKey(val);
		else
			props.setStartKey(null);
		
		FMITrace.trace(FMIClientUtilities.class, 3, "FMIEditSessionProperties EXIT." ); //$NON-NLS-1$ 
		return props;
	}

	/**
	 * Copies the persistent properties from one resource to another
	 * @param oldZOSResource
	 * @param newZOSResource
	 */
	public static void copyDatasetProperties(ZOSResourceImpl oldZOSResource,ZOSResourceImpl newZOSResource) 
	{
		FMITrace.trace(FMIClientUtilities.class, 3, "copyDatasetProperties ENTRY." );//$NON-NLS-1$ 
		
		// These are the keys that getDatasetProperties reads, plus the start position and key. A
		// key added there must be added here too, or a copied resource will not carry it.
		final String[] KEYS = 
		{ 
			"fmi.startKey", //$NON-NLS-1$
			"fmi.startPosition", //$NON-NLS-1$
			"fmi.fixedLen", //$NON-NLS-1$
			"fmi.keyLen", //$NON-NLS-1$
			"fmi.keyOffset", //$NON-NLS-1$
			"fmi.allRecdsLoaded", //$NON-NLS-1$
			"fmi.isKSDS", //$NON-NLS-1$
			"fmi.maxRECL", //$NON-NLS-1$
			"fmi.minRECL", //$NON-NLS-1$
			"fmi.noAppend", //$NON-NLS-1$
			"fmi.insertDelete", //$NON-NLS-1$
			"fmi.noMove", //$NON-NLS-1$
			"fmi.noRecLenChange", //$NON-NLS-1$
			"fmi.noUpdates", //$NON-NLS-1$
			"fmi.numRec", //$NON-NLS-1$
			"fmi.isQSAM", //$NON-NLS-1$
			"fmi.isRRDS", //$NON-NLS-1$
		};
		PhysicalPropertyManager manager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();
		
		for (String key : KEYS)
		{
			String value = manager.getPersistentProperty(oldZOSResource,key);
			// A null value is skipped, so any property already on the target is kept for that key.
			if( value != null )
				newZOSResource.setPersistentProperty(key, value);
		}	
		FMITrace.trace(FMIClientUtilities.class, 3, "copyDatasetProperties EXIT." ); //$NON-NLS-1$ 
	}	
	
	/** 
	 * Returns the key of DataElement's attribute object. 
	 * @param de
	 * @return 
	 */
	public static String getAttributeKey(DataElement de) {
		return de.getAttribute(0); 
	}
	

	/** 
	 * Return the host code page of a mvsResource
	 * @param resource
	 * @return 
	 */
	public static String getCodepage(Object resource) {
	    ZOSResourceImpl zosResource = (ZOSResourceImpl) resource;
	    MVSResource mvsResource = zosResource.getMvsResource();
		return mvsResource.getHostCp();
	}
	
	
	
	/**
	 * Returns the value of a data Element.
	 * @param de
	 * @return
	 */
	public static String getAttributeValue(DataElement de) {
		return de.getAttribute(2);
	}

    public static boolean convertStringToBoolean(String val)
    {
        // "Y" must be upper case, while "true" may be any case. Everything else is false, and null
        // throws NullPointerException.
        return val.equals("Y") || val.equalsIgnoreCase("true");
    }


	/**
	 * Finds the windowSize from the preferences
	 * @return
	 */
	public static int getWindowSize(){
		// The store reports an unset int as 0, so a stored 0 also falls back to the default of
		// 200.
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_WINDOW_SIZE);
		// Preference Store returns 0 if property couldn't be found.
		return (storedVal != 0) ? storedVal : DEFAULT_WINDOW_SIZE;
	}
	
	/**
	 * Finds the step by size from the preferences
	 * @return
	 */
	public static int getStepSize(){
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(PREF_STEP_SIZE);
		// Preference Store returns 0 if property couldn't be found.
		return (storedVal != 0) ? storedVal : DEFAULT_STEP_SIZE;
	}

	/**
	 * Returns the maximum number of records to hold. 
	 * @return
	 */
	public static int getMaxNumLocalRecords() {
		// As with the window size, 0 means unset and gives the default of 400.
		int storedVal=ClientUiPlugin.getDefault().getPreferenceStore().getInt(FMIClientUtilities.PREF_MAX_RECORDS);
		return (storedVal != 0) ? storedVal : DEFAULT_MAX_RECORDS;
	}
  
	
	/**
	 * Returns the runFileMasterDebug preference from the preferences
	 * @return
	 */
	public static boolean getRunFMInDebug(){
		// Debug is off unless the key has a stored or default value.
		if(!ClientUiPlugin.getDefault().getPreferenceStore().contains(PREF_DEBUG))
		{
           	return false;
		}
		
		return ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_DEBUG);
	}
		
	/** 
	 * Returns the PullVSAMMetadata preference from the preferences
	 * @return
	 */
	public static boolean getPullVSAMMetadata(){
		// Unlike debug, pulling VSAM metadata is on unless the key is present.
		if(!ClientUiPlugin.getDefault().getPreferenceStore().contains(PREF_PULL_VSAM_METADATA))
		{
           	return true;
		}

		return ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_PULL_VSAM_METADATA);
	}
	
	
    /**
     * Starts the VSAM attributes job on the host.
     * @throws InterruptedException 
     */
 	public static void startVsamStatusJob()
         throws InterruptedException, RemoteFileException {
 		
         FMITrace.trace(FMIClientUtilities.class, 3, "startVsamStatusJob ENTRY/EXIT." ); //$NON-NLS-1$ 

     	FFSResponse ffsResponse = FMIRSEClientWrapper.command(null, "C_FMI_START_VSAM_ATTR_JOB", new NullProgressMonitor()); //$NON-NLS-1$
 	
        	if (!ffsResponse.isSuccess()) {
             String errorMessage = ffsResponse.getMessage();
             throw new RemoteFileException(errorMessage);
         }
     }

 	public static String[] pullVsamProperties(MVSResource dataset) {
 		FMITrace.trace(FMIClientUtilities.class, 3, "pullVsamProperties ENTRY." ); //$NON-NLS-1$ 

 		FFSResponse ffsResponse = null;

 		try {
 			DataElement[] args = new DataElement[2];
 			args[0] = FMIRSEClientWrapper.argument(dataset, getRemoteDataset(dataset));
 			args[1] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));

 			FMITrace.trace(FMIClientUtilities.class, 1,
 					"Command = C_FMI_GET_VSAM_INFO"); //$NON-NLS-1$
 			FMITrace.trace(FMIClientUtilities.class, 2,
 					"Args = " + args[0] + "/n" + args[1] + "/n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

 			// Any failure, including a thrown exception, ends in null. A caller cannot tell an
 			// error from an unsuccessful response.
 			ffsResponse = FMIRSEClientWrapper.command(dataset,
 					"C_FMI_GET_VSAM_INFO", args, //$NON-NLS-1$
 					60,
 					new NullProgressMonitor());

 			if (ffsResponse.isSuccess()) {
 				return VSAMPropertiesParser.parseAttributes((String) ffsResponse.getResults());
 			}
 		} catch (Exception e) {
 		}
 		
 		FMITrace.trace(FMIClientUtilities.class, 3, "pullVsamProperties EXIT." ); //$NON-NLS-1$ 
 		return null;
 	}

 	
 	/**
 	 * Downloads the most recent compiler listing
 	 * @param dataset
 	 * @param sessionID
 	 * @param monitor
 	 * @return
 	 */
 	public static String pullCompilerListing(MVSResource dataset, String sessionID, String fmTemplateName, IProgressMonitor monitor) {
 		FMITrace.trace(FMIClientUtilities.class, 3, "pullCompilerListing ENTRY." ); //$NON-NLS-1$ 
 		DataElement[] templateArgs = new DataElement[5];
 	    String workstationPath = getLocalPath(dataset);
 	    	
 	    templateArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
 	    templateArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
 	    templateArgs[2] = FMIRSEClientWrapper.argument(dataset, fmTemplateName);
 	    // The listing is written to the local template path and read back from that same path
 	    // after the command, so both uses must name the same file.
 	    templateArgs[3] = FMIRSEClientWrapper.argument(dataset, getLocalTemplateName(workstationPath), false);
 	    // Check if RSE Version is 7.6 or 7.6.1
		// If it is, change to legacy mode.
		if (isRSEVersionRange76_761(dataset)) {
			sessionID = "1"; //$NON-NLS-1$
		}
 		templateArgs[4] = FMIRSEClientWrapper.argument(dataset, sessionID);
 		monitor.setTaskName(Messages.getString("FMIDataSetImpl.DownloadingListing")); //$NON-NLS-1$

 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_GET_MSG_DETAIL"); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + templateArgs[0] + "\n" + templateArgs[1] + "\n" + templateArgs[2] + "\n" + templateArgs[3] + "\n"+ templateArgs[4] +"\n"); //$NON-NLS-1$

 	    try {
     		// Errors come back as message text in place of the listing, not as exceptions.
     		FFSResponse ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_GET_MSG_DETAIL", templateArgs, 20, true, monitor); //$NON-NLS-1$
     		if (!ffsResponse.isSuccess()) 
     			return Messages.getString("FMIClientUtilities.ErrorPullingListing")+"\n"+ffsResponse.getMessageString();  //$NON-NLS-1$ //$NON-NLS-2$
     	}
     	catch (Exception e) {
     		return Messages.getString("FMIClientUtilities.ErrorPullingListing");  //$NON-NLS-1$ 
     	}

 			// Read all character information from local dataset into one string
 			byte[] rawData = FileUtilities.getRawContents(getLocalTemplateName(workstationPath));

 			// read one record at a time from bytes, converting to unicode
 			int curIndex = 0;
 			StringBuffer listingBuf = new StringBuffer(""); //$NON-NLS-1$
 			// Each record in the downloaded file is a 4-byte length, read by
 			// FileUtilities.byteArrayToInt, followed by that many bytes of CP1047 (EBCDIC) text.
 			// For example, length 3 with "ABC" and then length 2 with "DE" gives "ABC\nDE".
 			while (curIndex < rawData.length) {
 				int length = FileUtilities.byteArrayToInt(rawData, curIndex);
 				curIndex += 4;
 				byte[] tempBuf = new byte[length];
 				System.arraycopy(rawData, curIndex, tempBuf, 0, length);
 				try {
 					String curRec = new String(tempBuf, "CP1047"); //$NON-NLS-1$
 					listingBuf.append(curRec);
 				} catch (UnsupportedEncodingException e) {
 					return Messages.getString("FMIClientUtilities.ErrorPullingListing");  //$NON-NLS-1$ 
 				}

 				curIndex += length;
 				// The newline goes only between records, so the listing never ends with one.
 				if (curIndex < rawData.length)
 					listingBuf.append('\n');
 			}
 			FMITrace.trace(FMIClientUtilities.class, 3, "pullCompilerListing EXIT." ); //$NON-NLS-1$ 
 			return listingBuf.toString();
 	    
 	}


	/**
	 * Wraps an FFSResponse into an FMIClientException. 
	 * 
	 * It checks to see if the error contains "C_FMI_" and
	 * if so, it throws a general error. 
	 * 
	 * @param response
	 * @throws FMIClientException
	 */
	public static void wrapFFSError(FFSResponse response) throws FMIClientException {
		// Every path ends in a throw, so a caller that returns after calling this reaches its
		// return only on success.
		FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError ENTRY." ); //$NON-NLS-1$ 
		// This check comes first: such a message is replaced by the generic CRRZF6001e text, and
		// no detail or session ID is attached.
		if (response.getMessage().contains("C_FMI_")) { //$NON-NLS-1$
			FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError EXIT1 ....:  " + response.getMessage() ); //$NON-NLS-1$ 
            throw new FMIClientException(22, 94, Messages.getString("CRRZF6001e")); //$NON-NLS-1$
        } 
		
		if ( response.getStatus() == null) {			
			FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError EXIT2.....: NULL " ); //$NON-NLS-1$ 
			throw new FMIClientException(22, 90, response.getMessage());
		} 	
		
		ArrayList nestedData = (ArrayList) response.getStatus().getNestedData();
		boolean moreDetailAvailable = false;
		String detailMessage = null;
		String sessionID = null;
		
		if(  nestedData == null ){
			FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError EXIT3.....: NULL " ); //$NON-NLS-1$ 
			throw new FMIClientException(22, 90, response.getMessage());
		}

		// When a key repeats, the last element wins. Values are read with getValue() here, not
		// from attribute 2 as getAttributeValue does.
		for( Object nextObj : nestedData ) {
			DataElement de = (DataElement) nextObj;
			if (de.getAttribute(0).equals("fmi.moreErrorDetail")) //$NON-NLS-1$
				moreDetailAvailable =  de.getValue().equals("Y"); //$NON-NLS-1$
			else if (de.getAttribute(0).equals("fmi.errorDetail"))  //$NON-NLS-1$
				detailMessage = de.getValue();
			else if (de.getAttribute(0).equals("fmi.sessionID"))  //$NON-NLS-1$
				sessionID = de.getValue();
		}
		
		// The short form is thrown only when no detail flag, detail text or session ID came back.
		// Any one of them selects the detailed constructor, which may then carry null for the
		// others.
		if (!moreDetailAvailable && (detailMessage == null || detailMessage.equals("")) && (sessionID == null || sessionID.equals(""))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError EXIT5.....:  " + response.getMessage() ); //$NON-NLS-1$ 
			throw new FMIClientException(22, 90, response.getMessage());
		}
		
		FMITrace.trace(FMIClientUtilities.class, 3, "wrapFFSError EXIT4.....:  " + response.getMessage()  ); //$NON-NLS-1$ 
		throw new FMIClientException(22, 90, response.getMessage(), detailMessage, moreDetailAvailable, sessionID);
	}



     
 	/**
 	 * Returns the fully qualified remote name of the dataset, DSN or DSN(MEMBER). 
 	 * 
 	 * @param rsc
 	 * @return Remote path of the dataset
 	 */
     public static String getFullyQualifiedRemotePath(MVSResource rsc){
     	FMITrace.trace(FMIClientUtilities.class, 3, "getFullyQualifiedRemotePath ENTRY/EXIT." ); //$NON-NLS-1$ 
     	String member = getRemoteMember(rsc);
 		String dsn = getRemoteDataset(rsc);        		
 		
 		// Example: member PROG1 of USER.SRC gives "USER.SRC(PROG1)"; a non-member gives just its
 		// data set name.
 		if (member == null)
 			return dsn;
 		if (dsn != null)
 			return dsn + "(" + member + ")";  //$NON-NLS-1$  //$NON-NLS-2$
 		return null;     		
     }

 		public static String getTemplateType(MVSResource rsc){
 			FMITrace.trace(FMIClientUtilities.class, 3, "getTemplateType ENTRY." ); //$NON-NLS-1$ 
 			String templateType = null;
 			
 			// The comparison is case-sensitive and includes the dot, so ".CPY" gives "UNKNOWN".
 			if( rsc.getExtension().equals(".cpy") ){ //$NON-NLS-1$
 				templateType = "COBOL";  //$NON-NLS-1$
 			}
 			else
 				if( rsc.getExtension().equals(".inc") ){ //$NON-NLS-1$
 	 				templateType = "PL/I";  //$NON-NLS-1$
 	 				
 				}
 				else 
 					templateType = "UNKNOWN";  //$NON-NLS-1$
 			
 			
 			FMITrace.trace(FMIClientUtilities.class, 1, "Template Type = " + templateType); //$NON-NLS-1$ 

 			FMITrace.trace(FMIClientUtilities.class, 3, "getTemplateType EXIT." ); //$NON-NLS-1$
 			return templateType;
 		}

		/**    
 		 * Sets the template's language to COBOL. 
 		 * 
 		 * @param rsc
 		 */
 	    public static void setCOBOLCompile(MVSResource rsc, String fmDataSet, String fmTemplate) {
 			FMIClientUtilities.setLanguage(rsc, fmDataSet, fmTemplate,  "COBOL");  //$NON-NLS-1$ 
 		}
 		
 	    public static void setAutoCompile(MVSResource rsc, String fmDataSet, String fmTemplate) {
 			// "UNKNOWN" is also what getTemplateType returns for an extension it does not
 			// recognise.
 			FMIClientUtilities.setLanguage(rsc, fmDataSet, fmTemplate,  "UNKNOWN");  //$NON-NLS-1$ 
 		}
 	    
 		
 		/** 
 		 * Sets the template's language to PL/I 
 		 * @param rsc
 		 */
 	    public static void setPLICompile(MVSResource rsc, String fmDataSet, String fmTemplate) { 
 	    	FMIClientUtilities.setLanguage(rsc, fmDataSet, fmTemplate, "PL/I"); 
 	    }
 	    

		/**
		 * Checks whether the miner version is at least 7.6 but below 7.6.1.
		 * 
		 * @param rsc 
		 * @return true if the miner version is in that range
		 */  
		public static boolean isRSEVersionRange76_761(MVSResource rsc) {
			
			boolean FMIRSEClientWrapperVersionLessThan761 = false;
			
			// True only for a miner at or above 7.6 and below 7.6.1. For example, 7.6.0 gives
			// true, while 7.6.1 and 7.5 give false. Callers then send session ID "1" in place of
			// the real one.
			if (!(rsc.isMinerSince(FMIClientUtilities.RSE_VERSION_LESS_761))
					&& (rsc.isMinerSince(FMIClientUtilities.RSE_VERSION_EQUAL_GREATER_76))) {
				FMIRSEClientWrapperVersionLessThan761 = true;
			}

			return FMIRSEClientWrapperVersionLessThan761;
		}
		
	public static String getFMVersion(MVSResource rsc, boolean debugSeg, boolean raiseDialogOnError) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getFMVersion ENTRY." ); //$NON-NLS-1$
		NullProgressMonitor monitor = new NullProgressMonitor();
		DataElement[] args = new DataElement[2];
		String versionTempFilePath = getVersionTempFilePath(rsc);
		args[0] = FMIRSEClientWrapper.argument(rsc, Boolean.toString(debugSeg));
		args[1] = FMIRSEClientWrapper.argument(rsc, versionTempFilePath, false);
		FFSResponse response = null;
		FMITrace.trace(FMIClientUtilities.class, 1,
				".getFMVersion Command = C_FMI_VER"); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, ".getFMVersion Args = " + args[0] + "/n"
				+ args[1] + "/n");
		try {
			response = FMIRSEClientWrapper.command(rsc, "C_FMI_VER", args, //$NON-NLS-1$
					10, true, monitor);
		} catch (RemoteFileException e1) {
			// When raiseDialogOnError is false, no dialog opens here and execution continues to
			// the response check.
			if (raiseDialogOnError) {
				// syncExec opens the dialog on the display thread, as SWT requires, whatever
				// thread calls this method.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						Shell shell = SystemBasePlugin.getActiveWorkbenchShell();
						ErrorDialog.openError(shell, Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
								Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "FMIEditor", 0, e1.getMessage(), null)); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
				return null;
			}
		} catch (InterruptedException e1) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Shell shell = SystemBasePlugin.getActiveWorkbenchShell();
					ErrorDialog.openError(shell, Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
							Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "FMIEditor", 0, e1.getMessage(), null)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			return null;
		}
		try {
			if (!response.isSuccess()) {
				if (monitor == null) {
					return null;
				}
				monitor.setCanceled(true);
				try {
					FMIClientUtilities.wrapFFSError(response);
				} catch (FMIClientException e) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),
							Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
							Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "FMIEditor", 0, e.getMessage(), null)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return null;
			}
		} catch (Exception e) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Shell shell = SystemBasePlugin.getActiveWorkbenchShell();
					ErrorDialog.openError(shell, Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
							Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "FMIEditor", 0, //$NON-NLS-1$ //$NON-NLS-2$
									Messages.getString("CRRZF6001e"), null)); //$NON-NLS-1$
				}
			});
			return null;
		}
		File file = new File(versionTempFilePath);
		if (!file.exists())
			return null;
		// The version file is read, deleted, and its bytes decoded as Cp1047.
		byte[] versionBytes = FileUtilities.getRawContents(file);
		file.delete();
		String version = null;
		try {
			// FIXME handle multiple code pages
			version = new String(versionBytes, "Cp1047"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
					Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "FMIEditor", 0, e.getMessage(), null)); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "getFMVersion EXIT." ); //$NON-NLS-1$
		return version;
	}
	
	public static boolean actionsAvailable (Object obj) {
		FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailable ENTRY." ); //$NON-NLS-1$
		MVSFileResource rsc = null;
		MVSResource mvsRsc = null;
		
		if (obj instanceof MVSFileResource) {
			rsc = (MVSFileResource) obj;
			ZOSResource zrsc = rsc.getZOSResource();
			mvsRsc = ((ZOSResourceImpl) zrsc).getMvsResource();
		}
		String version = getFMVersion(mvsRsc, FMIClientUtilities.getRunFMInDebug(), false);
		// True only when a version came back and it does not contain "Version 8".
		if(version != null && !version.contains("Version 8")) { //$NON-NLS-1$
			FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailable EXIT." ); //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when both versions pass, or a message naming the failing version otherwise. It
	 * throws only when no version data could be read at all.
	 */
	public static String actionsAvailableSpecificVersion (MVSResource mvsRsc, String fmVersionRequired, String fmiServerVersionRequired) throws FMIClientException {
		String versionData;
		String fMVersion = null;
		String fmiServerVersion = null;
		String fmVersionInformation = null;
		FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion ENTRY." ); //$NON-NLS-1$
		versionData = getFMVersion(mvsRsc, FMIClientUtilities.getRunFMInDebug(), false);
		FMITrace.trace(FMIClientUtilities.class, 3, ".getFMVersion versionData: " + versionData); //$NON-NLS-1$
		if (versionData == null) {
			FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion EXIT-1." ); //$NON-NLS-1$
			throw new FMIClientException(115, 96, null);
		}
		// The version data is '@'-separated: FM version, FMI server version, then free text. A
		// first token longer than 7 characters is rejected at once, and the message reports the
		// whole version string.
		StringTokenizer splitter_JPF = new StringTokenizer(versionData, "@"); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 3, ".getFMVersion StringTokenizer: " + versionData); //$NON-NLS-1$
		try {
			fMVersion = splitter_JPF.nextToken();
			FMITrace.trace(FMIClientUtilities.class, 3, ".getFMVersion FM Version: " + fMVersion); //$NON-NLS-1$
			if (fMVersion.length() > 7) {
				
				FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion EXIT-5." ); //$NON-NLS-1$
				return Messages.getString("CRRZF6006e", new Object[] { versionData, fmVersionRequired }); //$NON-NLS-1$
			}
			fmiServerVersion = splitter_JPF.nextToken();
			FMITrace.trace(FMIClientUtilities.class, 3, ".getFMVersion FMI Server Version: " + fmiServerVersion); //$NON-NLS-1$	
			fmVersionInformation = splitter_JPF.nextToken();
			FMITrace.trace(FMIClientUtilities.class, 3, ".getFMVersion FM Version Information: " + fmVersionInformation); //$NON-NLS-1$
		} 
		catch (NoSuchElementException e) {
			// Missing version parts are rejected by the checks below.
		}
		// A token left null by a short version string is passed as is. "100.0.0" is the upper
		// value given to FMIVersion.verifyVersion for both checks.
		if (!FMIVersion.verifyVersion(fmVersionRequired, "100.0.0", fMVersion)) { //$NON-NLS-1$
			FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion EXIT-4." ); //$NON-NLS-1$
			return Messages.getString("CRRZF6006e", new Object[] { fMVersion, fmVersionRequired }); //$NON-NLS-1$
		}
		if (!FMIVersion.verifyVersion(fmiServerVersionRequired, "100.0.0", fmiServerVersion)) { //$NON-NLS-1$
			FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion EXIT-2." ); //$NON-NLS-1$
			return Messages.getString("CRRZF6007e", new Object[] { fmiServerVersion, fmiServerVersionRequired }); //$NON-NLS-1$
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "actionsAvailableSpecificVersion EXIT-3." ); //$NON-NLS-1$
		return null; //versions are ok
	}
	
	/*
	 *  Sets the last language used in the FM Edit Session on the z/OS side. 
	 */
	private static void setLanguage(MVSResource rsc, String dataSet, String fmTemplate, String lang) {
		FMITrace.trace(FMIClientUtilities.class, 3, "setLanguage ENTRY." ); //$NON-NLS-1$ 
		NullProgressMonitor monitor = new NullProgressMonitor();
		
		// C_FMI_SET_LANG Dataset Template lang
		
		DataElement[] args = new DataElement[3];
		args[0] = FMIRSEClientWrapper.argument(rsc, dataSet);
		args[1] = FMIRSEClientWrapper.argument(rsc, fmTemplate);
		args[2] = FMIRSEClientWrapper.argument(rsc, lang);
		
		FFSResponse response = null;
		
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_SET_LANG" ); //$NON-NLS-1$ 
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + args[0] + "/n" + args[1] + "/n" + args[2] + "/n"   ); //$NON-NLS-1$ 
		try {
			// Remote errors and interrupts return quietly. A failed response only cancels the
			// local monitor.
			response = FMIRSEClientWrapper.command(rsc, "C_FMI_SET_LANG", args, 0, monitor); //$NON-NLS-1$
		} catch (RemoteFileException e1) {
			return;
		} catch (InterruptedException e1) {
			return;
		}
		
		if (!response.isSuccess()) {
			if (  monitor != null )
				monitor.setCanceled(true);
			FMITrace.trace(FMIClientUtilities.class, 3, "setLanguage EXIT." ); //$NON-NLS-1$ 
			return;
		}
	}

	
	private static String getVersionTempFilePath(MVSResource rsc) {
		FMITrace.trace(FMIClientUtilities.class, 3, "getVersionTempFilePath ENTRY/EXIT." ); //$NON-NLS-1$ 
		// Example: ".../MY.DATA.cpy" gives ".../MY.DATA.fmver".
		String localPath = getLocalPathWithoutExtension(rsc);
		return localPath + ".fmver";		 //$NON-NLS-1$ 
	}

	
	
	public static void sendCloseSaveEditorSessionRequest(IProgressMonitor monitor, MVSResource tgtResource, String template) throws InterruptedException, RemoteFileException {
		FMITrace.trace(FMIClientUtilities.class, 3, "sendCloseSaveEditorSessionRequest ENTRY." ); //$NON-NLS-1$
		DataElement[] args= new DataElement[3];

		// '1 - Dataset
		args[0] = FMIRSEClientWrapper.argument(tgtResource, getRemoteDataset(tgtResource));

		// '2 - Member
		args[1] = FMIRSEClientWrapper.argument(tgtResource, getRemoteMember(tgtResource));

		// '3 - Template
		args[2] = FMIRSEClientWrapper.argument(tgtResource, template);

		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_END_SAVE_EDIT_12_END"); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + args[0] + "/n" + args[1] + "/n" + args[2] + "/n"); //$NON-NLS-1$ //$NON-NLS-2$
		// On failure the monitor is canceled, and the host message is thrown as a
		// RemoteFileException.
		FFSResponse response = FMIRSEClientWrapper.command(tgtResource,	"C_FMI_END_SAVE_EDIT_12_END", args, 0, monitor); //$NON-NLS-1$

		if (!response.isSuccess()) {
			String errorMessage = response.getMessage();
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			throw new RemoteFileException(errorMessage);
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "sendCloseSaveEditorSessionRequest EXIT." ); //$NON-NLS-1$
	}
	
	
	public static void closeEditorSaveSession(Object datasetResource, Shell activeShell) {
		FMITrace.trace(FMIClientUtilities.class, 3, "closeEditorSaveSession ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl rsc = (ZOSResourceImpl) datasetResource;
		MVSResource mvsResource = rsc.getMvsResource();
		
		FMIEndSaveEditSessionOperation endEditSessionOperation = new FMIEndSaveEditSessionOperation( 
										mvsResource,
										getLocalPathWithoutExtension( mvsResource ),
										getTemplateName(rsc)
		);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		
		try {			
			progressDialog.run(false, false, endEditSessionOperation);
		} catch (Exception e) {	
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.CloseError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.CloseErrorPrefix"), //$NON-NLS-1$ 
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "closeEditorSaveSession EXIT." ); //$NON-NLS-1$		
	}

	
	public static void closeTemplateEditorSession(Object datasetResource, Shell activeShell)
	{
		FMITrace.trace(FMIClientUtilities.class, 3, "closeTemplateEditorSession ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl rsc = (ZOSResourceImpl) datasetResource;
		MVSResource mvsResource = rsc.getMvsResource();
				
		FMIEndSaveEditSessionOperation endEditSessionOperation = 
			new FMIEndSaveEditSessionOperation( 
										mvsResource,
										getLocalPathWithoutExtension( mvsResource ),
										getTemplateName(rsc)
		);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try {			
			progressDialog.run(false, false, endEditSessionOperation);
		} catch (Exception e) {	
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.CloseError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.CloseErrorPrefix"), //$NON-NLS-1$
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "closeTemplateEditorSession EXIT." ); //$NON-NLS-1$		
	}
	
	public static void closeQuitEditorSession(Object datasetResource, String sessionID, Shell activeShell)
	{
		FMITrace.trace(FMIClientUtilities.class, 3, "closeQuitEditorSession ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl rsc = (ZOSResourceImpl) datasetResource;
		MVSResource mvsResource = rsc.getMvsResource();
				
		FMIQuitEditSessionOperation endEditSessionOperation = 
							new FMIQuitEditSessionOperation(	
										mvsResource,
										sessionID,
										getLocalPathWithoutExtension( mvsResource ),
										getTemplateName(rsc)
		);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeShell);
		try {			
			progressDialog.run(false, false, endEditSessionOperation);
		} catch (Exception e) {	
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.CloseError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.CloseErrorPrefix"), //$NON-NLS-1$ 
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "closeQuitEditorSession EXIT." ); //$NON-NLS-1$		
	}
	
	public static void sendCloseQuitEditorSessionRequest(IProgressMonitor monitor, MVSResource tgtResource, String sessionID, String template) throws InterruptedException, RemoteFileException {
		FMITrace.trace(FMIClientUtilities.class, 3, "sendCloseQuitEditorSessionRequest ENTRY." ); //$NON-NLS-1$
		
		// C_FMI_QUIT_EDIT_13_QUIT Dataset Member Template SessionID 

		DataElement[] args= new DataElement[4];		
		args[0] = FMIRSEClientWrapper.argument(tgtResource, getRemoteDataset(tgtResource)); 		// '1 - Dataset
		args[1] = FMIRSEClientWrapper.argument(tgtResource, getRemoteMember(tgtResource));   		// '2 - Member
		args[2] = FMIRSEClientWrapper.argument(tgtResource, template);  					   		// '3 - Template
		// Check if RSE Version is 7.6 or 7.6.1
		// If it is, change to legacy mode.
		if (isRSEVersionRange76_761(tgtResource)) {
			sessionID = "1"; //$NON-NLS-1$
		}
		args[3] = FMIRSEClientWrapper.argument(tgtResource,  sessionID);  		// '4 - SessionID
		
		FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_QUIT_EDIT_13_QUIT" ); //$NON-NLS-1$
		FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + args[0] + "\n" + args[1] + "\n" + args[2] + "\n" + args[3] + "\n" );						 //$NON-NLS-1$
		
		try {
			// Every exception, including the RemoteFileException raised for a failed response, is
			// caught below. Callers only see the canceled monitor.
			FFSResponse response = FMIRSEClientWrapper.command(tgtResource, "C_FMI_QUIT_EDIT_13_QUIT", args, 0, monitor); //$NON-NLS-1$
            
			if (!response.isSuccess()) {
				String errorMessage = response.getMessage();
				if (  monitor != null )
					monitor.setCanceled(true);
				throw new RemoteFileException(errorMessage); 
			} 
		}
		catch (Exception e) {
			
		}
		FMITrace.trace(FMIClientUtilities.class, 3, "sendCloseQuitEditorSessionRequest EXIT." ); //$NON-NLS-1$ 
	}

		
	/**
	 * Saves the changed portions of a dataset to FM Plus and ends the edit session.
     */
    public static boolean saveToFM(IProgressMonitor monitor, Object zosResourceImpl, byte[] changedRecords) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "saveToFM ENTRY." ); //$NON-NLS-1$ 
		ZOSResourceImpl rsc = (ZOSResourceImpl) zosResourceImpl;

		FMISave_PUTREC_17_END_12_Operation saveOp = new FMISave_PUTREC_17_END_12_Operation(rsc, changedRecords);
		
		try {			
			// The save runs on the caller's monitor, not in a progress dialog.
			saveOp.run(monitor);
		    
		} catch (Exception e) {	
			// The dialog opens before the disconnect check, so the user sees the error in both
			// cases.
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
			
			// A "62" prefix is rethrown as a disconnect; any other failure returns false.
			if (e.getMessage() != null && e.getMessage().startsWith("62")) { //$NON-NLS-1$
				throw new FMIClientDisconnectedException(e.getMessage());
			}
			FMITrace.trace(FMIClientUtilities.class, 3, "saveToFM EXIT : FALSE." ); //$NON-NLS-1$
			return false;
		} 

		FMITrace.trace(FMIClientUtilities.class, 3, "saveToFM EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }

    
    /**
	 * Saves the dataset of an edit session in FM Plus without sending records.
     */
    public static boolean saveDatasetWithoutPutToFM(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, byte[] changedRecords) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "saveDatasetWithoutPutToFM ENTRY." ); //$NON-NLS-1$ 
		ZOSResourceImpl rsc = (ZOSResourceImpl) zosResourceImpl;
		FMISaveDataset_SAVE_14_Operation saveOp = new FMISaveDataset_SAVE_14_Operation(rsc, sessionID);
		
		
		try {			
			saveOp.run(monitor);  
		    
		} catch (InvocationTargetException e) {	
			String errorMessage = null;
			IStatus errorStatus = null;
			// For an FMIClientException target, its message and detail fill the dialog. Other
			// targets get the generic save prefix and are attached as the cause.
			if (e.getTargetException() instanceof FMIClientException) {
				errorMessage = ((FMIClientException) e.getTargetException()).getMessage();
				errorStatus = new Status(IStatus.ERROR, Messages
						.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
						((FMIClientException) e.getTargetException())
								.getDetail());
			} else {
				errorMessage = Messages.getString("FMIClientUtilities.SaveErrorPrefix"); //$NON-NLS-1$
				errorStatus = new Status(IStatus.ERROR, Messages
						.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
						 e.getTargetException().getMessage(),
						e.getTargetException());
			}
			ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),
					Messages.getString("FMIClientUtilities.SaveDataError"), //$NON-NLS-1$
					errorMessage, errorStatus);
			FMITrace.trace(FMIClientUtilities.class, 3,
					"saveDatasetWithoutPutToFM EXIT : FALSE."); //$NON-NLS-1$
			return false;
		}

		catch (Exception e) {
			ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
					   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
					   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
					   new Status(IStatus.ERROR, 
								   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
								   0, e.getMessage(), null));
			
			if (e.getMessage() != null && e.getMessage().startsWith("62")) { //$NON-NLS-1$
				throw new FMIClientDisconnectedException(e.getMessage());
			}
			FMITrace.trace(FMIClientUtilities.class, 3, "saveDatasetWithoutPutToFM EXIT : FALSE." ); //$NON-NLS-1$
			return false;
		} 

		FMITrace.trace(FMIClientUtilities.class, 3, "saveToFM EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }

    
    /**
     * Updates the selected Template to FM
     * @param monitor
     * @param zosResourceImpl
     * @param sessionID
     * @param changedRecords
     * @param requestType
     * @return the local file written by the update
     * @throws FMIClientDisconnectedException if the connection to FM was lost
     */
    public static IFile updateTemplateToFM(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, byte[] changedRecords, String requestType) throws Exception {
		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) zosResourceImpl;
		MVSResource mvsResource = resource.getMvsResource();
		IFile fileLoc = null;

		FMITemplateUpdate_PUTREC_17_GETREC_16_Operation updateOp = new FMITemplateUpdate_PUTREC_17_GETREC_16_Operation(mvsResource, sessionID, changedRecords, requestType);

		try 
		{			
			updateOp.run(monitor);   
			fileLoc = updateOp.getFile(); 
		} catch (Exception e) 
			{
				// No dialog opens here. Exceptions that are not disconnects propagate unchanged to
				// the caller.
				if( e.getMessage() != null && e.getMessage().startsWith("62") ) // connection to FM lost 
					throw new FMIClientDisconnectedException( e.getMessage() );
				else
					throw e; 		    
		} 

		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : TRUE." ); //$NON-NLS-1$
		return fileLoc;
	}
	
	/**
     * Sends the changed records to FM Plus.
     * 
     * @param monitor A progress monitor to communicate status with. 
     * @param zosResourceImpl The ZOSResourceImpl representing the dataset to communicate with
     * @param sessionID The FMI SessionID
     * @param changedRecords The changedRecords buffer with the updated data
     * @param requestType The type of the update request
     * @return true if the records were successfully updated, false otherwise
     * @throws FMIClientException
     * @throws FMIClientDisconnectedException
     */  
    public static boolean updateChanges(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, byte[] changedRecords, String requestType) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "updateChanges ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) zosResourceImpl;
		MVSResource mvsResource = resource.getMvsResource();

		FMIUpdate_PUTREC_17_Operation updateOp = new FMIUpdate_PUTREC_17_Operation(mvsResource, sessionID, changedRecords, requestType);

		try 
		{			
			updateOp.run(monitor); 
		} catch (Exception e) 
			{
				// The error is shown first, then a "62" prefix is rethrown as a disconnect. Any
				// other failure returns false.
				ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
							   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
							   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
							   new Status(IStatus.ERROR, 
										   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
										   0, e.getMessage(), null));
				if( e.getMessage() != null && e.getMessage().startsWith("62") ) // connection to FM lost 
					throw new FMIClientDisconnectedException( e.getMessage() );
				else { 
					FMITrace.trace(FMIClientUtilities.class, 3, "updateChanges EXIT : FALSE." ); //$NON-NLS-1$
					return false; 
					}
		} 
	
		FMITrace.trace(FMIClientUtilities.class, 3, "updateChanges EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }

    
/* S27 Commands Section 
 * Showcmd, Changecmd, LocateCmd
 */

    
    public static boolean showRecords(Object showObject, String fmTemplateName, String sessionID, String showSyntax) throws FMIClientException  { 
		FMITrace.trace(FMIClientUtilities.class, 3, "showRecords ENTRY." ); //$NON-NLS-1$ 

		ZOSResource zosResource = (ZOSResource) showObject;
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

 		// Args for show 27 command: 
 		//  DataSet         - Name of the remote dataset
 		//  Template        - FM template
 		//  Show syntax     - Parameters for the show command
 		//  Debug           - Turn Debugging on / off
 		//  SessionID       - FMI session
 		
 		DataElement[] dArgs = new DataElement[5];
 		
 		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
 		dArgs[1] = FMIRSEClientWrapper.argument(dataset, fmTemplateName); 
 		dArgs[2] = FMIRSEClientWrapper.argument(dataset, showSyntax);
 		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
 		// Check if RSE Version is 7.6 or 7.6.1
		// If it is, change to legacy mode.
		if ( FMIClientUtilities.isRSEVersionRange76_761(dataset) ) 
		{
			sessionID = "1"; //$NON-NLS-1$
		}
 		dArgs[4] = FMIRSEClientWrapper.argument(dataset, sessionID);

 	    FFSResponse ffsResponse = null; 
 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_SHOW_27_SHOW" ); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2]+"/n"+dArgs[3]+"/n"); //$NON-NLS-1$ 
 	    
 	    try {
 	    		ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_SHOW_27_SHOW", dArgs, 20, true, null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new FMIClientException(111, 94, e.getMessage());
			}
			// wrapFFSError always throws, so true means the show succeeded.
			if (!ffsResponse.isSuccess() )
				FMIClientUtilities.wrapFFSError(ffsResponse);

		FMITrace.trace(FMIClientUtilities.class, 3, "showRecords EXIT." ); //$NON-NLS-1$ 
		return true;
	}

    
    public static ChangeResult changeRecord(Object changeObject, String template, String sessionID, String changeSyntax) throws FMIClientException  { 
		FMITrace.trace(FMIClientUtilities.class, 3, "changeRecord ENTRY." ); //$NON-NLS-1$ 

		ZOSResource zosResource = (ZOSResource) changeObject;
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

 		// Args for change 27 command: 
 		//  DataSet         - Name of the remote dataset
 		//  Template        - FM template
 		//  Change syntax   - Parameters for the change command
 		//  Debug           - Turn Debugging on / off
 		//  SessionID       - FMI session
 		
 		DataElement[] dArgs = new DataElement[5];
 		
 		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
 		dArgs[1] = FMIRSEClientWrapper.argument(dataset, template); 
 		dArgs[2] = FMIRSEClientWrapper.argument(dataset, changeSyntax);
 		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
 		// Check if RSE Version is 7.6 or 7.6.1
 		// If it is, change to legacy mode.
 		if ( FMIClientUtilities.isRSEVersionRange76_761(dataset) ) 
 		{
 			sessionID = "1"; //$NON-NLS-1$
 		}
 		dArgs[4] = FMIRSEClientWrapper.argument(dataset, sessionID);

 	    FFSResponse ffsResponse = null; 
 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_CHANGE_27_CHG" ); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2]+"/n"+dArgs[3]+"/n"); //$NON-NLS-1$ 
 	    
 	    try {
 	    		ffsResponse = FMIRSEClientWrapper.command(dataset, 
 	    									"C_FMI_CHANGE_27_CHG", //$NON-NLS-1$
 	    									dArgs, 
 	    									5000, 
 	    									true, 
 	    									new NullProgressMonitor() ); 
			} catch (Exception e) {
				throw new FMIClientException(111, 94, e.getMessage());
			}
			// A failure without a message does not throw; the counts are then read from whatever
			// status came back.
			if (!ffsResponse.isSuccess() && ffsResponse.getMessage() != null ) {
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}

			// Results will be nested data, so parse it. 

			ArrayList nestedData = (ArrayList) ffsResponse.getStatus().getNestedData();

			DataElement de = null;
			int recordsTraversed = 0; 
			int numStringsChanged = 0;
			int inRecords = 0;  
			String stringFound = null; 
			int foundInRecords = 0; 
			String stringChangedTo = null; 
			int timesChanged = 0; 
			for( Object nextObj : nestedData ) {
				de = (DataElement) nextObj;
				// Each numeric field falls back to 0 when its value is null or empty. A
				// non-numeric value throws NumberFormatException.
				if(de.getAttribute(0).equals("fmi.num.strings.changed")) //$NON-NLS-1$
				{ numStringsChanged = de.getValue() != null && !de.getValue().equals("") ? Integer.parseInt(de.getValue()) : 0; } //$NON-NLS-1$
				else if(de.getAttribute(0).equals("fmi.in.records")) //$NON-NLS-1$
				{ inRecords = de.getValue() != null && !de.getValue().equals("") ? Integer.parseInt(de.getValue()) : 0;} //$NON-NLS-1$
				else if(de.getAttribute(0).equals("fmi.records.traversed")) //$NON-NLS-1$
				{ recordsTraversed = de.getValue() != null && !de.getValue().equals("") ? Integer.parseInt(de.getValue()) : 0;} //$NON-NLS-1$
				else if(de.getAttribute(0).equals("fmi.string.found")) //$NON-NLS-1$
					stringFound = de.getValue();
				else if(de.getAttribute(0).equals("fmi.found.in.records")) //$NON-NLS-1$
				{ foundInRecords = de.getValue() != null && !de.getValue().equals("") ? Integer.parseInt(de.getValue()) : 0;} //$NON-NLS-1$
				else if(de.getAttribute(0).equals("fmi.string.changed.to")) //$NON-NLS-1$
					stringChangedTo = de.getValue();
				else if(de.getAttribute(0).equals("fmi.times.changed")) //$NON-NLS-1$
				{ timesChanged = de.getValue() != null && !de.getValue().equals("") ? Integer.parseInt(de.getValue()) : 0;} //$NON-NLS-1$
			}

		FMITrace.trace(FMIClientUtilities.class, 3, "changeRecord EXIT." ); //$NON-NLS-1$ 
		return new ChangeResult(recordsTraversed, stringFound, foundInRecords, inRecords, numStringsChanged, stringChangedTo, timesChanged);
	}

    /**
     * Infrastructure for generic MF commands,
     * used for adding new commands with the s27 API. 
     */
    public static String[] Generic27(Object loacteObject, String fmTemplateName, String genericCommand, String sessionID ) throws FMIClientException  { 
		FMITrace.trace(FMIClientUtilities.class, 3, "Generic Command27 ENTRY." ); //$NON-NLS-1$ 

		ZOSResource zosResource = (ZOSResource) loacteObject;
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

 		// Args for generic 27 command: 
 		//  DataSet         - Name of the remote dataset
 		//  Template        - FM template
 		//  Command         - The generic command
 		//  Debug           - Turn Debugging on / off
 		//  SessionID       - FMI session
 		
 		DataElement[] dArgs = new DataElement[5];
 		
 		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
 		dArgs[1] = FMIRSEClientWrapper.argument(dataset, fmTemplateName); 
 		dArgs[2] = FMIRSEClientWrapper.argument(dataset, genericCommand);
 		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
     	// Check if RSE Version is 7.6 or 7.6.1
 		// If it is, change to legacy mode.
 		if ( FMIClientUtilities.isRSEVersionRange76_761(dataset) ) 
 		{
 			sessionID = "1"; //$NON-NLS-1$
 		}
 		dArgs[4] = FMIRSEClientWrapper.argument(dataset, sessionID);

 	    FFSResponse ffsResponse = null; 
 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_CHANGE_27_GENERIC" ); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2]+"/n"+dArgs[3]+"/n"); //$NON-NLS-1$ 
 	    
 	    
 	    try {
 	    		ffsResponse = FMIRSEClientWrapper.command(
 				dataset,
 				"C_FMI_CHANGE_27_GENERIC", //$NON-NLS-1$
 				dArgs, 
 				20, 
 				true, 
 				null); 
			} catch (Exception e) {
				throw new FMIClientException(111, 94, e.getMessage());
			}
			FMITrace.trace(FMIClientUtilities.class, 3, "Generic Command27 EXIT." ); //$NON-NLS-1$ 


		String messages[] = null;
		// A failed response with a null message skips wrapFFSError, and the nested status is still
		// parsed below.
		if (!ffsResponse.isSuccess() ){
			if (ffsResponse.getMessage() != null) {
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}			
		}


		// Results will be nested data, so parse it. 

		ArrayList nestedData = (ArrayList) ffsResponse.getStatus().getNestedData();

		DataElement de = null;

		int size = 0; 
		int i = 0; 
		for( Object nextObj : nestedData ) {
			de = (DataElement) nextObj;
			// The length element must arrive before any message element, because the array is
			// allocated only here. After it, every other element fills the next slot in arrival
			// order. When no elements come back, the method returns null.
			if(de.getAttribute(0).equals("fmi.records.messages-Length")) //$NON-NLS-1$
			{ 
				size = Integer.parseInt(de.getValue());
				messages = new String[size];
				FMITrace.trace(FMIClientUtilities.class, 3, "Response msg size: " + size ); //$NON-NLS-1$
			} 
			else 
			{
				messages[i] = de.getValue();
				FMITrace.trace(FMIClientUtilities.class, 3, "Response Message: " + messages[i] ); //$NON-NLS-1$
				i = i + 1; 
			}
			}

		FMITrace.trace(FMIClientUtilities.class, 3, "Generic27 EXIT." ); //$NON-NLS-1$ 
		return messages;
	}
 
      
    public static boolean locateRecord(Object loacteObject, String fmTemplateName, String sessionId, String locateSyntax) throws FMIClientException  { 
		FMITrace.trace(FMIClientUtilities.class, 3, "locateRecord ENTRY." ); //$NON-NLS-1$ 

		ZOSResource zosResource = (ZOSResource) loacteObject;
		MVSResource dataset = ((ZOSResourceImpl) zosResource).getMvsResource();

 		// Args for locate 27 command: 
 		//  DataSet         - Name of the remote dataset
 		//  Template        - FM template
 		//  Locate syntax   - Parameters for the locate command
 		//  Debug           - Turn Debugging on / off
 		//  SessionID       - FMI session
 		
 		DataElement[] dArgs = new DataElement[5];
 		
 		dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
 		dArgs[1] = FMIRSEClientWrapper.argument(dataset, fmTemplateName); 
 		dArgs[2] = FMIRSEClientWrapper.argument(dataset, locateSyntax);
 		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
       dArgs[4] = FMIRSEClientWrapper.argument(dataset, sessionId);

 	    FFSResponse ffsResponse = null; 
 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_CHANGE_27_LOCATE" ); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + dArgs[2]+"/n"+dArgs[3]+"/n"); //$NON-NLS-1$ 
 	    
 	    
 	    try {
 	    		ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_CHANGE_27_LOCATE", dArgs, 20, true, null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new FMIClientException(111, 94, e.getMessage());
			}
			FMITrace.trace(FMIClientUtilities.class, 3, "locateRecord EXIT." ); //$NON-NLS-1$ 

			// A host failure gives false; the host message is not raised.
			if (!ffsResponse.isSuccess()) {
				return false; 
			}

		return true;
	}
    
	public static SearchResult findNextMatch(Object editObject, String sessionID, String searchString) throws FMIClientException  { 
		FMITrace.trace(FMIClientUtilities.class, 3, "SearchResult ENTRY/EXIT." ); //$NON-NLS-1$ 
		return findMatch(editObject, sessionID, searchString, true); 
	}
	

	public static SearchResult findPrevMatch(Object editObject, String sessionID, String searchString) throws FMIClientException  { 
		
		return findMatch(editObject, sessionID, searchString, false);
	}

	public static SearchResult findMatch(Object editObject, String sessionID, String searchString, boolean direction)
	throws FMIClientException {
		FMITrace.trace(FMIClientUtilities.class, 3, "stepFile ENTRY." ); //$NON-NLS-1$	
		ZOSResourceImpl zRsc = (ZOSResourceImpl) editObject;
		zRsc.getMvsResource();
		getTemplateName(zRsc);	
		FMIFindOperation findOp = null; 
		SearchResult  sr = null; 
		try {			
			// direction true searches forward, as findNextMatch uses it; false searches backward.
			findOp = new FMIFindOperation(zRsc, sessionID, searchString, direction);
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
			progressDialog.run(false, false, findOp);
			sr = findOp.getSearchResult(); 
		} 
		catch (FMIClientDisconnectedException ce) {
			// A disconnect is printed and swallowed, so the method returns null instead of
			// throwing.
			try {
				throw ce;
			} catch (FMIClientDisconnectedException e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {				
			throw new FMIClientException(46, 94, Messages.getString("FMIClientUtilities.DownloadError"));  //$NON-NLS-1$
		} 
		
		FMITrace.trace(FMIClientUtilities.class, 3, "stepFile EXIT." ); //$NON-NLS-1$
		return sr; 		
	}
	

	/**
	 * Sends the changed records of a dataset to FM Plus.
     * 
     * @param monitor A progress monitor to communicate status with. 
     * @param zosResourceImpl The ZOSResourceImpl representing the dataset to communicate with
     * @param sessionID The FMI SessionID
     * @param fmTemplateName The FM template used to perform the update
     * @param changedRecords The changedRecords buffer with the updated data
     * @param requestType The type of the update request
     * @return true if the records were successfully updated, false otherwise
     * @throws FMIClientException
     * @throws FMIClientDisconnectedException
     */  
	public static boolean updateDatasetChanges(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, String fmTemplateName, byte[] changedRecords, String requestType) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "updateDatasetChanges ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) zosResourceImpl;
		MVSResource mvsResource = resource.getMvsResource();

		FMIUpdate_PUTRECX_33_Operation updateOp = new FMIUpdate_PUTRECX_33_Operation(mvsResource, fmTemplateName, sessionID, changedRecords, requestType);

		try 
		{			
			updateOp.run(monitor); 
		} catch (Exception e) 
			{
				ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
							   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
							   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
							   new Status(IStatus.ERROR, 
										   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
										   0, e.getMessage(), null));
				if( e.getMessage() != null && e.getMessage().startsWith("62") ) // connection to FM lost 
					throw new FMIClientDisconnectedException( e.getMessage() );
				else { 
					FMITrace.trace(FMIClientUtilities.class, 3, "updateDatasetChanges EXIT : FALSE." ); //$NON-NLS-1$
					return false; 
					}
		} 
	
		FMITrace.trace(FMIClientUtilities.class, 3, "updateDatasetChanges EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }

	/**
	 * Sends updated records to FM Plus through the UPDRECX request.
	 */
	public static boolean updateRecXToFM(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, byte[] changedRecords, String requestType) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) zosResourceImpl;
		resource.getMvsResource();

		FMIUpdateRecX_UPDRECX_35_Operation updateOp = new FMIUpdateRecX_UPDRECX_35_Operation(resource, sessionID, changedRecords, requestType);

		try 
		{			
			updateOp.run(monitor); 
		} catch (Exception e) 
			{
				ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
							   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
							   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
							   new Status(IStatus.ERROR, 
										   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
										   0, e.getMessage(), null));
				if( e.getMessage() != null && e.getMessage().startsWith("62") ) // connection to FM lost 
					throw new FMIClientDisconnectedException( e.getMessage() );
				else { 
					FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : FALSE." ); //$NON-NLS-1$
					return false; 
					}
		} 
	
		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }

	/**
	 * Sends new records to FM Plus through the NEWRECX request.
	 */
	public static boolean newRecXToFM(IProgressMonitor monitor, Object zosResourceImpl, String sessionID, byte[] changedRecords, String requestType) throws FMIClientException, FMIClientDisconnectedException {
		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM ENTRY." ); //$NON-NLS-1$
		ZOSResourceImpl resource = (ZOSResourceImpl) zosResourceImpl;
		resource.getMvsResource();

		FMINewRecX_NEWRECX_36_Operation updateOp = new FMINewRecX_NEWRECX_36_Operation(resource, sessionID, changedRecords, requestType);

		try 
		{			
			updateOp.run(monitor); 
		} catch (Exception e) 
			{
				ErrorDialog.openError( RSEUIPlugin.getActiveWorkbenchShell(),
							   Messages.getString("FMIClientUtilities.SaveDataError"),  //$NON-NLS-1$
							   Messages.getString("FMIClientUtilities.SaveErrorPrefix"), //$NON-NLS-1$
							   new Status(IStatus.ERROR, 
										   Messages.getString("FMIClientUtilities.EditorName"),  //$NON-NLS-1$
										   0, e.getMessage(), null));
				if( e.getMessage() != null && e.getMessage().startsWith("62") ) // connection to FM lost 
					throw new FMIClientDisconnectedException( e.getMessage() );
				else { 
					FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : FALSE." ); //$NON-NLS-1$
					return false; 
					}
		} 
	
		FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : TRUE." ); //$NON-NLS-1$
		return true;
	 }
	
	public static boolean genericFMCall(Object mvsObject, String targetDataSet, String fmFunction, String syntax) throws FMIClientException  {

		FMITrace.trace(FMIClientUtilities.class, 3, "genericFMCall ENTRY." ); //$NON-NLS-1$ 
		MVSObject dataset = null; 
		// An MVSFileResource or ZOSResource is unwrapped to its MVS resource; an MVSObject is used
		// directly.
		if (mvsObject instanceof MVSFileResource) {
			ZOSResource zosResource = ((MVSFileResource) mvsObject).getZOSResource();
			dataset = ((ZOSResourceImpl) zosResource).getMvsResource();
		} else if (mvsObject instanceof ZOSResource) {
			dataset = ((ZOSResourceImpl) mvsObject).getMvsResource();
		} else if (mvsObject instanceof MVSObject) {
			dataset = (MVSObject) mvsObject;
		}
 		
 		// Args for the generic call: 
 		//  DataSet         - Target data set
 		//  Function        - FM function
 		//  Syntax          - command parameters
 		//  Debug           - Turn Debugging on / off
 		
 		DataElement[] dArgs = new DataElement[4];
 		
 		dArgs[0] = FMIRSEClientWrapper.argument(dataset, targetDataSet);
 		dArgs[1] = FMIRSEClientWrapper.argument(dataset, fmFunction);
 		dArgs[2] = FMIRSEClientWrapper.argument(dataset, syntax);
 		dArgs[3] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
	

 	    FFSResponse ffsResponse = null; 
 	    FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_GENERIC_CALL_20" ); //$NON-NLS-1$
 	    FMITrace.trace(FMIClientUtilities.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" +dArgs[3] +"/n" ); //$NON-NLS-1$			 
 	    try {
				ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_GENERIC_CALL_20", dArgs, 20, true, null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new FMIClientException(111, 94, e.getMessage());
			}

			// Only a non-zero reason code raises an error. A failed response with reason 0 still
			// returns true.
			if (!ffsResponse.isSuccess() && ffsResponse.getReason() != 0)
				FMIClientUtilities.wrapFFSError(ffsResponse);		
			FMITrace.trace(FMIClientUtilities.class, 3, "genericFMCall EXIT." ); //$NON-NLS-1$ 
			return true; 
	}
	
	/**
	 * Returns the value associated with the specified key. 
	 * @param key Should not be null
	 * @return The Object associated with key, or null if it does not exist.
	 */
	public static Object getEditorPreferences(String key){
		if( editorPreferences != null )
			return editorPreferences.get(key);
		return  null; 
	}
	
	
	/**
	 * Stores the value for the specified key. 
	 * @param key Should not be null
	 * @param value Should not be null
	 */
	public static void setEditorPreferences(String key, Object value){
		// Hashtable throws NullPointerException for a null key or value.
		editorPreferences.put(key, value);
	}

	public static boolean isEditSessionAvailable( ZOSResourceImpl zosResource, String fmTemplate, String fmiSessionID ) throws InvocationTargetException, InterruptedException { 
		FMICheckEditSessionStatusOperation op = new FMICheckEditSessionStatusOperation( zosResource, fmTemplate, fmiSessionID);
		// Runs synchronously with a NullProgressMonitor, so no progress or cancel reaches the UI.
		op.run(new NullProgressMonitor());
		return op.isSessionAvailable(); 
	}

	
	public static String openTemplateXMLEditSessionNoDownload(ZOSResourceImpl zosResource) throws InvocationTargetException, InterruptedException { 
		FMIOpenTemplateXMLEditSessionNoDownloadOperation op = 
			new FMIOpenTemplateXMLEditSessionNoDownloadOperation( zosResource.getMvsResource() ); 
		op.run(new NullProgressMonitor());
		return op.getSessionID(); 
	}

	public static String openXMLEditSessionNoDownload(ZOSResourceImpl zosResource, String templateName ) throws InvocationTargetException, InterruptedException { 
		FMIOpenXMLEditSessionNoDownloadOperation op = new FMIOpenXMLEditSessionNoDownloadOperation(	zosResource,
																									zosResource.getMvsResource(),
																									templateName );
		op.run(new NullProgressMonitor());
		return op.getSessionID(); 
	}

}
