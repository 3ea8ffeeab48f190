/*
 * Builds the assembler options through the base class builders: ten SYSLIB texts, DBCS and NOALIGN
 * checks and the return-code field, in that grid order. KEYS names the same keys for
 * CompileOptionsComposite.getSettings.
 */
package com.ibm.fmi.ui.composites.template;

import org.eclipse.swt.widgets.Composite;

/** The assembler compile options: SYSLIB, DBCS, NOALIGN, max RC. */
public class HLASMCompileOptionsComposite extends CompileOptionsComposite {

	public static final String[] KEYS = { HLASM_COMPILE_SYSLIB01, HLASM_COMPILE_SYSLIB02, HLASM_COMPILE_SYSLIB03, HLASM_COMPILE_SYSLIB04,
			HLASM_COMPILE_SYSLIB05, HLASM_COMPILE_SYSLIB06, HLASM_COMPILE_SYSLIB07, HLASM_COMPILE_SYSLIB08, HLASM_COMPILE_SYSLIB09,
			HLASM_COMPILE_SYSLIB10, HLASM_COMPILE_DBCS, HLASM_COMPILE_NOALIGN, HLASM_COMPILE_MAX_RETURN_CODE };

	public HLASMCompileOptionsComposite(Composite parent, Object instanceHelper, Object toolkitHelper, boolean forTemplate) {
		super(parent, instanceHelper, toolkitHelper, forTemplate);
		createSyslibFields("HLASM_COMPILE_SYSLIB"); //$NON-NLS-1$
		createCheck(HLASM_COMPILE_DBCS, "CompileOptions.dbcs"); //$NON-NLS-1$
		createCheck(HLASM_COMPILE_NOALIGN, "CompileOptions.noalign"); //$NON-NLS-1$
		createMaxReturnCode(HLASM_COMPILE_MAX_RETURN_CODE);
	}
}
