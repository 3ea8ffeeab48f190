/*
 * Selection validator that accepts only MVS file resources. Any other element, including null,
 * gives an error status with a localized message, while an all-valid or empty selection gives OK
 * with an empty message.
 */
package com.ibm.fmi.ui.validators;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.model.MVSFileResource;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class DataSetOrMemberValidator implements ISelectionStatusValidator{

	public IStatus validate(Object[] selection) {
		boolean error = false;	
		for(Object s : selection){
			error = error || !(s instanceof MVSFileResource);
		}
		
		if(error) return new Status(IStatus.ERROR,"com.ibm.fmi.ui",UiPlugin.getString("DataSetOrMemberValidator.errorMessage")); //$NON-NLS-1$
		else return new Status(IStatus.OK,"com.ibm.fmi.ui",new String()); //$NON-NLS-1$
	}

}
