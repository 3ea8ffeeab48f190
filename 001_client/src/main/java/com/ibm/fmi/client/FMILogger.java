package com.ibm.fmi.client;

import com.ibm.ftt.common.logging.LogUtil;

/**
 * This implements a logger for the Form Manager plugin. Currently,
 * just the default implementation is used.
 */
public class FMILogger extends LogUtil {

	/**
	 * This adds nothing to LogUtil beyond the shared notice string.
	 */
	public static final String						COPY_RIGHT	= Copyright.COPY_RIGHT;

}
