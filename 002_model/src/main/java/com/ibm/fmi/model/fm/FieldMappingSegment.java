package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.ByteUtilities;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * Segment type 24. Only parsing is supported.
 */
public class FieldMappingSegment extends Segment {
	public static final String COPY_RIGHT = ("  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.");

	/**
	 * Number of bytes which are loosely classified as free
	 */
	private static final int FREE_SPACE = 3;

	private int mapSymbol;
	private short nameLength;
	private byte mapType;
	private String fieldName;

	/**
	 * Constructor. This calls <code>super</code> to parse the header and then
	 * parses the body.
	 * 
	 * @param buf
	 *            ByteBuffer containing the template
	 * @throws FMIParseException
	 */
	FieldMappingSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	/**
	 * This method parses information from the ByteBuffer outside the header.
	 * It is called by the parent constructor
	 * 
	 * @param buf
	 * @throws FMIParseException
	 */
	public void parse(ByteBuffer buf) throws FMIParseException {
		// Body layout: 4-byte map symbol, 2-byte name length, 1-byte map type, 3 skipped bytes,
		// then the name. The name therefore starts 10 bytes into the body.
		mapSymbol = buf.getInt();
		nameLength = buf.getShort();
		mapType = buf.get();
		buf.position(buf.position() + FREE_SPACE);
		try {
			// A name length of zero or less reads no name bytes and leaves fieldName null.
			if (nameLength > 0) {
				fieldName = ByteUtilities.getString(buf, nameLength);
			}
		} catch (FMIConversionException e) {
			// The conversion cause is not kept.
			throw new FMIParseException();
		}
	}

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the mapSymbol
	 */
	public int getMapSymbol() {
		return mapSymbol;
	}

	/**
	 * @param mapSymbol the mapSymbol to set
	 */
	public void setMapSymbol(int mapSymbol) {
		this.mapSymbol = mapSymbol;
	}

	/**
	 * @return the mapType
	 */
	public byte getMapType() {
		return mapType;
	}

	/**
	 * @param mapType the mapType to set
	 */
	public void setMapType(byte mapType) {
		this.mapType = mapType;
	}

	/**
	 * @return the nameLength
	 */
	public short getNameLength() {
		return nameLength;
	}

	/**
	 * @param nameLength the nameLength to set
	 */
	public void setNameLength(short nameLength) {
		this.nameLength = nameLength;
	}




	/**
	 * Not implemented
	 */
	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		return null;
	}
	
	/**
	 * Not implemented
	 */
	@Override
	public short calculateBinaryLength() {
		return -1;
	}

	/**
	 * @see com.ibm.fmi.model.fm.Segment#getType()
	 */
	public int getType() {
		return 24;
	}
	

}
