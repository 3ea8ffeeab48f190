package com.ibm.fmi.model.event;

import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the model that other parts listen to: it holds its listeners and hands each event to
 * them. Listeners often add or remove listeners while an event is delivered, so every event goes
 * to the listeners registered when it was fired.
 */
public abstract class FMIResource {

	private List<IFMIModelListener> listeners = new ArrayList<IFMIModelListener>();

	public void addModelListener(IFMIModelListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeModelListener(IFMIModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds the listener to this resource and to every resource it contains.
	 */
	public abstract void addModelListenerAllLevels(IFMIModelListener listener);

	public abstract void removeModelListenerAllLevels(IFMIModelListener listener);

	private List<IFMIModelListener> currentListeners() {
		return new ArrayList<IFMIModelListener>(listeners);
	}

	public void fireModelFieldChangeEvent(FMIModelFieldChangeEvent event) throws FMIModelException {
		for (IFMIModelListener l : currentListeners())
			l.handleFieldChangeEvent(event);
	}

	public void fireModelDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent event) throws FMIModelException {
		for (IFMIModelListener l : currentListeners())
			l.handleDisplayLineChangeEvent(event);
	}

	public void fireModelMultiDisplayLineChangeEvent(FMIModelMultiDisplayLineChangeEvent event) throws FMIModelException {
		for (IFMIModelListener l : currentListeners())
			l.handleMultiDisplayLineChangeEvent(event);
	}

	public void fireModelWindowChangeEvent(FMIModelWindowChangeEvent event) throws FMIModelException {
		for (IFMIModelListener l : currentListeners())
			l.handleModelWindowChangeEvent(event);
	}

	public void fireModelDirtyEvent() {
		for (IFMIModelListener l : currentListeners())
			l.handleModelDirtyEvent();
	}

	public void fireModelCleanEvent() {
		for (IFMIModelListener l : currentListeners())
			l.handleModelCleanEvent();
	}
}
