/* Stand-in for the host's record-editing server (not the vendor's code): the functions of the generic call. */
package host.standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.ftt.rse.mvs.util.FFSResponse;

import host.standin.Catalog;

/**
 * The functions of <code>C_FMI_GENERIC_CALL_20</code> (target data set, function, syntax), as the
 * project's wizards build them (wizards.copy.AllocatePage, wizards.copy.CopyWizard,
 * wizards.alloc.GenerateWizard). The syntax is keywords <code>NAME=value</code> separated by blanks
 * (or commas); a value is a word, a quoted string (C'...' or X'...') or a list in parentheses:
 * <ul>
 * <li><code>ALLOCATE</code>: allocates the target with the attributes of <code>LIKE=dsn</code>
 * (when given), overridden by <code>DSORG=PS|PO|KSDS|ESDS|RRDS RECFM= LRECL= KEYLEN= KEYOFF=</code>;</li>
 * <li><code>COPY</code>: copies the object the call was sent to into the target (allocated like
 * the source when new): <code>SKIP=</code>, <code>NLRECS=</code> (all when absent),
 * <code>KEY=</code> (a KSDS start key), <code>MEMBER=(m1,m2,...)</code> (members of a PDS source;
 * all when absent);</li>
 * <li><code>GENERATE</code>: writes <code>NLRECS=</code> records to the target:
 * <code>TEMPLATE=dsn(member)</code> (numeric fields count up), <code>FILLCHAR=C'x'|X'hh'|AN|BIN|RAND</code>,
 * <code>DISP=OLD|MOD</code> (MOD appends).</li>
 * </ul>
 * An unknown function or keyword fails with reason 8.
 */
final class Functions {

	private static final Pattern KEYWORD = Pattern.compile("([A-Za-z]+)\\s*=\\s*([CcXx]?'[^']*'|\\([^)]*\\)|[^,\\s]*)"); //$NON-NLS-1$

	private Functions() {
	}

	static FFSResponse run(Server server, String object, String target, String function, String syntax) throws IOException, Server.ServerException {
		Map<String, String> k = new HashMap<String, String>();
		Matcher m = KEYWORD.matcher(syntax == null ? "" : syntax); //$NON-NLS-1$
		while (m.find())
			k.put(m.group(1).toUpperCase(), m.group(2));
		String f = function == null ? "" : function.trim().toUpperCase(); //$NON-NLS-1$
		switch (f) {
		case "ALLOCATE": //$NON-NLS-1$
			if (!known(k, "LIKE", "DSORG", "RECFM", "LRECL", "KEYLEN", "KEYOFF")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				break;
			String like = k.containsKey("LIKE") ? Server.dsn(k.remove("LIKE")) : null; //$NON-NLS-1$ //$NON-NLS-2$
			if (like != null && !Catalog.exists(like))
				throw new Server.ServerException(Server.fail(Messages.format("Server.notFound", like))); //$NON-NLS-1$
			Properties a = like != null ? Catalog.attributes(like) : new Properties();
			for (String key : k.keySet())
				a.setProperty(key.toLowerCase(), k.get(key).toUpperCase());
			a.putIfAbsent("dsorg", "PS"); //$NON-NLS-1$ //$NON-NLS-2$
			if (k.containsKey("DSORG") || !a.containsKey("text")) //$NON-NLS-1$ //$NON-NLS-2$
				a.setProperty("text", Boolean.toString(a.getProperty("dsorg").equals("PO"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Catalog.allocate(Server.dsn(target), a);
			return Server.ok();
		case "COPY": //$NON-NLS-1$
			if (!known(k, "SKIP", "NLRECS", "KEY", "MEMBER")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				break;
			int count = Server.number(k.get("NLRECS"), -1), skip = Server.number(k.get("SKIP"), 0); //$NON-NLS-1$ //$NON-NLS-2$
			if (!k.containsKey("MEMBER")) { //$NON-NLS-1$
				server.copy(object, target, count, skip, k.get("KEY"), false); //$NON-NLS-1$
				return Server.ok();
			}
			String[] members = k.get("MEMBER").replaceAll("[()\\s]", "").split(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (String member : members)
				server.copy(Catalog.fqName(Server.dsn(object), member), Server.member(target) != null && members.length == 1 ? target : Catalog.fqName(Server.dsn(target), member),
						count, skip, k.get("KEY"), false); //$NON-NLS-1$
			return Server.ok();
		case "GENERATE": //$NON-NLS-1$
			if (!known(k, "NLRECS", "FILLCHAR", "TEMPLATE", "DISP") || Server.number(k.get("NLRECS"), -1) < 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				break;
			server.generate(target, Server.number(k.get("NLRECS"), 0), k.get("FILLCHAR"), k.get("TEMPLATE"), "MOD".equalsIgnoreCase(k.get("DISP"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			return Server.ok();
		default:
		}
		return Server.fail(Messages.format("Functions.bad", f, syntax)); //$NON-NLS-1$
	}

	private static boolean known(Map<String, String> keywords, String... names) {
		return java.util.Arrays.asList(names).containsAll(keywords.keySet());
	}
}
