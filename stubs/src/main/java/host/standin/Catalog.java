/* Stand-in for the host's z/OS data sets (not the vendor's code): the catalog of the stand-in system as local files. */
package host.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The data sets of the stand-in system, kept as files under the catalog folder
 * ({@link StandInHost#root()}):
 * <ul>
 * <li>a sequential data set or VSAM cluster is the file <code>DSN</code>, a PDS is the folder
 * <code>DSN</code> and its members are the files in it, named <code>MEMBER</code> or
 * <code>MEMBER.ext</code> (the extension is the local file extension, e.g. cpy or tmpl);</li>
 * <li>the attributes of a data set are in <code>DSN.properties</code> beside it: <code>dsorg</code>
 * (PS, PO, KSDS, ESDS or RRDS; default PO for a folder and PS for a file), <code>recfm</code>
 * (F, FB, V or VB; default FB), <code>lrecl</code> (the maximum record length; default 80),
 * <code>minlrecl</code>, <code>keylen</code> and <code>keyoff</code> (KSDS key length and 0-based
 * offset) and <code>text</code>;</li>
 * <li>records are stored as on the host, in the host code page: fixed records one after the
 * other without separators, variable records each behind a 4-byte record descriptor word
 * (2-byte big-endian length including the RDW, 2 zero bytes); with <code>text=true</code>
 * (default for a PDS) a record is one line of UTF-8 text instead.</li>
 * </ul>
 */
public final class Catalog {

	/** Suffix of the attribute file beside a data set. */
	public static final String ATTRIBUTES = ".properties"; //$NON-NLS-1$

	private Catalog() {
	}

	public static File file(String dsn) {
		return new File(StandInHost.root(), dsn.toUpperCase());
	}

	public static boolean exists(String dsn) {
		return dsn != null && dsn.length() > 0 && file(dsn).exists();
	}

	public static boolean isPartitioned(String dsn) {
		return file(dsn).isDirectory();
	}

	/** The names of all data sets, sorted. */
	public static List<String> dataSets() {
		List<String> names = new ArrayList<String>();
		String[] files = StandInHost.root().list();
		if (files != null)
			for (String name : files)
				if (!name.startsWith(".") && !name.endsWith(ATTRIBUTES) && name.equals(name.toUpperCase())) //$NON-NLS-1$
					names.add(name);
		names.sort(null);
		return names;
	}

	/** The attributes of a data set with the defaults filled in. */
	public static Properties attributes(String dsn) {
		Properties p = new Properties();
		File f = new File(StandInHost.root(), dsn.toUpperCase() + ATTRIBUTES);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				StandInHost.log(e);
			}
		}
		boolean pds = isPartitioned(dsn);
		p.putIfAbsent("dsorg", pds ? "PO" : "PS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		p.putIfAbsent("recfm", "FB"); //$NON-NLS-1$ //$NON-NLS-2$
		p.putIfAbsent("lrecl", "80"); //$NON-NLS-1$ //$NON-NLS-2$
		p.putIfAbsent("text", Boolean.toString(pds)); //$NON-NLS-1$
		return p;
	}

	public static void setAttributes(String dsn, Properties attributes) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(StandInHost.root(), dsn.toUpperCase() + ATTRIBUTES))) {
			attributes.store(out, null);
		}
	}

	public static int intAttribute(Properties attributes, String key, int dflt) {
		try {
			return Integer.parseInt(attributes.getProperty(key, "").trim()); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The member names (without extension) of a PDS, sorted. */
	public static List<String> members(String pds) {
		List<String> names = new ArrayList<String>();
		String[] files = file(pds).list();
		if (files != null)
			for (String name : files)
				if (!name.startsWith(".")) //$NON-NLS-1$
					names.add(baseName(name));
		names.sort(null);
		return names;
	}

	/** The file of a member (matched without extension), or null. */
	public static File memberFile(String pds, String member) {
		File[] files = file(pds).listFiles();
		if (files != null && member != null)
			for (File f : files)
				if (baseName(f.getName()).equalsIgnoreCase(baseName(member)))
					return f;
		return null;
	}

	static String baseName(String fileName) {
		int dot = fileName.indexOf('.');
		return (dot < 0 ? fileName : fileName.substring(0, dot)).toUpperCase();
	}

	/** The file holding the records of a data set or member; a new member gets the given name. */
	public static File recordFile(String dsn, String member) {
		if (member == null || member.length() == 0)
			return file(dsn);
		File f = memberFile(dsn, member);
		if (f == null) {
			String ext = member.indexOf('.') < 0 ? "" : member.substring(member.indexOf('.')); //$NON-NLS-1$
			f = new File(file(dsn), baseName(member) + ext);
		}
		return f;
	}

	public static boolean isText(String dsn) {
		return Boolean.parseBoolean(attributes(dsn).getProperty("text")); //$NON-NLS-1$
	}

	public static boolean isVariable(Properties attributes) {
		return attributes.getProperty("recfm").toUpperCase().startsWith("V"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Reads the records of a data set or member, as host bytes. */
	public static List<byte[]> read(String dsn, String member) throws IOException {
		Properties attributes = attributes(dsn);
		File f = recordFile(dsn, member);
		if (!f.isFile())
			throw new IOException(Messages.format("Catalog.notFound", fqName(dsn, member))); //$NON-NLS-1$
		byte[] bytes = Files.readAllBytes(f.toPath());
		List<byte[]> records = new ArrayList<byte[]>();
		int lrecl = intAttribute(attributes, "lrecl", 80); //$NON-NLS-1$
		if (Boolean.parseBoolean(attributes.getProperty("text"))) { //$NON-NLS-1$
			Charset cp = StandInHost.codepage();
			String text = new String(bytes, StandardCharsets.UTF_8).replaceFirst("\r?\n$", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (text.length() > 0)
				for (String line : text.split("\r?\n", -1)) //$NON-NLS-1$
					records.add(isVariable(attributes) ? line.getBytes(cp) : pad(line.getBytes(cp), lrecl));
		} else if (isVariable(attributes)) {
			for (int i = 0; i + 4 <= bytes.length;) {
				int len = ((bytes[i] & 0xFF) << 8 | bytes[i + 1] & 0xFF) - 4;
				records.add(Arrays.copyOfRange(bytes, i + 4, Math.min(bytes.length, i + 4 + Math.max(len, 0))));
				i += 4 + Math.max(len, 0);
			}
		} else {
			for (int i = 0; i < bytes.length; i += lrecl)
				records.add(pad(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + lrecl)), lrecl));
		}
		return records;
	}

	/** Writes the records of a data set or member (host bytes), fitted to its record format. */
	public static void write(String dsn, String member, List<byte[]> records) throws IOException {
		Properties attributes = attributes(dsn);
		int lrecl = intAttribute(attributes, "lrecl", 80); //$NON-NLS-1$
		boolean variable = isVariable(attributes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] rec : records) {
			byte[] data = variable ? Arrays.copyOf(rec, Math.min(rec.length, lrecl)) : pad(rec, lrecl);
			if (Boolean.parseBoolean(attributes.getProperty("text"))) { //$NON-NLS-1$
				String line = new String(data, StandInHost.codepage());
				out.write(line.replaceAll("\\s+$", "").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
				out.write('\n');
			} else if (variable) {
				out.write((data.length + 4) >> 8);
				out.write(data.length + 4);
				out.write(new byte[2]);
				out.write(data);
			} else
				out.write(data);
		}
		File f = recordFile(dsn, member);
		Files.write(f.toPath(), out.toByteArray());
	}

	/** The contents of a text member or data set: its lines (or records) joined by new lines. */
	public static String readText(String dsn, String member) throws IOException {
		if (isText(dsn))
			return new String(Files.readAllBytes(recordFile(dsn, member).toPath()), StandardCharsets.UTF_8);
		StringBuilder text = new StringBuilder();
		for (byte[] rec : read(dsn, member))
			text.append(new String(rec, StandInHost.codepage()).replaceAll("\\s+$", "")).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		return text.toString();
	}

	/** Replaces the contents of a text member or data set with the lines of the text. */
	public static void writeText(String dsn, String member, String text) throws IOException {
		if (isText(dsn)) {
			Files.write(recordFile(dsn, member).toPath(), text.getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<byte[]> records = new ArrayList<byte[]>();
		for (String line : text.split("\r?\n")) //$NON-NLS-1$
			records.add(line.getBytes(StandInHost.codepage()));
		write(dsn, member, records);
	}

	/** Creates an empty data set with the attributes (dsorg PO gives a PDS). */
	public static void allocate(String dsn, Properties attributes) throws IOException {
		if (exists(dsn))
			throw new IOException(Messages.format("Catalog.exists", dsn)); //$NON-NLS-1$
		File f = file(dsn);
		boolean made = "PO".equalsIgnoreCase(attributes.getProperty("dsorg")) ? f.mkdirs() : f.createNewFile(); //$NON-NLS-1$ //$NON-NLS-2$
		if (!made)
			throw new IOException(Messages.format("Catalog.notAllocated", dsn)); //$NON-NLS-1$
		setAttributes(dsn, attributes);
	}

	public static void delete(String dsn, String member) throws IOException {
		File f = member == null ? file(dsn) : memberFile(dsn, member);
		if (f == null || !f.exists())
			throw new IOException(Messages.format("Catalog.notFound", fqName(dsn, member))); //$NON-NLS-1$
		if (f.isDirectory())
			for (File m : f.listFiles())
				Files.delete(m.toPath());
		Files.delete(f.toPath());
		if (member == null)
			Files.deleteIfExists(new File(StandInHost.root(), dsn.toUpperCase() + ATTRIBUTES).toPath());
	}

	public static void rename(String dsn, String newName) throws IOException {
		if (!exists(dsn))
			throw new IOException(Messages.format("Catalog.notFound", dsn)); //$NON-NLS-1$
		if (exists(newName))
			throw new IOException(Messages.format("Catalog.exists", newName)); //$NON-NLS-1$
		Files.move(file(dsn).toPath(), file(newName).toPath());
		File attributes = new File(StandInHost.root(), dsn.toUpperCase() + ATTRIBUTES);
		if (attributes.exists())
			Files.move(attributes.toPath(), new File(StandInHost.root(), newName.toUpperCase() + ATTRIBUTES).toPath());
	}

	/** Allocates a new data set with the attributes of another (empty, or with its contents). */
	public static void allocateLike(String model, String dsn, boolean withContents) throws IOException {
		if (!exists(model))
			throw new IOException(Messages.format("Catalog.notFound", model)); //$NON-NLS-1$
		allocate(dsn, attributes(model));
		if (withContents && isPartitioned(model)) {
			for (File m : file(model).listFiles())
				Files.copy(m.toPath(), new File(file(dsn), m.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else if (withContents)
			Files.copy(file(model).toPath(), file(dsn).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static String fqName(String dsn, String member) {
		return member == null || member.length() == 0 ? dsn : dsn + "(" + baseName(member) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Pads with blanks of the host code page, or truncates, to the length. */
	public static byte[] pad(byte[] data, int length) {
		byte[] result = Arrays.copyOf(data, length);
		Arrays.fill(result, Math.min(data.length, length), length, " ".getBytes(StandInHost.codepage())[0]); //$NON-NLS-1$
		return result;
	}
}
