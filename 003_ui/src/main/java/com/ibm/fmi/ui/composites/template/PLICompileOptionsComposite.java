/*
 * Builds the PL/I options through the base class builders: ten SYSLIB texts, four checks and the
 * return-code field, in that grid order. KEYS names the same keys, so
 * CompileOptionsComposite.getSettings can copy these options from the property-group settings.
 */
package com.ibm.fmi.ui.composites.template;

import org.eclipse.swt.widgets.Composite;

/** The PL/I compile options: SYSLIB, GRAPHIC, UNALIGNED, 63-bit binary, 31-digit decimal, max RC. */
public class PLICompileOptionsComposite extends CompileOptionsComposite {

	/**
	 * getSettings copies only these keys, so the array must name every key that the constructor
	 * binds to a control.
	 */
	public static final String[] KEYS = { PLI_COMPILE_SYSLIB01, PLI_COMPILE_SYSLIB02, PLI_COMPILE_SYSLIB03, PLI_COMPILE_SYSLIB04,
			PLI_COMPILE_SYSLIB05, PLI_COMPILE_SYSLIB06, PLI_COMPILE_SYSLIB07, PLI_COMPILE_SYSLIB08, PLI_COMPILE_SYSLIB09,
			PLI_COMPILE_SYSLIB10, PLI_COMPILE_GRAPHIC, PLI_COMPILE_UNALIGNED, PLI_COMPILE_63BIT_BINARY, PLI_COMPILE_31DIGIT_DECIMAL,
			PLI_COMPILE_MAX_RETURN_CODE };

	public PLICompileOptionsComposite(Composite parent, Object instanceHelper, Object toolkitHelper, boolean forTemplate) {
		super(parent, instanceHelper, toolkitHelper, forTemplate);
		createSyslibFields("PLI_COMPILE_SYSLIB"); //$NON-NLS-1$
		createCheck(PLI_COMPILE_GRAPHIC, "CompileOptions.graphic"); //$NON-NLS-1$
		createCheck(PLI_COMPILE_UNALIGNED, "CompileOptions.unaligned"); //$NON-NLS-1$
		createCheck(PLI_COMPILE_63BIT_BINARY, "CompileOptions.bin63"); //$NON-NLS-1$
		createCheck(PLI_COMPILE_31DIGIT_DECIMAL, "CompileOptions.dec31"); //$NON-NLS-1$
		createMaxReturnCode(PLI_COMPILE_MAX_RETURN_CODE);
	}
}
