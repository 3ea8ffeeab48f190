package com.ibm.fmi.model.template;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The action of the create attributes of an alphanumeric field (<code>act</code> attribute).
 * The values are 0 to 8 in this order; RO (2) and WV (8) do not go with the supplied patterns.
 */
public enum ActType implements Enumerator {
	FX, RA, RO, RP, SL, SR, TL, TR, WV;

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return name();
	}
}
