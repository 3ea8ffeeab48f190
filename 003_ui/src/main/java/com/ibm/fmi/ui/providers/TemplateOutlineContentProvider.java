/*
 * Supplies a tree of a template's layouts and each layout's fields: the input template gives the
 * layouts as roots, and a layout gives its fields as children. Templates and layouts always report
 * children, even when a list is empty, while fields report none. getParent returns null for every
 * element, so the tree cannot be walked upward.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.FMTemplate;
import com.ibm.fmi.model.TemplateLayout;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TemplateOutlineContentProvider implements ITreeContentProvider {
	public Object[] getChildren(Object element) {
		
		if (element instanceof FMTemplate)
			return (TemplateLayout[])((FMTemplate)element).getLayouts().toArray();
		
		if (element instanceof TemplateLayout) {
			TemplateLayout dl = (TemplateLayout)element;
			return dl.getFields().toArray();
		}
		
		return null;
	}

	public Object getParent(Object element) {
		if (element instanceof FMTemplate)
			return null;
		
		return null;
	}

	public boolean hasChildren(Object element) {
		
		if (element instanceof FMTemplate)
			return true;
		
		if (element instanceof TemplateLayout)
			return true;
			
		
		return false;
	}

	public Object[] getElements(Object element) {

		
		if(element instanceof FMTemplate) {
			return ((FMTemplate)element).getLayouts().toArray();
		}
		else
			return null; 
	}

	public void dispose() {
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}


}
