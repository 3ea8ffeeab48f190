/*
 * Runs the field converters over three tables: hex bytes with the value they must show, values a
 * field of a given width must refuse, and bytes that must not decode. The type in each row only
 * names the test case; the params array goes to the converter unchanged, and its entries depend on
 * the converter.
 */
package com.ibm.fmi.model.datatypeconverters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * A field's bytes (hex, code page IBM-037) turn into its shown value and back; refused values and
 * unreadable bytes throw.
 */
class DataTypeConvertersTest {

	/**
	 * Rows hold the type, the converter singleton, the params (null for none), the field's bytes
	 * as hex and the value shown; the two packed rows show that params change the result, {2}
	 * giving -123.45 where null gives the plain integer 123.
	 */
	static Stream<Arguments> fields() {
		return Stream.of(
				Arguments.of("AN", FMIAlphaNumericDataTypeConverter.getInstance(), null, "C1C2C34040", "ABC  "), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("DB", FMIDBCSConverter.getInstance(), null, "42C142C24040", "\uFF21\uFF22\u3000"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("BI", FMIBinaryDataTypeConverter.getInstance(), null, "FF85", "-123"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("B", FMIUnsignedBinaryDataTypeConverter.getInstance(), null, "FFFF", "65535"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), new Object[] {2}, "12345D", "-123.45"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), null, "00123F", "123"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), null, "F0F1F2C3", "123"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), new Object[] {false, false, 2}, "F1F2F3D4", "-12.34"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), new Object[] {true, true, -1}, "60F1F2F3", "-123"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("FP", FMIFloatingPointDataTypeConverter.getInstance(), null, "C27B4000", "-123.25"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("FP", FMIFloatingPointDataTypeConverter.getInstance(), null, "4110000000000000", "1"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("FE", FMIExternalFloatConverter.getInstance(), new Object[] {false, 2}, "4EF1F2F34BF4F5C54EF0F2", "+123.45E+02"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("FE", FMIExternalFloatConverter.getInstance(), new Object[] {true, 2}, "60F1F2F3F4F5C560F0F3", "-123.45E-03"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("ZE", ZonedEditedConverter.getInstance(), new Object[] {4, 7}, "4040F1F24BF5F060", "-12.50"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Arguments.of("ZE", ZonedEditedConverter.getInstance(), new Object[] {-1, -1}, "4040F1F2", "12")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}


	@ParameterizedTest(name = "{0} {3}")
	@MethodSource("fields")
	void bytesToValueAndBack(String type, IFMIDataTypeConverter converter, Object[] params, String hex, String value) throws FMIConversionException {
		byte[] bytes = ConverterUtils.stringToBytes(hex);
		assertEquals(value, converter.EBCDICtoASCIIstr(bytes, bytes.length, params));
		// The shown value must fit the width the converter reports for a field of that many bytes.
		assertTrue(value.length() <= converter.getMaxASCIIWidth(bytes.length, params));
		// Encoding the shown value, with the original bytes passed in, must give exactly those
		// bytes, so padding and sign forms survive the round trip.
		assertArrayEquals(bytes, converter.ASCIIstrToEBCDIC(value, bytes, bytes.length, params));
	}

	/**
	 * Rows give a width in bytes instead of bytes: text longer than its field, a lone character
	 * for double-byte data, 32768 above the signed two-byte range, a negative unsigned value, a
	 * non-digit, six digits where three packed bytes hold five, three decimals where two are
	 * allowed, five zoned digits in four bytes, and 1E100 and 1E200 for the floating-point fields.
	 */
	static Stream<Arguments> refusedValues() {
		return Stream.of(
				Arguments.of("AN", FMIAlphaNumericDataTypeConverter.getInstance(), null, 5, "ABCDEF"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("DB", FMIDBCSConverter.getInstance(), null, 4, "A"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("BI", FMIBinaryDataTypeConverter.getInstance(), null, 2, "32768"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("B", FMIUnsignedBinaryDataTypeConverter.getInstance(), null, 2, "-1"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), null, 3, "12A"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), null, 3, "123456"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), new Object[] {2}, 3, "1.234"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), null, 4, "abc"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), null, 4, "12345"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("FP", FMIFloatingPointDataTypeConverter.getInstance(), null, 4, "1E100"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("FE", FMIExternalFloatConverter.getInstance(), new Object[] {false, 2}, 11, "1E200"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("ZE", ZonedEditedConverter.getInstance(), new Object[] {4, 7}, 8, "12345")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@ParameterizedTest(name = "{0} {4}")
	@MethodSource("refusedValues")
	void valueIsRefused(String type, IFMIDataTypeConverter converter, Object[] params, int width, String value) throws FMIConversionException {
		// Both checks must refuse: validateASCII returns false, and the conversion throws even
		// with no existing bytes, passed as null.
		assertFalse(converter.validateASCII(value, width, params));
		assertThrows(FMIConversionException.class, () -> converter.ASCIIstrToEBCDIC(value, null, width, params));
	}

	/**
	 * Bytes with no valid value: a packed field with a non-decimal digit, a zoned field with a
	 * byte that is no zoned digit, and double-byte data of odd length, three bytes.
	 */
	static Stream<Arguments> unreadableBytes() {
		return Stream.of(
				Arguments.of("PD", FMIPackedDecimalDataTypeConverter.getInstance(), null, "1A345C"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("ZD", FMIZonedDecimalDataTypeConverter.getInstance(), null, "F140F3"), //$NON-NLS-1$ //$NON-NLS-2$
				Arguments.of("DB", FMIDBCSConverter.getInstance(), null, "42C142")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@ParameterizedTest(name = "{0} {3}")
	@MethodSource("unreadableBytes")
	void bytesAreRefused(String type, IFMIDataTypeConverter converter, Object[] params, String hex) {
		byte[] bytes = ConverterUtils.stringToBytes(hex);
		// Unreadable bytes must throw rather than give a shown value.
		assertThrows(FMIConversionException.class, () -> converter.EBCDICtoASCIIstr(bytes, bytes.length, params));
	}
}
