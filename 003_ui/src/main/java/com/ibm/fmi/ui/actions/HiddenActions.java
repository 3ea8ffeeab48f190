package com.ibm.fmi.ui.actions;

import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.dialogs.GenericDialog;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Action on hidden records; shows an information dialog when the selected
 * record is an unselected set.
 */
public class HiddenActions extends EditorAction
{

	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	protected Shell shell = null;
	private RecType line;

	public HiddenActions(String action)
	{
		super(action);
	}
	
	public void run()
	{
		// Only the first selected element is examined, and an empty selection does nothing. The
		// record is taken from that element when it is a display line or a hex record wrapper.
		Iterator it = getStructuredSelection().iterator();
		GenericDialog unSelectedDialog;
		if (!it.hasNext())
		{
			return;
		}
		Object recordType = it.next();
		RecType line = recordType instanceof DisplayLine ? ((DisplayLine)recordType).getRecord()
			: recordType instanceof HexRecordWrapper ? ((HexRecordWrapper)recordType).getRecord()
			: recordType instanceof RecType ? (RecType)recordType : null;
		if (line instanceof UnselectedSet)
		{
			unSelectedDialog = new GenericDialog(shell,"Dialog.unselected.title","Dialog.unselected.info");
			unSelectedDialog.open();
		}
			
	}
	public boolean updateSelection(IStructuredSelection selection)
	{
		
		// Enabled only when the first selected element's record is an unselected set. This reads
		// the action's own selection, not the parameter.
		Iterator it = getStructuredSelection().iterator();
		if (!it.hasNext())
		{
			return false;
		}
		
		Object obj = it.next();
		line = null;
		if (obj instanceof DisplayLine)
		{
			line = ((DisplayLine)obj).getRecord();
		}
		else if (obj instanceof HexRecordWrapper)
		{
			line = ((HexRecordWrapper)obj).getRecord();
		}
		// If the first element is neither a DisplayLine nor a HexRecordWrapper, line is null.
		if (line instanceof UnselectedSet)
		{
			return true;
		} 
		return false;
	}

}
