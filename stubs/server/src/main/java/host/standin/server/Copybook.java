/* Stand-in for the host's record-editing server (not the vendor's code): compiles COBOL copybooks into templates. */
package host.standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.fmi.model.template.CopybooksType;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.MemberType;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplatePackage;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.TypeType;

/**
 * Compiles the elementary data items of a COBOL copybook into a template: each 01 level becomes a
 * layout, each elementary item a symbol. Symbols are numbered through the copybook as the items
 * are (the 01 level is number 1 of its layout and the layout's id); the 01 level is the layout's
 * first symbol, other group items take no storage of their own and are not symbols. Understood:
 * level numbers 01-49 (66, 77 and 88 entries are skipped), names, PIC/PICTURE with X, A, 9, S,
 * V and repeat counts, USAGE DISPLAY, COMP, COMP-4, BINARY, COMP-3 and PACKED-DECIMAL, VALUE
 * clauses (ignored). Anything else is a compile error.
 * Source is read from columns 8-72; a '*' or '/' in column 7 marks a comment line.
 */
public class Copybook {

	private static final Pattern REPEAT = Pattern.compile("([XA9])\\((\\d+)\\)"); //$NON-NLS-1$

	/** The listing of the last compile: the numbered source and the messages. */
	private final List<String> listing = new ArrayList<String>();
	private int errors;

	public List<String> getListing() {
		return listing;
	}

	/**
	 * @param dsn the copybook's data set
	 * @param member the copybook's member, or null
	 * @return the template, or null when the copybook has errors (see the listing)
	 */
	public TemplateType compile(String source, String dsn, String member) {
		listing.clear();
		errors = 0;
		String date = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date()); //$NON-NLS-1$
		listing.add(Messages.format("Copybook.header", host.standin.Catalog.fqName(dsn, member), date)); //$NON-NLS-1$
		TemplateType template = TemplateFactory.eINSTANCE.createTemplateType();
		template.setLang("COBOL"); //$NON-NLS-1$
		template.setCdate(date);
		template.setUdate(date);
		CopybooksType copybooks = TemplateFactory.eINSTANCE.createCopybooksType();
		copybooks.getLibrary().add(dsn);
		MemberType m = TemplateFactory.eINSTANCE.createMemberType();
		m.setName(member == null ? dsn : member);
		m.setLib(1);
		copybooks.getMember().add(m);
		template.setCopybooks(copybooks);

		// the statements (ended by a period) with the number of the line each starts on
		StringBuilder statement = new StringBuilder();
		int statementLine = 0;
		String[] lines = source.split("\r?\n"); //$NON-NLS-1$
		List<String[]> statements = new ArrayList<String[]>();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			listing.add(String.format("%6d %s", i + 1, line)); //$NON-NLS-1$
			if (line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/'))
				continue;
			String code = line.length() > 7 ? line.substring(7, Math.min(72, line.length())) : ""; //$NON-NLS-1$
			if (statement.length() == 0 && code.trim().length() > 0)
				statementLine = i + 1;
			statement.append(' ').append(code);
			String text = statement.toString().trim();
			if (text.endsWith(".")) { //$NON-NLS-1$
				statements.add(new String[] { text.substring(0, text.length() - 1), Integer.toString(statementLine) });
				statement.setLength(0);
			}
		}
		if (statement.toString().trim().length() > 0)
			error(statementLine, Messages.getString("Copybook.noPeriod")); //$NON-NLS-1$

		Layouttype layout = null;
		int number = 0, offset = 0;
		for (String[] s : statements) {
			int line = Integer.parseInt(s[1]);
			String[] tokens = s[0].trim().split("\\s+"); //$NON-NLS-1$
			int level;
			try {
				level = Integer.parseInt(tokens[0]);
			} catch (NumberFormatException e) {
				error(line, Messages.format("Copybook.noLevel", tokens[0])); //$NON-NLS-1$
				continue;
			}
			if (level == 66 || level == 77 || level == 88)
				continue;
			if (level < 1 || level > 49 || tokens.length < 2) {
				error(line, Messages.format("Copybook.badLevel", tokens[0])); //$NON-NLS-1$
				continue;
			}
			String name = tokens[1];
			String picture = null, usage = "DISPLAY"; //$NON-NLS-1$
			for (int i = 2; i < tokens.length; i++) {
				String t = tokens[i].toUpperCase();
				if ((t.equals("PIC") || t.equals("PICTURE")) && i + 1 < tokens.length) //$NON-NLS-1$ //$NON-NLS-2$
					picture = tokens[++i].toUpperCase();
				else if (t.equals("USAGE") || t.equals("IS")) //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				else if (t.matches("COMP(UTATIONAL)?(-[34])?|BINARY|PACKED-DECIMAL|DISPLAY")) //$NON-NLS-1$
					usage = t;
				else if (t.equals("VALUE") || t.equals("VALUES")) //$NON-NLS-1$ //$NON-NLS-2$
					break;
				else {
					error(line, Messages.format("Copybook.unsupported", tokens[i], name)); //$NON-NLS-1$
					break;
				}
			}
			number++;
			if (level == 1) {
				layout = (Layouttype) Models.create(TemplatePackage.eINSTANCE, "Layouttype"); //$NON-NLS-1$
				Models.set(layout, "id", number); //$NON-NLS-1$
				template.getLayout().add(layout);
				offset = 0;
				if (picture == null) { // the record: the layout's first symbol, a group as long as its fields
					Symboltype record = (Symboltype) Models.create(TemplatePackage.eINSTANCE, "Symboltype"); //$NON-NLS-1$
					Models.set(record, "ref", number); //$NON-NLS-1$
					record.setName(name);
					record.setStart(1);
					Models.set(record, "heading", name); //$NON-NLS-1$
					layout.getSymbol().add(record);
				}
			} else if (layout == null) {
				error(line, Messages.format("Copybook.noRecord", name)); //$NON-NLS-1$
				continue;
			}
			if (picture == null)
				continue; // a group item
			Symboltype symbol = symbol(line, name, picture, usage.replace("COMPUTATIONAL", "COMP"), number, offset); //$NON-NLS-1$ //$NON-NLS-2$
			if (symbol != null) {
				layout.getSymbol().add(symbol);
				offset += symbol.getLength();
			}
		}
		for (Layouttype l : template.getLayout())
			if (!l.getSymbol().isEmpty() && Records.isGroup(l.getSymbol().get(0)))
				l.getSymbol().get(0).setLength(Records.length(l));
		if (template.getLayout().isEmpty() && errors == 0)
			error(0, Messages.getString("Copybook.empty")); //$NON-NLS-1$
		listing.add(Messages.format("Copybook.summary", errors)); //$NON-NLS-1$
		return errors == 0 ? template : null;
	}

	private Symboltype symbol(int line, String name, String picture, String usage, int number, int offset) {
		Matcher m = REPEAT.matcher(picture);
		StringBuffer expanded = new StringBuffer();
		while (m.find())
			m.appendReplacement(expanded, m.group(1).repeat(Integer.parseInt(m.group(2))));
		m.appendTail(expanded);
		String pic = expanded.toString();
		if (!pic.matches("[XA]+|S?9+(V9*)?|S?V9+")) { //$NON-NLS-1$
			error(line, Messages.format("Copybook.badPicture", picture, name)); //$NON-NLS-1$
			return null;
		}
		int digits = pic.replaceAll("[^9]", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
		TypeType type;
		int length;
		if (pic.matches("[XA]+")) { //$NON-NLS-1$
			if (!usage.equals("DISPLAY")) { //$NON-NLS-1$
				error(line, Messages.format("Copybook.badUsage", usage, name)); //$NON-NLS-1$
				return null;
			}
			type = TypeType.AN;
			length = pic.length();
		} else if (usage.equals("DISPLAY")) { //$NON-NLS-1$
			type = TypeType.ZD;
			length = digits;
		} else if (usage.equals("COMP-3") || usage.equals("PACKED-DECIMAL")) { //$NON-NLS-1$ //$NON-NLS-2$
			type = TypeType.PD;
			length = digits / 2 + 1;
		} else {
			type = TypeType.BI;
			length = digits <= 4 ? 2 : digits <= 9 ? 4 : 8;
		}
		Symboltype symbol = (Symboltype) Models.create(TemplatePackage.eINSTANCE, "Symboltype"); //$NON-NLS-1$
		Models.set(symbol, "ref", number); //$NON-NLS-1$
		symbol.setName(name);
		symbol.setType(type);
		symbol.setStart(offset + 1);
		symbol.setLength(length);
		Models.set(symbol, "picture", picture); //$NON-NLS-1$
		Models.set(symbol, "heading", name); //$NON-NLS-1$
		return symbol;
	}

	private void error(int line, String message) {
		errors++;
		listing.add(Messages.format("Copybook.error", line, message)); //$NON-NLS-1$
	}
}
