package com.ibm.fmi.ui.cellmodifiers;

import com.ibm.fmi.model.datatypeconverters.ConverterUtils;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.util.DataConversionUtils;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Cell modifier of the character page: the data column edits a whole record as text, or its hex
 * digits on a hex row.
 */
public class FMICharModeCellModifier implements ICellModifier {

	public boolean canModify(Object element, String property) {
		return UiPlugin.getString("DATA_TITLE").equals(property) && element instanceof DisplayLine //$NON-NLS-1$
				&& !(element instanceof ShadowLine);
	}

	public Object getValue(Object element, String property) {
		if (element instanceof HexRecordWrapper)
			return ((HexRecordWrapper) element).getHexString();
		return ((DisplayLine) element).getRecord().getRecordDataAsString();
	}

	public void modify(Object element, String property, Object value) {
		if (element instanceof Item)
			element = ((Item) element).getData();
		if (value == null || !canModify(element, property))
			return;
		if (element instanceof HexRecordWrapper)
			((HexRecordWrapper) element).setHexString((String) value);
		else
			setRecordText(((DisplayLine) element).getRecord(), (String) value);
	}

	/**
	 * Stores the text as the data of the record, in the host code page, blank-padded to the
	 * record's length, and marks the record changed. A character left as shown keeps its byte, so
	 * the bytes shown as unprintable stay as they are.
	 */
	static void setRecordText(RecType record, String text) {
		try {
			byte[] old = ConverterUtils.stringToBytes(record.getHex());
			String shown = record.getRecordDataAsString();
			byte[] bytes = FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC(text.replace(RecType.UNPRINTABLE, ' '), null,
					Math.max(text.length(), old.length), null);
			for (int i = 0; i < Math.min(text.length(), Math.min(shown.length(), old.length)); i++)
				if (text.charAt(i) == shown.charAt(i))
					bytes[i] = old[i];
			String hex = DataConversionUtils.getHexString(bytes).toUpperCase();
			if (!hex.equalsIgnoreCase(record.getHex())) {
				record.setHex(hex);
				record.setChg(true);
			}
		} catch (FMIConversionException e) {
			UiPlugin.trace(UiPlugin.TRACE_ERROR, record, UiPlugin.getString("Editor.Validator.badValue"), e); //$NON-NLS-1$
		}
	}
}
