package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * The Class EditorAction.
 */
public class EditorAction extends BaseSelectionListenerAction 
{
	
	/** The Constant COPY_RIGHT. */
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/** The enabled. */
	protected boolean enabled = true;
	
	/** The active editor. */
	private FMIFormattedDataEditor activeEditor;

	
	/**
	 * Instantiates a new editor action.
	 * 
	 * @param text the text
	 */
	public EditorAction(String text) {
		super(text);
	}
	
	/**
	 * Sets the global enabled.
	 * 
	 * @param flag the new global enabled
	 */
	public void setGlobalEnabled(boolean flag){
		// This flag is kept apart from setEnabled, so a global disable keeps the inherited enabled
		// state for when the flag is turned back on.
		enabled = flag;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#isEnabled()
	 */
	public boolean isEnabled(){
		// When the global flag is false, the action is disabled whatever the inherited state
		// reports.
		if (enabled){
			return super.isEnabled();
		}

		return false;
	}
	
	/**
	 * Gets the active editor.
	 * 
	 * @return the active editor
	 */
	public FMIFormattedDataEditor getActiveEditor(){
		return activeEditor;
	}

	/**
	 * Sets the active editor.
	 * 
	 * @param editor the new active editor
	 */
	protected void setActiveEditor(FMIFormattedDataEditor editor){
		activeEditor = editor;
	}

	
}
