/*
 * Selection validator that accepts only MVS file resources whose z/OS resource is a data set
 * member. Any other element gives an error status with a localized message, and an empty selection
 * is OK.
 */
package com.ibm.fmi.ui.validators;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class PDSMemberValidator implements ISelectionStatusValidator{

	public IStatus validate(Object[] selection) {
		boolean error = false;	
		for(Object s : selection){
			if(s instanceof MVSFileResource){
				// Once an error is found, the short-circuit skips getZOSResource for the remaining
				// elements.
				error = error || !(((MVSFileResource)s).getZOSResource() instanceof ZOSDataSetMember);
			}else
				error = true;
		}
		
		if(error) return new Status(IStatus.ERROR,"com.ibm.fmi.ui",UiPlugin.getString("PDSMemberValidator.errorMessage")); //$NON-NLS-1$
		else return new Status(IStatus.OK,"com.ibm.fmi.ui",new String()); //$NON-NLS-1$
	}

}
