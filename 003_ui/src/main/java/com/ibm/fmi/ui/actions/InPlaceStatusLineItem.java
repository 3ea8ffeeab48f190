package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * The Class InPlaceStatusLineItem.
 */
public class InPlaceStatusLineItem extends StatusLineContributionItem implements IPropertyListener
{
	
	/** The Constant COPY_RIGHT. */
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	
	/** The str. */
	public static String str = "In Place"; //$NON-NLS-1$
	
	/** The editor. */
	private FMIFormattedDataEditor editor;
	
	/**
	 * Instantiates a new in place status line item.
	 * 
	 * @param visible the visible
	 */
	public InPlaceStatusLineItem(boolean visible)
	{
		// Width is the label length plus 2: "In Place" has 8 characters, so the width is 10.
		super("com.ibm.fmi.InPlaceStatusLine", visible, str.length()+2); //$NON-NLS-1$
	    setText(""); //$NON-NLS-1$
	}
	
	/**
	 * Sets the editor.
	 * 
	 * @param part the new editor
	 */
	public void setEditor(IEditorPart part){
		
		if (part instanceof FMIFormattedDataEditor){
			// Detach from the previous editor first so that only one editor holds this listener.
			if (editor != null){
				editor.removePropertyListener(this);
			}
			editor = (FMIFormattedDataEditor) part;
			editor.addPropertyListener(this);
			// Read-only editors also show the in-place label. The text is refreshed only here,
			// because property changes are ignored.
			setInPlace(editor.isInPlace() || editor.readOnly());
		}
	}
	
	/**
	 * Sets the in place.
	 * 
	 * @param inPlace the new in place
	 */
	public void setInPlace(boolean inPlace){
		
		if (inPlace){
			setText(str);
		}
		else {
			setText(""); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object, int)
	 */
	public void propertyChanged(Object arg0, int arg1) {
	}

}
