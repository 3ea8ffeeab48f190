package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * class to implement action to expand the selected suppressed records.
 */
public class SuppressedActions extends EditorAction{

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private DisplayLine displayLine;
	private FileManagerIntegrationEditor editor;

	public SuppressedActions(FileManagerIntegrationEditor editor, String text) {

		super(text);
		this.editor = editor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		Iterator iter = getStructuredSelection().iterator();
		if (!iter.hasNext()) return;
		Object obj = iter.next();
		// The first element is unwrapped from a HexRecordWrapper as updateSelection does.
		DisplayLine line = (obj instanceof HexRecordWrapper) ? ((HexRecordWrapper) obj).getRecord() : (DisplayLine) obj;
		TemplattedData input =  (TemplattedData) line.getParent();
		if(line instanceof SuppressedSet){
			RecordLayout layout = line.getLayout();
			// The editor stops listening while the layout changes and is re-added afterwards,
			// even after an FMIModelException.
			input.removeModelListenerAllLevels(editor);
			try {
				input.changeLayout(layout);
			} catch (FMIModelException e) {
				e.printStackTrace();
			} finally {
				input.addModelListenerAllLevels(editor);
			}
		}
		
		// rebuild the editor pages and restore the active one
		int page = editor.getActivePage();
		// Page 1 is removed before page 0 so its index is still valid; the pages are rebuilt even
		// when the line is not a SuppressedSet.
		editor.removePage(1);
		editor.removePage(0);
		editor.createPage0();
		editor.createPage1();
		editor.setActivePage(page);
	}

	/**
	 * Deliberately does nothing.
	 */
	public void setFocus() {
		return;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fmi.ui.action.EditorAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public boolean updateSelection(IStructuredSelection sSelection) {
		
		// Only the first selected element decides; displayLine is a field, so an element of
		// neither type keeps the value from the previous call.
		Iterator iter = getStructuredSelection().iterator();
		if (!iter.hasNext()) return false;
		Object obj = iter.next();
		if (obj instanceof DisplayLine){
			displayLine = (DisplayLine) obj;
		}else if(obj instanceof HexRecordWrapper){
			displayLine = ((HexRecordWrapper) obj).getRecord();
		}
		if(displayLine instanceof SuppressedSet){
			return true;
		}
		return false;
	}

}
