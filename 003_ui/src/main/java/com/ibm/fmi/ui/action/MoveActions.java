/*
 * Enables and runs a record move for a selection whose last element is a display line, either
 * directly or unwrapped from a HexRecordWrapper. updateSelection applies that test and also
 * requires the editor's active model to allow shifting records; run repeats the test and hands the
 * line and a direction flag to mainActions.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Class to implement the move actions that move the selected record up or down.
 */
public class MoveActions extends EditorAction{

	/**
	 * Holds the action text; run compares it with the localized MOVE_UP string to choose the
	 * direction, so any other text means a move down.
	 */
	private String actions;
	private FileManagerIntegrationEditor editor;

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$


	/**
	 * Constructor
	 * @param text
	 * @param editor
	 */
	public MoveActions(String text, FileManagerIntegrationEditor editor) {
        super(text);
        this.actions = text;
        this.editor = editor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {	
		Iterator iter = getStructuredSelection().iterator();
		DisplayLine displayLine = null;
		Object obj = null;
		// Stops at the first DisplayLine or wrapped record; elements of other types before it are
		// skipped.
		while (iter.hasNext() && displayLine == null){
			obj = iter.next();
			if (obj instanceof DisplayLine){
				displayLine = (DisplayLine) obj;
			}else if(obj instanceof HexRecordWrapper){
				displayLine = ((HexRecordWrapper) obj).getRecord();
			}
		}
		// Gives up when nothing matched or elements follow the match, e.g. a two-line selection
		// stops after the first line and leaves one behind.
		if(displayLine == null || iter.hasNext()) {
			return;
		}	
		boolean moveUp = actions.equals(UiPlugin.getString("MOVE_UP")); //$NON-NLS-1$
		mainActions(moveUp, displayLine);
	}
	
	public void mainActions(boolean moveUp, DisplayLine displayLine){		
	}

	/**
	 * To update the selections based on the condition.
	 */
	public boolean updateSelection(IStructuredSelection structSel) {
		
		Iterator iter = getStructuredSelection().iterator();
		DisplayLine displayLine = null;
		Object obj = null;
		while (iter.hasNext() && displayLine == null){
			obj = iter.next();
			if (obj instanceof DisplayLine){
				displayLine = (DisplayLine) obj;
			}else if(obj instanceof HexRecordWrapper){
				displayLine = ((HexRecordWrapper) obj).getRecord();
			}
		}
		if(displayLine == null || iter.hasNext()) {
			return false;
		}		
	
		boolean enabled = editor.getActiveModel().canShiftRecords();
		return enabled;
	}


}
