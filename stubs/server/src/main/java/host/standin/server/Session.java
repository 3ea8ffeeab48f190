/* Stand-in for the host's record-editing server (not the vendor's code): an edit, browse or template session. */
package host.standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import com.ibm.fmi.model.template.TemplateType;

import host.standin.Catalog;

/**
 * A session on a data set or member: the records it holds (changed in the session until saved),
 * its cursor, its template, and for template sessions the template being edited.
 */
final class Session {

	/** Kinds of session. */
	static final int EDIT = 0, BROWSE = 1, TEMPLATE = 2;

	/**
	 * A record of the session; its id gives its token, which stays with it while the session lives
	 * (a sort or a save gives the records new ids in their new order, so that tokens follow the data
	 * set order).
	 */
	static final class Rec {
		final int id;
		byte[] data;

		Rec(int id, byte[] data) {
			this.id = id;
			this.data = data;
		}

		String token() {
			return String.format("%032X", id); //$NON-NLS-1$
		}
	}

	/** The token of new records to go before the first record. */
	static final String TOP_TOKEN = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$

	final String id;
	final int kind;
	final String dsn;
	final String member;
	final Properties attributes;
	final List<Rec> records = new ArrayList<Rec>();
	String templateName;
	/** The server commands given when a template session is opened (SETL LANG=..., SETC ...). */
	String options;
	TemplateType template;
	/** The layout chosen with a layout change (0: by record length). */
	int layout;
	/** The current record (index); found tells whether it is a find hit. */
	int cursor;
	boolean found;
	boolean changed;
	String show = ""; //$NON-NLS-1$
	List<String> listing = new ArrayList<String>();
	private int nextId = 1;

	Session(String id, int kind, String dsn, String member) {
		this.id = id;
		this.kind = kind;
		this.dsn = dsn.toUpperCase();
		this.member = member == null || member.length() == 0 ? null : member.toUpperCase();
		this.attributes = Catalog.attributes(this.dsn);
	}

	void load() throws IOException {
		records.clear();
		for (byte[] data : Catalog.read(dsn, member))
			records.add(newRec(data));
	}

	Rec newRec(byte[] data) {
		return new Rec(nextId++, data);
	}

	String fqName() {
		return Catalog.fqName(dsn, member);
	}

	boolean isKsds() {
		return "KSDS".equalsIgnoreCase(attributes.getProperty("dsorg")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	int lrecl() {
		return Catalog.intAttribute(attributes, "lrecl", 80); //$NON-NLS-1$
	}

	int keyLength() {
		return Catalog.intAttribute(attributes, "keylen", 0); //$NON-NLS-1$
	}

	int keyOffset() {
		return Catalog.intAttribute(attributes, "keyoff", 0); //$NON-NLS-1$
	}

	byte[] key(byte[] data) {
		int from = Math.min(keyOffset(), data.length);
		return Arrays.copyOfRange(data, from, Math.min(data.length, from + keyLength()));
	}

	Rec byToken(String token) {
		for (Rec r : records)
			if (r.token().equalsIgnoreCase(token))
				return r;
		return null;
	}

	/** Records in key order (KSDS), fitted to the record format: what a save writes. */
	List<byte[]> recordsToWrite() throws IOException {
		List<byte[]> data = new ArrayList<byte[]>();
		for (Rec r : records)
			data.add(r.data);
		if (isKsds()) {
			data.sort((a, b) -> Arrays.compareUnsigned(key(a), key(b)));
			for (int i = 1; i < data.size(); i++)
				if (Arrays.equals(key(data.get(i - 1)), key(data.get(i))))
					throw new IOException(Messages.format("Session.duplicateKey", new String(key(data.get(i)), host.standin.StandInHost.codepage()))); //$NON-NLS-1$
		}
		return data;
	}

	/** Moves the cursor to a record number (1-based) or, on a KSDS, to the first record whose key is at least the key. */
	boolean locate(String target, java.nio.charset.Charset cp) {
		String t = target == null ? "" : target.trim(); //$NON-NLS-1$
		if (t.matches("\\d+")) { //$NON-NLS-1$
			int n = Integer.parseInt(t);
			if (n < 1 || n > records.size())
				return false;
			cursor = n - 1;
		} else {
			if (!isKsds() || t.length() == 0)
				return false;
			byte[] key = Catalog.pad(Records.literal(t, cp), keyLength());
			int i = 0;
			while (i < records.size() && Arrays.compareUnsigned(key(records.get(i).data), key) < 0)
				i++;
			if (i == records.size())
				return false;
			cursor = i;
		}
		found = false;
		return true;
	}

	/**
	 * Finds the next (or previous) record holding the bytes, from the cursor.
	 * 
	 * @return {records searched, occurrences in the record found, index found or -1}
	 */
	int[] find(byte[] what, boolean next) {
		int searched = 0;
		int start = next ? (found ? cursor + 1 : cursor) : cursor - 1;
		for (int i = start; i >= 0 && i < records.size(); i += next ? 1 : -1) {
			searched++;
			int n = count(records.get(i).data, what);
			if (n > 0) {
				cursor = i;
				found = true;
				return new int[] { searched, n, i };
			}
		}
		return new int[] { searched, 0, -1 };
	}

	static int count(byte[] data, byte[] what) {
		int n = 0;
		for (int i = 0; what.length > 0 && i + what.length <= data.length; i++)
			if (Arrays.equals(data, i, i + what.length, what, 0, what.length)) {
				n++;
				i += what.length - 1;
			}
		return n;
	}

	/**
	 * Changes the bytes in the records from the cursor on: every occurrence in every record with
	 * all, else the first occurrence. A fixed-length record keeps its length.
	 * 
	 * @return {records traversed, records holding the bytes, records changed, occurrences changed}
	 */
	int[] change(byte[] from, byte[] to, boolean all, byte blank) {
		int traversed = 0, holding = 0, changedRecs = 0, changes = 0;
		boolean fixed = !Catalog.isVariable(attributes);
		for (int i = all ? 0 : cursor; i < records.size() && (all || changes == 0); i++) {
			traversed++;
			Rec r = records.get(i);
			if (count(r.data, from) == 0)
				continue;
			holding++;
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			int n = 0;
			for (int j = 0; j < r.data.length;) {
				if ((all || n == 0) && j + from.length <= r.data.length && Arrays.equals(r.data, j, j + from.length, from, 0, from.length)) {
					out.write(to, 0, to.length);
					j += from.length;
					n++;
				} else
					out.write(r.data[j++]);
			}
			byte[] data = out.toByteArray();
			if (fixed && data.length != r.data.length) {
				byte[] fitted = Arrays.copyOf(data, r.data.length);
				Arrays.fill(fitted, Math.min(data.length, fitted.length), fitted.length, blank);
				data = fitted;
			}
			r.data = data;
			changedRecs++;
			changes += n;
			cursor = i;
		}
		changed |= changes > 0;
		return new int[] { traversed, holding, changedRecs, changes };
	}
}
