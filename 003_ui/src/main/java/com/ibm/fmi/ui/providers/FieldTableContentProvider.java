/*
 * Supplies the fields of a TemplateLayout as the rows of a structured viewer; any other input
 * gives null, and dispose and inputChanged do nothing.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.TemplateLayout;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FieldTableContentProvider implements IStructuredContentProvider {
	public Object[] getElements(Object element) {
		if (element instanceof TemplateLayout) {
			TemplateLayout dl = (TemplateLayout)element;
			return dl.getFields().toArray();
		} else
			return null;
	}
	public void dispose() {
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
