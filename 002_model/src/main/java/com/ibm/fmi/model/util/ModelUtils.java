package com.ibm.fmi.model.util;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.model.TemplateLayout;

import java.util.List;

/**
 * Symbol numbers of the fields of a binary template: the symbols are numbered from 2 across the
 * fields of all layouts in order; the reference of a symbol is its 1-based number in its layout.
 */
public class ModelUtils {

	private static final int FIRST_SYMBOL = 2;

	/**
	 * @return the symbol number of the field, or -1 if no layout has it
	 */
	public static int getSymbolValue(List<TemplateLayout> layouts, TemplateField field) {
		int symbol = FIRST_SYMBOL;
		for (TemplateLayout layout : layouts) {
			for (TemplateField candidate : layout.getFields()) {
				if (candidate == field)
					return symbol;
				symbol++;
			}
		}
		return -1;
	}

	/**
	 * @return the reference of the symbol in its layout, or -1 if there is no such symbol
	 */
	public static int getReferenceValue(List<TemplateLayout> layouts, int absoluteSymbol) {
		int first = FIRST_SYMBOL;
		for (TemplateLayout layout : layouts) {
			int count = layout.getFields().size();
			if (absoluteSymbol >= first && absoluteSymbol < first + count)
				return absoluteSymbol - first + 1;
			first += count;
		}
		return -1;
	}
}
