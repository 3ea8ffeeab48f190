package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

public class AttributeInformationSegment extends Segment
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Widgets, 5724-T04, (C) Copyright Acme Widgets 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	private byte[] usageFlags = new byte[2];
	private static final int FREE_SPACE_1 = 2;
	
	private int outputWidth;
	private static final int FREE_SPACE_2 = 4;
	
	private byte[] createFlags = new byte[2];
	private static  int HAS_MIN_BIT = 7;
	private static  int HAS_MAX_BIT = 6;
	private static  int HAS_INCR_BIT = 5;
	
	private short patternLen;
	private int cycleVal;
	private byte flagPattern;
	private byte flagAction;
	private byte startChar;
	/**
	 * Fill characters to be used in populating pattern between mapped
	 * substitutions in a substitution map
	 */
	private byte[] fillChar = new byte[2];
	private static final int FREE_SPACE_3 = 15;

	AttributeInformationSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	/**
	 * Fields are read in fixed record order, advancing the buffer 40 bytes:
	 * 2+2+4+4+2+2+4+1+1+1+2+15. Multi-byte values use the buffer's current byte order. Too few
	 * remaining bytes raises BufferUnderflowException or IllegalArgumentException.
	 */
	@Override
	public void parse(ByteBuffer buf) throws FMIParseException 
	{
		buf.get(usageFlags);
		
		// Skips two unused bytes, the width FREE_SPACE_1 holds.
		buf.position(buf.position() + 2); // free space
		
		outputWidth = buf.getInt();
		
		buf.position(buf.position() + FREE_SPACE_2); // free space
		
		buf.get(createFlags);
		
		patternLen = buf.getShort();
		cycleVal = buf.getInt();
		
		flagPattern = buf.get();
		flagAction = buf.get();
		startChar = buf.get();
		
		buf.get(fillChar);
		buf.position(buf.position() + FREE_SPACE_3);
	}
}
