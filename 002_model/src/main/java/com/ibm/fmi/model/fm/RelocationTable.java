package com.ibm.fmi.model.fm;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The table at the start of a template record: a 4-byte count, then the 4-byte offset of each
 * symbol's segment. Symbol 1 is the copy member, the others the main field descriptors.
 */
public class RelocationTable {

	private ArrayList<Symbol> symbols = new ArrayList<Symbol>();

	/**
	 * Reads the table at the buffer's position.
	 */
	public RelocationTable(ByteBuffer buf) {
		int count = buf.getInt();
		for (int i = 0; i < count; i++) {
			symbols.add(new Symbol(buf.getInt()));
		}
	}

	public ArrayList<Symbol> getSymbols() {
		return symbols;
	}

	public int calculateLength() {
		return 4 + 4 * symbols.size();
	}

	public byte[] toBinary() {
		ByteBuffer result = ByteBuffer.allocate(calculateLength());
		result.putInt(symbols.size());
		for (Symbol s : symbols) {
			result.putInt(s.getSymbolOffset());
		}
		return result.array();
	}
}
