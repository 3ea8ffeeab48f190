/* Stand-in for the host's record-editing server (not the vendor's code): answers the C_FMI_* commands and uploads. */
package host.standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.dstore.core.model.DataElement;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;
import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import host.standin.Catalog;
import host.standin.RecordServer;
import host.standin.StandInHost;

/**
 * The record-editing server of the stand-in host. Every reply is computed from the catalog's files
 * and the sessions it keeps: edit, browse and template sessions, the windows of records and the
 * templates it writes to the workstation paths given (in the project's XML formats), the uploads
 * of changed records and templates, and the data set utilities.
 */
public class Server implements RecordServer {

	private final Map<String, Session> sessions = new HashMap<String, Session>();
	/** The compile language set for a template or copybook (SET_LANG). */
	private final Map<String, String> languages = new HashMap<String, String>();
	private int lastSession = 1000;

	public synchronized FFSResponse command(MVSObject target, String command, String[] args) {
		try {
			switch (command) {
			case "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE": //$NON-NLS-1$
				return open(target, args, Session.EDIT);
			case "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB": //$NON-NLS-1$
				return open(target, args, Session.BROWSE);
			case "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34": //$NON-NLS-1$
				return writeTemplate(session(arg(args, 5)), arg(args, 2), arg(args, 3), false);
			case "C_FMI_DOWNLOAD_RECORDS": //$NON-NLS-1$ the editor's step: the same arguments, the template name in the fourth
			case "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX": //$NON-NLS-1$
				publish(target, session(arg(args, 7)));
				return getRecords(session(arg(args, 7)), arg(args, 2), number(arg(args, 5), 200), number(arg(args, 6), -44));
			case "C_FMI_CHECKEDITSESSIONSTATUS": //$NON-NLS-1$
				return sessions.containsKey(arg(args, 4)) ? ok() : fail(Messages.format("Server.noSession", arg(args, 4))); //$NON-NLS-1$
			case "C_FMI_SAVE_14_SAVE": //$NON-NLS-1$
				return save(session(arg(args, 2)));
			case "C_FMI_SAVE_15_SAVEAS": //$NON-NLS-1$
				return saveAs(session(arg(args, 6)), arg(args, 2), arg(args, 3), "YES".equalsIgnoreCase(arg(args, 5))); //$NON-NLS-1$
			case "C_FMI_END_SAVE_EDIT_12_END": //$NON-NLS-1$
				return end(arg(args, 0), arg(args, 1));
			case "C_FMI_QUIT_EDIT_13_QUIT": //$NON-NLS-1$
				return sessions.remove(arg(args, 3)) != null ? ok() : fail(Messages.format("Server.noSession", arg(args, 3))); //$NON-NLS-1$
			case "C_FMI_FIND": //$NON-NLS-1$
				return find(session(arg(args, 5)), arg(args, 3), !"PREV".equalsIgnoreCase(arg(args, 4))); //$NON-NLS-1$
			case "C_FMI_CHANGE_27_CHG": //$NON-NLS-1$
				return change(session(arg(args, 4)), arg(args, 2));
			case "C_FMI_CHANGE_27_GENERIC": //$NON-NLS-1$
				return generic(session(arg(args, 4)), arg(args, 2));
			case "C_FMI_CHANGE_27_LOCATE": //$NON-NLS-1$
				return session(arg(args, 4)).locate(arg(args, 2), cp()) ? ok() : fail(Messages.format("Server.notLocated", arg(args, 2))); //$NON-NLS-1$
			case "C_FMI_SHOW_27_SHOW": //$NON-NLS-1$
				return show(session(arg(args, 4)), arg(args, 2));
			case "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX": //$NON-NLS-1$
				return openTemplate(arg(args, 0), !"false".equalsIgnoreCase(arg(args, 2)), arg(args, 4)); //$NON-NLS-1$
			case "C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC": //$NON-NLS-1$
				return writeTemplate(session(arg(args, 3)), null, arg(args, 1), "copybooks".equalsIgnoreCase(arg(args, 2))); //$NON-NLS-1$
			case "C_FMI_GET_MSG_DETAIL": //$NON-NLS-1$
				return listing(session(arg(args, 4)), arg(args, 3));
			case "C_FMI_VER": //$NON-NLS-1$
				write(arg(args, 1), (StandInHost.fmVersion() + "@" + StandInHost.serverVersion() + "@" + Messages.getString("Server.version")).getBytes("Cp1047")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return ok();
			case "C_FMI_GET_VSAM_INFO": //$NON-NLS-1$
				return new FFSResponse(true, null, 0, vsamInfo(dsn(arg(args, 0))), null, null);
			case "C_FMI_START_VSAM_ATTR_JOB": //$NON-NLS-1$
				return ok();
			case "C_FMI_RENAME": //$NON-NLS-1$
				checkNotOpen(arg(args, 0));
				Catalog.rename(dsn(arg(args, 0)), dsn(arg(args, 1)));
				return ok();
			case "C_FMI_DELETE_20_DEL": //$NON-NLS-1$
				checkNotOpen(arg(args, 0));
				Catalog.delete(dsn(arg(args, 0)), null);
				return ok();
			case "C_FMI_COPY": //$NON-NLS-1$
				copy(arg(args, 0), arg(args, 1), -1, 0, null, false);
				return ok();
			case "C_FMI_CLONE": //$NON-NLS-1$
				Catalog.allocateLike(dsn(arg(args, 0)), dsn(arg(args, 1)), false);
				return ok();
			case "C_FMI_GENERIC_CALL_20": //$NON-NLS-1$
				return Functions.run(this, fqName(target), arg(args, 0), arg(args, 1), arg(args, 2));
			case "C_FMI_SET_LANG": //$NON-NLS-1$
				return setLanguage(arg(args, 1) != null ? arg(args, 1) : arg(args, 0), arg(args, 2));
			case "C_FMI_LAYOUT_CHANGE": //$NON-NLS-1$
				return layoutChange(arg(args, 0), arg(args, 1), number(arg(args, 3), 0));
			case "C_FMI_VALIDATE_CRITERIA": //$NON-NLS-1$
				return Criteria.validate(this, arg(args, 0), arg(args, 1), number(arg(args, 2), 21), number(arg(args, 3), 1), arg(args, 5), arg(args, 6));
			default:
				return fail(Messages.format("Server.unknownCommand", command)); //$NON-NLS-1$
			}
		} catch (ServerException e) {
			return e.response;
		} catch (IOException | CoreException e) {
			return fail(e.getMessage());
		}
	}

	public synchronized String upload(String remotePath, byte[] data) {
		String[] f = remotePath.split("@", -1); //$NON-NLS-1$
		try {
			Session s = session(f[f.length - 1]);
			switch (f[0]) {
			case "updatePutRecX33": //$NON-NLS-1$
				if (s.kind != Session.EDIT)
					return Messages.getString("Server.browseSave"); //$NON-NLS-1$
				Records.apply(s, loadRecords(data).getRec());
				return null;
			case "updrecx": //$NON-NLS-1$
				// the records with their changed fields put into their data, sent back in order;
				// the session's records change only with PUTRECX
				EditType reply = (EditType) Models.create(com.ibm.fmi.model.formatted.FMNXEDITPackage.eINSTANCE, "EditType"); //$NON-NLS-1$
				for (RecType r : loadRecords(data).getRec())
					reply.getRec().add(Records.rec(s, Records.fromFields(s, r), true));
				write(f[3], EditorDataSerializeUtils.save(reply, StandInHost.codepageName()).readAllBytes());
				return null;
			case "newrecx": //$NON-NLS-1$
				return newRecord(s, loadRecords(data), f[3]);
			case "update": //$NON-NLS-1$
			case "templateUpdate": //$NON-NLS-1$
				TemplateType t = TemplateSerializeUtils.load(new ByteArrayInputStream(skipCount(data)), StandInHost.codepageName());
				if (s.kind == Session.TEMPLATE && t.getLayout().isEmpty() && t.getCopybooks() != null && !t.getCopybooks().getMember().isEmpty())
					compileCopybooks(s, t);
				s.template = t;
				s.changed = true;
				if (f[0].equals("templateUpdate")) //$NON-NLS-1$
					write(f[3], templateBytes(s.template));
				return null;
			default:
				return Messages.format("Server.unknownUpload", f[0]); //$NON-NLS-1$
			}
		} catch (ServerException e) {
			return e.response.getMessage();
		} catch (IOException | CoreException | RuntimeException | com.ibm.fmi.model.exception.FMIException e) {
			return e.toString();
		}
	}

	/* ---- sessions ---- */

	private FFSResponse open(MVSObject target, String[] args, int kind) throws IOException, ServerException {
		String dsn = dsn(arg(args, 0)), member = arg(args, 1);
		if (!Catalog.exists(dsn) || member != null && Catalog.memberFile(dsn, member) == null)
			return fail(Messages.format("Server.notFound", Catalog.fqName(dsn, member))); //$NON-NLS-1$
		Session s = sessions.get(String.valueOf(arg(args, 7)).trim());
		if (s == null || !s.fqName().equals(Catalog.fqName(dsn, member))) {
			// a new session, unless the open names a live one on the same data set
			s = new Session(Integer.toString(++lastSession), kind, dsn, member);
			s.load();
			sessions.put(s.id, s);
		}
		if (arg(args, 3) != null && arg(args, 3).trim().length() > 0)
			useTemplate(s, arg(args, 3));
		publish(target, s);
		return new FFSResponse(true, null, 0, null, s.id, null);
	}

	/** Opens a template session on the template (or copybook) and returns its id. */
	String openTemplateSession(String fqName) throws IOException, ServerException {
		try {
			return openTemplate(fqName, true, null).getResultsForXML();
		} catch (ServerException e) {
			close(Integer.toString(lastSession));
			throw e;
		}
	}

	void close(String id) {
		sessions.remove(id);
	}

	private FFSResponse openTemplate(String fqName, boolean existing, String options) throws IOException, ServerException {
		String dsn = dsn(fqName), member = member(fqName);
		Session s = new Session(Integer.toString(++lastSession), Session.TEMPLATE, dsn, member);
		sessions.put(s.id, s);
		s.templateName = fqName;
		s.options = options;
		if (!existing) {
			s.template = TemplateFactory.eINSTANCE.createTemplateType();
			s.template.setLang(languages.getOrDefault(Catalog.fqName(dsn, member), "COBOL")); //$NON-NLS-1$
		} else
			s.template = template(s, fqName);
		return new FFSResponse(true, null, 0, null, s.id, null);
	}

	private List<Session> latestFirst() {
		List<Session> list = new ArrayList<Session>(sessions.values());
		list.sort(Comparator.comparing((Session s) -> Integer.valueOf(s.id)).reversed());
		return list;
	}

	/** The live session of the id, else an error reply (thrown). */
	Session session(String id) throws ServerException {
		Session s = id == null ? null : sessions.get(id.trim());
		if (s == null)
			throw new ServerException(fail(Messages.format("Server.noSession", id))); //$NON-NLS-1$
		return s;
	}

	private void useTemplate(Session s, String name) throws IOException, ServerException {
		if (!name.equals(s.templateName) || s.template == null) {
			s.template = template(s, name);
			s.templateName = name;
			s.layout = 0;
		}
	}

	/**
	 * Loads a template: the template XML of a member or data set, or a copybook compiled into one.
	 * A compile error leaves the listing with the session and replies FMNBE046 with more detail.
	 */
	private TemplateType template(Session s, String name) throws IOException, ServerException {
		return template(s, name, null);
	}

	/** The template of a member, or of a copybook compiled with the options a template gives for it (see source). */
	private TemplateType template(Session s, String name, com.ibm.fmi.model.template.MemberType copybookOptions) throws IOException, ServerException {
		String dsn = dsn(name), member = member(name);
		if (!Catalog.exists(dsn) || member != null && Catalog.memberFile(dsn, member) == null)
			throw new ServerException(fail(Messages.format("Server.notFound", name))); //$NON-NLS-1$
		String text = Catalog.readText(dsn, member);
		if (text.trim().startsWith("<")) { //$NON-NLS-1$
			try {
				return TemplateSerializeUtils.load(new ByteArrayInputStream(text.getBytes(cp())), StandInHost.codepageName());
			} catch (CoreException e) {
				throw new ServerException(fail(e.getMessage()));
			}
		}
		Copybook compiler = new Copybook();
		String language = languages.getOrDefault(Catalog.fqName(dsn, member), "COBOL"); //$NON-NLS-1$
		if (s.options != null && s.options.matches("(?s).*SETL LANG=(PLI|HLASM).*")) //$NON-NLS-1$
			language = "PL/I"; //$NON-NLS-1$
		TemplateType t = language.equals("PL/I") ? null : compiler.compile(source(replace(text, s.options), copybookOptions), dsn, member); //$NON-NLS-1$
		s.listing = new ArrayList<String>(compiler.getListing());
		if (t == null) {
			if (language.equals("PL/I")) //$NON-NLS-1$
				s.listing.add(Messages.getString("Server.noPli")); //$NON-NLS-1$
			// the reason is the session id: the client takes it as the session of the failed open
			FFSResponse r = status(false, Messages.format("Server.compileFailed", name), "fmi.moreErrorDetail", "Y", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"fmi.errorDetail", s.listing.get(s.listing.size() - 1), "fmi.sessionID", s.id); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ServerException(new FFSResponse(false, r.getMessage(), Integer.parseInt(s.id), null, s.id, r.getStatus()));
		}
		return t;
	}

	/**
	 * Compiles the copybooks a template names (libraries and members) into its layouts, the
	 * copybooks one after another (their fields numbered on from the previous copybook's), with the
	 * REPLACE option of the session applied to their source. A failing copybook leaves its listing
	 * with the session and is an FMNBE046 error.
	 */
	private void compileCopybooks(Session s, TemplateType t) throws IOException, ServerException {
		int numbered = 0;
		for (com.ibm.fmi.model.template.MemberType m : t.getCopybooks().getMember()) {
			String dsn = t.getCopybooks().getLibrary().get(m.getLib() - 1);
			TemplateType compiled = template(s, Catalog.fqName(dsn, m.getName()), m);
			for (Layouttype layout : compiled.getLayout()) {
				Models.set(layout, "id", layout.getId() + numbered); //$NON-NLS-1$
				for (Symboltype symbol : layout.getSymbol())
					symbol.setRef(symbol.getRef() + numbered);
			}
			for (Layouttype layout : compiled.getLayout())
				for (Symboltype symbol : layout.getSymbol())
					numbered = Math.max(numbered, symbol.getRef());
			t.getLayout().addAll(compiled.getLayout());
		}
		t.setUdate(new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date())); //$NON-NLS-1$
		if (t.getCdate() == null)
			t.setCdate(t.getUdate());
	}

	/**
	 * The source of a copybook as a template names it: with an 01 level of the given name put
	 * before it, and only the lines (statements) of its source range compiled, the others kept as
	 * comments.
	 */
	static String source(String text, com.ibm.fmi.model.template.MemberType options) {
		if (options == null)
			return text;
		com.ibm.fmi.model.template.Sourcerangetype range = options.getSourcerange();
		StringBuilder b = new StringBuilder();
		if (options.getName01() != null && options.getName01().length() > 0)
			b.append("       01  ").append(options.getName01()).append(".\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] lines = text.split("\r?\n"); //$NON-NLS-1$
		for (int i = 1; i <= lines.length; i++) {
			boolean in = range == null || (range.getFromstmt() <= 0 || i >= range.getFromstmt()) && (range.getTostmt() <= 0 || i <= range.getTostmt());
			b.append(in ? lines[i - 1] : "      *").append('\n'); //$NON-NLS-1$
		}
		return b.toString();
	}

	/** The source with the pairs of the option REPLACE=('from','to',...) replaced. */
	static String replace(String text, String options) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("REPLACE=\\(((?:'[^']*',?)*)\\)").matcher(options == null ? "" : options); //$NON-NLS-1$ //$NON-NLS-2$
		if (!m.find())
			return text;
		List<String> strings = new ArrayList<String>();
		java.util.regex.Matcher q = java.util.regex.Pattern.compile("'([^']*)'").matcher(m.group(1)); //$NON-NLS-1$
		while (q.find())
			strings.add(q.group(1));
		for (int i = 0; i + 1 < strings.size(); i += 2)
			text = text.replace(strings.get(i), strings.get(i + 1));
		return text;
	}

	/** Publishes the data set's properties on the status element of the object the open was sent to. */
	private void publish(MVSObject target, Session s) {
		List<Object> nested = target.getDataElement().getNestedData();
		nested.removeIf(e -> String.valueOf(((DataElement) e).getAttribute(0)).startsWith("fmi.")); //$NON-NLS-1$
		String dsorg = s.attributes.getProperty("dsorg").toUpperCase(); //$NON-NLS-1$
		boolean fixed = !Catalog.isVariable(s.attributes), browse = s.kind == Session.BROWSE;
		String[] props = { "fmi.numRec", Integer.toString(s.records.size()), //$NON-NLS-1$
				"fmi.isKSDS", yn(s.isKsds()), //$NON-NLS-1$
				"fmi.keyLen", Integer.toString(s.keyLength()), //$NON-NLS-1$
				"fmi.keyOffset", Integer.toString(s.keyOffset() + 1), //$NON-NLS-1$
				"fmi.maxRECL", Integer.toString(s.lrecl()), //$NON-NLS-1$
				"fmi.minRECL", Integer.toString(fixed ? s.lrecl() : Catalog.intAttribute(s.attributes, "minlrecl", 1)), //$NON-NLS-1$ //$NON-NLS-2$
				"fmi.allRecdsLoaded", "Y", //$NON-NLS-1$ //$NON-NLS-2$
				"fmi.noAppend", yn(browse), //$NON-NLS-1$
				"fmi.fixedLen", yn(fixed), //$NON-NLS-1$
				"fmi.noMove", yn(browse || s.isKsds()), //$NON-NLS-1$
				"fmi.noRecLenChange", yn(fixed), //$NON-NLS-1$
				"fmi.noUpdates", yn(browse), //$NON-NLS-1$
				"fmi.insertDelete", yn(browse || dsorg.equals("ESDS")), //$NON-NLS-1$ //$NON-NLS-2$
				"fmi.isQSAM", yn(dsorg.equals("PS") || dsorg.equals("PO")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"fmi.isRRDS", yn(dsorg.equals("RRDS")) }; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < props.length; i += 2)
			nested.add(new DataElement(null, props[i], props[i + 1]));
	}

	/* ---- records ---- */

	/** Writes the window of records at the position (0-based; -44 the cursor) into the file; the window stays inside the records. */
	private FFSResponse getRecords(Session s, String path, int count, int position) throws IOException, CoreException {
		int[] window = window(s.records.size(), count, position, s.cursor);
		s.cursor = window[0];
		s.found = false;
		write(path, EditorDataSerializeUtils.save(Records.window(s, window[0], window[1]), StandInHost.codepageName()).readAllBytes());
		return ok();
	}

	/**
	 * The window of records sent for a request: {first index, count}. A count below 1 gives one
	 * record; a position past the end gives none; a negative position means the cursor, and a
	 * cursor past the end (NEXT MAX) gives the window that ends with the last record; a window
	 * ends at the last record at the latest.
	 */
	static int[] window(int size, int count, int position, int cursor) {
		int n = Math.max(1, count);
		if (position >= size)
			return new int[] { size, 0 };
		int first = position < 0 ? cursor : position;
		if (first >= size)
			first = size - n;
		first = Math.max(0, first);
		return new int[] { first, Math.min(n, size - first) };
	}

	private String newRecord(Session s, EditType request, String localPath) throws IOException, CoreException {
		EditType reply = (EditType) Models.create(com.ibm.fmi.model.formatted.FMNXEDITPackage.eINSTANCE, "EditType"); //$NON-NLS-1$
		for (RecType r : request.getRec()) {
			Layouttype layout = null;
			if (s.template != null)
				for (Layouttype l : s.template.getLayout())
					if (r.isSetId() && l.getId() == r.getId() || layout == null)
						layout = l;
			int length = r.getLen() > 0 ? r.getLen() : layout != null ? Records.length(layout) : s.lrecl();
			int saved = s.layout;
			s.layout = layout != null ? layout.getId() : 0;
			RecType rec = Records.rec(s, Records.newRecord(layout, length, blank()), true);
			s.layout = saved;
			rec.setNew(true);
			rec.setToken(r.getToken());
			rec.setSeq(r.getSeq());
			reply.getRec().add(rec);
		}
		write(localPath, EditorDataSerializeUtils.save(reply, StandInHost.codepageName()).readAllBytes());
		return null;
	}

	private FFSResponse save(Session s) throws IOException, CoreException, ServerException {
		if (s.kind == Session.BROWSE)
			return fail(Messages.getString("Server.browseSave")); //$NON-NLS-1$
		if (s.kind == Session.TEMPLATE)
			Catalog.writeText(s.dsn, s.member, new String(templateBytes(s.template), cp()));
		else {
			Catalog.write(s.dsn, s.member, s.recordsToWrite());
			s.load(); // the records as saved, their tokens in the data set order
		}
		s.changed = false;
		return ok();
	}

	private FFSResponse saveAs(Session s, String dsn, String member, boolean replace) throws IOException, CoreException {
		dsn = dsn(dsn);
		member = member == null || member.trim().length() == 0 ? null : member.trim().toUpperCase();
		// a target that holds data is replaced only when asked to
		boolean exists = Catalog.exists(dsn) && (member == null || Catalog.memberFile(dsn, member) != null);
		if (exists && !replace && Catalog.recordFile(dsn, member).length() > 0)
			return fail(Messages.format("Server.exists", Catalog.fqName(dsn, member))); //$NON-NLS-1$
		if (!Catalog.exists(dsn)) {
			Properties attributes = (Properties) s.attributes.clone();
			attributes.setProperty("dsorg", member != null ? "PO" : s.attributes.getProperty("dsorg").replace("PO", "PS")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			attributes.setProperty("text", Boolean.toString(member != null && Catalog.isText(s.dsn))); //$NON-NLS-1$
			Catalog.allocate(dsn, attributes);
		}
		if (member != null && !Catalog.isPartitioned(dsn))
			return fail(Messages.format("Server.notPartitioned", dsn)); //$NON-NLS-1$
		File old = member == null ? null : Catalog.memberFile(dsn, member);
		if (s.kind == Session.TEMPLATE && old != null && old.length() == 0) // an empty member, as the advanced create makes, is new
			Files.delete(old.toPath());
		if (s.kind == Session.TEMPLATE) // a new template member is a .tmpl file, as the samples are
			Catalog.writeText(dsn, member != null && (old == null || !old.exists()) ? member + ".tmpl" : member, new String(templateBytes(s.template), cp())); //$NON-NLS-1$
		else
			Catalog.write(dsn, member, s.recordsToWrite());
		return ok();
	}

	/** Saves and ends the latest edit session on the data set or member (the command names no session). */
	private FFSResponse end(String dsn, String member) throws IOException, CoreException, ServerException {
		for (Session s : latestFirst())
			if (s.kind != Session.BROWSE && s.fqName().equals(Catalog.fqName(dsn(dsn), member == null ? null : member.toUpperCase()))) {
				save(s);
				sessions.remove(s.id);
				return ok();
			}
		return fail(Messages.format("Server.noSession", Catalog.fqName(dsn(dsn), member))); //$NON-NLS-1$
	}

	private FFSResponse find(Session s, String text, boolean next) {
		int[] r = s.find(Records.literal(text, cp()), next);
		return status(true, null, "fmi.find.match_found", Boolean.toString(r[2] >= 0), //$NON-NLS-1$
				"fmi.find.num_recs_searched", Integer.toString(r[0]), //$NON-NLS-1$
				"fmi.find.num_strings_found", Integer.toString(r[1]), //$NON-NLS-1$
				"fmi.find.end_reached", Boolean.toString(r[2] < 0)); //$NON-NLS-1$
	}

	/** CHANGE syntax: [CHANGE|CHG|C] from to [ALL], the strings as literals (see Records.literal). */
	private FFSResponse change(Session s, String syntax) {
		List<String> words = words(syntax);
		if (!words.isEmpty() && words.get(0).toUpperCase().matches("CHANGE|CHG|C")) //$NON-NLS-1$
			words.remove(0);
		if (words.size() < 2 || s.kind != Session.EDIT)
			return fail(Messages.format("Server.badChange", syntax)); //$NON-NLS-1$
		boolean all = words.size() > 2 && words.get(2).equalsIgnoreCase("ALL"); //$NON-NLS-1$
		int[] r = s.change(Records.literal(words.get(0), cp()), Records.literal(words.get(1), cp()), all, blank());
		return status(true, null, "fmi.records.traversed", Integer.toString(r[0]), //$NON-NLS-1$
				"fmi.found.in.records", Integer.toString(r[1]), //$NON-NLS-1$
				"fmi.in.records", Integer.toString(r[2]), //$NON-NLS-1$
				"fmi.num.strings.changed", Integer.toString(r[3]), //$NON-NLS-1$
				"fmi.times.changed", Integer.toString(r[3]), //$NON-NLS-1$
				"fmi.string.found", words.get(0), //$NON-NLS-1$
				"fmi.string.changed.to", words.get(1)); //$NON-NLS-1$
	}

	/**
	 * Primary commands: NEXT MAX (cursor to the end), TOP, and SORT with KEY (the key, or the whole
	 * record), field numbers #n or column pairs "start end", each optionally followed by D. The
	 * reply is the message lines; a single empty line means done.
	 */
	private FFSResponse generic(Session s, String command) {
		List<String> words = words(command == null ? "" : command.toUpperCase()); //$NON-NLS-1$
		String message = ""; //$NON-NLS-1$
		if (words.size() == 2 && words.get(0).equals("NEXT") && words.get(1).equals("MAX")) //$NON-NLS-1$ //$NON-NLS-2$
			s.cursor = s.records.size();
		else if (words.size() == 1 && words.get(0).equals("TOP")) //$NON-NLS-1$
			s.cursor = 0;
		else if (!words.isEmpty() && words.get(0).equals("SORT")) //$NON-NLS-1$
			message = sort(s, words.subList(1, words.size()));
		else
			message = Messages.format("Server.badCommand", command); //$NON-NLS-1$
		return status(true, null, "fmi.records.messages-Length", "1", "fmi.records.message", message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String sort(Session s, List<String> words) {
		Comparator<Session.Rec> order = null;
		for (int i = 0; i < words.size(); i++) {
			Comparator<Session.Rec> c;
			String w = words.get(i);
			if (w.equals("KEY")) //$NON-NLS-1$
				c = (a, b) -> Arrays.compareUnsigned(s.isKsds() ? s.key(a.data) : a.data, s.isKsds() ? s.key(b.data) : b.data);
			else if (w.startsWith("#")) { //$NON-NLS-1$
				Symboltype symbol = symbol(s, w.substring(1));
				if (symbol == null)
					return Messages.format("Server.badField", w); //$NON-NLS-1$
				c = Comparator.comparing(r -> sortValue(symbol, r.data));
			} else if (w.matches("\\d+") && i + 1 < words.size() && words.get(i + 1).matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
				int from = Integer.parseInt(w) - 1, to = Integer.parseInt(words.get(++i));
				if (from < 0 || to <= from)
					return Messages.format("Server.badColumns", w, words.get(i)); //$NON-NLS-1$
				c = (a, b) -> Arrays.compareUnsigned(columns(a.data, from, to), columns(b.data, from, to));
			} else
				return Messages.format("Server.badSort", w); //$NON-NLS-1$
			if (i + 1 < words.size() && words.get(i + 1).equals("D")) { //$NON-NLS-1$
				c = c.reversed();
				i++;
			}
			order = order == null ? c : order.thenComparing(c);
		}
		if (order == null)
			return Messages.getString("Server.noSortKey"); //$NON-NLS-1$
		s.records.sort(order);
		s.records.replaceAll(r -> s.newRec(r.data)); // the tokens follow the new order
		s.changed = true;
		return ""; //$NON-NLS-1$
	}

	private static byte[] columns(byte[] data, int from, int to) {
		return Arrays.copyOfRange(data, Math.min(from, data.length), Math.min(to, data.length));
	}

	/** The symbol #n of the record's layout (n counted from the layout's 01 level, which is #1). */
	private static Symboltype symbol(Session s, String n) {
		if (s.template == null || !n.matches("\\d+")) //$NON-NLS-1$
			return null;
		Layouttype layout = Records.layout(s, s.records.isEmpty() ? 0 : s.records.get(0).data.length);
		for (Symboltype symbol : layout.getSymbol())
			if (symbol.getRef() - layout.getId() + 1 == Integer.parseInt(n))
				return symbol;
		return null;
	}

	/** A sortable value of a field: a number padded for numeric fields, else the text. */
	private static String sortValue(Symboltype symbol, byte[] data) {
		try {
			byte[] bytes = Arrays.copyOfRange(data, symbol.getStart() - 1, symbol.getStart() - 1 + symbol.getLength());
			String v = Records.value(symbol, bytes);
			if (Records.isNumeric(symbol)) {
				java.math.BigDecimal d = new java.math.BigDecimal(v.trim()).add(java.math.BigDecimal.TEN.pow(30));
				return String.format("%060.15f", d); //$NON-NLS-1$
			}
			return v;
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}

	/** SHOW syntax: NOT, SUP or ALL, then ON or OFF. Without selection criteria every record is shown. */
	private FFSResponse show(Session s, String syntax) {
		if (syntax == null || !syntax.trim().toUpperCase().matches("(NOT|SUP|ALL)\\s+(ON|OFF)")) //$NON-NLS-1$
			return fail(Messages.format("Server.badShow", syntax)); //$NON-NLS-1$
		s.show = syntax.trim().toUpperCase();
		return ok();
	}

	/** Writes the compiler listing: each line a 4-byte length and its text in CP1047. */
	private FFSResponse listing(Session s, String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String line : s.listing) {
			byte[] b = line.getBytes("Cp1047"); //$NON-NLS-1$
			out.write(ByteBuffer.allocate(4).putInt(b.length).array());
			out.write(b);
		}
		write(path, out.toByteArray());
		return ok();
	}

	/** Writes the session's template (with copybooksOnly, only its copybook list) to the path. */
	private FFSResponse writeTemplate(Session s, String name, String path, boolean copybooksOnly) throws IOException, CoreException, ServerException {
		if (s.kind != Session.TEMPLATE && name != null && name.trim().length() > 0)
			useTemplate(s, name);
		if (s.template == null)
			return fail(Messages.getString("Server.noTemplate")); //$NON-NLS-1$
		TemplateType t = s.template;
		if (copybooksOnly) {
			t = org.eclipse.emf.ecore.util.EcoreUtil.copy(t);
			t.getLayout().clear();
		}
		write(path, templateBytes(t));
		return ok();
	}

	private FFSResponse setLanguage(String name, String language) {
		if (language == null || !language.matches("COBOL|PL/I|UNKNOWN")) //$NON-NLS-1$
			return fail(Messages.format("Server.badLanguage", language)); //$NON-NLS-1$
		languages.put(Catalog.fqName(dsn(name), member(name)), language.equals("UNKNOWN") ? "COBOL" : language); //$NON-NLS-1$ //$NON-NLS-2$
		return ok();
	}

	/** Sets the layout of the latest session on the data set or member (the command names no session). */
	private FFSResponse layoutChange(String dsn, String member, int layout) {
		for (Session s : latestFirst())
			if (s.fqName().equals(Catalog.fqName(dsn(dsn), member == null ? null : member.toUpperCase())) && s.template != null)
				for (Layouttype l : s.template.getLayout())
					if (l.getId() == layout) {
						s.layout = layout;
						return ok();
					}
		return fail(Messages.format("Server.noLayout", Integer.toString(layout))); //$NON-NLS-1$
	}

	private void checkNotOpen(String dsn) throws ServerException {
		for (Session s : sessions.values())
			if (s.dsn.equals(dsn(dsn)))
				throw new ServerException(fail(Messages.format("Server.inUse", dsn(dsn)))); //$NON-NLS-1$
	}

	/* ---- utilities, also used by the generic functions ---- */

	/**
	 * Copies records of a data set or member (or all members of a PDS) to another, allocated like
	 * the source when it does not exist.
	 */
	void copy(String from, String to, int count, int skip, String key, boolean append) throws IOException, ServerException {
		String src = dsn(from), srcMember = member(from), dst = dsn(to), dstMember = member(to);
		if (!Catalog.exists(src))
			throw new ServerException(fail(Messages.format("Server.notFound", from))); //$NON-NLS-1$
		if (Catalog.isPartitioned(src) && srcMember == null) {
			if (!Catalog.exists(dst))
				Catalog.allocateLike(src, dst, true);
			else
				for (String m : Catalog.members(src))
					copy(Catalog.fqName(src, m), Catalog.fqName(dst, m), count, skip, key, append);
			return;
		}
		if (!Catalog.exists(dst)) {
			Properties attributes = Catalog.attributes(src);
			if (dstMember != null)
				attributes.setProperty("dsorg", "PO"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (attributes.getProperty("dsorg").equals("PO")) //$NON-NLS-1$ //$NON-NLS-2$
				attributes.setProperty("dsorg", "PS"); //$NON-NLS-1$ //$NON-NLS-2$
			Catalog.allocate(dst, attributes);
		}
		List<byte[]> records = Catalog.read(src, srcMember);
		Session source = new Session("", Session.BROWSE, src, srcMember); //$NON-NLS-1$
		int first = skip;
		if (key != null && source.isKsds()) {
			byte[] k = Catalog.pad(Records.literal(key, cp()), source.keyLength());
			while (first < records.size() && Arrays.compareUnsigned(source.key(records.get(first)), k) < 0)
				first++;
		}
		List<byte[]> out = new ArrayList<byte[]>();
		if (append && (dstMember == null || Catalog.memberFile(dst, dstMember) != null))
			out.addAll(Catalog.read(dst, dstMember));
		out.addAll(records.subList(Math.min(first, records.size()), count < 0 ? records.size() : Math.min(records.size(), first + count)));
		String name = srcMember == null ? "" : Catalog.memberFile(src, srcMember).getName(); //$NON-NLS-1$
		if (dstMember != null && Catalog.memberFile(dst, dstMember) == null && name.indexOf('.') > 0) // a new member keeps the local extension (tmpl, cpy)
			dstMember += name.substring(name.indexOf('.'));
		Catalog.write(dst, dstMember, out);
	}

	/**
	 * Writes generated records: with a template its layout's fields by their create attributes
	 * (numbers counting up by the increment to the end, text from the filler or pattern, else from
	 * the fill), else the fill.
	 */
	void generate(String to, int count, String fill, String templateName, boolean append) throws IOException, ServerException {
		String dst = dsn(to), member = member(to);
		if (!Catalog.exists(dst))
			throw new ServerException(fail(Messages.format("Server.notFound", to))); //$NON-NLS-1$
		Session s = new Session("", Session.EDIT, dst, member); //$NON-NLS-1$
		if (templateName != null && templateName.trim().length() > 0)
			s.template = template(s, templateName);
		Layouttype layout = Records.layout(s, s.lrecl());
		List<byte[]> out = new ArrayList<byte[]>();
		if (append && (member == null || Catalog.memberFile(dst, member) != null))
			out.addAll(Catalog.read(dst, member));
		Random random = new Random(count);
		for (int n = 1; n <= count; n++) {
			byte[] data = new byte[layout != null ? Records.length(layout) : s.lrecl()];
			fill(data, 0, data.length, fill, n, random);
			if (layout != null)
				for (Symboltype symbol : layout.getSymbol()) {
					com.ibm.fmi.model.template.CreateCtype c = symbol.getCreateC();
					String f = c == null ? null : c.getPattern() != null ? c.getPattern() : c.getFiller();
					if (f != null)
						fill(data, symbol.getStart() - 1, Math.min(data.length, symbol.getStart() - 1 + symbol.getLength()), f.matches("(?i)[CX]'.*'") ? f : "C'" + f + "'", n, random); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if (!Records.isNumeric(symbol))
						continue;
					try {
						byte[] v = Records.number(symbol, value(symbol.getCreateN(), n));
						System.arraycopy(v, 0, data, symbol.getStart() - 1, v.length);
					} catch (com.ibm.fmi.model.exception.FMIException e) {
						throw new IOException(e.getMessage(), e);
					}
				}
			out.add(data);
		}
		Catalog.write(dst, member, out);
	}

	/** The n-th value of a numeric field: from 1 up by the create attributes' increment, starting over after their end. */
	private static long value(com.ibm.fmi.model.template.CreateNtype create, int n) {
		long inc = create == null ? 1 : longValue(create.getInc(), 1), end = create == null ? 0 : longValue(create.getEnd(), 0);
		long values = end > 0 && inc > 0 ? (end - 1) / inc + 1 : Long.MAX_VALUE;
		return 1 + (n - 1) % values * inc;
	}

	private static long longValue(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Fills with C'text' or X'hex' repeated, AN (letters and digits), BIN (bytes), RAND (letters), else blanks. */
	private static void fill(byte[] data, int from, int to, String fill, int n, Random random) {
		String f = fill == null ? "" : fill.trim().toUpperCase(); //$NON-NLS-1$
		byte[] pattern = f.startsWith("C'") || f.startsWith("X'") ? Records.literal(fill.trim(), cp()) : null; //$NON-NLS-1$ //$NON-NLS-2$
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; //$NON-NLS-1$
		for (int i = from; i < to; i++) {
			if (pattern != null && pattern.length > 0)
				data[i] = pattern[(i - from) % pattern.length];
			else if (f.equals("AN")) //$NON-NLS-1$
				data[i] = alphabet.substring((i + n) % 36, (i + n) % 36 + 1).getBytes(cp())[0];
			else if (f.equals("BIN")) //$NON-NLS-1$
				data[i] = (byte) (i + n);
			else if (f.equals("RAND")) //$NON-NLS-1$
				data[i] = alphabet.substring(random.nextInt(26)).getBytes(cp())[0];
			else
				data[i] = blank();
		}
	}

	private static String vsamInfo(String dsn) throws ServerException, IOException {
		if (!Catalog.exists(dsn))
			throw new ServerException(fail(Messages.format("Server.notFound", dsn))); //$NON-NLS-1$
		Properties a = Catalog.attributes(dsn);
		List<byte[]> records = Catalog.read(dsn, null);
		long total = 0;
		for (byte[] r : records)
			total += r.length;
		File f = Catalog.file(dsn);
		String date = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date(f.lastModified())); //$NON-NLS-1$
		String[] lines = { "1=" + dsn, "11=" + a.getProperty("dsorg").toUpperCase(), "14=" + date, "40=" + date, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"20=" + a.getProperty("recfm").toUpperCase(), "21=" + a.getProperty("lrecl"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"55=" + (records.isEmpty() ? 0 : total / records.size()), "56=" + a.getProperty("lrecl"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"59=" + a.getProperty("keylen", "0"), "60=" + a.getProperty("keyoff", "0") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		return String.join("\n", lines); //$NON-NLS-1$
	}

	/* ---- helpers ---- */

	/** DSN or DSN(MEMBER) of the object a command was sent to. */
	private static String fqName(MVSObject target) {
		if (target instanceof com.ibm.ftt.resources.zos.filesystem.impl.MemberImpl) {
			com.ibm.ftt.resources.zos.filesystem.MVSResource pds = ((com.ibm.ftt.resources.zos.filesystem.impl.MemberImpl) target).getPartitionedDataSet();
			return Catalog.fqName(pds.getName(), ((com.ibm.ftt.resources.zos.filesystem.MVSResource) target).getName());
		}
		return target instanceof com.ibm.ftt.resources.zos.filesystem.MVSResource ? ((com.ibm.ftt.resources.zos.filesystem.MVSResource) target).getName() : null;
	}

	private static EditType loadRecords(byte[] data) throws CoreException {
		return EditorDataSerializeUtils.load(new ByteArrayInputStream(skipCount(data)), StandInHost.codepageName(),
				org.eclipse.emf.common.util.URI.createURI("upload.tdat")); //$NON-NLS-1$
	}

	/** Drops the 4-byte record count that leads uploads of records (a document starts with '<'). */
	private static byte[] skipCount(byte[] data) {
		return data.length >= 4 && data[0] == 0 ? Arrays.copyOfRange(data, 4, data.length) : data;
	}

	static byte[] templateBytes(TemplateType t) throws IOException, CoreException {
		try (InputStream in = TemplateSerializeUtils.save(t, StandInHost.codepageName())) {
			return in.readAllBytes();
		}
	}

	private static void write(String path, byte[] data) throws IOException {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	static Charset cp() {
		return StandInHost.codepage();
	}

	static byte blank() {
		return " ".getBytes(cp())[0]; //$NON-NLS-1$
	}

	static String arg(String[] args, int i) {
		return i < args.length ? args[i] : null;
	}

	static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** The data set of DSN or DSN(MEMBER), upper case, without quotes. */
	static String dsn(String name) {
		String n = name == null ? "" : name.trim().replace("'", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return n.indexOf('(') < 0 ? n : n.substring(0, n.indexOf('('));
	}

	/** The member of DSN(MEMBER), or null. */
	static String member(String name) {
		String n = name == null ? "" : name.trim().replace("'", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return n.indexOf('(') < 0 ? null : n.substring(n.indexOf('(') + 1, n.indexOf(')') < 0 ? n.length() : n.indexOf(')'));
	}

	/** Blank-separated words; quoted strings (with a C or X prefix) are one word. */
	static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:[CcXx]?'[^']*'|\"[^\"]*\"|\\S+)").matcher(text == null ? "" : text); //$NON-NLS-1$ //$NON-NLS-2$
		while (m.find())
			words.add(m.group());
		return words;
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static FFSResponse ok() {
		return new FFSResponse(true, null, 0, null, null, null);
	}

	static FFSResponse fail(String message) {
		return new FFSResponse(false, message, 8, null, null, null);
	}

	/** A reply whose status element holds the key/value pairs. */
	static FFSResponse status(boolean success, String message, String... keyValues) {
		DataElement status = new DataElement(null, "status", "done"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < keyValues.length; i += 2)
			status.getNestedData().add(new DataElement(null, keyValues[i], keyValues[i + 1]));
		return new FFSResponse(success, message, success ? 0 : 8, null, null, status);
	}

	/** Ends a command with the reply it carries. */
	static class ServerException extends Exception {
		private static final long serialVersionUID = 1L;
		final transient FFSResponse response;

		ServerException(FFSResponse response) {
			super(response.getMessage());
			this.response = response;
		}
	}
}
