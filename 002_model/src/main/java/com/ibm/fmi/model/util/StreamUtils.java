package com.ibm.fmi.model.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class StreamUtils {

	/**
	 * @return every byte left in the stream; the stream is not closed
	 */
	public static byte[] getBytes(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/**
	 * @return the text as a stream of UTF-8 bytes (the default encoding of an XML document)
	 */
	public static InputStream getStringStream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
