package com.ibm.fmi.model;

/**
 * Header for a record.  Contains lots of metadata about the record.
 *
 */
public class RecordHeader
{
	/*
	 * 	Full header takes up 32 bytes.
	 * 	First 16 bytes are used to uniquely identify a record.  For
	 * 	new records it will be the same as the location in the daemon array
	 * 	Next byte right after that is a set of flags noting whether or not
	 * 	the record is deleted, the the record is new, and if it has been modified.
	 *  The byte after that holds the flag for whether the record is currently suppressed (filtered)
	 *  Next 2 bytes are empty
	 * 	Next four bytes contain an ID number for which layout this record uses.
	 *  Next four bytes contain the sequence number of the record
	 *  Final 4 bytes specify the max size of the record
	 */
	private byte[] header;

	/**
	 * Constructor
	 */
	RecordHeader()
	{
		// A new header is 32 bytes with the ID set to all 0xFF and every byte from 16 on zero.
		// That means no flags, layout 0, sequence 0 and length 0.
		header = new byte[0x20];
		setIDDefault();
		for (int i = 0x10; i < header.length; i++)
		{
			header[i] = (byte) 0x00;
		}
	}

	/**
	 * Set the ID of this header to the daemon array defaults of all 0xFFs
	 */
	public void setIDDefault()
	{
		for (int i = 0; i < 0x10; i++)
		{
			header[i] = (byte) 0xFF;
		}
	}

	/**
	 * Constructor
	 *
	 * @param header
	 *             byte[] containing the header info
	 */
	public RecordHeader(byte[] header)
	{
		// The array is used as given, neither copied nor length checked. The accessors read up to
		// byte 31.
		this.header = header;
	}

	/**
	 * Create an identical copy of this header
	 */
	public RecordHeader copy()
	{
		// The bytes are cloned so the copy changes independently.
		RecordHeader newHeader = new RecordHeader(header.clone());
		return newHeader;
	}

	/**
	 * Get the bytes that represent this header
	 */
	public byte[] getBytes()
	{
		// Returns the internal array; writes to it change this header.
		return header;
	}

	/**
	 * Clear the flag that the header is suppressed (filtered out of display)
	 */
	public void setNotSuppressed()
	{
		// 0x40 ^ 0xFFFFFFFF becomes the mask 0xBF after the byte cast, clearing only the
		// suppressed bit of byte 17.
		header[17] = (byte) (header[17] & (0x40 ^ 0xFFFFFFFF));
	}

	/**
	 * Calling this will change one of the bytes in the header
	 */
	public void setSuppressed()
	{
		header[17] = (byte) (header[17] | 0x40);
	}

	/**
	 * Get if the header indicates the record is modified
	 *
	 * @return true if header shows the record is modified
	 */
	public boolean isModified()
	{
		// Byte 16 holds the flags: 0x08 modified, 0x10 deleted, 0x20 new.
		if ((header[16] & (byte) 0x08) == (byte) 0x08)
		{
			return true;
		}
		return false;
	}

	/**
	 * Change the header to indicate the record is modified
	 */
	public void setModified()
	{
		// A new record is never marked modified.
		if (!isNew())
		{
			header[16] |= (byte) 0x08;
		}
	}

	/**
	 * Change the header to indicate the record is not modified
	 */
	public void setUnmodified()
	{
		header[16] &= (byte) 0x08 ^ 0xFFFFFFFF;
	}

	/**
	 * Set the flag that this record is new
	 *
	 * @param id
	 * 		ID to set for this new record
	 * Also sets not modified so that when the new record is inserted
	 * it isn't counted as modified too
	 */
	public void setNew(byte[] id, int seqNumber)
	{
		// setUnmodified runs last, so a modified bit left from before is cleared. id needs at
		// least 16 bytes.
		header[16] |= (byte) 0x20;
		setID(id);
		setSequenceNumber(seqNumber);
		setUnmodified();
	}

	/**
	 * Set the flag that this record is new
	 * Also sets not modified. So that when the new record is inserted
	 * it isn't counted as modified too
	 */
	public void setNew()
	{
		header[16] |= (byte) 0x20;
		// Resets the ID to all 0xFF and the sequence number to 0.
		setIDDefault();
		setSequenceNumber(0);
		setUnmodified();
	}

	/**
	 * Sets the headers' flag that indicates the record is not new
	 */
	public void setNotNew()
	{
		header[16] &= (byte) 0x20 ^ 0xFFFFFFFF;
	}

	/**
	 * Checks the header to see if the new flag is set
	 *
	 * @return true if header has the new flag set
	 */
	public boolean isNew()
	{
		if ((header[16] & (byte) 0x20) == (byte) 0x20)
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks the header to see if the deleted flag is set
	 *
	 * @return true if header has the deleted flag set
	 */
	public boolean isDeleted()
	{
		if ((header[16] & (byte) 0x10) == (byte) 0x10)
		{
			return true;
		}
		return false;
	}

	/**
	 * Set the deleted flag of the header
	 */
	public void setDeleted()
	{
		header[16] |= (byte) 0x10;
	}

	/**
	 * Returns the sequence number for this record
	 *
	 * @return sequence number for this record
	 */
	public int getSequenceNumber()
	{
		return ByteUtilities.byteArrayToInt(header, 24);
	}

	/**
	 * Sets the ID to the header
	 *
	 * @param id
	 *             new id to set
	 */
	public void setID(byte[] id)
	{
		// Only the first 16 bytes of id are used; a shorter array throws.
		System.arraycopy(id, 0, header, 0, 16);
	}

	/**
	 * Gets the ID of the header
	 *
	 * @return 16-byte[] of the id
	 */
	public byte[] getID()
	{
		byte[] id = new byte[16];
		System.arraycopy(header, 0, id, 0, 16);
		return id;
	}

	/**
	 * Sets the layout number for this record
	 *
	 * @param layout
	 *             layout number to set
	 */
	public void setLayout(int layout)
	{
		byte[] layoutBytes = ByteUtilities.intToByteArray(layout);
		setLayout(layoutBytes);
	}

	/**
	 * Sets the layout number for this record, just the 4 layout bytes
	 *
	 * @param layoutBytes
	 *             layout number to set
	 */
	public void setLayout(byte[] layoutBytes)
	{
		// Only the first 4 bytes are copied, into offsets 20 to 23.
		System.arraycopy(layoutBytes, 0, header, 20, 4);
	}

	/**
	 * Gets the layout number for this record
	 */
	public int getLayoutNumber()
	{
		byte[] layoutBytes = new byte[4];
		System.arraycopy(header, 20, layoutBytes, 0, 4);
		return ByteUtilities.byteArrayToInt(layoutBytes);
	}

	/**
	 * Gets the layout number for this record as a 4 byte array
	 */
	public byte[] getLayoutBytes()
	{
		byte[] layoutBytes = new byte[4];
		System.arraycopy(header, 20, layoutBytes, 0, 4);
		return layoutBytes;
	}

	/**
	 * Sets the sequence number for this record
	 *
	 * @param seqNo
	 *             seq no to set
	 */
	public void setSequenceNumber(int seqNo)
	{
		byte[] seqNoBytes = ByteUtilities.intToByteArray(seqNo);
		setSequenceNumber(seqNoBytes);
	}

	/**
	 * Sets the sequence number for this record
	 *
	 * @param newSeqNum
	 *             seq no to set
	 */
	public void setSequenceNumber(byte[] newSeqNum)
	{
		System.arraycopy(newSeqNum, 0, header, 24, 4);
	}

	/**
	 * Set the max length of the record
	 *
	 * @param length
	 *             max length of the record
	 */
	public void setRecordLength(int length)
	{
		byte[] lengthBytes = ByteUtilities.intToByteArray(length);
		setRecordLength(lengthBytes);
	}

	/**
	 * Set the max length of the record
	 *
	 * @param newRecordLength
	 *             max length of the record
	 */
	public void setRecordLength(byte[] newRecordLength)
	{
		System.arraycopy(newRecordLength, 0, header, 28, 4);
	}

}
