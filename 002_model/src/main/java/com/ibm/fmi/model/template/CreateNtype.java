package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>createn</code> element: how data is created for a numeric field.
 */
public class CreateNtype extends ModelObject {

	public boolean isSetEnd() { return isSet("end"); } //$NON-NLS-1$
	public boolean isSetInc() { return isSet("inc"); } //$NON-NLS-1$
}
