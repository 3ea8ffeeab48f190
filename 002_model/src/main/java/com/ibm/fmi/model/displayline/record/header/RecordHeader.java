/*
 * Keeps a record header as a 32-byte array: a 16-byte ID, flag bits in bytes 16 and 17, then
 * layout number, sequence number and segment length as four-byte ints at offsets 20, 24 and 28.
 * Flag methods set or clear single bits in place, and the int fields go through ByteUtilities
 * conversions. The remoteIndex field is held outside the bytes and, with the sequence number,
 * decides ordering and equality.
 */
package com.ibm.fmi.model.displayline.record.header;

import com.ibm.fmi.model.ByteUtilities;

/**
 * Represents a FMI Record Header.
 *  
 * The first 16 bytes of the header is the record ID. 
 * The next 4 bytes of the header hold status flags.
 * The next 4 bytes of the header is the records layout number
 * The next 4 bytes of the header is the records's sequence number in the segment
 * The last 4 bytes of the header is the length of the associated record segment.
 */
public class RecordHeader implements Comparable {
   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$
   
	/**
	 * getBytes returns this same array, so writes by callers change the header directly.
	 */
	private byte[] header;
	/**
	 * Starts at -1 only through the no-argument constructor; the array constructor leaves it at
	 * the int default of 0.
	 */
	private int remoteIndex;
	/**
	 * These four bytes back both getSequenceNumber and getNumRecords.
	 */
	private static final int NUMREC_OFFSET = 24;
	private static final int LENGTH_OFFSET = 28;
	
	public RecordHeader() {
		super();
		header = new byte[32];
		remoteIndex = -1;
		setIDDefault();
		// Clears flags, layout, sequence number and length, leaving only the ID bytes set.
		for (int i = 16; i < header.length; i++) {
			header[i] = 0;
		}
		setSequenceNumber(0);
	}
	
	public void setIDDefault() {
		for (int i = 0; i < 16; i++){
			header[i] = -1;
		}
	}
	
	public RecordHeader(byte[] header) {
		super();
		this.header = header;
	}

	public RecordHeader copy() {
		// The clone gives the copy its own bytes, but remoteIndex is not carried over, so the copy
		// reports 0.
		RecordHeader newHeader = new RecordHeader((byte[]) header.clone());
		return newHeader;
	}
	
	public byte[] getBytes() {
		return header;
	}
	
	public void setNotSuppressed() {
		header[17] &= ~(1 << 6);
	}
	
	public void setSuppressed() {
		header[17] |= 1 << 6;
	}
	
	public boolean isModified() {
		if ((header[16] & (1 << 3)) == (1 << 3)) {
			return true;
		}else
			return false;
	}
	
	public void setModified() {
		// A header flagged new never gains the modified bit, and both setNew methods clear it
		// after setting the new bit.
		if (!isNew()){
			header[16] |= 1 << 3;
		}
	}
	
	public void setUnmodified() {
	   header[16] &= ~(1 << 3);
	}
	
	public void setNew(byte[] id, int seqNumber){
		header[16] |= 1 << 5;
		setID(id);
		setSequenceNumber(seqNumber);
		setUnmodified();
	}

   public void setNew(){
      header[16] |= 1 << 5;
      setIDDefault();
      setSequenceNumber(0);
      setUnmodified();
   }

   public void setNotNew(){
      header[16] &= ~(1 << 5);
   }

	public boolean isNew(){
		if ((header[16] & (1 << 5)) == (1 << 5)) {
			return true;
		}else
			return false;
	}
	
	public boolean isDeleted() {
		if ((header[16] & (1 << 4)) == (1 << 4)) {
			return true;
		}else
			return false;
	}
	
	public void setDeleted() {
		 header[16] |= 1 << 4;
	}
	
	public int getSequenceNumber() {
		return ByteUtilities.byteArrayToInt(header, NUMREC_OFFSET);
	}
	
	public void setID(byte[] id) {
		// Copies exactly 16 bytes, so an id shorter than 16 bytes makes arraycopy throw.
		System.arraycopy(id, 0, header, 0, 16);
	}
	
	public byte[] getID() {
		byte[] returnId = new byte[16];
		System.arraycopy(header, 0, returnId, 0, 16);
		return returnId;
	}

	public void setLayout(int layout) {
		byte[] layoutBytes = ByteUtilities.intToByteArray(layout);
		setLayout(layoutBytes);
	}

	public void setLayout(byte[] layoutBytes) {
		// Fills bytes 20 to 23, so layoutBytes needs at least four bytes.
		System.arraycopy(layoutBytes, 0, header, 20, 4);
	}

	public int getLayoutNumber() {
		byte[] layoutBytes = new byte[4];
		System.arraycopy(header, 20, layoutBytes, 0, 4);
		return ByteUtilities.byteArrayToInt(layoutBytes);
	}
	
	public byte[] getLayoutBytes() {
		byte[] layoutBytes = new byte[4];
		System.arraycopy(header, 20, layoutBytes, 0, 4);
		return layoutBytes;
	}
	
	public void setSequenceNumber(int seqNo) {
		byte[] seqNoBytes = ByteUtilities.intToByteArray(seqNo);
		setSequenceNumber(seqNoBytes);
	}
	
	public void setSequenceNumber(byte[] seqNoBytes) {
		System.arraycopy(seqNoBytes, 0, header, NUMREC_OFFSET, 4);
	}
	
	public void setRecordLength(int length) {
		byte[] lengthBytes = ByteUtilities.intToByteArray(length);
		setRecordLength(lengthBytes);
	}
	
	public void setRecordLength(byte[] lengthBytes) {
		System.arraycopy(lengthBytes, 0, header,LENGTH_OFFSET, 4);
	}
	
	public int getLength() {
		return ByteUtilities.byteArrayToInt(header, LENGTH_OFFSET);
	}
	
	public long getNumRecords() {
		return ByteUtilities.byteArrayToUnsignedInt(header, NUMREC_OFFSET);
	}
	
	public void setLength(int length) {
		// Writes the same four bytes as setRecordLength, one byte at a time.
		byte[] intBytes = ByteUtilities.intToByteArray(length);
		for (int i=0; i<4; i++) {
			header[LENGTH_OFFSET + i] = intBytes[i];
		}
	}

	public int getRemoteIndex() {
		return remoteIndex;
	}
	
	public void setRemoteIndex(int remoteIndex) {
		this.remoteIndex = remoteIndex;
	}
	
	@Override
	public int compareTo(Object other) {
		// Orders by descending remoteIndex, then descending sequence number: with this at
		// remoteIndex 2 and other at 5 the result is 1, so a sort places this after other.
		RecordHeader otherHeader = (RecordHeader) other;
		if (otherHeader.remoteIndex > remoteIndex)
			return 1;
		else if(otherHeader.remoteIndex < remoteIndex)
			return -1;
		else {
			if (otherHeader.getSequenceNumber() > getSequenceNumber())
				return 1;
			else if (otherHeader.getSequenceNumber() < getSequenceNumber())
				return -1;
			else
				return 0;
		}
	}
	
	@Override
	public boolean equals(Object other) {
		// Agrees with compareTo returning 0 and ignores ID and flags; a null argument throws
		// NullPointerException and a non-RecordHeader throws ClassCastException.
		RecordHeader otherHeader = (RecordHeader) other;
		if ((otherHeader.remoteIndex == remoteIndex) && (otherHeader.getSequenceNumber() == getSequenceNumber())) {
			return true;
		} else
			return false;
	}
}
