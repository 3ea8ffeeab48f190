/*
 * Asks the host to check a criteria expression against a template and reports failure as an
 * InterruptedException. The constructor captures the template, temp file path, segment type,
 * symbol number and expression, and reads the expression length and host code page up front.
 * execute packs these into seven positional dstore arguments and sends C_FMI_VALIDATE_CRITERIA. A
 * successful response returns silently; an unsuccessful one cancels the monitor, is logged, and is
 * rethrown.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIValidateCriteriaOperation extends WorkspaceModifyOperation 
{
	public static final String COPY_RIGHT = 
	  "  Licensed Materials - Property of Acme Software, 5724-T07, " +
	  "Copyright Acme Software 2007, 2010 " +
	  "All rights reserved.  US Government Users Restricted Rights "+
	  "- Use, duplication or disclosure restricted by GSA ADP "+
	  "Schedule Contract with Acme Software."; 


		private MVSResource template;
		private String tempFilePath;
		private int segmentType;
		private int symbolNumber;
		private int expressionLength;
		private String expression;
		private String hostCp;

		/**
		 * FMIValidateCriteriaOperation Constructor
		 * @param template
		 * @param segTempFilePath
		 * @param segType
		 * @param symbolNumber01Level
		 * @param expression
		 */
		public FMIValidateCriteriaOperation(MVSResource template,
											String segTempFilePath,
											int segType,
											int symbolNumber01Level,
											String expression) {
			this.template = template;
			this.tempFilePath = segTempFilePath;
			this.segmentType = segType;
			this.symbolNumber = symbolNumber01Level;
			// Taken from the Java string length in characters, so a null expression fails here, at
			// construction rather than in execute.
			this.expressionLength = expression.length();
			this.expression = expression;			
			// Read once at construction; execute sends this captured value.
			this.hostCp = template.getHostCp();
		}

		public void execute(IProgressMonitor monitor)throws CoreException, InvocationTargetException, InterruptedException 
		{
			FMITrace.trace(this,3,"execute ENTRY.");
			
			// The host reads arguments by position, so the order of the seven entries must not
			// change.
			DataElement[] args = new DataElement[7];  // various arguments needed for command

			args[0] = FMIRSEClientWrapper.argument(template,
					FMIClientUtilities.getFullyQualifiedRemotePath(template)); 			// FMIXMLFilePath
			args[1] = FMIRSEClientWrapper.argument(template, this.tempFilePath,false); 	// Temp Dump PDS
			args[2] = FMIRSEClientWrapper.argument(template, Integer.toString(segmentType));
			args[3] = FMIRSEClientWrapper.argument(template, Integer.toString(symbolNumber));
			args[4] = FMIRSEClientWrapper.argument(template, Integer.toString(expressionLength));
			args[5] = FMIRSEClientWrapper.argument(template, expression);
			args[6] = FMIRSEClientWrapper.argument(template, hostCp);
			try{
				FFSResponse response = FMIRSEClientWrapper.command(template,"C_FMI_VALIDATE_CRITERIA",args,monitor);
																				  
				// The failure path logs CRRZF2005e with the host message, then throws a
				// RemoteFileException. The catch below logs it again with CRRZF2004e, so one
				// failure yields two log entries.
				if (!response.isSuccess()){
					String errorMessage = response.getMessage();
						
					// The monitor may be null; the check keeps a caller without one from hitting a
					// NullPointerException.
					if (monitor!=null) monitor.setCanceled(true);
					FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF2005e") + errorMessage));

					throw new RemoteFileException(errorMessage);
				}
			} 
			catch(RemoteFileException rfe){
				FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF2004e"),rfe));
				// Handles RemoteFileExceptions thrown by the command itself as well as the one
				// raised above; both become an InterruptedException carrying the same message.
				throw new InterruptedException(rfe.getMessage());
			}
			// Reached only when the response reports success.
			FMITrace.trace(this,3,"execute EXIT.");
		}
	
	}
