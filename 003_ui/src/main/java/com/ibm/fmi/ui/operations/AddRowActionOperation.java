package com.ibm.fmi.ui.operations;

import com.ibm.fmi.client.FMIClientDisconnectedException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMINewRecX_NEWRECX_36_Operation;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.util.DataConversionUtils;
import com.ibm.fmi.model.util.StreamUtils;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Undoable operation that inserts a new record into the editor's model. The label text decides the
 * direction: it is compared with the ADD_RECORD_BEFORE and ADD_RECORD_AFTER strings, so the label
 * must be exactly one of them for the before or after paths to run.
 */
public class AddRowActionOperation extends AbstractOperation 
{
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	protected String text;
	protected boolean getDODefaults;
	protected EditType model;
	protected IStructuredSelection sel;
	private int oldIndex = -1; // Index used to locate the added row on undo.
	private FMIFormattedDataEditor editor;
	/**
	 * Filler byte for every position of a record built without a template.
	 */
	private static final byte DEFAULT_CHAR =  '@';

	public AddRowActionOperation(String text, EditType model, FMIFormattedDataEditor editor, IUndoContext undoContext, IStructuredSelection sel) {
		super(text);
		this.text = text;
		addContext(undoContext);
		this.model = model;
		this.editor = editor;
		this.sel = sel;
	}

	public IStatus execute(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		FMITrace.trace(this, 3, "AddRowOperation.execute:ENTRY."); //$NON-NLS-1$		
		Iterator<Object> it = sel.iterator();
	
		Object obj = null;
		if (it.hasNext()) 
		{
			obj = it.next();
		}

		/**
		 * The record of the selected line.
		 */
		RecType line = null;
		
		if (obj != null && obj instanceof DisplayLine) {
			line = ((DisplayLine)obj).getRecord();
		}

		int index = 0;
		
		RecType rec = FMNXEDITFactory.eINSTANCE.createRecType();
		rec.setNew(true);
		///if there are no records at all...			
		if (model.getRec().size() ==0 || line == null)
		{
			// With an empty model, the record gets seq 1 and goes in at the top below, after or
			// before alike: the index search finds nothing, so index stays 0.
			rec.setToken("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
			rec.setSeq(1);
			FMIEditSessionProperties props = com.ibm.fmi.client.FMIClientUtilities.
			getDatasetProperties(editor.getZosResource(), editor.getZosResource().getMvsResource());
			// There is no neighbouring record to copy a length from, so the dataset's maximum
			// record length is used.
			rec.setLen(props.getMaxRECL());
			if (editor.getActiveModel().getAssocitedTemplate() != null )
			{
				rec.setId(((Layouttype)editor.getActiveModel().getAssocitedTemplate().getLayout().get(0)).getId());			
			}
			text = UiPlugin.getString("ADD_RECORD_BEFORE"); //$NON-NLS-1$
		}
		///if there are some records already...
		else 
		{
			//identifies the new record based on the 'line' selected
			if (line.isSetId())
		    	rec.setId(line.getId());
			
			rec.setLen(line.getLen());

			///if the first line of dataset is selected to add record before
			if (line.getRecno()==1 && (text.equals(UiPlugin.getString("ADD_RECORD_BEFORE")))) 
			{
				rec.setToken("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
				rec.setSeq(1);
			}
		}

		
		//With a template, let the host build the new record 
		if (model.getAssocitedTemplate() != null)
		{
			//Make a temporary model below 
			EditType tempModel = FMNXEDITFactory.eINSTANCE.createEditType();
			tempModel.getRec().add(rec);
			try 
			{
				InputStream inStream = EditorDataSerializeUtils.save(tempModel,
						PBMVSNameValidator.getSingleton().getHostCodePage(editor.getZosResource().getSystem().getName()));				//Serializing the EMF object to a stream
				byte[] bytes = StreamUtils.getBytes(inStream);
				// Buffer is a 4-byte count followed by the serialized model. For example, 200
				// serialized bytes give a 204-byte buffer.
				int transmissionWidth = 4 + bytes.length;
				ByteBuffer transmitBuffer = ByteBuffer.allocate(transmissionWidth);
				// ByteBuffer writes this big-endian. The count is 1 because the temporary model
				// holds exactly one record.
				transmitBuffer.putInt(Integer.parseInt("1"));
				transmitBuffer.put(bytes);   //Add the bytes in this variable our transmit buffer
				FMINewRecX_NEWRECX_36_Operation updateOp = new FMINewRecX_NEWRECX_36_Operation(editor.getZosResource(),
						editor.getSessionID(), transmitBuffer.array(),
				"NEWRECX ");					
				// Run the operation.
				try
				{
					updateOp.run(monitor);
					IFile file = updateOp.getFile();
					// operation succeeded so load the new record
					// from the returned file.
					try
					{
						String localFilePath = file.getLocation().toOSString();
						File localFile = new File(localFilePath);
						inStream = new FileInputStream(localFile);
						// Deserialize on the client side
						EditType newEdit = EditorDataSerializeUtils.load(inStream,
								PBMVSNameValidator.getSingleton().getHostCodePage(editor.getZosResource().getSystem().getName()),
								URI.createPlatformResourceURI(file.getFullPath().toString(),false));
						// The record returned by the host replaces the locally built one, so the
						// host's version is what gets inserted below. Only the first record in the
						// returned file is read.
						rec = ((RecType)newEdit.getRec().get(0));
					}
					catch (Exception e)
					{
						String errorMessage = Messages.getString("CRRZF2008e", new Object[]{file.getName()}); //$NON-NLS-1$
						LogUtil.log(4, errorMessage, "com.ibm.fmi.ui", e); //$NON-NLS-1$
						// This exception is caught by the outer catch below, which reports it. In
						// that case rec stays the locally built record and insertion still goes
						// ahead.
						throw new PartInitException(errorMessage);
					}
					finally
					{
						if (inStream != null)
						{
							try
							{
								inStream.close();
							}
							catch (IOException e)
							{
								// failed to close, nothing we can do...
							}
						}
					}
				}
				catch (Exception e)
				{
					org.eclipse.jface.dialogs.ErrorDialog.openError(org.eclipse.rse.ui.SystemBasePlugin.getActiveWorkbenchShell(),
							Messages.getString("FMIClientUtilities.SaveDataError"), //$NON-NLS-1$
							Messages.getString("CRRZF0014e"), //$NON-NLS-1$
							new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0,  //$NON-NLS-1$
									e.getMessage(),
									null));
					// A message starting with "62" indicates a disconnect.
					if (e.getMessage() != null && e.getMessage().startsWith("62")) //$NON-NLS-1$
						throw new FMIClientDisconnectedException(e.getMessage());
					FMITrace.trace(FMIClientUtilities.class, 3, "AddRecordToDataset EXIT : FALSE."); //$NON-NLS-1$
				}




			}
			catch (IOException ioe)
			{
				org.eclipse.jface.dialogs.ErrorDialog.openError(org.eclipse.rse.ui.SystemBasePlugin.getActiveWorkbenchShell(),
						Messages.getString("FMIClientUtilities.SaveDataError"), //$NON-NLS-1$
						Messages.getString("CRRZF0014e"), //$NON-NLS-1$
						new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0,  //$NON-NLS-1$
								ioe.getMessage(),
								null));
			}
			catch (CoreException coreEx)
			{
				org.eclipse.jface.dialogs.ErrorDialog.openError(org.eclipse.rse.ui.SystemBasePlugin.getActiveWorkbenchShell(),
						Messages.getString("FMIClientUtilities.SaveDataError"), //$NON-NLS-1$
						Messages.getString("CRRZF0014e"), //$NON-NLS-1$
						new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0,  //$NON-NLS-1$
								coreEx.getMessage(),
								null));
			}
			catch (FMIClientDisconnectedException e)
			{
				org.eclipse.jface.dialogs.ErrorDialog.openError(org.eclipse.rse.ui.SystemBasePlugin.getActiveWorkbenchShell(),
						Messages.getString("FMIClientUtilities.SaveDataError"), //$NON-NLS-1$
						Messages.getString("CRRZF0014e"), //$NON-NLS-1$
						new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0,  //$NON-NLS-1$
								e.getMessage(),
								null));
			}
		} else 
		{			
			// create a proper size buffer
			FMIEditSessionProperties props = FMIClientUtilities.getDatasetProperties(
					editor.getZosResource(), editor.getZosResource().getMvsResource());
			// Without a template, the record is max-RECL filler bytes stored as uppercase hex. A
			// max RECL of 80 gives 160 hex digits.
			byte[] newBytes = getDefaultValue(props.getMaxRECL(), null);

			try {
				rec.setHex(DataConversionUtils.getHexString(newBytes).toUpperCase());
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// find index of selection
		int i=0;
		// Finds the selected record by identity, not equality. If it is not found, index stays 0.
		Iterator<RecType> dlIter = model.getRec().iterator();
		while (dlIter.hasNext())
		{
			RecType record = (RecType)dlIter.next();
			if (record == line)
			{
				index = i;
				break;
			}
			i++;
		}
		
		// putting the new row in dataset in new position
		if ((index==0) && (text.equals(UiPlugin.getString("ADD_RECORD_BEFORE"))))  
		{
			// Inserting at the top is the only placement that uses index 0 with the before label.
			model.getRec().add(index, rec);
			oldIndex = index;
		}
		else 
		{
			if (text.equals(UiPlugin.getString("ADD_RECORD_AFTER")))  
			{	
			    /*
			     * Set the new record's token to the token value of the 
			     * currently selected record.
			     */
				rec.setToken( line.getToken() );
	            /*
	             * Since the new record is added after the currently-selected
	             * record, increment its sequence by 1.
	             */
				int seqNo = line.getSeq() + 1;
				rec.setSeq( seqNo );
	            model.getRec().add(index+1, rec);
				// Adding must happen before this call, because the r != rec check skips the new
				// record while bumping any clash. For example, selected seq 3 gives a new seq 4;
				// an existing 4 becomes 5, and an existing 5 becomes 6.
				adjustSequenceNumbers( rec, rec.getToken(), rec.getSeq() );
				oldIndex = index;
			} else if (index > 0) {
				/*
				 * Adds the new record immediately above the currently selected one,
				 * using the token of the prior record and the sequence number
				 * following it.  
				 */
				RecType prevRec = (RecType)model.getRec().get( index - 1 );
				rec.setToken( prevRec.getToken() );
				rec.setSeq( prevRec.getSeq() + 1 );
	            // Here the adjustment runs before the add, so the new record is not yet in the
	            // list while sequences are bumped.
	            adjustSequenceNumbers( rec, rec.getToken(), rec.getSeq() );
				model.getRec().add(index, rec);
				oldIndex = index;
			}
		}
		
		FMITrace.trace(this, 1, "index = " + index); //$NON-NLS-1$
		
		FMITrace.trace(this, 3, "AddRowOperation.execute:EXIT."); //$NON-NLS-1$
		return Status.OK_STATUS;
	}
	
	
	/**
	 * Keeps sequence numbers unique within a token by pushing each clashing record up by one and
	 * recursing on its new value. Only seq fields change and the list is never modified, so
	 * iterating it while recursing is allowed. The recursion depth grows with the length of the
	 * clash chain.
	 */
	protected void adjustSequenceNumbers( RecType r, String token, int seqNo )
	{
	    /*
	     * Loop through all the records in the model and check if there
	     * are any others whose token is the same as the given token and
	     * whose seq equals seqNo. If yes, increments the record's seq
	     * (and possibly the seq of other records in the same sequence).
	     */
	    for( RecType rec : model.getRec() )
	    {
	        if( r != rec && rec.getToken().equals( token ) && rec.getSeq() == seqNo )
	        {
	            rec.setSeq( seqNo + 1 );
	            adjustSequenceNumbers( rec, rec.getToken(), rec.getSeq() );
	        }
	    }
	}
	
	/**
	 * Always returns a new array of length bytes, all DEFAULT_CHAR. A length of 0 gives an empty
	 * array, and a negative length throws NegativeArraySizeException.
	 */
	public byte[] getDefaultValue(int length, Object [] extraparams) {
		// create a buffer of spaces the correct size..
		byte[] bytes = new byte[length];
		for (int i=0; i< bytes.length; i++)
			bytes[i] = DEFAULT_CHAR;
		return bytes;
	}

	public IStatus redo(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		FMITrace.trace(this, 3, "AddRowOperation.redo:ENTRY."); //$NON-NLS-1$
		
		// Runs execute again with the same selection, which builds and inserts a fresh record.
		execute(monitor, info);
		
		FMITrace.trace(this, 3, "AddRowOperation.redo:EXIT."); //$NON-NLS-1$
		return Status.OK_STATUS;
	}

	/**
	 * Undo does not remove the row. It flags the row deleted, and only if it is still marked new.
	 * It relies on oldIndex and on the list not having shifted since execute.
	 */
	public IStatus undo(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		int index;
		
		FMITrace.trace(this, 3, "AddRowOperation.undo:ENTRY."); //$NON-NLS-1$	

		index = oldIndex;
		
		// mark the added row as deleted
		if (text.equals(UiPlugin.getString("ADD_RECORD_AFTER")))  
		{	
			// After an add-after, the new record sits one position past the selected one.
			RecType rec = (RecType)editor.getActiveModel().getRec().get(index+1);
			if (rec.isNew())
				rec.setDel(true);
		}
		else 
		{
			RecType rec = (RecType) editor.getActiveModel().getRec().get(index);
			if (rec.isNew())
				rec.setDel(true);
		}
		
		FMITrace.trace(this, 1, "index = " + index); //$NON-NLS-1$
		
		FMITrace.trace(this, 3, "AddRowOperation.undo:EXIT."); //$NON-NLS-1$
		return Status.OK_STATUS;
	}
	
	/**
	 * Indicates whether an undo command is currently valid.
	 */
	public boolean canUndo() {
		// Returns true whenever the history holds any undo operation for the first context, not
		// only this one.
		IOperationHistory opHistory = PlatformUI.getWorkbench().
			getOperationSupport().getOperationHistory();
		IUndoableOperation undoOp = opHistory.getUndoOperation(getContexts()[0]);
		if (undoOp != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Indicates whether a redo command is currently valid.
	 */
	public boolean canRedo() {
		// get the redo operation for the first context
		IOperationHistory opHistory = PlatformUI.getWorkbench().
			getOperationSupport().getOperationHistory();
		IUndoableOperation undoOp = opHistory.getRedoOperation(getContexts()[0]);
		if (undoOp != null)
		{
			return true;
		}
		return false;
	}
	
	public boolean canExecute() {
		// Disabled for multi-line selections, for shadow lines and, in a data set with records,
		// with no line selected to add the record next to.
		if(sel.size()>1 || sel.getFirstElement() instanceof ShadowLine || sel.isEmpty() && model.getRec().size() > 0)
			return false;
		return true;
	}	

}
