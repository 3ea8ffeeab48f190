package com.ibm.fmi.model.datatypeconverters;

/**
 * Unsigned big-endian binary integer of any width; negative values are refused.
 */
public class FMIUnsignedBinaryDataTypeConverter extends FMIBinaryDataTypeConverter {

	private static final FMIUnsignedBinaryDataTypeConverter INSTANCE = new FMIUnsignedBinaryDataTypeConverter();

	private FMIUnsignedBinaryDataTypeConverter() {
		super("B", false); //$NON-NLS-1$
	}

	public static FMIUnsignedBinaryDataTypeConverter getInstance() {
		return INSTANCE;
	}
}
