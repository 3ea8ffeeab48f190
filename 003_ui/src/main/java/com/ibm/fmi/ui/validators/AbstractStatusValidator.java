/*
 * Merges a list of validation statuses into one result by choosing the most severe group present:
 * errors, then warnings, then information. A group with one status is returned as is, a group with
 * several is wrapped in a MultiStatus, and with none the result is OK_STATUS.
 */
package com.ibm.fmi.ui.validators;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractStatusValidator implements IStatusValidator{
		
	protected IStatus merge(List<IStatus> stati) {
		List<IStatus> errorStatus=new ArrayList<IStatus>();
		List<IStatus> warningStatus=new ArrayList<IStatus>();
		List<IStatus> infoStatus=new ArrayList<IStatus>();
		// Any other severity, such as OK or CANCEL, matches no case and is dropped, so a list
		// holding only such statuses merges to OK_STATUS.
		for(IStatus s: stati) {
			switch (s.getSeverity()) {
				case Status.ERROR: {
					errorStatus.add(s);
					break;
				}
				case Status.WARNING: {
					warningStatus.add(s);
					break;
				}
				case Status.INFO: {
					infoStatus.add(s);
					break;
				}
			}
		}
		IStatus returnStatus=null;
		
		if (!errorStatus.isEmpty()) {
			if (errorStatus.size() > 1) {
				returnStatus = new MultiStatus("com.ibm.fmi.ui", Status.ERROR, errorStatus
						.toArray(new IStatus[0]), "THERE ARE MULTIPLE ERROR MESSAGES", null);
			} else {
				returnStatus =  errorStatus.get(0);
			}
		} else if (!warningStatus.isEmpty()) {
			if (warningStatus.size() > 1) {
				// Status.ERROR is passed here as the MultiStatus code, not its severity. The
				// severity is taken from the children, so two warnings give a WARNING MultiStatus.
				returnStatus = new MultiStatus("com.ibm.fmi.ui", Status.ERROR, warningStatus
						.toArray(new IStatus[0]), "THERE ARE MULTIPLE WARNING MESSAGES", null);
			} else {
				returnStatus =  warningStatus.get(0);
			}
		} else if (!infoStatus.isEmpty()) {
			if (infoStatus.size() > 1) {
				returnStatus = new MultiStatus("com.ibm.fmi.ui", Status.ERROR, infoStatus
						.toArray(new IStatus[0]), "THERE ARE MULTIPLE INFORMATION MESSAGES",
						null);
			} else {
				returnStatus =  infoStatus.get(0);
			}
		} else {
			returnStatus = Status.OK_STATUS;
		}
		return returnStatus;
	}
	
}
