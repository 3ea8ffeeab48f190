/*
 * Collects up to five sort parameter strings, each with an optional ascending/descending key, plus
 * a selection, and joins them into one command. getFinalCommand concatenates them in a fixed
 * order, slots 1 to 5 and then the selection, with no separators added, so any spacing must
 * already be in the stored strings.
 */
package com.ibm.fmi.ui.util;

/**
 * The sort list parameters and their ascending/descending keys.
 */
public class FMISortListParameters {

	/** The copyright notice. */
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Vendor, 5724-T07, "
			+ "Copyright Example Vendor Ltd. 2007, 2010 All rights reserved.  "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Vendor Ltd.";

	/**
	 * Public as well as settable; each starts empty, so an unused slot adds nothing, yet its key
	 * is still appended after it.
	 */
	public String sort1ListParameters = "";
	public String sort2ListParameters = "";
	public String sort3ListParameters = "";
	public String sort4ListParameters = "";
	public String sort5ListParameters = "";

	/**
	 * A null key adds nothing after its parameter.
	 */
	private String keySort1AscendingDescending = null;
	private String keySort2AscendingDescending = null;
	private String keySort3AscendingDescending = null;
	private String keySort4AscendingDescending = null;
	private String keySort5AscendingDescending = null;
	
	/**
	 * Appended after all five sort slots.
	 */
	private String selection = "";
	
	/**
	 * Rebuilt from scratch on every getFinalCommand call, so its value is only current right after
	 * that call.
	 */
	private String finalCommand = "";
	
	public void setSort1ListParameters(String sort1ListParameters) {
		this.sort1ListParameters = sort1ListParameters;
	}
	
	public void setSort2ListParameters(String sort2ListParameters) {
		this.sort2ListParameters = sort2ListParameters;
	}
	
	public void setSort3ListParameters(String sort3ListParameters) {
		this.sort3ListParameters = sort3ListParameters;
	}
	
	public void setSort4ListParameters(String sort4ListParameters) {
		this.sort4ListParameters = sort4ListParameters;
	}
	
	public void setSort5ListParameters(String sort5ListParameters) {
		this.sort5ListParameters = sort5ListParameters;
	}
	
	public String getSort1ListParameters() {
		return this.sort1ListParameters;
	}
	
	public String getSort2ListParameters() {
		return this.sort2ListParameters;
	}
	
	public String getSort3ListParameters() {
		return this.sort3ListParameters;
	}
	
	public String getSort4ListParameters() {
		return this.sort4ListParameters;
	}
	
	public String getSort5ListParameters() {
		return this.sort5ListParameters;
	}
	
	public void setKeySort1AscendingDescending(String keySort1AscendingDescending)
	{
		this.keySort1AscendingDescending = keySort1AscendingDescending;
	}
	
	public void setKeySort2AscendingDescending(String keySort2AscendingDescending)
	{
		this.keySort2AscendingDescending = keySort2AscendingDescending;
	}
	
	public void setKeySort3AscendingDescending(String keySort3AscendingDescending)
	{
		this.keySort3AscendingDescending = keySort3AscendingDescending;
	}
	
	public void setKeySort4AscendingDescending(String keySort4AscendingDescending)
	{
		this.keySort4AscendingDescending = keySort4AscendingDescending;
	}
	
	public void setKeySort5AscendingDescending(String keySort5AscendingDescending)
	{
		this.keySort5AscendingDescending = keySort5AscendingDescending;
	}
	
	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String getFinalCommand() {

		// Reset first; without it, repeated calls would append the same text again.
		finalCommand = "";
		
		// A null parameter drops its key as well, so a key set for a null slot never appears.
		// Example: sort1 "A" with key " D", sort2 null with key " A", selection " X" gives "A D
		// X".
		if(sort1ListParameters != null)
		{
			finalCommand = finalCommand + sort1ListParameters + (keySort1AscendingDescending == null ? "" : keySort1AscendingDescending);
		}
		if(sort2ListParameters != null)
		{
			finalCommand = finalCommand + sort2ListParameters + (keySort2AscendingDescending == null ? "" : keySort2AscendingDescending);
		}
		if(sort3ListParameters != null)
		{
			finalCommand = finalCommand + sort3ListParameters + (keySort3AscendingDescending == null ? "" : keySort3AscendingDescending);
		}
		if(sort4ListParameters != null)
		{
			finalCommand = finalCommand + sort4ListParameters + (keySort4AscendingDescending == null ? "" : keySort4AscendingDescending);
		}
		if(sort5ListParameters != null)
		{
			finalCommand = finalCommand + sort5ListParameters + (keySort5AscendingDescending == null ? "" : keySort5AscendingDescending);
		}
		// A null selection is skipped; an empty one adds nothing.
		if(selection != null)
		{
			finalCommand = finalCommand + selection;
		}
		
		return finalCommand;
	}
}
