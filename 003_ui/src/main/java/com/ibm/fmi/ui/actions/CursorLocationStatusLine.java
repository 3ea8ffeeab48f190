package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.pages.CharacterModePage;

import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * The Class CursorLocationStatusLine.
 */
public class CursorLocationStatusLine extends StatusLineContributionItem implements IPropertyListener
{
	
	/** The Constant COPY_RIGHT. */
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

	/** The rec str. */
	public static String recStr = UiPlugin.getString("FormattedEditorSave.Column"); //$NON-NLS-1$
	
	/** The table. */
	private Table table;
	
	/** The cmp. */
	private CharacterModePage cmp;
	
	/** The editor. */
	private FMIFormattedDataEditor editor;

	/**
	 * Instantiates a new cursor location status line.
	 * 
	 * @param visible the visible
	 */
	public CursorLocationStatusLine(boolean visible)
	{
		// Width is the label length plus 12 for the column number and padding; for example, a
		// 7-character label gives a width of 19.
		super("com.ibm.fmi.CursorLocationStatusLine", visible, recStr.length()+12); //$NON-NLS-1$
	    setText(""); //$NON-NLS-1$
	}
	
	/**
	 * Sets the editor.
	 * 
	 * @param part the new editor
	 */
	public void setEditor(IEditorPart part){
		
		if (part instanceof FMIFormattedDataEditor){
			// Detach from the previous editor first so that only the current editor drives this
			// item. Parts that are not formatted editors leave the current editor attached.
			if (editor != null){
				editor.removePropertyListener(this);
			}
			editor = (FMIFormattedDataEditor) part;
			editor.addPropertyListener(this);
			setText(""); //$NON-NLS-1$
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object, int)
	 */
	public void propertyChanged(Object editorObj, int propId) 
	{
		int column =1;
		FMIFormattedDataEditor editor = null;
		
		String pageName = null;
		
		if(editorObj instanceof FMIFormattedDataEditor)
		{
			// 2068: the editor's column-changed property
	    	if(propId == 2068)
	    	{
	    		editor = (FMIFormattedDataEditor)editorObj;
		    	cmp = editor.getCharacterPage();
		    	pageName = editor.getActivePageName();
		    	if(cmp != null)
		    	{
		    		table = cmp.getTableViewer().getTable();
		    	}
		    	if (table != null)
		    	{
		    		// Off the character page the text is blanked rather than left showing a stale
		    		// column.
		    		if(pageName.equals("Character")) //$NON-NLS-1$
		    		{
		    			// The selected column is zero-based but shown one-based, so column 0
		    			// displays as recStr followed by 1.
		    			column = editor.getSelectedColumn() +1;
			    		setText(recStr + column);
		    		}
		    		else 
		    		{
		    			setText(""); //$NON-NLS-1$
		    		}
		    	}
		    	// The table is reset after every event. A later event with no character page then
		    	// finds it null and leaves the text unchanged instead of reusing an old table.
		    	table = null;
	    	}
		}
	}

}
