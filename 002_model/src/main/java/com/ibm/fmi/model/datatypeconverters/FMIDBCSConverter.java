package com.ibm.fmi.model.datatypeconverters;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Pure double-byte data (two bytes a character, no shift codes), read with the mixed code page of
 * the host between shift-out and shift-in. When the host code page has no double-byte part, the
 * IBM-939 table is used. A shorter value is padded with double-byte blanks.
 */
public class FMIDBCSConverter extends FMIDataTypeConverter {

	private static final FMIDBCSConverter INSTANCE = new FMIDBCSConverter();
	private static final String DBCS_CODEPAGE = "IBM-939"; //$NON-NLS-1$
	private static final byte SO = 0x0E;
	private static final byte SI = 0x0F;
	private static final byte BLANK = 0x40;
	private static Charset charset = Charset.forName(DBCS_CODEPAGE);

	private FMIDBCSConverter() {
		super("DB", false); //$NON-NLS-1$
	}

	public static FMIDBCSConverter getInstance() {
		return INSTANCE;
	}

	public static void setCodepage(String codepage) {
		Charset cs = forName(codepage, DBCS_CODEPAGE);
		// a mixed code page reads a double-byte blank between the shift codes
		boolean mixed = "\u3000".equals(new String(new byte[] {SO, BLANK, BLANK, SI}, cs)); //$NON-NLS-1$
		charset = mixed ? cs : Charset.forName(DBCS_CODEPAGE);
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		if (ebcdic.length % 2 != 0)
			throw invalidData();
		byte[] shifted = new byte[ebcdic.length + 2];
		shifted[0] = SO;
		System.arraycopy(ebcdic, 0, shifted, 1, ebcdic.length);
		shifted[shifted.length - 1] = SI;
		try {
			return charset.newDecoder().decode(ByteBuffer.wrap(shifted)).toString();
		} catch (CharacterCodingException e) {
			throw invalidData();
		}
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		byte[] bytes = encode(charset, ascii);
		int n = bytes.length - 2;
		// all double-byte: one shift-out first, one shift-in last, none between
		boolean dbcs = ascii.isEmpty() || n >= 0 && bytes[0] == SO && bytes[n + 1] == SI;
		for (int i = 1; dbcs && i <= n; i++)
			dbcs = bytes[i] != SO && bytes[i] != SI;
		if (!dbcs || ebcdicWidth % 2 != 0 || Math.max(n, 0) > ebcdicWidth)
			throw invalidValue(ascii);
		byte[] result = new byte[ebcdicWidth];
		Arrays.fill(result, BLANK);
		if (n > 0)
			System.arraycopy(bytes, 1, result, 0, n);
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) throws FMIConversionException {
		if (ebcdicWidth % 2 != 0)
			throw invalidWidth(ebcdicWidth);
		return ebcdicWidth / 2;
	}
}
