package com.ibm.fmi.ui.events;

/**
 * Callback for components where the user picks a PDS member. The argument is typed Object, so
 * implementors cast it themselves.
 */
public interface IPDSMemberChangedListener {
	
	/**
	 * This method will be called by the source of the event to notify  
	 * the client that the selected PDS member has changed. 
	 * @param mvsResource - The new MVS PDS member that was selected
	 */
	public void pdsMemberChanged(Object mvsResource);	
}
