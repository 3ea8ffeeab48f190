/*
 * Editor action that switches the formatted-data editor to the layout of a selected suppressed-set
 * shadow line. updateSelection enables it only when the first selected element, or the display
 * line inside a HexRecordWrapper, is a SuppressedSetShadowLine. run repeats that check on the
 * editor's current selection and sets the editor's active layout to the line's layout.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.SuppressedSetShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;

public class SuppressedActions extends EditorAction {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * Display line found by the last updateSelection call, or null when the first element was of
     * another type.
     */
    private DisplayLine line;
    private FMIFormattedDataEditor editor;
    
    
    public SuppressedActions(FMIFormattedDataEditor editor,String action) {
        super(action);
        this.editor = editor;
    }

    public void run()
    {
        
        editor.getSelection();
        Iterator it = ((IStructuredSelection) editor.getSelection()).iterator();
        // An empty selection does nothing.
        if (it.hasNext() == false) {
            return;
        }
                
        Object recordType = it.next();
        // A hex row is unwrapped to its display line, so hex and formatted rows are handled the
        // same way.
        DisplayLine line = (recordType instanceof HexRecordWrapper)
                ? ((HexRecordWrapper) recordType).getDisplayLine() : (DisplayLine) recordType;
        
        if (line instanceof SuppressedSetShadowLine){
            int newLayout = ((SuppressedSetShadowLine) line).getLayout();
            //set editor layout pointer to new layout
            editor.setActiveLayout(newLayout);
        }

    }

    public void setFocus(){}

    public boolean updateSelection(IStructuredSelection selection)
    {
        // Get the selected text over object
        Iterator it = getStructuredSelection().iterator();
        // Only the first selected element decides; an empty selection disables the action.
        if (it.hasNext() == false) {
            return false;
        }

        Object obj = it.next();
        if (obj instanceof DisplayLine)
            line = (DisplayLine) obj;
        else if (obj instanceof HexRecordWrapper)
            line = ((HexRecordWrapper) obj).getDisplayLine();
        else
            line = null;

        if (line instanceof SuppressedSetShadowLine)
            return true;
        else
            return false;
    }

    
}
