/*
 * Connects table cell editing to TemplateField rows. canModify admits only the properties at
 * indexes 1, 2 and 3 of FieldTableViewer.COLUMN_PROPERTIES. getValue reads the matching sequence,
 * hold or selected value for the cell editor. modify writes the edited value back, marks the
 * TemplateEditor dirty and refreshes the row in the shared TableViewer.
 */
package com.ibm.fmi.ui.cellmodifiers;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.viewers.FieldTableViewer;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class FieldTableCellModifier implements ICellModifier{
	
	TableViewer _tv;
	TemplateEditor editor;
	public FieldTableCellModifier(TableViewer tv, TemplateEditor editor) {
		super();
		this._tv = tv;
		this.editor = editor;
	}

	/**
	 * Any other property, including the one at index 0, stays read-only.
	 */
	public boolean canModify(Object object, String property) {
		if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[1]) || property.equals(FieldTableViewer.COLUMN_PROPERTIES[3])
				|| property.equals(FieldTableViewer.COLUMN_PROPERTIES[2])){
			return true;
		}
		return false;
	}

	/**
	 * The sequence is returned as text for a text cell editor, e.g. 7 becomes "7". An unmatched
	 * property yields null.
	 */
	public Object getValue(Object object, String property) {
 		TemplateField df = (TemplateField) object;
 		if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[1])){
 			return Integer.toString(df.getSequence());
 		} else if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[3])){
 			return df.getSelectedStatus();
 		} else if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[2])){
 			return df.getHoldStatus();
 		}
		return null;
	}

	/**
	 * The element may arrive wrapped in a TableItem, so its data is unwrapped before the cast.
	 */
	public void modify(Object object, String property, Object value) {
		if (object instanceof TableItem) {
	          object = ((TableItem) object).getData();
	      }
		TemplateField df = (TemplateField) object;
		if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[1])){
			// Short.parseShort throws NumberFormatException on non-numeric or out-of-range text
			// such as "40000", and then the field is left unchanged.
			df.setSequence(Short.parseShort((String)value));
			editor.markDirty();
		}
		else if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[3])){
			df.setSelected((Boolean) value);
			editor.markDirty();
		}
		else if (property.equals(FieldTableViewer.COLUMN_PROPERTIES[2])){
			df.setHoldStatus((Boolean)value);
			editor.markDirty();
		}
		// The refresh runs even for an unmatched property, though the editor is then not marked
		// dirty.
		_tv.refresh(df);
		
	}

}
