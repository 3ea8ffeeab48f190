/*
 * Defines the slot positions of a parsed attribute list and the string keys for RSE and VSAM
 * properties, and maps keys to slots. A list of ATTR_LIST_SIZE (77) entries, such as the one
 * VSAMPropertiesParser builds, is read by position with the PROP_ constants, and indexForKey turns
 * a property key into such a position, or -1 when the key has no slot. Keys with the id_ prefix
 * cover general attributes, and vsam_id_ keys cover VSAM-only ones. Every PROP_ value is below 77,
 * so each non-negative result of indexForKey lies inside the list.
 */
package com.ibm.fmi.client.adapter;

public class PropertiesConstants {

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	// Number of attribute slots in a parsed property list.
	public final static int ATTR_LIST_SIZE = 77;
	
	
	// Positions of the attributes in the property list
	public final static int PROP_DSNAME   = 1;

	/**
	 * Slots are not contiguous: numbers skipped here, such as 2 to 7, have no named constant and
	 * slot 0 is never named, so a slot is only meaningful through these constants.
	 */
	public final static int PROP_VOLUME   = 8;
	public final static int PROP_DSORG    = 11;
	public final static int PROP_PRIMARY  = 12;
	public final static int PROP_SECONDARY= 13;
	public final static int PROP_CREATED  = 14;
	public final static int PROP_SPACEUNITS = 16;
	public final static int PROP_RECFM    = 20;
	public final static int PROP_LRECL    = 21;
	public final static int PROP_BLKSIZE  = 22;
	public final static int PROP_CISIZE   = 23;
	
	public final static int PROP_NUMEXTENTS  = 24;
	/**
	 * The compressed option lives at slot 32, apart from the other VSAM option flags at 45 to 53.
	 */
	public final static int PROP_COMPRESSED  = 32;
	
	public final static int PROP_MODIFIED =  40;
	
	/**
	 * Slots 41 and 42 are reached through VSAM_KEY_DATA_COMPONENT and VSAM_KEY_INDEX_COMPONENT in
	 * indexForKey.
	 */
	public final static int PROP_DATACOMP = 41;
    public final static int PROP_INDEX_COMP = 42;

	/**
	 * Slots 45 to 53 each receive exactly one vsam_id_ option key in indexForKey; slot 54 has no
	 * constant.
	 */
	public final static int PROP_CROSS_REGION = 45;
    public final static int PROP_CROSS_SYSTEM = 46;
    public final static int PROP_REUSE = 47;
    public final static int PROP_RECOVERY = 48;
    public final static int PROP_ERASE = 49;
    public final static int PROP_EXTENDED = 50;
    public final static int PROP_WRITE_CHECK = 51;
    public final static int PROP_SPANNED = 52;
    public final static int PROP_EXTENDED_ADDR = 53;
    
    public final static int PROP_AVERAGE_RECSIZE = 55;
	public final static int PROP_MAX_RECSIZE     = 56;
	/**
	 * Slot 59 is shared: indexForKey returns it both for VSAM_KEY_KEY_LEN and for RSE_KEY_SIZE.
	 */
	public final static int PROP_VSAM_KEY_LENGTH = 59;
	public final static int PROP_VSAM_KEY_OFFSET = 60;
	
	/**
	 * The index-part values sit at 70 to 73 and 76; 76 is the last valid position of a 77-entry
	 * list, whose indices run from 0 to 76.
	 */
	public final static int PROP_INDEX_CISIZE   = 70;
	public final static int PROP_INDEX_SPACEUNITS   = 71;
	public final static int PROP_INDEX_PRIMARY   = 72;
	public final static int PROP_INDEX_SECONDARY   = 73;
	public final static int PROP_INDEX_VOLUME   = 76;
	
	/**
	 * RSE_KEY_EXT, RSE_KEY_TRANSFER, RSE_KEY_HOSTCP and RSE_KEY_LOCALCP have no slot, so
	 * indexForKey returns -1 for them.
	 */
	public final static String RSE_KEY_EXT           = "id_ext"; //$NON-NLS-1$
	public final static String RSE_KEY_TRANSFER      = "id_transfer"; //$NON-NLS-1$
	public final static String RSE_KEY_HOSTCP        = "id_hostcp"; //$NON-NLS-1$
	public final static String RSE_KEY_LOCALCP       = "id_localcp"; //$NON-NLS-1$
	public final static String RSE_KEY_VOLUME        = "id_volume"; //$NON-NLS-1$
	public final static String RSE_KEY_DSORG         = "id_dsorg"; //$NON-NLS-1$
	public final static String RSE_KEY_PRIMARY       = "id_primary"; //$NON-NLS-1$
	public final static String RSE_KEY_RECFM         = "id_recfm"; //$NON-NLS-1$
	public final static String RSE_KEY_EXTENTS       = "id_extents"; //$NON-NLS-1$
    public final static String RSE_KEY_LRECL         = "id_lrecl"; //$NON-NLS-1$
    public final static String RSE_KEY_CREATE        = "id_create"; //$NON-NLS-1$
    public final static String RSE_KEY_LAST_MODIFIED = "id_last"; //$NON-NLS-1$
    public final static String RSE_KEY_BLKSIZE       = "id_blksize"; //$NON-NLS-1$
    public final static String RSE_KEY_SECONDARY     = "id_secondary"; //$NON-NLS-1$
    public final static String RSE_KEY_SIZE          = "id_size"; //$NON-NLS-1$
    public final static String RSE_KEY_SPACEUNITS    = "id_spaceunits"; //$NON-NLS-1$
	
	// VSAM properties
	public final static String VSAM_KEY_DATA_COMPONENT = "vsam_id_datacomponent"; //$NON-NLS-1$
	public final static String VSAM_KEY_INDEX_COMPONENT = "vsam_id_indexcomponent"; //$NON-NLS-1$	
	/**
	 * Data and index control interval sizes map to separate slots, 23 and 70 respectively.
	 */
	public final static String VSAM_KEY_CISIZE_ATTR = "vsam_id_cisize"; //$NON-NLS-1$
	public final static String VSAM_KEY_CISIZE_INDEX = "vsam_id_cisize2"; //$NON-NLS-1$
    public final static String VSAM_KEY_KEY_OFFSET = "vsam_id_vsamkeyoffset"; //$NON-NLS-1$
    public final static String VSAM_KEY_KEY_LEN = "vsam_id_vsamkeylen"; //$NON-NLS-1$
    public final static String VSAM_KEY_CROSS_REGION = "vsam_id_xregion"; //$NON-NLS-1$
    public final static String VSAM_KEY_CROSS_SYSTEM = "vsam_id_xsystem"; //$NON-NLS-1$
    public final static String VSAM_KEY_REUSE_OPTION = "vsam_id_reuse"; //$NON-NLS-1$
    public final static String VSAM_KEY_SPANNED_OPTION = "vsam_id_spanned"; //$NON-NLS-1$
    public final static String VSAM_KEY_EXTENDED_OPTION = "vsam_id_extended"; //$NON-NLS-1$
    public final static String VSAM_KEY_COMPRESSED_OPTION = "vsam_id_compressed"; //$NON-NLS-1$
    public final static String VSAM_KEY_RECOVERY_OPTION = "vsam_id_recovery"; //$NON-NLS-1$
    public final static String VSAM_KEY_ERASE_OPTION = "vsam_id_erase"; //$NON-NLS-1$
    public final static String VSAM_KEY_EXTENDED_ADDRESS_OPTION = "vsam_id_extendedaddr"; //$NON-NLS-1$
    public final static String VSAM_KEY_SIZE_WRITECHECK_OPTION = "vsam_id_writecheck"; //$NON-NLS-1$
    public final static String VSAM_KEY_INDEX_SPACEUNITS = "vsam_id_index_spaceunits"; //$NON-NLS-1$
    public final static String VSAM_KEY_INDEX_PRIMARY = "vsam_id_index_primary"; //$NON-NLS-1$
    public final static String VSAM_KEY_INDEX_SECONDARY = "vsam_id_index_secondary"; //$NON-NLS-1$
    public final static String VSAM_KEY_INDEX_VOLUME = "vsam_id_index_volume"; //$NON-NLS-1$
    public final static String VSAM_KEY_AVG_RECSIZE      = "vsam_id_average_recsize"; //$NON-NLS-1$
	public final static String VSAM_KEY_MAX_RECSIZE      = "vsam_id_maximum_recsize"; //$NON-NLS-1$

	/**
	 * Compares the key with each key constant in turn through the key's own equals and returns the
	 * slot of the first match. The key must not be null, since equals is called on it. All key
	 * strings differ, so reordering the tests changes no result. Example: "id_lrecl" matches
	 * RSE_KEY_LRECL and gives 21, while "id_ext" matches nothing and gives -1.
	 */
	public static int indexForKey(Object key) {
		
		// RSE_KEY_SIZE has no slot of its own, so it is sent to slot 59.
		if (key.equals(RSE_KEY_SIZE)) return PropertiesConstants.PROP_VSAM_KEY_LENGTH;// PROP_VSAM_KEY_LENGTH used for comparison
		
		if (key.equals(RSE_KEY_LAST_MODIFIED)) return PropertiesConstants.PROP_MODIFIED;
	
	    if (key.equals(RSE_KEY_CREATE)) return PropertiesConstants.PROP_CREATED;
		
		if (key.equals(RSE_KEY_VOLUME)) return PropertiesConstants.PROP_VOLUME;
		
	    if (key.equals(RSE_KEY_RECFM)) return PropertiesConstants.PROP_RECFM;
	    
	    if (key.equals(RSE_KEY_LRECL)) return PropertiesConstants.PROP_LRECL;
	    
	    if (key.equals(RSE_KEY_DSORG))  return PropertiesConstants.PROP_DSORG;
	    
	    if (key.equals(RSE_KEY_BLKSIZE))  return PropertiesConstants.PROP_BLKSIZE;
	    
	    if (key.equals(RSE_KEY_PRIMARY)) return PropertiesConstants.PROP_PRIMARY;
	    
	    if (key.equals(RSE_KEY_SECONDARY)) return PropertiesConstants.PROP_SECONDARY;
	    
	    if (key.equals(RSE_KEY_SPACEUNITS)) return PropertiesConstants.PROP_SPACEUNITS;
	    
	    if (key.equals(RSE_KEY_EXTENTS)) return PropertiesConstants.PROP_NUMEXTENTS;
	    
	    // VSAM Entries
	    if (key.equals(PropertiesConstants.VSAM_KEY_CISIZE_ATTR)) return  PropertiesConstants.PROP_CISIZE;
	    if (key.equals(PropertiesConstants.VSAM_KEY_CISIZE_INDEX)) return  PropertiesConstants.PROP_INDEX_CISIZE;
	    if (key.equals(PropertiesConstants.VSAM_KEY_DATA_COMPONENT)) return  PropertiesConstants.PROP_DATACOMP;
	    if (key.equals(PropertiesConstants.VSAM_KEY_INDEX_COMPONENT)) return  PropertiesConstants.PROP_INDEX_COMP;
		if (key.equals(PropertiesConstants.VSAM_KEY_AVG_RECSIZE)) return PropertiesConstants.PROP_AVERAGE_RECSIZE;
		if (key.equals(PropertiesConstants.VSAM_KEY_MAX_RECSIZE)) return PropertiesConstants.PROP_MAX_RECSIZE;
		
	    // Gives the same slot 59 as RSE_KEY_SIZE above, so either key reads the same list entry.
	    if (key.equals(PropertiesConstants.VSAM_KEY_KEY_LEN)) return PropertiesConstants.PROP_VSAM_KEY_LENGTH;
		if (key.equals(PropertiesConstants.VSAM_KEY_KEY_OFFSET)) return PropertiesConstants.PROP_VSAM_KEY_OFFSET;
		
		if (key.equals(PropertiesConstants.VSAM_KEY_CROSS_REGION)) return PropertiesConstants.PROP_CROSS_REGION;
		if (key.equals(PropertiesConstants.VSAM_KEY_CROSS_SYSTEM)) return PropertiesConstants.PROP_CROSS_SYSTEM;
		if (key.equals(PropertiesConstants.VSAM_KEY_REUSE_OPTION)) return PropertiesConstants.PROP_REUSE;
		if (key.equals(PropertiesConstants.VSAM_KEY_EXTENDED_OPTION)) return PropertiesConstants.PROP_EXTENDED;
		// The compressed option key is the only option key that maps outside the 45 to 53 range.
		if (key.equals(PropertiesConstants.VSAM_KEY_COMPRESSED_OPTION)) return PropertiesConstants.PROP_COMPRESSED;
		if (key.equals(PropertiesConstants.VSAM_KEY_SPANNED_OPTION)) return PropertiesConstants.PROP_SPANNED;
		if (key.equals(PropertiesConstants.VSAM_KEY_RECOVERY_OPTION)) return PropertiesConstants.PROP_RECOVERY;
		if (key.equals(PropertiesConstants.VSAM_KEY_ERASE_OPTION)) return PropertiesConstants.PROP_ERASE;
		if (key.equals(PropertiesConstants.VSAM_KEY_EXTENDED_ADDRESS_OPTION)) return PropertiesConstants.PROP_EXTENDED_ADDR;
		if (key.equals(PropertiesConstants.VSAM_KEY_SIZE_WRITECHECK_OPTION)) return PropertiesConstants.PROP_WRITE_CHECK;
		if (key.equals(PropertiesConstants.VSAM_KEY_INDEX_SPACEUNITS)) return PropertiesConstants.PROP_INDEX_SPACEUNITS;
		if (key.equals(PropertiesConstants.VSAM_KEY_INDEX_PRIMARY)) return PropertiesConstants.PROP_INDEX_PRIMARY;
		if (key.equals(PropertiesConstants.VSAM_KEY_INDEX_SECONDARY)) return PropertiesConstants.PROP_INDEX_SECONDARY;
		if (key.equals(PropertiesConstants.VSAM_KEY_INDEX_VOLUME)) return PropertiesConstants.PROP_INDEX_VOLUME;
		// Reached for any key not listed above; -1 is not a valid array index, so a caller must
		// test for it before indexing a parsed list, or an ArrayIndexOutOfBoundsException follows.
		return -1;
    }
}
