/*
 * Pastes the copy buffer held by CopyActions into a TemplattedData as display lines.
 * updateSelection loads value from the copy buffer and enables the action only when it is
 * non-null; run calls it first, then picks the target: with a selection, the first element's
 * parent data and its index; without one, the data, index and cut buffer that CopyActions recorded
 * for a cut with no selection. Each DisplayLine in value is inserted at index plus its position,
 * and each caught model exception is traced while the remaining records are still inserted.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;

/**
 * Base class for pasting selected record.
 */
public class PasteActions extends EditorAction implements ISelectionChangedListener{

	public Clipboard clipboard;
	/**
	 * Records to paste; reloaded from the copy buffer on every updateSelection call.
	 */
	public Object[] value ;

	
	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	
	/**
	 * Constructor
	 * 
	 * @param text -
	 */
	public PasteActions(String text) {
		super(text);
	}
	
	public void run() {		
		updateSelection(getStructuredSelection());
		
		TemplattedData templattedData;
		int count =0;
		int size;
		
		int index;
		DisplayLine dLine;
		if(value!= null){
			size = value.length;
			dLine = CopyActions.getDLineCutNoSelection();
			templattedData = CopyActions.getInputCutNoSelection();
			index = CopyActions.getIndexCutNoSelection();
			Object obj = CopyActions.getObjCutNoSelection();
			if (!getStructuredSelection().isEmpty()) {
				Iterator iter = getStructuredSelection().iterator();
				obj = iter.next();
				if (obj instanceof DisplayLine){
					dLine = (DisplayLine) obj;
				}else if(obj instanceof HexRecordWrapper){
					dLine = ((HexRecordWrapper) obj).getRecord();
				}

				// The selected line's parent is cast to TemplattedData, and index becomes that
				// line's position among its display lines.
				templattedData = (TemplattedData)dLine.getParent();
				FMIResourceIterator<DisplayLine> dlIter = templattedData.getDisplayLineIterator();
				index = dlIter.indexOf(dLine);
			} else {
				// Without a selection, value is replaced by the cut buffer, and the loop runs
				// over the cut buffer's length.
				value = CopyActions.getValueCutNoSelection();
				size = (value != null) ? value.length : 0;
			}

			// Inserts at successive positions, e.g. index 5 with three records gives 5, 6 and 7; a
			// non-DisplayLine entry is skipped but still advances count, so the next record still
			// goes to index plus its own position.
			while(count<size){
				if (value[count] instanceof DisplayLine) {
					try {
						templattedData.addDisplayLine(index+count , (DisplayLine) value[count], false);
					} catch (FMIConversionException e) {
						UiPlugin.trace(0,this,UiPlugin.getString("error.copy.invalid"),e); //$NON-NLS-1$
					}catch (FMIParseException e) {
						UiPlugin.trace(0,this,UiPlugin.getString("error.copy.invalid"),e); //$NON-NLS-1$
					}catch (FMIKeyException e) {
						UiPlugin.trace(0,this,UiPlugin.getString("error.paste.keyException"),e); //$NON-NLS-1$
						e.printStackTrace();
					} catch (FMIModelException e) {
						UiPlugin.trace(0,this,UiPlugin.getString("error.copy.invalid"),e); //$NON-NLS-1$
					}
				}
				count++;
			}
		}
	}

	/**
	 * Update the selection for pasting records.
	 */
	public boolean updateSelection(IStructuredSelection structSel) {
		value = CopyActions.getcopyBuffer();

		return (value != null);
	}
}
