package com.ibm.fmi.model.template.util;

import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TypeType;

import java.util.EnumSet;

/**
 * Helpers on template models.
 */
public class TemplateModelUtils {

	private static final EnumSet<TypeType> NUMERIC_TYPES = EnumSet.of(TypeType.B, TypeType.BI,
			TypeType.FE, TypeType.FP, TypeType.P, TypeType.PD, TypeType.ZD);

	/**
	 * @return whether the symbol holds a number: binary, floating point, packed or zoned decimal
	 */
	public static boolean isSymbolNumeric(Symboltype symbol) {
		return NUMERIC_TYPES.contains(symbol.getType());
	}
}
