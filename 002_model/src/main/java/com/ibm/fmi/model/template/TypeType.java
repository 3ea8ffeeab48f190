package com.ibm.fmi.model.template;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The data type of a symbol (<code>type</code> attribute). The values group the types: binary
 * integer BI is 6, the decimal types FE, FP, P, PD are 8 to 11 and ZD is 21.
 */
public enum TypeType implements Enumerator {
	AN(0), AX(1), B(2), BT(3), C(4), DB(5), BI(6), G(7), FE(8), FP(9), P(10), PD(11),
	VB(12), VC(13), VD(14), VG(15), Z2(16), ZC(17), ZG(18), ZD(21);

	private final int value;

	private TypeType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return name();
	}
}
