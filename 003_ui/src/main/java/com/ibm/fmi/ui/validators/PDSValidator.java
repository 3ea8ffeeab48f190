/*
 * Selection validator that requires every element to be an MVS file resource resolving to a
 * partitioned data set. Non-resources and other resource kinds give an error status, and an empty
 * selection gives OK.
 */
package com.ibm.fmi.ui.validators;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class PDSValidator implements ISelectionStatusValidator{

	public IStatus validate(Object[] selection) {
		boolean error = false;	
		for(Object s : selection){
			if(s instanceof MVSFileResource){
				// The |= operator does not short-circuit, so getZOSResource is called on every
				// resource element even after an error.
				error |= !(((MVSFileResource)s).getZOSResource() instanceof ZOSPartitionedDataSet);
			}else
				error = true;
		}
		
		if(error) return new Status(IStatus.ERROR,"com.ibm.fmi.ui",UiPlugin.getString("PDSValidator.errorMessage")); //$NON-NLS-1$
		else return new Status(IStatus.OK,"com.ibm.fmi.ui",new String()); //$NON-NLS-1$
	}

}
