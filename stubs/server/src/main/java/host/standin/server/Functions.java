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
 * The functions of <code>C_FMI_GENERIC_CALL_20</code> (target data set, function, syntax). The
 * syntax is keywords <code>NAME=value</code> separated by blanks or commas; a value with blanks is
 * quoted (C'...' or X'...'):
 * <ul>
 * <li><code>ALLOCATE</code>: allocates the target: <code>LIKE=dsn</code> (attributes of another
 * data set), or <code>DSORG=PS|PO|KSDS|ESDS|RRDS RECFM= LRECL= MINLRECL= KEYLEN= KEYOFF=</code>;</li>
 * <li><code>COPY</code>: copies into the target (allocated like the source when new):
 * <code>SOURCE=dsn[(member)]</code> (default the object the call was sent to),
 * <code>NLRECS=</code> (all when absent), <code>SKIP=</code>, <code>KEY=</code> (a KSDS start key),
 * <code>DISP=OLD|MOD</code> (MOD appends);</li>
 * <li><code>GENERATE</code>: writes <code>NLRECS=</code> records to the target:
 * <code>TEMPLATE=dsn(member)</code> (numeric fields count up), <code>FILLCHAR=C'x'|X'hh'|AN|BIN|RAND</code>,
 * <code>DISP=OLD|MOD</code>.</li>
 * </ul>
 * An unknown function or keyword fails with reason 8.
 */
final class Functions {

	private static final Pattern KEYWORD = Pattern.compile("([A-Za-z]+)\\s*=\\s*([CcXx]?'[^']*'|[^,\\s]*)"); //$NON-NLS-1$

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
			if (!known(k, "LIKE", "DSORG", "RECFM", "LRECL", "MINLRECL", "KEYLEN", "KEYOFF")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				break;
			if (k.containsKey("LIKE")) //$NON-NLS-1$
				Catalog.allocateLike(Server.dsn(k.get("LIKE")), Server.dsn(target), false); //$NON-NLS-1$
			else {
				Properties a = new Properties();
				for (String key : k.keySet())
					a.setProperty(key.toLowerCase(), k.get(key).toUpperCase());
				a.putIfAbsent("dsorg", "PS"); //$NON-NLS-1$ //$NON-NLS-2$
				a.setProperty("text", Boolean.toString(a.getProperty("dsorg").equals("PO"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Catalog.allocate(Server.dsn(target), a);
			}
			return Server.ok();
		case "COPY": //$NON-NLS-1$
			if (!known(k, "SOURCE", "NLRECS", "SKIP", "KEY", "DISP")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				break;
			server.copy(k.getOrDefault("SOURCE", object), target, number(k.get("NLRECS"), -1), number(k.get("SKIP"), 0), k.get("KEY"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					"MOD".equalsIgnoreCase(k.get("DISP"))); //$NON-NLS-1$ //$NON-NLS-2$
			return Server.ok();
		case "GENERATE": //$NON-NLS-1$
			if (!known(k, "NLRECS", "FILLCHAR", "TEMPLATE", "DISP") || number(k.get("NLRECS"), -1) < 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				break;
			server.generate(target, number(k.get("NLRECS"), 0), k.get("FILLCHAR"), k.get("TEMPLATE"), "MOD".equalsIgnoreCase(k.get("DISP"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			return Server.ok();
		default:
		}
		return Server.fail(Messages.format("Functions.bad", f, syntax)); //$NON-NLS-1$
	}

	private static boolean known(Map<String, String> keywords, String... names) {
		return java.util.Arrays.asList(names).containsAll(keywords.keySet());
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
