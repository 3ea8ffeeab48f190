/*
 * Builds the COBOL options through the base class builders. The order of the calls fixes the order
 * of the controls on the four-column grid: ten SYSLIB texts, five REPLACE from/to pairs of up to
 * 30 characters, four checks and the return-code field. KEYS lists the keys these controls edit,
 * for CompileOptionsComposite.getSettings.
 */
package com.ibm.fmi.ui.composites.template;

import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.swt.widgets.Composite;

/** The COBOL compile options: SYSLIB, five REPLACE pairs, DBCS, decimal comma, ARITH(EXTEND), mixed case names, max RC. */
public class COBOLCompileOptionsComposite extends CompileOptionsComposite {

	/**
	 * getSettings copies only the keys listed here, so a control whose key is missing from this
	 * array is left out of the settings it returns.
	 */
	public static final String[] KEYS = { COBOL_COMPILE_SYSLIB01, COBOL_COMPILE_SYSLIB02, COBOL_COMPILE_SYSLIB03, COBOL_COMPILE_SYSLIB04,
			COBOL_COMPILE_SYSLIB05, COBOL_COMPILE_SYSLIB06, COBOL_COMPILE_SYSLIB07, COBOL_COMPILE_SYSLIB08, COBOL_COMPILE_SYSLIB09,
			COBOL_COMPILE_SYSLIB10, COBOL_COMPILE_REPLACE_FROM01, COBOL_COMPILE_REPLACE_FROM02, COBOL_COMPILE_REPLACE_FROM03,
			COBOL_COMPILE_REPLACE_FROM04, COBOL_COMPILE_REPLACE_FROM05, COBOL_COMPILE_REPLACE_TO01, COBOL_COMPILE_REPLACE_TO02,
			COBOL_COMPILE_REPLACE_TO03, COBOL_COMPILE_REPLACE_TO04, COBOL_COMPILE_REPLACE_TO05, COBOL_COMPILE_DBCS,
			COBOL_COMPILE_DECIMALPOINT_IS_COMMA, COBOL_COMPILE_ARITH_EXTEND, COBOL_COMPILE_MIXED_CASE_FIELD_NAMES,
			COBOL_COMPILE_MAX_RETURN_CODE };

	public COBOLCompileOptionsComposite(Composite parent, Object instanceHelper, Object toolkitHelper, boolean forTemplate) {
		super(parent, instanceHelper, toolkitHelper, forTemplate);
		createSyslibFields("COBOL_COMPILE_SYSLIB"); //$NON-NLS-1$
		for (int i = 1; i <= 5; i++) {
			// "0" + i gives "01" to "05"; two digits are enough because the loop stops at 5.
			String n = "0" + i; //$NON-NLS-1$
			// Each pass fills one grid row: the label and text of the from value, then the label
			// and text of the to value.
			createText("COBOL_COMPILE_REPLACE_FROM" + n, UiPlugin.getString("CompileOptions.replaceFrom", new Object[] { Integer.toString(i) }), 30); //$NON-NLS-1$ //$NON-NLS-2$
			createText("COBOL_COMPILE_REPLACE_TO" + n, UiPlugin.getString("CompileOptions.replaceTo"), 30); //$NON-NLS-1$ //$NON-NLS-2$
		}
		createCheck(COBOL_COMPILE_DBCS, "CompileOptions.dbcs"); //$NON-NLS-1$
		createCheck(COBOL_COMPILE_DECIMALPOINT_IS_COMMA, "CompileOptions.decimalComma"); //$NON-NLS-1$
		createCheck(COBOL_COMPILE_ARITH_EXTEND, "CompileOptions.arithExtend"); //$NON-NLS-1$
		createCheck(COBOL_COMPILE_MIXED_CASE_FIELD_NAMES, "CompileOptions.mixedCase"); //$NON-NLS-1$
		createMaxReturnCode(COBOL_COMPILE_MAX_RETURN_CODE);
	}
}
