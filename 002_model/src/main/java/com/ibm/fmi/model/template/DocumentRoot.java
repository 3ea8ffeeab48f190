package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * The root of a template document; its element is <code>template</code>.
 */
public class DocumentRoot extends ModelObject {

	public TemplateType getTemplate() { return get("template"); } //$NON-NLS-1$
	public void setTemplate(TemplateType value) { set("template", value); } //$NON-NLS-1$
}
