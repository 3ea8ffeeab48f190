/* Stand-in for the host's record-editing server (not the vendor's code): checks record selection criteria. */
package host.standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

/**
 * Checks a criteria expression against the layout it is for: field references #n (n counted from
 * the layout's 01 level, #1) must name a field of the layout, strings are quoted, parentheses
 * match, and operands alternate with comparison (=, ¬=, <>, <, >, <=, >=, EQ, NE, LT, GT, LE, GE,
 * CO) and connecting (&, |, AND, OR) operators. A valid expression is written to the path as a
 * criteria segment: 2-byte length, 2-byte segment type, 4-byte 01-level symbol number, then the
 * expression in the code page given.
 */
final class Criteria {

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(#\\d+|[CcXx]?'[^']*'|'[^']*$|-?\\d+(\\.\\d+)?|\\(|\\)|¬=|<>|<=|>=|=|<|>|&|\\||(?i:EQ|NE|LT|GT|LE|GE|CO|AND|OR)\\b|\\S+)"); //$NON-NLS-1$

	private Criteria() {
	}

	static FFSResponse validate(Server server, String templateName, String path, int type, int layoutId, String expression, String codepage)
			throws IOException, Server.ServerException {
		Session s = server.session(server.openTemplateSession(templateName));
		try {
			Layouttype layout = null;
			for (Layouttype l : s.template.getLayout())
				if (l.getId() == layoutId)
					layout = l;
			if (layout == null)
				return Server.fail(Messages.format("Server.noLayout", Integer.toString(layoutId))); //$NON-NLS-1$
			String error = check(layout, expression == null ? "" : expression); //$NON-NLS-1$
			if (error != null)
				return Server.fail(Messages.format("Criteria.invalid", error)); //$NON-NLS-1$
			byte[] text = expression.getBytes(codepage == null ? Server.cp() : Charset.forName(codepage));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ByteBuffer.allocate(8).putShort((short) (8 + text.length)).putShort((short) type).putInt(layoutId).array());
			out.write(text);
			File f = new File(path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), out.toByteArray());
			return Server.ok();
		} finally {
			server.close(s.id);
		}
	}

	/** The error in the expression, or null. */
	static String check(Layouttype layout, String expression) {
		Matcher m = TOKEN.matcher(expression);
		int depth = 0, pos = 0;
		boolean operand = true; // an operand is expected next
		while (pos < expression.length() && m.find(pos) && m.start() == pos) {
			String t = m.group(1);
			pos = m.end();
			if (t.equals("(") && operand) //$NON-NLS-1$
				depth++;
			else if (t.equals(")") && !operand && depth > 0) //$NON-NLS-1$
				depth--;
			else if (operand && t.startsWith("#")) { //$NON-NLS-1$
				if (field(layout, Integer.parseInt(t.substring(1))) == null)
					return Messages.format("Criteria.noField", t); //$NON-NLS-1$
				operand = false;
			} else if (operand && (t.matches("(?s)[CcXx]?'.*'") || t.matches("-?\\d+(\\.\\d+)?"))) //$NON-NLS-1$ //$NON-NLS-2$
				operand = false;
			else if (!operand && t.matches("(?i)¬=|<>|<=|>=|=|<|>|&|\\||EQ|NE|LT|GT|LE|GE|CO|AND|OR")) //$NON-NLS-1$
				operand = true;
			else
				return Messages.format("Criteria.unexpected", t.trim()); //$NON-NLS-1$
			if (expression.substring(pos).trim().isEmpty())
				break;
		}
		if (operand || depth != 0 || !expression.substring(pos).trim().isEmpty())
			return Messages.getString("Criteria.incomplete"); //$NON-NLS-1$
		return null;
	}

	private static Symboltype field(Layouttype layout, int n) {
		for (Symboltype symbol : layout.getSymbol())
			if (symbol.getRef() - layout.getId() + 1 == n)
				return symbol;
		return null;
	}
}
