/*
 * Copies the selected records to the system clipboard as text. execute rebuilds a copy buffer from
 * the operation's selection, puts those records in a new edit model, saves that model through an
 * EMF resource into memory, reads the bytes back as lines and sets the result as text on a shared
 * Clipboard. The copy buffer and the Clipboard widget are static, so every instance and the static
 * helpers share them. Each constructor call disposes any live widget from an earlier instance and
 * makes a new one on the current display. Undo and redo are reported as unavailable.
 */
package com.ibm.fmi.ui.operations;

import com.ibm.fmi.model.formatted.DocumentRoot;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.FMNXEDITResourceFactoryImpl;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyActionOperation extends AbstractOperation{

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved. " 
			+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Replaced on each createCopyBuffer call and read back by execute and getcopyBuffer; holds one
	 * entry per selected element, in selection order.
	 */
	static List copyBuffer;
	static Collection<RecType> clipboard;
	FMIFormattedDataEditor editor;
	private IStructuredSelection sel;
	/**
	 * Shared by all instances; the constructor replaces it, and getClip creates it only when no
	 * instance has set it yet.
	 */
	static Clipboard clip;
	static List copyOrder;
    
	
	public CopyActionOperation(String label, IStructuredSelection sel,
			IUndoContext undoContext) {
		super(label);
		this.sel = sel;
		addContext(undoContext);
		clipboard = new ArrayList<RecType>();
		Display display = Display.getCurrent();
		// Only a widget that exists and is not yet disposed gets disposed here, so at most one
		// Clipboard made by these constructors stays live.
		if (clip != null && !clip.isDisposed())
			clip.dispose();
		clip = new Clipboard(display);
	}

	static public Clipboard getClip()
	{
		if (clip==null)
		{
			Display display = Display.getCurrent();
			clip = new Clipboard(display);
		}
		return clip;

	}
	
	static public List createCopyBuffer(IStructuredSelection selection){
		
		List list = selection.toList();
		Iterator it = selection.iterator();
		// The buffer is reset before the empty check, so an empty selection leaves it as an empty
		// list while the method returns null.
		copyBuffer = new ArrayList(list.size());
		
		if(list.isEmpty())
		{
			return null;
		}
		
		while(it.hasNext())
		{
			Object obj = it.next();
			
			RecType dLine = null;
			// Three element kinds are accepted, and each is unwrapped to its RecType.
			if (obj instanceof DisplayLine) {
				dLine = ((DisplayLine)obj).getRecord();
			}
			else if (obj instanceof RecType) 
			{
				dLine = (RecType)obj;
			}
			else if (obj instanceof HexRecordWrapper) 
			{
				dLine = ((HexRecordWrapper)obj).getRecord();
			}

			// Adds the result of copy() for each element rather than the element itself.
			copyBuffer.add(dLine.copy());
		}
		return copyBuffer;	
	}
	
	static public List getcopyBuffer()
	{
		return copyBuffer;
	}
	
	public boolean updateSelection(IStructuredSelection selection)
	{								
		// Returns false as soon as any element of this operation's stored selection is a shadow
		// line, and true otherwise, including for an empty selection.
		Iterator it = sel.toList().iterator();
		
		while(it.hasNext())
		{
			Object obj = it.next();
			if(obj instanceof ShadowLine)
				return false;
		}
		return true;
	}
	
	public boolean canRedo() {
		return false;
	}

	public boolean canUndo() {
		return false;
	}
	
	/**
	 * Executes the command.
	 * @param info 
	 * @throws ExecutionException 
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		IStructuredSelection selectedRecords = sel;
		
	 	// Rebuilds the static buffer from this operation's own selection before it is serialized.
	 	createCopyBuffer(selectedRecords);	
	
		List<RecType> newCopyBuffer = copyBuffer;
				
		EditType newEdit = FMNXEDITFactory.eINSTANCE.createEditType();
		newEdit.getRec().addAll(newCopyBuffer);
		InputStream inStream = null;
		// The model is saved to bytes and read back as text, so the clipboard holds the same form
		// the resource writes.
		inStream = serialize(newEdit);
		  	
		// data is returned as an input stream
		if (inStream != null )		
		{				
			// readLine strips line endings and each line is rejoined with "\n", so CR or CRLF
			// endings become LF and the text always ends in a newline.
			String clipString = convertStreamToString(inStream);
			TextTransfer textTransfer = TextTransfer.getInstance();  
			// Only the text flavor is set; clip must already exist, which the constructor ensures.
			clip.setContents(new Object[]{clipString}, new Transfer[]{textTransfer});
			return Status.OK_STATUS;
		}	
		return Status.CANCEL_STATUS;
		}
	
	
	public String getLabel() {
		return super.getLabel();
	}
		
	/**
	 * Re-executes the command.
	 * @param info 
	 * @throws ExecutionException 
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute(monitor,info);
		return Status.OK_STATUS;
	}

	public void removeContext(IUndoContext arg0) {
		// Intentionally does nothing, so contexts are never removed.
	}

	/**
	 * Undoes the command.
	 * @param info 
	 * @throws ExecutionException 
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return null;
	}

	
	/**
	 * To convert the InputStream to String we use the BufferedReader.readLine()
	 * method. We iterate until the BufferedReader returns null which means
	 * there's no more data to read. Each line will appended to a StringBuilder
	 * and returned as String.
	 * 
	 * For closing this inputStream finally block has been used
	 * 
	 * @param is
	 *            (InputStream)
	 * @return String data from input stream
	 * 
	 */
	public static String convertStreamToString(InputStream is) {

		StringBuilder sb = new StringBuilder();
		String line = null;
		// With no charset given, the bytes are decoded using the platform default encoding.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read failure the lines read so far are still returned, because the exception is
			// only printed.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
		
	public static InputStream serialize(EditType edit) {
		// create a resource for the edit object
		ResourceSet resourceSet = new ResourceSetImpl();
		FMNXEDITResourceFactoryImpl factory = new FMNXEDITResourceFactoryImpl();
		// The file URI only names the resource; the save below writes to memory, not to that path.
		Resource resource = factory.createResource(URI.createFileURI("test.tdat")); //$NON-NLS-1$
		resourceSet.getResources().add(resource);
		// create the document root
		DocumentRoot root = FMNXEDITFactory.eINSTANCE.createDocumentRoot();
		root.setEdit(edit);
		resource.getContents().add(root);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			Map options = new HashMap();
			resource.save(outStream, options);
		} catch (IOException e) {
			// If saving fails, whatever bytes were written before the failure, possibly none, are
			// still returned as a stream.
			e.printStackTrace();
		}
		return new ByteArrayInputStream(outStream.toByteArray());
    }
}
