/*
 * Presents one field's EBCDIC bytes as a string of single hex digits for the hex editor, with one
 * digit per byte, and writes such a string back. The firstDigit flag is fixed at construction and
 * picks the nibble that is shown and edited: the high nibble when true and the low nibble when
 * false. Two wrappers over the same field can therefore supply the two rows of a hex display.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;

/**
 * Field wrapper for use with the Hex Editor view
 */
public class HexFieldWrapper {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T04, " //$NON-NLS-1$
            + "(C) Copyright Example Vendor 2007 All rights reserved. " //$NON-NLS-1$
            + " US Government Users Restricted Rights - Use, " //$NON-NLS-1$
            + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

    private Field field;
    private boolean firstDigit;
    public HexFieldWrapper(Field field, boolean firstDigit) {
        this.field = field;
        this.firstDigit = firstDigit;
    }
    
    /**
     * An empty field gives an empty string. Otherwise each byte yields one digit, upper-cased. For
     * byte 0xC1 the high-nibble view gives "C" and the low-nibble view gives "1".
     */
    public String getHexString() {
           if (field.isEmpty())
                    return "";
            byte[] bytes = field.getEbcdicValue();
            StringBuffer buff = new StringBuffer(bytes.length);
            for (int i=0; i < bytes.length; i++) {
                int number=0;
                if (isFirstDigit()){
                    number = (bytes[i]&0xF0) >> 4;
                }else{
                    number = bytes[i]&0xF;
                }
                buff.append(Integer.toHexString(number));
            }
            
            return buff.toString().toUpperCase();
    }
    public Field getField() {
        return field;
    }
    /**
     * Character i of value replaces the chosen nibble of byte i and keeps the other nibble. Bytes
     * past the end of value get 0, and extra characters are ignored. For byte 0xC1 and value "F",
     * the high-nibble view gives 0xF1. A non-hex character makes Byte.parseByte throw
     * NumberFormatException before setEbcdic is called.
     */
    public void setHexString(String value) throws FMIConversionException, 
                                                            FMIKeyException, FMIModelException {
              byte[] bytes = field.getEbcdicValue();
                for (int i=0; i < bytes.length; i++) {
                    int num = bytes[i] & 0xff;
                    int byteNum = 0;
                    if ( i < value.length()){
                        byteNum = Byte.parseByte(value.substring(i, i+1),16);
                    }
                    if (firstDigit)
                       num = (num & 0xF) + (byteNum << 4);
                    else
                        num = (num & 0xF0) + (byteNum);
                    bytes[i] = (byte) num;
                }
                field.setEbcdic(bytes, 0, false, false, true, true);
        }

	public boolean isFirstDigit() {
		return firstDigit;
	}
}
