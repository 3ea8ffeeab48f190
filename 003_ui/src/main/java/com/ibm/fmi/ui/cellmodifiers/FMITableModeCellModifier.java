package com.ibm.fmi.ui.cellmodifiers;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ModifyFieldValueAction;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Cell modifier of the table page. The rows are display lines and their hex rows; the property of
 * a column is the seq of its field. Field values are changed through the editor's operation
 * history, so the change can be undone.
 */
public class FMITableModeCellModifier implements ICellModifier {

	private FMIFormattedDataEditor editor;

	public void setEditor(FMIFormattedDataEditor editor) {
		this.editor = editor;
	}

	public boolean canModify(Object element, String property) {
		if (!(element instanceof DisplayLine) || element instanceof ShadowLine || editor.readOnly())
			return false;
		FieldType field = ((DisplayLine) element).getRecord().getSeqenceField(Integer.parseInt(property));
		return field != null && field.isEditable();
	}

	public Object getValue(Object element, String property) {
		int seq = Integer.parseInt(property);
		if (element instanceof HexRecordWrapper)
			return ((HexRecordWrapper) element).getHexString(seq);
		FieldType field = ((DisplayLine) element).getRecord().getSeqenceField(seq);
		return field == null ? null : field.getValue();
	}

	public void modify(Object element, String property, Object value) {
		if (element instanceof Item)
			element = ((Item) element).getData();
		if (value == null)
			return;
		int seq = Integer.parseInt(property);
		if (element instanceof HexRecordWrapper) {
			((HexRecordWrapper) element).setHexString((String) value, seq);
		} else if (element instanceof DisplayLine) {
			FieldType field = ((DisplayLine) element).getRecord().getSeqenceField(seq);
			if (field != null && !value.equals(field.getValue()))
				new ModifyFieldValueAction(UiPlugin.getString("Actions.Modify"), field, (String) value, //$NON-NLS-1$
						editor.getUndoContext(), editor).run();
		}
	}
}
