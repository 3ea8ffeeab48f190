package com.ibm.fmi.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * File access utilities.
 */
public class FileUtilities {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Return the entire contents of a file a byte array. This method should be
	 * used for binary files, or byte processing of text files.
	 * 
	 * @param dataFileName
	 *            Any valid file name
	 * @return The complete binary content stored in the data file or
	 *         <code>null</code> if the data file does not exist or cannot be read.
	 */
	public static byte[] getRawContents(String dataFileName) {
		File dataFile = new File(dataFileName);
		return getRawContents(dataFile);
	}
	
	/**
	 * Return the entire contents of a file a byte array. This method should be
	 * used for binary files, or byte processing of text files.
	 * 
	 * @param dataFile
	 *            A valid (reference pointing to an existing, accessible file) file 
	 * @return The complete binary content stored in the data file or
	 *         <code>null</code> if the data file does not exist or cannot be read.
	 */
	public static byte[] getRawContents(File dataFile) {
		FMITrace.trace("com.ibm.fmi.client.FileUtilities.getRawContents", FMITrace.LEVEL_FINEST, "getRawContents(File) ENTRY."); //$NON-NLS-1$ //$NON-NLS-2$
		// A missing file gives null without logging. Read failures below also give null, but they
		// are logged.
		if( !dataFile.exists() )
		{
			return null;
		}
		//
		// Read the file in as one huge byte array.
		//
		InputStream is = null;
		try {
			is = new FileInputStream(dataFile);
			long length = dataFile.length();
			// The length is checked before allocating, because a Java array cannot hold more than
			// Integer.MAX_VALUE bytes.
			if( length > Integer.MAX_VALUE ) {
				// The file is too big to be returned in a byte array
				throw new FMIClientException(45, 94, Messages.getString("CRRZF0005e")); //$NON-NLS-1$
			}
			byte[] rawBytes = new byte[(int)length];
	
			//
			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than requested. The loop continues until the array is
			// full or the stream reports end of file with -1.
			while ((offset < rawBytes.length) && ((numRead = is.read(rawBytes, offset, rawBytes.length - offset)) >= 0)) {
			    offset += numRead;
			}
			
			// Ensure all the bytes have been read in
			if (offset < rawBytes.length) {
			    throw new IOException(Messages.getString("ModelUtilities.Error.CannotReadFile") + dataFile.getName()); //$NON-NLS-1$
			}
			
			//
			// Close the input stream and return
			is.close();
			FMITrace.trace("com.ibm.fmi.client.FileUtilities.getRawContents", FMITrace.LEVEL_FINEST, "getRawContents EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
			return rawBytes;	
		} 
		catch (Exception ie) {
			FMILogger.log(
					new Status(
							IStatus.ERROR, 
							"com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
							Messages.getString("CRRZF0006e"), //$NON-NLS-1$
							ie
					)
			);
			return null;
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing more can be done here
				}
			}
		}
	}
	
	/**
	 * Convert a 4-byte array at an offset to an int value
	 * 
	 * @param intArr
	 *            The byte array with the leading 4 bytes containing the value
	 *            of the int
	 * @param startIndex
	 *            The offset of where in the byte array to come obtain the int
	 *            value
	 * @return an int value that corresponds to the array
	 */
	public static int byteArrayToInt(byte[] intArr, int startIndex) {
		// The value is big-endian, with the byte at startIndex most significant. Bytes 00 00 01 02
		// give 258, and a first byte of 0x80 or more gives a negative result. startIndex + 4 must
		// not exceed the array length.
		int intVal = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			intVal += (intArr[i + startIndex] & 0xFF) << shift;
		}
		return intVal;
	}
}
