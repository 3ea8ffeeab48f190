package com.ibm.fmi.model.formatted.util;

/**
 * Listens to an edit model through its {@link ModelChangeNotifier}.
 */
public interface IEditModelListener {

	/** Records were added to the edit model. */
	public void modelAdded(EditModelEvent event);

	/** A record or field changed, or fields were added to or removed from a record. */
	public void modelChanged(EditModelEvent event);

	/** Records were removed from the edit model. */
	public void modelRemoved(EditModelEvent event);
}
