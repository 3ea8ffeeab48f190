package com.ibm.fmi.model.datatypeconverters;

import java.nio.charset.Charset;
import java.util.Arrays;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Character data in the host code page. A shorter value is padded with blanks; a value longer
 * than the field, or with a character the code page lacks, is refused. A negative width (the
 * whole-record marker of the default field) takes the value at its own length.
 */
public class FMIAlphaNumericDataTypeConverter extends FMIDataTypeConverter {

	private static final FMIAlphaNumericDataTypeConverter INSTANCE = new FMIAlphaNumericDataTypeConverter();
	private static final byte BLANK = 0x40;
	private static Charset charset = Charset.forName(DEFAULT_CODEPAGE);

	private FMIAlphaNumericDataTypeConverter() {
		super("AN", false); //$NON-NLS-1$
	}

	public static FMIAlphaNumericDataTypeConverter getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the host code page for every model; an unknown name selects the default IBM-037.
	 */
	public static void setCodepage(String codepage) {
		charset = forName(codepage, DEFAULT_CODEPAGE);
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) {
		return new String(ebcdic, charset);
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		byte[] bytes = encode(charset, ascii);
		if (ebcdicWidth < 0)
			return bytes;
		if (bytes.length > ebcdicWidth)
			throw invalidValue(ascii);
		byte[] result = new byte[ebcdicWidth];
		Arrays.fill(result, bytes.length, ebcdicWidth, BLANK);
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) {
		return ebcdicWidth;
	}
}
