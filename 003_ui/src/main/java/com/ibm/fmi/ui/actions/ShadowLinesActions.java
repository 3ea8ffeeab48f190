package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

/**
 * An Action to toggle shadow lines (paragraph shading for easier visual
 * recognition of records)
 */
public class ShadowLinesActions extends Action {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private FMIFormattedDataEditor editor;

    /**
     * constructor
     * 
     * @param text
     *            the alt text
     */
    public ShadowLinesActions(FMIFormattedDataEditor editor, String text) {
        // A check box action whose checked state mirrors the editor's shadow mode.
        super(text, Action.AS_CHECK_BOX);

        setEditor(editor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    /**
     * Turns on or off shadow lines
     */
    public void run() {
        if (editor != null) {
			// The checked state is read back from the editor after the toggle rather than flipped
			// locally, so it follows the mode the editor actually ends up in.
			editor.setShadowLines(!editor.isShadowMode());
			setChecked(editor.isShadowMode());
		}
    }

    /**
     * sets the editor and if the editor is in shadow lines mode
     * 
     * @param part
     */
    public void setEditor(IEditorPart part) {
        if (part instanceof FMIFormattedDataEditor) {
            this.editor = (FMIFormattedDataEditor) part;
            // Syncs the check mark whenever the action is bound to another editor.
            setChecked(editor.isShadowMode());
        }
    }

}
