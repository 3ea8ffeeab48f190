package com.ibm.fmi.model.displayline.shadowline;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;

/**
 * All unselected session records are grouped into an unselected set for the table.
 */
public class UnselectedSet extends PlaceholderHiddenSet {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Stores whether or not the set needs information about length errors.
	 */
	private boolean lengthError = false;
	
	/**
	 * First, unselected checking flag in byte 16.
	 */
	private int check = 2;
	
	/**
	 * Second, unselected checking flag in byte 17.
	 */
	private int checkSingleRecord = -128;
	
	/**
	 * Length error flag in byte 17.
	 */
	private int checkLengthError = 32;

	/**
	 * @return null
	 */
	@Override
	public RecordLayout getLayout() {
		return null;
	}

	/**
	 * Stores the header and records whether it carries the length error flag.
	 */
	@Override
	public void setHeader(RecordHeader header) {
		super.setHeader(header);
		// The header must hold at least 18 bytes. The flag is only ever set to true and is never
		// cleared by a later header.
		if ((getHeader().getBytes()[17] & checkLengthError) == checkLengthError) {
			lengthError = true;
		}
	}

	/**
	 * Returns whether or not the byte array represents a certain kind of header.
	 * @param record The record bytes, must contain at least 18 bytes.
	 * @return true if the target is an unselected record, false otherwise.
	 */
	@Override
	public boolean isOfSet(byte[] record) {
		int compByte; 

		compByte = record[17];
		// Length error is tested first, so the flag is recorded even when the other bits also
		// match. Calling isOfSet therefore changes this instance's message.
		if ((compByte & checkLengthError) == checkLengthError) {
			lengthError = true;
			return true;
		}

		compByte = record[16];		
		// The -128 mask matches bit 0x80 of byte 17. The byte is sign-extended, so only negative
		// bytes keep all the masked bits.
		if ((compByte & check) == check || (record[17] & checkSingleRecord) == checkSingleRecord) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a message which describes the state of the current UnselectedSet.
	 * @return a message describing the state of the current UnselectedSet.
	 */
	@Override
	public String getMessage() {
		String message = getNumRecordsRepresented() + Messages.getString("UnselectedSet.notSelected"); //$NON-NLS-1$
		// The length-error text is appended only after isOfSet or setHeader has set the flag.
		return message + (lengthError ? Messages.getString("UnselectedSet.notSelectedLength") : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns a new instance of the current class, this is a factory method.
	 * @return a new UnselectedSet.
	 */
	@Override
	public ShadowLine getInstance() {
		return new UnselectedSet();
	}
	
	@Override
	public boolean forceRestoreOnReload() {
		return false;
	}
}
