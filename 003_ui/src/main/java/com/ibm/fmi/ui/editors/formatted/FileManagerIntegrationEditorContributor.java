/*
 * Supplies the action bars and status line for the multi-page formatted-data editor. The last
 * editor passed to setActiveEditor is remembered. Each page switch points four status-line items
 * at the page's editor, or at the remembered editor when the page is null. When that editor is an
 * FMIFormattedDataEditor, the shared undo, redo, delete, cut, copy, paste and find commands are
 * routed to its actions.
 */
package com.ibm.fmi.ui.editors.formatted;

import com.ibm.fmi.ui.actions.CursorLocationStatusLine;
import com.ibm.fmi.ui.actions.InPlaceStatusLineItem;
import com.ibm.fmi.ui.actions.InsertStatusLineContributionItem;
import com.ibm.fmi.ui.actions.WindowPositionItem;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * FileManager Integration multipage editor contributor.
 * @see FMIFormattedDataEditor
 */
public class FileManagerIntegrationEditorContributor extends MultiPageEditorActionBarContributor {
	
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010" + //$NON-NLS-1$ 
    " All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$ 
    "GSA ADP Schedule Contract with Example Corp.";	 //$NON-NLS-1$	
    
    // tracks the active editor instance
    private IEditorPart activeEditorPart;
    
    // Status line contributions
    private InsertStatusLineContributionItem insertStatusLineContributionItem 
    				= new InsertStatusLineContributionItem(true);
    private InPlaceStatusLineItem inPlaceStatusLineItem 
    				= new InPlaceStatusLineItem(true);
    private WindowPositionItem windowPositionItem 
					= new WindowPositionItem(true);
    private CursorLocationStatusLine cursorLocationStatusLine
    				= new CursorLocationStatusLine(true);
    
    /**
     * Global action ids that setActivePage binds to the same-named actions of an
     * FMIFormattedDataEditor.
     */
    private static final String[] ACTIONS = {
    	ActionFactory.UNDO.getId(),
    	ActionFactory.REDO.getId(),
    	ActionFactory.DELETE.getId(),
    	ActionFactory.CUT.getId(),
    	ActionFactory.COPY.getId(),
    	ActionFactory.PASTE.getId(),
    	ActionFactory.FIND.getId()
    };

    /**
     * Stored before the superclass call, which may call setActivePage, so that a null page can
     * fall back to this editor.
     */
    public void setActiveEditor(IEditorPart part) 
    {
    	activeEditorPart = part;
        super.setActiveEditor(part);
    }
    
    public void setActivePage(IEditorPart part) {
    	IEditorPart editor = activeEditorPart;
    	if( part != null ) editor = part;
    	
    	insertStatusLineContributionItem.setEditor(editor);
    	inPlaceStatusLineItem.setEditor(editor);
    	windowPositionItem.setEditor(editor);
    	cursorLocationStatusLine.setEditor(editor);
    	if( editor instanceof FMIFormattedDataEditor ) {
    		FMIFormattedDataEditor fEditor = (FMIFormattedDataEditor)editor;
        	IActionBars bars = getActionBars();
        	
        	for( int i = 0; i < ACTIONS.length; i++ )
        	{
        		// Each global command is handled by the editor's action with the same id;
        		// updateActionBars then makes the new handlers take effect.
        		bars.setGlobalActionHandler(ACTIONS[i], fEditor.getAction(ACTIONS[i]));
        	}
        	bars.updateActionBars();
    	}
    }
    
    public void dispose() {
        super.dispose();
    }
    
	public void contributeToToolBar(IToolBarManager toolBarManager) 
	{
		super.contributeToToolBar(toolBarManager);
	}
	
	/**
	 * Adds the four status-line items after the superclass entries, in the order insert, in-place,
	 * window position, cursor location.
	 */
	public void contributeToStatusLine(IStatusLineManager statusLineManager) 
	{
		super.contributeToStatusLine(statusLineManager);
		statusLineManager.add(insertStatusLineContributionItem);
		statusLineManager.add(inPlaceStatusLineItem);
		statusLineManager.add(windowPositionItem);
		statusLineManager.add(cursorLocationStatusLine);
	}

	public void contextMenuAboutToShow(IMenuManager menuManager) {
	}
}
