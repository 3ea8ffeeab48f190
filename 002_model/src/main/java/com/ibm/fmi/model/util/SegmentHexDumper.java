package com.ibm.fmi.model.util;

/**
 * Shows a template segment as hex for tracing: its type, then 16 bytes a line.
 */
public class SegmentHexDumper {

	public static String dumpSegment(int type, byte[] bytes) {
		StringBuilder sb = new StringBuilder("segment type " + type + ", " + bytes.length + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < bytes.length; i++) {
			if (i % 16 == 0)
				sb.append(String.format("%n%04X ", i)); //$NON-NLS-1$
			sb.append(String.format(" %02X", bytes[i] & 0xFF)); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
