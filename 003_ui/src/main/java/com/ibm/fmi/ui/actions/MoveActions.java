/*
 * Handles a move-up or move-down request for one selected display line. run scans the structured
 * selection for the first DisplayLine and acts only if nothing follows it, passing mainActions
 * true when the action's label equals the localized MOVE_UP string and false otherwise.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;

public class MoveActions extends EditorAction {

	
	/**
	 * Holds the label given at construction. run compares it with the MOVE_UP string to choose the
	 * direction.
	 */
	private String actions = null;
	private FMIFormattedDataEditor editor = null;
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
	
	public MoveActions(String action, FMIFormattedDataEditor editor) {
		super(action);
		actions = action;
		this.editor = editor;
	}

	/**
	 * @see Action#run()
	 */
	public void run() {
		IStructuredSelection ss = getStructuredSelection();
		Iterator iterator = ss.iterator();
		DisplayLine selectedDL = null;
		Object object = null;
		
		//Should only have one selection
		while(iterator.hasNext() && (selectedDL == null)){
			object = iterator.next();
			if(object instanceof DisplayLine)
				selectedDL = (DisplayLine) object;
		}
		
		// Acts only when a DisplayLine was found and the iterator is exhausted. For example, a
		// selection of [line] is handled, while [line, other] does nothing.
		if(selectedDL != null && !(iterator.hasNext())){
			if(actions.equals(UiPlugin.getString("MOVE_UP")))
				mainActions(true, selectedDL);
			else
				mainActions(false, selectedDL);
		}
		
	}
	
	public void mainActions(boolean selectedActions, DisplayLine dl){
		
	}

	/**
	 * Ignores its ss argument and re-reads the selection the same way run does. The scan does not
	 * affect the result, which is false in every case.
	 */
	public boolean updateSelection(IStructuredSelection ss) {
		
		IStructuredSelection selection = getStructuredSelection();
		Iterator iterator = selection.iterator();
		DisplayLine selDL = null;
		Object object = null;
		
		//Should only have one selection
		while(iterator.hasNext() && (selDL == null)){
			object = iterator.next();
			if(object instanceof DisplayLine)
				selDL = (DisplayLine) object;
		}
		
		return false;
	}
}
