package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;

/**
 * The metamodel of template documents. Classifier ids: the classes in alphabetical order
 * (as TemplateSwitch expects), then ActType and TypeType.
 */
public class TemplatePackage extends ModelPackage {

	public static final TemplatePackage eINSTANCE = new TemplatePackage();

	private TemplatePackage() {
		super("template", TemplateFactory.eINSTANCE); //$NON-NLS-1$
		addClass(Asmtype.class);
		addClass(Bylinetype.class);
		addClass(Coboltype.class);
		EClass copybooks = addClass(CopybooksType.class);
		EClass createC = addClass(CreateCtype.class);
		addClass(CreateDTtype.class);
		EClass createN = addClass(CreateNtype.class);
		addClass(Criteriatype.class);
		addClass(Db2critType.class);
		addClass(Db2lineType.class);
		EClass root = addClass(DocumentRoot.class);
		EClass exitprog = addClass(Exitprogtype.class);
		EClass layout = addClass(Layouttype.class);
		addClass(Lenfldtype.class);
		EClass member = addClass(MemberType.class);
		addClass(Plitype.class);
		EClass range = addClass(Rangetype.class);
		EClass redefine = addClass(Redefinetype.class);
		addClass(ReplaceType.class);
		EClass scramble = addClass(Scrambletype.class);
		addClass(Sdsntype.class);
		EClass sourcerange = addClass(Sourcerangetype.class);
		EClass symbol = addClass(Symboltype.class);
		EClass template = addClass(TemplateType.class);
		EClass translate = addClass(Translatetype.class);
		EClass value = addClass(Valuetype.class);
		EEnum act = addEnum(ActType.class);
		EEnum type = addEnum(TypeType.class);

		documentRoot(root, "template", template); //$NON-NLS-1$
		attributes(template, STRING, false, "cdate", "ctime", "db2object", "db2rel", "dbd", "imstp", "lang", "ssid", "type", "udate", "utime"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
		attributes(template, BOOLEAN, false, "segmented"); //$NON-NLS-1$
		elements(template, "dbdlib"); //$NON-NLS-1$
		elements(template, "describe"); //$NON-NLS-1$
		contain(template, "copybooks", copybooks, false); //$NON-NLS-1$
		contain(template, "layout", layout, true); //$NON-NLS-1$

		elements(copybooks, "library"); //$NON-NLS-1$
		contain(copybooks, "member", member, true); //$NON-NLS-1$
		attributes(member, STRING, false, "name", "name01"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(member, INT, false, "lib"); //$NON-NLS-1$
		contain(member, "redefine", redefine, false); //$NON-NLS-1$
		contain(member, "sourcerange", sourcerange, false); //$NON-NLS-1$
		attributes(redefine, STRING, false, "name"); //$NON-NLS-1$
		attributes(redefine, INT, false, "level"); //$NON-NLS-1$
		attributes(redefine, BOOLEAN, false, "chglvl", "offset"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(sourcerange, INT, false, "fromstmt", "tostmt"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(sourcerange, STRING, false, "fromstr", "tostr"); //$NON-NLS-1$ //$NON-NLS-2$

		attributes(layout, INT, false, "id"); //$NON-NLS-1$
		contain(layout, "symbol", symbol, true); //$NON-NLS-1$
		attributes(symbol, INT, false, "ref"); //$NON-NLS-1$
		attributes(symbol, STRING, false, "name"); //$NON-NLS-1$
		attributes(symbol, type, false, "type"); //$NON-NLS-1$
		attributes(symbol, INT, false, "start"); //$NON-NLS-1$
		attributes(symbol, INT, true, "length", "width"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(symbol, BOOLEAN, false, "offset", "key"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(symbol, STRING, false, "heading", "picture"); //$NON-NLS-1$ //$NON-NLS-2$
		contain(symbol, "createC", createC, false); //$NON-NLS-1$
		contain(symbol, "createN", createN, false); //$NON-NLS-1$
		contain(symbol, "scramble", scramble, false); //$NON-NLS-1$

		attributes(createC, act, true, "act"); //$NON-NLS-1$
		attributes(createC, STRING, false, "filler", "pattern", "start"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		attributes(createC, BOOLEAN, true, "repeat"); //$NON-NLS-1$
		attributes(createN, STRING, false, "start", "end", "inc"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		attributes(scramble, INT, true, "type"); //$NON-NLS-1$
		contain(scramble, "exitprog", exitprog, false); //$NON-NLS-1$
		contain(scramble, "range", range, false); //$NON-NLS-1$
		contain(scramble, "translate", translate, false); //$NON-NLS-1$
		contain(scramble, "value", value, false); //$NON-NLS-1$
		attributes(exitprog, STRING, false, "name"); //$NON-NLS-1$
		attributes(range, INT, true, "min", "max"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(translate, STRING, false, "dsn"); //$NON-NLS-1$
		attributes(translate, INT, true, "incol", "outcol"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(value, STRING, false, "dsn"); //$NON-NLS-1$
		attributes(value, INT, true, "outcol"); //$NON-NLS-1$
		elements(value, "sval"); //$NON-NLS-1$
	}
}
