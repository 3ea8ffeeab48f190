package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIBinaryDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIDBCSConverter;
import com.ibm.fmi.model.datatypeconverters.FMIExternalFloatConverter;
import com.ibm.fmi.model.datatypeconverters.FMIFloatingPointDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIPackedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIUnsignedBinaryDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIZonedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.model.util.ModelObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A <code>field</code> element: the formatted value of one field of a record. Its symbol is the
 * symbol with the same ref in the layout of the record.
 */
public class FieldType extends ModelObject {

	private static final String PLUGIN_ID = "com.ibm.fmi.model"; //$NON-NLS-1$

	private static final Pattern NINES = Pattern.compile("9(\\((\\d+)\\))?"); //$NON-NLS-1$

	public int getRef() { return get("ref"); } //$NON-NLS-1$
	public int getSeq() { return get("seq"); } //$NON-NLS-1$
	public String getValue() { return get("value"); } //$NON-NLS-1$
	public void setValue(String value) { set("value", value); } //$NON-NLS-1$
	public String getDim() { return get("dim"); } //$NON-NLS-1$
	public int getStart() { return get("start"); } //$NON-NLS-1$
	public boolean isSetStart() { return isSet("start"); } //$NON-NLS-1$
	public int getLen() { return get("len"); } //$NON-NLS-1$
	public boolean isSetLen() { return isSet("len"); } //$NON-NLS-1$
	public boolean isSetRange() { return isSet("range"); } //$NON-NLS-1$
	public boolean isKey() { return get("key"); } //$NON-NLS-1$
	public boolean isEditable() { return get("editable"); } //$NON-NLS-1$
	public boolean isError() { return get("error"); } //$NON-NLS-1$
	public boolean isOdo() { return get("odo"); } //$NON-NLS-1$

	public RecType getParent() {
		return (RecType) eContainer();
	}

	/**
	 * @return the symbol of the field in the template of the edit model: the symbol with the ref
	 *         of the field in the layout whose id is the id of the record, or null
	 */
	public Symboltype getSymbol() {
		RecType rec = getParent();
		if (rec == null || rec.eContainer() == null || ((EditType) rec.eContainer()).getAssocitedTemplate() == null)
			return null;
		for (Layouttype layout : ((EditType) rec.eContainer()).getAssocitedTemplate().getLayout()) {
			if (layout.getId() == rec.getId()) {
				for (Symboltype symbol : layout.getSymbol()) {
					if (symbol.getRef() == getRef())
						return symbol;
				}
			}
		}
		return null;
	}

	/**
	 * @return the 1-based start of the field in the record. A symbol with an offset starts that
	 *         many bytes after the end of the previous field.
	 */
	public int getCorrectStartPos() {
		Symboltype symbol = getSymbol();
		if (symbol == null)
			return getStart();
		if (!symbol.isOffset())
			return isSetStart() ? getStart() : symbol.getStart();
		FieldType previous = getParent().getSeqenceField(getSeq() - 1);
		if (previous == null)
			return 1 + symbol.getStart();
		int previousLength = previous.isSetLen() ? previous.getLen() : previous.getSymbol().getLength();
		return previous.getCorrectStartPos() + previousLength + symbol.getStart();
	}

	/**
	 * @return whether another record of the edit model that is not deleted has the same key
	 */
	public boolean isDuplicateKeyField() {
		RecType rec = getParent();
		String key = rec.getKey();
		for (RecType other : ((EditType) rec.eContainer()).getRec()) {
			if (other != rec && !other.isDel() && key.equals(other.getKey()))
				return true;
		}
		return false;
	}

	/**
	 * @return null if the value is valid for the data type, length and decimals of the symbol of
	 *         the field (or the field has no value), else an error status
	 */
	public IStatus isFieldValid(String value) {
		Symboltype symbol = getSymbol();
		if (symbol == null)
			return null;
		IFMIDataTypeConverter converter = getConverter(symbol.getType());

		try {
			if (value == null || converter == null
					|| converter.validateASCII(value, isSetLen() ? getLen() : symbol.getLength(), getConverterParams(symbol)))
				return null;
		} catch (FMIConversionException e) {
			// not valid
		}
		return new Status(IStatus.ERROR, PLUGIN_ID, Messages.getString("FieldType.InvalidValue", //$NON-NLS-1$
				new Object[] {value, symbol.getName(), symbol.getType().getLiteral()}));
	}

	/**
	 * @return the converter of the type, or null for the types that are not checked (bit and
	 *         varying-length types)
	 */
	private static IFMIDataTypeConverter getConverter(TypeType type) {
		switch (type) {
		case AN:
		case AX:
		case C:
			return FMIAlphaNumericDataTypeConverter.getInstance();
		case DB:
		case G:
			return FMIDBCSConverter.getInstance();
		case B:
			return FMIUnsignedBinaryDataTypeConverter.getInstance();
		case BI:
			return FMIBinaryDataTypeConverter.getInstance();
		case FE:
			return FMIExternalFloatConverter.getInstance();
		case FP:
			return FMIFloatingPointDataTypeConverter.getInstance();
		case P:
		case PD:
			return FMIPackedDecimalDataTypeConverter.getInstance();
		case ZD:
			return FMIZonedDecimalDataTypeConverter.getInstance();
		default:
			return null;
		}
	}

	/**
	 * @return the decimals of the picture for the decimal types: the 9s after its V, for example
	 *         2 for S9(5)V99 or V9(2)
	 */
	private static Object[] getConverterParams(Symboltype symbol) {
		String picture = symbol.getPicture() == null ? "" : symbol.getPicture().toUpperCase(); //$NON-NLS-1$
		int decimalPoint = picture.indexOf('V');
		int scale = 0;
		for (Matcher nines = NINES.matcher(decimalPoint < 0 ? "" : picture.substring(decimalPoint)); nines.find();) //$NON-NLS-1$
			scale += nines.group(2) == null ? 1 : Integer.parseInt(nines.group(2));
		switch (symbol.getType()) {
		case P:
		case PD:
			return new Object[] {Integer.valueOf(scale)};
		case ZD:
			return new Object[] {Boolean.FALSE, Boolean.FALSE, Integer.valueOf(scale)};
		default:
			return null;
		}
	}
}
