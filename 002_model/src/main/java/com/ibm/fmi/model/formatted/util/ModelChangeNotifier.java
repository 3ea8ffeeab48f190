package com.ibm.fmi.model.formatted.util;

import com.ibm.fmi.model.formatted.EditType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;

/**
 * The adapter of an edit model that tells its listeners about the changes of the model, its
 * records and their fields: records added to or removed from the model are added or removed,
 * everything else is changed. Changes that leave a value as it was are not told.
 */
public class ModelChangeNotifier extends EContentAdapter {

	private final CopyOnWriteArrayList<IEditModelListener> listeners = new CopyOnWriteArrayList<IEditModelListener>();

	public void addModelListener(IEditModelListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeModelListener(IEditModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void notifyChanged(Notification notification) {
		super.notifyChanged(notification);
		int type = notification.getEventType();
		if (notification.isTouch() || type == Notification.REMOVING_ADAPTER)
			return;
		boolean removed = type == Notification.REMOVE || type == Notification.REMOVE_MANY;
		Object value = removed ? notification.getOldValue() : notification.getNewValue();
		EditModelEvent event = new EditModelEvent(value instanceof EObject || value instanceof List ? value : notification.getNotifier(), type);
		boolean records = notification.getNotifier() instanceof EditType;
		for (IEditModelListener listener : listeners) {
			if (records && (type == Notification.ADD || type == Notification.ADD_MANY))
				listener.modelAdded(event);
			else if (records && removed)
				listener.modelRemoved(event);
			else
				listener.modelChanged(event);
		}
	}
}
