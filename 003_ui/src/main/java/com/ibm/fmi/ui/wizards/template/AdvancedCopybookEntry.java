package com.ibm.fmi.ui.wizards.template;

import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

/**
 * Contents for each of the advanced templates
 */
public class AdvancedCopybookEntry {

	/**
	 * Entries seeded from preselected copybooks set only this field. The others keep Java defaults
	 * (false, 0, null).
	 */
	public ZOSResource copybook; // the copybook to use

	public boolean insert01; // insert 01 level ?
	public String insert01FieldName;

	// Under / over the REDEFINES 
	public int redefinesLevel;
	public String redefinesFieldName;
	public boolean redefinesSetOffset;
	public boolean redefinesCOBOLLevelChange;

	public int rangeFromStatement;
	public int rangeToStatement;
	public String rangeFromString;
	public String rangeToString;

	public String contents;
}
