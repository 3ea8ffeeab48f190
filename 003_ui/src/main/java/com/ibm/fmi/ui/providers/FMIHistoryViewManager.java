/*
 * Keeps one shared list of history entries and tells the registered property listeners after each
 * change. The instance is created on the first call to getFMIHistoryViewManager. Adding and
 * removing both go through exists, which drops an entry matching on data set, template and system
 * names, so adding an entry again moves it to the end of the list. Every change then calls
 * propertyChanged with the list as source and id 2069.
 */
package com.ibm.fmi.ui.providers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IPropertyListener;

public class FMIHistoryViewManager implements IPropertyListener{

	private static FMIHistoryViewManager manager;
	private List<FMIHistoryViewElement> elements;
	private List<IPropertyListener> listeners;
	
	private FMIHistoryViewManager(){
		elements = new ArrayList<FMIHistoryViewElement>();
		listeners = new ArrayList<IPropertyListener>();
	}
	
	public static FMIHistoryViewManager getFMIHistoryViewManager(){
		if(manager == null) {
			manager = new FMIHistoryViewManager();
		}
		
		return manager;
	}
	
	//add an element, replacing any existing one with the same data set, template and system
	public void addHistoryElement(FMIHistoryViewElement element){
		
		
		// A null or empty list is replaced by a new one, so a list obtained earlier from
		// getElements is no longer the one being updated.
		if(elements == null || elements.size() == 0){
			elements = new ArrayList<FMIHistoryViewElement>();
		}
		if ( !exists(element))
			elements.add(element);
		
		propertyChanged(elements, 2069);
	}
	
	//remove an element from the history
	public void removeHistoryElement(FMIHistoryViewElement element){
		if(elements == null || elements.size() == 0){
			elements = new ArrayList<FMIHistoryViewElement>();
		}
		// The entry whose names equal those of element is removed inside exists, which returns
		// false.
		if ( exists(element))
			elements.remove(element);
		
		propertyChanged(elements, 2069);	
		
	}
	
	/**
	 * @return the list of history elements; never null.
	 */
	public List<FMIHistoryViewElement> getElements(){
		
		return elements;
	}

	/**
	 * Forwards the event to each registered listener, in the order the listeners were added.
	 */
	public void propertyChanged(Object source, int propId) {
		for (IPropertyListener listener: listeners)
			listener.propertyChanged(source, propId);
	}
	
	public void addPropertyListener(IPropertyListener listener) {
		if (listeners == null) 
			listeners = new ArrayList<IPropertyListener> ();
		
		listeners.add(listener);
	}
	
	public void removePropertyListener(IPropertyListener listener) {
		listeners.remove(listener);
	}
	
	// Removes a matching element, if any; always reports it as not existing
	protected boolean exists(FMIHistoryViewElement element){
		for(FMIHistoryViewElement e: elements){
			if(e.getDatasetName().equals(element.getDatasetName())&&
					e.getTemplateName().equals(element.getTemplateName())&&
					e.getSystemName().equals(element.getSystemName())){
				elements.remove(e);
				break;
			}
		}
		return false;
	}

	public void clearHistory() {
		// Clears the shared list in place, so anyone holding it sees it empty.
		getElements().clear();
		
		
		propertyChanged(elements, 2069);
		
	}

}
