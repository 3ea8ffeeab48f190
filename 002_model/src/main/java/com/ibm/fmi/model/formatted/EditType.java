package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * The <code>edit</code> element: a window of records of a data set, with the template the
 * records are formatted with. The template is not part of the document.
 */
public class EditType extends ModelObject {

	private TemplateType template;

	public EList<RecType> getRec() { return list("rec"); } //$NON-NLS-1$
	public int getKeyloc() { return get("keyloc"); } //$NON-NLS-1$
	public boolean isAux() { return get("aux"); } //$NON-NLS-1$

	/**
	 * @return the template the fields of the records belong to, or null when there is none
	 */
	public TemplateType getAssocitedTemplate() {
		return template;
	}

	public void setTemplate(TemplateType template) {
		this.template = template;
	}
}
