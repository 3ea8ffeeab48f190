/* Stand-in for the host's record-editing server (not the vendor's code): records in the project's edit model. */
package host.standin.server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import com.ibm.fmi.model.datatypeconverters.ConverterUtils;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIPackedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIZonedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIException;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.FMNXEDITPackage;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.model.util.DataConversionUtils;

/**
 * Builds the edit model of records (the record XML the client reads) with the fields the template
 * gives them, formatted with the project's data type converters.
 */
final class Records {

	private Records() {
	}

	/** The records [from, from + count) of the session, with recno, token, length, hex and fields. */
	static EditType window(Session s, int from, int count) {
		EditType edit = FMNXEDITFactory.eINSTANCE.createEditType();
		for (int i = from; i < Math.min(s.records.size(), from + count); i++) {
			RecType rec = rec(s, s.records.get(i).data, s.kind == Session.EDIT);
			Models.set(rec, "recno", i + 1); //$NON-NLS-1$
			Models.set(rec, "old", true); //$NON-NLS-1$ a record of the data set
			rec.setToken(s.records.get(i).token());
			edit.getRec().add(rec);
		}
		if (s.isKsds())
			Models.set(edit, "keyloc", s.keyOffset() + 1); //$NON-NLS-1$
		return edit;
	}

	/** A record of the data: its length, hex and, with a template, its layout and fields. */
	static RecType rec(Session s, byte[] data, boolean editable) {
		RecType rec = FMNXEDITFactory.eINSTANCE.createRecType();
		rec.setSeq(0);
		rec.setLen(data.length);
		rec.setHex(DataConversionUtils.getHexString(data));
		Layouttype layout = layout(s, data.length);
		if (layout == null)
			return rec;
		rec.setId(layout.getId());
		int seq = 1;
		for (Symboltype symbol : layout.getSymbol()) {
			if (isGroup(symbol))
				continue;
			FieldType field = (FieldType) Models.create(FMNXEDITPackage.eINSTANCE, "FieldType"); //$NON-NLS-1$
			Models.set(field, "ref", symbol.getRef()); //$NON-NLS-1$
			Models.set(field, "seq", seq++); //$NON-NLS-1$
			int start = symbol.getStart() - 1;
			boolean key = s.isKsds() && start < s.keyOffset() + s.keyLength() && start + symbol.getLength() > s.keyOffset();
			Models.set(field, "key", key); //$NON-NLS-1$
			Models.set(field, "editable", editable && !key); //$NON-NLS-1$
			byte[] bytes = Arrays.copyOfRange(data, Math.min(start, data.length), Math.min(data.length, start + symbol.getLength()));
			try {
				field.setValue(bytes.length < symbol.getLength() ? "" : value(symbol, bytes)); //$NON-NLS-1$
			} catch (FMIException | RuntimeException e) {
				field.setValue(DataConversionUtils.getHexString(bytes));
				Models.set(field, "error", true); //$NON-NLS-1$
			}
			rec.getField().add(field);
		}
		return rec;
	}

	/** The layout chosen for the session, else the first whose length is the record's, else the first. */
	static Layouttype layout(Session s, int length) {
		TemplateType t = s.template;
		if (t == null || t.getLayout().isEmpty())
			return null;
		for (Layouttype l : t.getLayout())
			if (l.getId() == s.layout)
				return l;
		for (Layouttype l : t.getLayout())
			if (length(l) == length)
				return l;
		return t.getLayout().get(0);
	}

	static int length(Layouttype layout) {
		int end = 0;
		for (Symboltype s : layout.getSymbol())
			end = Math.max(end, s.getStart() - 1 + s.getLength());
		return end;
	}

	static String value(Symboltype symbol, byte[] bytes) throws FMIException {
		int scale = scale(symbol.getPicture());
		switch (symbol.getType()) {
		case AN:
		case AX:
		case C:
			// a control character (the bytes of a field of another layout, say) cannot stand in the XML
			return FMIAlphaNumericDataTypeConverter.getInstance().EBCDICtoASCIIstr(bytes, bytes.length, null).replaceAll("\\p{Cc}", String.valueOf(RecType.UNPRINTABLE)); //$NON-NLS-1$
		case B:
		case BI:
			BigInteger v = symbol.getPicture() != null && symbol.getPicture().startsWith("S") ? new BigInteger(bytes) : new BigInteger(1, bytes); //$NON-NLS-1$
			return new BigDecimal(v, scale).toPlainString();
		default:
			return converter(symbol).EBCDICtoASCIIstr(bytes, bytes.length, params(symbol));
		}
	}

	/**
	 * The data of an uploaded record with each field changed in the table put in from its value: a
	 * field whose value is not the value of the record the session holds (for a new record, of
	 * the uploaded data). The rest keeps the uploaded data, which a character edit changes.
	 */
	static byte[] fromFields(Session s, RecType r) throws FMIException {
		byte[] data = ConverterUtils.stringToBytes(r.getHex());
		Session.Rec held = r.isNew() ? null : s.byToken(r.getToken());
		byte[] base = held != null ? held.data : data;
		Layouttype layout = layout(s, data.length);
		for (Layouttype l : s.template == null || !r.isSetId() ? java.util.Collections.<Layouttype> emptyList() : s.template.getLayout())
			if (l.getId() == r.getId())
				layout = l;
		for (FieldType field : r.getField())
			for (Symboltype symbol : layout == null ? java.util.Collections.<Symboltype> emptyList() : layout.getSymbol()) {
				int start = symbol.getStart() - 1, end = start + symbol.getLength();
				if (symbol.getRef() != field.getRef() || field.getValue() == null || end > data.length || end > base.length)
					continue;
				byte[] bytes = Arrays.copyOfRange(base, start, end);
				String current;
				try {
					current = value(symbol, bytes);
				} catch (FMIException | RuntimeException e) {
					current = DataConversionUtils.getHexString(bytes);
				}
				if (!field.getValue().equals(current))
					System.arraycopy(bytes(symbol, field.getValue(), bytes), 0, data, start, symbol.getLength());
			}
		return data;
	}

	/** The bytes of a value of a field (see {@link #value}). */
	static byte[] bytes(Symboltype symbol, String value, byte[] old) throws FMIException {
		switch (symbol.getType()) {
		case AN:
		case AX:
		case C:
			return FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC(value, old, symbol.getLength(), null);
		case B:
		case BI:
			byte[] b = new BigDecimal(value.trim()).movePointRight(scale(symbol.getPicture())).toBigIntegerExact().toByteArray();
			byte[] result = new byte[symbol.getLength()];
			Arrays.fill(result, b[0] < 0 ? (byte) -1 : 0);
			System.arraycopy(b, Math.max(0, b.length - result.length), result, Math.max(0, result.length - b.length), Math.min(b.length, result.length));
			return result;
		default:
			return converter(symbol).ASCIIstrToEBCDIC(value, old, symbol.getLength(), params(symbol));
		}
	}

	/** The bytes of a field holding zero (numbers) or blanks. */
	static byte[] defaultValue(Symboltype symbol) {
		try {
			switch (symbol.getType()) {
			case ZD:
			case PD:
				return converter(symbol).ASCIIstrToEBCDIC("0", null, symbol.getLength(), params(symbol)); //$NON-NLS-1$
			case B:
			case BI:
				return new byte[symbol.getLength()];
			default:
				return FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC("", null, symbol.getLength(), null); //$NON-NLS-1$
			}
		} catch (FMIException e) {
			return new byte[symbol.getLength()];
		}
	}

	/** The bytes of a number in a numeric field (see {@link #defaultValue}). */
	static byte[] number(Symboltype symbol, long n) throws FMIException {
		BigInteger limit = BigInteger.TEN.pow(Math.max(1, digits(symbol.getPicture()) - scale(symbol.getPicture())));
		return bytes(symbol, BigInteger.valueOf(n).mod(limit).toString(), null);
	}

	/** A group symbol (the 01 level that starts a layout) holds fields and is no field itself. */
	static boolean isGroup(Symboltype symbol) {
		return symbol.getPicture() == null;
	}

	static boolean isNumeric(Symboltype symbol) {
		return symbol.getType() == TypeType.ZD || symbol.getType() == TypeType.PD || symbol.getType() == TypeType.BI || symbol.getType() == TypeType.B;
	}

	private static IFMIDataTypeConverter converter(Symboltype symbol) {
		return symbol.getType() == TypeType.PD ? FMIPackedDecimalDataTypeConverter.getInstance() : FMIZonedDecimalDataTypeConverter.getInstance();
	}

	private static Object[] params(Symboltype symbol) {
		int scale = scale(symbol.getPicture());
		return symbol.getType() == TypeType.PD ? new Object[] { Integer.valueOf(scale) } : new Object[] { Boolean.FALSE, Boolean.FALSE, Integer.valueOf(scale > 0 ? scale : -1) };
	}

	/** The digits after V in a picture such as S9(5)V99. */
	static int scale(String picture) {
		if (picture == null || picture.indexOf('V') < 0)
			return 0;
		return digits(picture.substring(picture.indexOf('V') + 1));
	}

	/** The digits of a picture, 9(n) counting n. */
	static int digits(String picture) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("9\\((\\d+)\\)|9").matcher(picture == null ? "" : picture); //$NON-NLS-1$ //$NON-NLS-2$
		int n = 0;
		while (m.find())
			n += m.group(1) == null ? 1 : Integer.parseInt(m.group(1));
		return n;
	}

	/** A new record of the layout (its fields at their defaults), or blanks of the length without one. */
	static byte[] newRecord(Layouttype layout, int length, byte blank) {
		byte[] data = new byte[length > 0 ? length : layout != null ? length(layout) : 0];
		Arrays.fill(data, blank);
		if (layout != null)
			for (Symboltype s : layout.getSymbol()) {
				byte[] v = defaultValue(s);
				System.arraycopy(v, 0, data, s.getStart() - 1, Math.max(0, Math.min(v.length, data.length - s.getStart() + 1)));
			}
		return data;
	}

	/** Applies uploaded records: inserts after the record their token names (in seq order), changes, then deletes. */
	static void apply(Session s, List<RecType> uploaded) {
		List<RecType> inserts = new java.util.ArrayList<RecType>();
		for (RecType r : uploaded)
			if (r.isNew() && !r.isDel())
				inserts.add(r);
		inserts.sort((a, b) -> Integer.compare(a.getSeq(), b.getSeq()));
		java.util.Map<String, Integer> placed = new java.util.HashMap<String, Integer>();
		for (RecType r : inserts) {
			String token = r.getToken() == null ? Session.TOP_TOKEN : r.getToken();
			Session.Rec anchor = s.byToken(token);
			int at = anchor == null ? (token.equalsIgnoreCase(Session.TOP_TOKEN) ? 0 : s.records.size()) : s.records.indexOf(anchor) + 1;
			at += placed.getOrDefault(token, 0);
			placed.merge(token, 1, Integer::sum);
			s.records.add(Math.min(at, s.records.size()), s.newRec(ConverterUtils.stringToBytes(r.getHex())));
		}
		for (RecType r : uploaded) {
			if (r.isNew())
				continue;
			Session.Rec target = r.getToken() != null ? s.byToken(r.getToken()) : r.isSetRecno() && r.getRecno() <= s.records.size() ? s.records.get(r.getRecno() - 1) : null;
			if (target == null)
				continue;
			if (r.isDel())
				s.records.remove(target);
			else if (r.isChg() && r.getHex() != null)
				target.data = ConverterUtils.stringToBytes(r.getHex());
		}
		s.changed = true;
	}

	/** The bytes of a literal: X'hex', C'text' or 'text' (exact case), or plain text, in the code page. */
	static byte[] literal(String text, Charset cp) {
		String t = text.trim();
		if (t.matches("(?i)X'([0-9A-F]{2})*'")) //$NON-NLS-1$
			return ConverterUtils.stringToBytes(t.substring(2, t.length() - 1));
		if (t.matches("(?i)C'.*'")) //$NON-NLS-1$
			t = t.substring(1);
		if (t.length() >= 2 && (t.startsWith("'") && t.endsWith("'") || t.startsWith("\"") && t.endsWith("\""))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			t = t.substring(1, t.length() - 1);
		return t.getBytes(cp);
	}
}
