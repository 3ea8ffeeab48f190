package com.ibm.fmi.client;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Simple Exception class for the FMI Client project.
 */
public class FMIClientException extends Exception
{

	static final long serialVersionUID  = 928347981L;
	
	public static final String COPY_RIGHT = Copyright.COPY_RIGHT;
	
    /**
     * The text is kept here and is never passed to Exception. The getMessage override is what
     * makes it visible, including through toString.
     */
    private String message;
	private int code;
	private int severity;
	private String detail;
	private boolean moreDetailAvailable;
	/**
	 * Only the six-argument constructor sets this; it stays null otherwise.
	 */
	private String sessionID;
	
	/**
	 * These are the values meant for severity. The code field is a separate number and is not
	 * checked against them.
	 */
	public static final int FATAL_ERROR = 96;
	public static final int SEVERE_ERROR = 94; 
	public static final int MINOR_ERROR = 90;
	public static final int INTERNAL_ERROR = 98;
	
    /**
     * Constructor which creates an FM exception with the argument
     * code value as the code, and the argument severity value as
     * the severity, and the argument message value as the msg text
     */
    public FMIClientException(int code,int severity,String message) {
    	// With this constructor, detail stays null and moreDetailAvailable stays false.
    	this.code = code;
    	this.message = message;
    	this.severity = severity;
    }
    
    /**
     * Constructor which creates an FM exception with the argument
     * code value as the code, and the argument severity value as
     * the severity, and the argument message value as the msg text
     * the argument detail string as the detail text of the exception.
     * the boolean argument tells whether there is more detail available.
     */
    public FMIClientException(int code,int severity,String message,String detail,boolean moreDetail) {
    	this.code = code;
    	this.message = message;
    	this.severity = severity;
    	this.detail = detail;
    	this.moreDetailAvailable = moreDetail;
    }
    
    /**
     * Constructor which creates an FM exception with the argument
     * code value as the code, and the argument severity value as
     * the severity, and the argument message value as the msg text
     * the argument detail string as the detail text of the exception.
     * the boolean argument tells whether there is more detail available.
     * the String sessionID is the identifier of the session on which the
     * error occurred, if applicable.
     */
    public FMIClientException(int code,int severity,String message,String detail,boolean moreDetail, String sessionID) {
    	// This delegates so that the five shared fields are assigned in one place.
    	this(code, severity, message, detail, moreDetail);
    	this.sessionID = sessionID;
    }

    /**
     * The zos detail if available. Null otherwise.
     */
    public String getDetail() {
		return detail;
	}
    
    public boolean moreDetailAvailable() {
		return moreDetailAvailable;
	}
    
    /**
     * Both detail flags can be changed after construction, which changes what getStatus builds
     * later.
     */
    public void setMoreDetailAvailable(boolean moreDetail) {
		this.moreDetailAvailable = moreDetail;
	}
    
    /**
     * Sets the detail.
     * @param detail
     */
    public void setDetail(String detail) {
		this.detail = detail;
	}
    /**
     * Gets message text of this FM exception object
     *
     * @return the message text of this object
     */
    @Override
    public String getMessage() {
    	return message;
    }
    
    /**
     * Gets code of this FM exception object
     *
     * @return the code
     */
    public int getCode() {
    	   return code;
    }
    
    /**
     * Gets severity of this FM exception object
     *
     * @return the severity
     */
     public int getSeverity() {
    	   return severity;
    }
    
    /**
     * Gets the FMI session ID of this exception, if applicable
     * @return
     */
    public String getSessionID() {
    	return sessionID;
    }
    
    /**
     * Returns a status object for this exception.
     * @param caller
     * @return the built status object.
     */
    public Status getStatus(String caller) {
    	// With a detail, the result is a MultiStatus whose single child carries the detail.
    	// Without one, it is a plain Status carrying only the message.
    	Status[] childstatus = null;
    	Status returnstatus = null;
    	if(detail!=null){
    		childstatus = new Status[1];
    		childstatus[0] = new Status(IStatus.ERROR,
    		caller,
    		IStatus.OK,
    		detail,this);
    	}
    	// If there is no detail message (for example if there is just an FMI reason code
    	// to interpret) then do not create a MultiStatus exception with no children, as this prevents the
    	// dialog from appearing properly.
    	if (childstatus == null) {
            // No exception is attached on this path.
            returnstatus = new Status(IStatus.ERROR,
                    caller,
                    IStatus.OK,
                    message,
                    null);    		
    	} else {
            // This exception is attached to both the child and the parent status.
            returnstatus = new MultiStatus(
                 caller,
                 IStatus.OK, 
                 childstatus,
                 message,
                 this);
    	}
        return returnstatus;
    }
}
