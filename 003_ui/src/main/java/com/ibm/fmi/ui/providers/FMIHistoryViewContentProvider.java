/*
 * Keeps its own copy of the history manager's elements and hands that copy to the viewer. The copy
 * is filled only when the manager reports a property change, so it stays empty until the first
 * event arrives. The provider registers as a listener when it is built and unregisters in dispose.
 */
package com.ibm.fmi.ui.providers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IPropertyListener;

/**
 * Rows of the history view: the elements of the history manager, refreshed whenever the manager
 * reports a change.
 */
public class FMIHistoryViewContentProvider implements IStructuredContentProvider, IPropertyListener {

	private List<FMIHistoryViewElement> containers = new ArrayList<FMIHistoryViewElement>();
	/**
	 * Set by inputChanged. Until then propertyChanged updates the copy but refreshes no viewer.
	 */
	private Viewer viewer;

	public FMIHistoryViewContentProvider() {
		FMIHistoryViewManager.getFMIHistoryViewManager().addPropertyListener(this);
	}

	public List<FMIHistoryViewElement> getContainers() {
		// Returns the live list, not a copy.
		return containers;
	}

	public Object[] getElements(Object inputElement) {
		return containers.toArray();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
	}

	public void dispose() {
		FMIHistoryViewManager.getFMIHistoryViewManager().removePropertyListener(this);
	}

	public void propertyChanged(Object source, int propId) {
		// Clearing and refilling keeps the same list object, so a list obtained from getContainers
		// also sees the update.
		containers.clear();
		containers.addAll(FMIHistoryViewManager.getFMIHistoryViewManager().getElements());
		if (viewer != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}
}
