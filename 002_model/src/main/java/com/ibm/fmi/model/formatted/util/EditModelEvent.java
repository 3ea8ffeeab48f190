package com.ibm.fmi.model.formatted.util;

/**
 * A change of an edit model. The type is the EMF notification type
 * (org.eclipse.emf.common.notify.Notification: 1 set, 2 unset, 3 add, 4 remove, 5 add many,
 * 6 remove many, 7 move); the element is the added or removed object, or else the changed one.
 */
public class EditModelEvent {

	public Object element;

	public int type;

	public EditModelEvent(Object element, int type) {
		this.element = element;
		this.type = type;
	}
}
