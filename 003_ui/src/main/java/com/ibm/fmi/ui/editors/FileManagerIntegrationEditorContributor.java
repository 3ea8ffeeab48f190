/*
 * Contributes toolbar and status line items for the multi-page editor and points them at whichever
 * page is active. The hex toggle, step up and step down actions and three status line items are
 * created once with the contributor, then added by contributeToToolBar and contributeToStatusLine.
 * setActiveEditor records the editor so that setActivePage can fall back to it when given a null
 * page. For a FileManagerIntegrationEditor, setActivePage also binds the global delete, cut, copy,
 * paste and find handlers to that editor's actions.
 */
package com.ibm.fmi.ui.editors;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.action.HexAction;
import com.ibm.fmi.ui.action.InPlaceStatusLineItem;
import com.ibm.fmi.ui.action.InsertStatusLineContributionItem;
import com.ibm.fmi.ui.action.StepDownAction;
import com.ibm.fmi.ui.action.StepUpAction;
import com.ibm.fmi.ui.action.WindowPositionItem;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Contributes actions to the toolbar and status line for a 
 * MultiPageEditorPart
 */
public class FileManagerIntegrationEditorContributor extends MultiPageEditorActionBarContributor {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Inc., 5724-T04, (C) Copyright Example Inc. 2007 All rights reserved. "
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Inc."; //$NON-NLS-1$

	/**
	 * Last editor passed to setActiveEditor; setActivePage uses it in place of a null page.
	 */
	private IEditorPart activeEditorPart;
	
	/**
	 * Hex action. Contributed to the toolbar to toggle between display modes.
	 */
	private HexAction hexAction = new HexAction(UiPlugin.getString("Actions.Hex"), null, 2);
	private StepUpAction stepUpAction = new StepUpAction(UiPlugin.getString("Actions.StepUp"), null, 1);
	private StepDownAction stepDownAction = new StepDownAction(UiPlugin.getString("Actions.StepDown"), null, 1);
	
	/**
	 * Insert status line item.
	 */
	private InsertStatusLineContributionItem insertStatusLineContributionItem = 
		new InsertStatusLineContributionItem(true);
	
	private InPlaceStatusLineItem inPlaceStatusLineItem = 
		new InPlaceStatusLineItem(true);
	
	private WindowPositionItem windowPositionItem = new WindowPositionItem(true);
	
	private static final String[] ACTIONS = new String [] {
		ActionFactory.DELETE.getId(),
		ActionFactory.CUT.getId(),
		ActionFactory.COPY.getId(),
		ActionFactory.PASTE.getId(),
		ActionFactory.FIND.getId()
	};
	
	/**
	 * Creates a multi-page contributor.
	 */
	public FileManagerIntegrationEditorContributor() {
		super();
	}

	@Override
	public void setActiveEditor(IEditorPart part) {
		activeEditorPart = part;
		super.setActiveEditor(part);
	}
	
	@Override
	public void setActivePage(IEditorPart part) {
		// specifically disallow a null activeEditor
		if (part == null ) {
			part = activeEditorPart;
		}
		
		// All six items are retargeted on every page change. They receive null only if
		// setActiveEditor has not yet supplied an editor.
		hexAction.setEditor(part);
		stepUpAction.setEditor(part);
		stepDownAction.setEditor(part);
		insertStatusLineContributionItem.setEditor(part);
		inPlaceStatusLineItem.setEditor(part);
		windowPositionItem.setEditor(part);
		// the following requires that after the editor part is created we call
		// this method.
		if (part instanceof FileManagerIntegrationEditor){
			FileManagerIntegrationEditor fEditor = (FileManagerIntegrationEditor)part;
			IActionBars bars = getActionBars();
			// Each global action id is bound to the editor's action of the same id, and
			// updateActionBars makes the new handlers take effect.
			for (int i = 0; i < ACTIONS.length; i++) {
				bars.setGlobalActionHandler(ACTIONS[i], fEditor.getAction(ACTIONS[i]));
			}
			bars.updateActionBars();
		}		
	}

	@Override
	public void dispose() {
		super.dispose();
		// References are cleared after the base dispose, so setActivePage or the contribute
		// methods must not run on a disposed contributor.
		hexAction = null;
		stepUpAction = null;
		stepDownAction = null;
		insertStatusLineContributionItem = null;
		inPlaceStatusLineItem = null;
		windowPositionItem = null;
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);
		// The three actions follow whatever the base class has added, in the order hex, step up,
		// step down.
		toolBarManager.add(hexAction);
		toolBarManager.add(stepUpAction);
		toolBarManager.add(stepDownAction);
	}
	
	@Override
	public void contributeToStatusLine(IStatusLineManager statusLineManager) {
		super.contributeToStatusLine(statusLineManager);
		// Status line order is window position, then insert mode, then the in-place item.
		statusLineManager.add(windowPositionItem);
		statusLineManager.add(insertStatusLineContributionItem);
		statusLineManager.add(inPlaceStatusLineItem);
	}	

}
