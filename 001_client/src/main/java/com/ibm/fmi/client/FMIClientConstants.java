/*
 * Gathers shared string keys: names for persisted template and usage-history properties, and
 * fmi.-prefixed keys for dataset and session attributes. RESOURCE_ITEMS lists fifteen of those
 * keys so callers can walk the resource attributes in one loop.
 */
package com.ibm.fmi.client;

/**
 * Enumerates the constants relevant to the FM Plugin.
 */
public class FMIClientConstants {
	public static final String							COPY_RIGHT 		          = Copyright.COPY_RIGHT;
	
	public static final String                          TEMPLATE_PROP_STR         = "FM Template";
	/**
	 * Resolved through Messages once, when the class is initialized, and fixed from then on;
	 * unlike the literal on the previous line, this is display text, not a property name.
	 */
	public static final String                          TEMPLATE_DISP_STR         = Messages.getString("FMIClientConstants.TemplateDisplay");
	public static final String                          TEMPLATE_PROP_HISTORY     = "FM Template history";
	public static final String                          DATASET_USAGE_HISTORY     = "FMI Usage history";

	// Transport point keys.
	
	public static final String                          TEMPLATE_FILE_IDENTIFIER  = "_TMPL";
	public static final String                          KEY_KSDS				  = "fmi.isKSDS";
	public static final String                          KEY_KEY_LEN				  = "fmi.keyLen";
	/**
	 * Not listed in RESOURCE_ITEMS, so loops over that array skip it.
	 */
	public static final String                          KEY_ALL_RECS_LOADED  	  = "fmi.allRecdsLoaded";
	public static final String                          KEY_KEY_OFF				  = "fmi.keyOffset";
	public static final String							KEY_MAX_RECL			  = "fmi.maxRECL";
	public static final String                          KEY_MIN_RECL			  = "fmi.minRECL";
	public static final String                          KEY_NUM_RECORDS	          = "fmi.numRec";
	public static final String                          KEY_NO_APPEND             = "fmi.noAppend";
	public static final String                          KEY_FIXED_LEN             = "fmi.fixedLen";
	public static final String                          KEY_NO_MOVE               = "fmi.noMove";
	public static final String                          KEY_NO_REC_LEN_CHANGE     = "fmi.noRecLenChange";
	public static final String                          KEY_NO_UPDATES            = "fmi.noUpdates";
	/**
	 * The value is fmi.insertDelete, without the no that the constant name carries; lookups must
	 * use this exact string.
	 */
	public static final String                          KEY_NO_INSERT_DELETE	  = "fmi.insertDelete";
	public static final String                          KEY_QSAM       = "fmi.isQSAM";
	public static final String                          KEY_RRDS       = "fmi.isRRDS";
	public static final String                          FMI_EDIT_SESSION_START_POS = "fmi.startPosition";
	/**
	 * Like KEY_ALL_RECS_LOADED, this key is left out of RESOURCE_ITEMS, while the start-position
	 * key above it is included.
	 */
	public static final String                          FMI_EDIT_SESSION_START_KEY = "fmi.startKey";
	
	// The details of the underlying resource.
		
	public static final String[] RESOURCE_ITEMS = 
	{
			 KEY_KSDS,
			 KEY_KEY_LEN,
			 KEY_KEY_OFF,
			 KEY_MAX_RECL,
			 KEY_MIN_RECL,
			 KEY_NUM_RECORDS,
			 KEY_NO_APPEND,
			 KEY_FIXED_LEN,
			 KEY_NO_MOVE,
			 KEY_NO_REC_LEN_CHANGE,
			 KEY_NO_UPDATES,
			 KEY_NO_INSERT_DELETE,
			 KEY_QSAM,
			 KEY_RRDS,
			 FMI_EDIT_SESSION_START_POS,			 
	};
	
	public static final int CURSOR_POSITION              = -44;
}
