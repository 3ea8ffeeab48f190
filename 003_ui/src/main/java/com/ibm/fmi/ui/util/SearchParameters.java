/*
 * Holds find/replace options as public fields; validate accepts them only when a search string and
 * a field set are present and at least one of visible or excluded lines is searched.
 */
package com.ibm.fmi.ui.util;

import java.util.List;
import java.util.Set;

public class SearchParameters {

	public String searchString;
	public String replacementString;
	public boolean searchForward;
	public boolean caseSensitive;
	public boolean regEx;
	public Set<String> fields;
	public List<Integer> fieldList;
	public FMIModelRegion region;
	public boolean searchSelection;

	public boolean visible;
	public boolean excluded;
	
	public boolean continueEntireDataset;
	
	public boolean validate() {
		if(searchString == null) {
			return false;
		} else if (fields == null) {
			return false;
		} else if(!visible && !excluded) {
			return false;
		}
		return true;
	}

}
