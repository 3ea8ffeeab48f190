package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.datatypeconverters.ConverterUtils;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.util.ModelObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A <code>rec</code> element: one record, its data as hex, its state flags and, when a template
 * is used, its fields. A record of the data set has a recno; a new record has the token of the
 * record it follows and a higher seq.
 */
public class RecType extends ModelObject {

	public EList<FieldType> getField() { return list("field"); } //$NON-NLS-1$
	public int getRecno() { return get("recno"); } //$NON-NLS-1$
	public boolean isSetRecno() { return isSet("recno"); } //$NON-NLS-1$
	public String getToken() { return get("token"); } //$NON-NLS-1$
	public void setToken(String value) { set("token", value); } //$NON-NLS-1$
	public int getSeq() { return get("seq"); } //$NON-NLS-1$
	public void setSeq(int value) { set("seq", value); } //$NON-NLS-1$
	public int getId() { return get("id"); } //$NON-NLS-1$
	public void setId(int value) { set("id", value); } //$NON-NLS-1$
	public boolean isSetId() { return isSet("id"); } //$NON-NLS-1$
	public int getLen() { return get("len"); } //$NON-NLS-1$
	public void setLen(int value) { set("len", value); } //$NON-NLS-1$
	public String getHex() { return get("hex"); } //$NON-NLS-1$
	public void setHex(String value) { set("hex", value); } //$NON-NLS-1$
	public boolean isChg() { return get("chg"); } //$NON-NLS-1$
	public void setChg(boolean value) { set("chg", value); } //$NON-NLS-1$
	public void unsetChg() { unset("chg"); } //$NON-NLS-1$
	public boolean isNew() { return get("new"); } //$NON-NLS-1$
	public void setNew(boolean value) { set("new", value); } //$NON-NLS-1$
	public void unsetNew() { unset("new"); } //$NON-NLS-1$
	public boolean isDel() { return get("del"); } //$NON-NLS-1$
	public void setDel(boolean value) { set("del", value); } //$NON-NLS-1$
	public boolean isOld() { return get("old"); } //$NON-NLS-1$
	public boolean isHidden() { return get("hidden"); } //$NON-NLS-1$
	public void setHidden(boolean value) { set("hidden", value); } //$NON-NLS-1$
	public boolean isSup() { return get("sup"); } //$NON-NLS-1$
	public boolean isNot() { return get("not"); } //$NON-NLS-1$
	public boolean isUpdated() { return get("updated"); } //$NON-NLS-1$
	public void setUpdated(boolean value) { set("updated", value); } //$NON-NLS-1$
	public boolean isUpdatedOnHost() { return get("updatedOnHost"); } //$NON-NLS-1$
	public void setUpdatedOnHost(boolean value) { set("updatedOnHost", value); } //$NON-NLS-1$
	public boolean isDataError() { return get("dataError"); } //$NON-NLS-1$
	public boolean isSetDataError() { return isSet("dataError"); } //$NON-NLS-1$
	public boolean isSetIdError() { return isSet("idError"); } //$NON-NLS-1$
	public boolean isSetLenError() { return isSet("lenError"); } //$NON-NLS-1$

	/**
	 * @return the field with the given seq (the fields are numbered from 1), or null
	 */
	public FieldType getSeqenceField(int seq) {
		for (FieldType field : getField()) {
			if (field.getSeq() == seq)
				return field;
		}
		return null;
	}

	/**
	 * @return the key fields, which stay in view when the other fields scroll
	 */
	public List<FieldType> getHeldFields() {
		List<FieldType> held = new ArrayList<FieldType>();
		for (FieldType field : getField()) {
			if (field.isKey())
				held.add(field);
		}
		return held;
	}

	/**
	 * @return the values of the key fields, one after the other
	 */
	String getKey() {
		StringBuilder key = new StringBuilder();
		for (FieldType field : getHeldFields())
			key.append(field.getValue());
		return key.toString();
	}

	/**
	 * @return whether a field is flagged in error or its value is not valid for its symbol
	 */
	public boolean containsErrorFields() {
		for (FieldType field : getField()) {
			if (field.isError() || field.isFieldValid(field.getValue()) != null)
				return true;
		}
		return false;
	}

	/** The character that shows a byte whose character is a control character, such as X'00'. */
	public static final char UNPRINTABLE = '\uFFFD';

	/**
	 * @return the data of the record as characters of the host code page of the alphanumeric
	 *         converter, one for each byte; a control character shows as {@link #UNPRINTABLE}
	 */
	public String getRecordDataAsString() {
		return FMIAlphaNumericDataTypeConverter.getInstance().EBCDICtoASCIIstr(ConverterUtils.stringToBytes(getHex()), -1, null)
				.replaceAll("\\p{Cc}", String.valueOf(UNPRINTABLE)); //$NON-NLS-1$
	}

	/**
	 * @return a copy of the record and its fields, outside of any edit model
	 */
	public RecType copy() {
		return EcoreUtil.copy(this);
	}
}
