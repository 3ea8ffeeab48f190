/*
 * Reads a whole file into a byte array, taking a path string or a File; the string form wraps the
 * path and delegates. A missing file or any read failure returns null after printing the stack
 * trace.
 */
package com.ibm.fmi.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Misc Model Utilities.
 *
 */
public class ModelUtilities {

    // properties
	
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Widgets, 5724-T04, (C) Copyright Acme Widgets 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
    
    public static byte [] getRawContents(String dataFileName) {
        File dataFile = new File(dataFileName);
        return getRawContents( dataFile );
    }

	public static byte [] getRawContents(File dataFile) {
		if (!dataFile.exists()) return null;
		InputStream is = null;
		try {
			is = new FileInputStream(dataFile);
			long length = dataFile.length();
			byte[] rawBytes = new byte[(int)length];

			int offset = 0;
			int numRead = 0;

			// A read may return fewer bytes than asked, so the loop keeps going until the buffer
			// is full or read returns -1.
			while (offset < rawBytes.length && (numRead=is.read(rawBytes, offset, rawBytes.length-offset)) >= 0) {
				offset += numRead;
			}

			// A short read becomes an IOException, which the catch turns into a null return.
			if (offset < rawBytes.length) {
				throw new IOException(Messages.getString("ModelUtilities.Error.CannotReadFile") + dataFile.getName()); //$NON-NLS-1$
			}
			is.close();
			return rawBytes;
		} catch (Exception ie) {
			ie.printStackTrace();
			return null;
		} finally {
			// This runs on every path, including after the close above; close errors are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ce) {
					// nothing more to do
				}
			}
		}
	}
	
}
