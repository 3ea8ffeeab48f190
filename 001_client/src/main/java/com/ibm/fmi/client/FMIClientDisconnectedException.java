package com.ibm.fmi.client;

/**
 * Simple Exception class for the FMI Client project.
 */
public class FMIClientDisconnectedException extends InterruptedException
{

	static final long serialVersionUID 	= 921237981L;
	
	public static final String COPY_RIGHT = Copyright.COPY_RIGHT;

	/**
	 * Because this is an InterruptedException, handlers written for thread interruption also catch
	 * a disconnect.
	 */
	public FMIClientDisconnectedException(String message) {
		super(message);
	}
	
}
