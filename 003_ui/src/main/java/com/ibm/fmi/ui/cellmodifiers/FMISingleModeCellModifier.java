package com.ibm.fmi.ui.cellmodifiers;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ModifyFieldValueAction;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Cell modifier of the single record view. In field mode the rows are the fields of the record
 * and their hex rows; in character mode they are the record and its hex rows. Only the data column
 * can be edited.
 */
public class FMISingleModeCellModifier implements ICellModifier {

	private FMIFormattedDataEditor editor;

	public void setEditor(FMIFormattedDataEditor editor) {
		this.editor = editor;
	}

	public boolean canModify(Object element, String property) {
		if (!UiPlugin.getString("DATA_TITLE").equals(property) || editor.readOnly()) //$NON-NLS-1$
			return false;
		return !(element instanceof FieldType) || ((FieldType) element).isEditable();
	}

	public Object getValue(Object element, String property) {
		if (!UiPlugin.getString("DATA_TITLE").equals(property)) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		if (element instanceof FieldType)
			return ((FieldType) element).getValue();
		if (element instanceof HexFieldWrapper)
			return ((HexFieldWrapper) element).getHexString();
		if (element instanceof HexRecordWrapper)
			return ((HexRecordWrapper) element).getHexString();
		if (element instanceof RecType)
			return ((RecType) element).getRecordDataAsString();
		return ""; //$NON-NLS-1$
	}

	public void modify(Object element, String property, Object value) {
		if (element instanceof Item)
			element = ((Item) element).getData();
		if (value == null || !UiPlugin.getString("DATA_TITLE").equals(property)) //$NON-NLS-1$
			return;
		if (element instanceof FieldType) {
			// A value the field cannot hold is refused, as the table's validator refuses it.
			if (!value.equals(((FieldType) element).getValue()) && ((FieldType) element).isFieldValid((String) value) == null)
				new ModifyFieldValueAction(UiPlugin.getString("Actions.Modify"), (FieldType) element, (String) value, //$NON-NLS-1$
						editor.getUndoContext(), editor).run();
		} else if (element instanceof HexFieldWrapper) {
			((HexFieldWrapper) element).setHexString((String) value);
		} else if (element instanceof HexRecordWrapper) {
			((HexRecordWrapper) element).setHexString((String) value);
		} else if (element instanceof RecType) {
			FMICharModeCellModifier.setRecordText((RecType) element, (String) value);
		}
	}
}
