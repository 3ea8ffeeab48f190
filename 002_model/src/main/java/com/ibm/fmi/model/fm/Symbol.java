package com.ibm.fmi.model.fm;

/**
 * An entry of the relocation table: where a symbol's segment starts, counted from the start of
 * the relocation table.
 */
public class Symbol {

	private int offset;

	public Symbol(int offset) {
		this.offset = offset;
	}

	public int getSymbolOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
