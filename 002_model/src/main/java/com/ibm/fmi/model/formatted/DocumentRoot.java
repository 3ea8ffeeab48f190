package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.util.ModelObject;

/**
 * The root of an edit document; its element is <code>edit</code>.
 */
public class DocumentRoot extends ModelObject {

	public EditType getEdit() { return get("edit"); } //$NON-NLS-1$
	public void setEdit(EditType value) { set("edit", value); } //$NON-NLS-1$
}
