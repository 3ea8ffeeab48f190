/*
 * Names the preference group and the per-language compile property keys shared by the FMI client.
 * It also fixes the allowed range and the default for the maximum compile return code. Each string
 * constant's value equals its own name. That value is the stored key, since
 * FMIDefaultPropertyValueProvider writes "FILEMANAGER_SETTINGS." plus the value, so changing a
 * value moves where settings are kept. Extending IPropertyGroupConstants lets implementers such as
 * FMIDefaultPropertyValueProvider use these names and the inherited ones unqualified.
 */
package com.ibm.fmi.client.properties;

import com.ibm.ftt.properties.IPropertyGroupConstants;

public interface FMIPropertyGroupConstants extends IPropertyGroupConstants 
{
	  public static final String COPY_RIGHT = 
		  "  Licensed Materials - Property of Acme Software, 5724-T07, " +
		  "Copyright Acme Software 2007, 2010 " +
		  "All rights reserved.  US Government Users Restricted Rights "+
		  "- Use, duplication or disclosure restricted by GSA ADP "+
		  "Schedule Contract with Acme Software."; 

////////////////////////////////
// Group Names for Preferences 
////////////////////////////////
	  public static final String LANGUAGE_SELECTION = "LANGUAGE_SELECTION";

////////////////////////////////
// Property Names for Properties
////////////////////////////////

	  // COBOL compile properties
	  public static final String COBOL_COMPILE_SYSLIB01 = "COBOL_COMPILE_SYSLIB01";
	  /**
	   * The library slots are numbered with two digits from 01 to 10, so a slot's key can be
	   * formed by zero-padding its index.
	   */
	  public static final String COBOL_COMPILE_SYSLIB02 = "COBOL_COMPILE_SYSLIB02";
	  public static final String COBOL_COMPILE_SYSLIB03 = "COBOL_COMPILE_SYSLIB03";
	  public static final String COBOL_COMPILE_SYSLIB04 = "COBOL_COMPILE_SYSLIB04";
	  public static final String COBOL_COMPILE_SYSLIB05 = "COBOL_COMPILE_SYSLIB05";
	  public static final String COBOL_COMPILE_SYSLIB06 = "COBOL_COMPILE_SYSLIB06";
	  public static final String COBOL_COMPILE_SYSLIB07 = "COBOL_COMPILE_SYSLIB07";
	  public static final String COBOL_COMPILE_SYSLIB08 = "COBOL_COMPILE_SYSLIB08";
	  public static final String COBOL_COMPILE_SYSLIB09 = "COBOL_COMPILE_SYSLIB09";
	  public static final String COBOL_COMPILE_SYSLIB10 = "COBOL_COMPILE_SYSLIB10";
	  
	  /**
	   * The FROM slots run from 01 to 05, the same numbering as the TO slots below.
	   */
	  public static final String COBOL_COMPILE_REPLACE_FROM01 = "COBOL_COMPILE_REPLACE_FROM01";
	  public static final String COBOL_COMPILE_REPLACE_FROM02 = "COBOL_COMPILE_REPLACE_FROM02";
	  public static final String COBOL_COMPILE_REPLACE_FROM03 = "COBOL_COMPILE_REPLACE_FROM03";
	  public static final String COBOL_COMPILE_REPLACE_FROM04 = "COBOL_COMPILE_REPLACE_FROM04";
	  public static final String COBOL_COMPILE_REPLACE_FROM05 = "COBOL_COMPILE_REPLACE_FROM05";
	  
	  /**
	   * The TO slots match the FROM set's count and suffixes, 01 to 05.
	   */
	  public static final String COBOL_COMPILE_REPLACE_TO01 = "COBOL_COMPILE_REPLACE_TO01";
	  public static final String COBOL_COMPILE_REPLACE_TO02 = "COBOL_COMPILE_REPLACE_TO02";
	  public static final String COBOL_COMPILE_REPLACE_TO03 = "COBOL_COMPILE_REPLACE_TO03";
	  public static final String COBOL_COMPILE_REPLACE_TO04 = "COBOL_COMPILE_REPLACE_TO04";
	  public static final String COBOL_COMPILE_REPLACE_TO05 = "COBOL_COMPILE_REPLACE_TO05";
	  
	  public static final String COBOL_COMPILE_DBCS = "COBOL_COMPILE_DBCS";
	  public static final String COBOL_COMPILE_DECIMALPOINT_IS_COMMA = "COBOL_COMPILE_DECIMALPOINT_IS_COMMA";
	  public static final String COBOL_COMPILE_ARITH_EXTEND = "COBOL_COMPILE_ARITH_EXTEND";
	  public static final String COBOL_COMPILE_MIXED_CASE_FIELD_NAMES = "COBOL_COMPILE_MIXED_CASE_FIELD_NAMES";
	  /**
	   * One of three return-code keys given a default by FMIDefaultPropertyValueProvider.
	   */
	  public static final String COBOL_COMPILE_MAX_RETURN_CODE = "COBOL_COMPILE_MAX_RETURN_CODE";
	  
	  // PLI compile properties
	  public static final String PLI_COMPILE_SYSLIB01 = "PLI_COMPILE_SYSLIB01";
	  /**
	   * PLI libraries use the same 01 to 10 numbering as COBOL.
	   */
	  public static final String PLI_COMPILE_SYSLIB02 = "PLI_COMPILE_SYSLIB02";
	  public static final String PLI_COMPILE_SYSLIB03 = "PLI_COMPILE_SYSLIB03";
	  public static final String PLI_COMPILE_SYSLIB04 = "PLI_COMPILE_SYSLIB04";
	  public static final String PLI_COMPILE_SYSLIB05 = "PLI_COMPILE_SYSLIB05";
	  public static final String PLI_COMPILE_SYSLIB06 = "PLI_COMPILE_SYSLIB06";
	  public static final String PLI_COMPILE_SYSLIB07 = "PLI_COMPILE_SYSLIB07";
	  public static final String PLI_COMPILE_SYSLIB08 = "PLI_COMPILE_SYSLIB08";
	  public static final String PLI_COMPILE_SYSLIB09 = "PLI_COMPILE_SYSLIB09";
	  public static final String PLI_COMPILE_SYSLIB10 = "PLI_COMPILE_SYSLIB10";
	  
	  public static final String PLI_COMPILE_GRAPHIC = "PLI_COMPILE_GRAPHIC";
	  public static final String PLI_COMPILE_UNALIGNED = "PLI_COMPILE_UNALIGNED";
	  public static final String PLI_COMPILE_63BIT_BINARY = "PLI_COMPILE_63BIT_BINARY";
	  public static final String PLI_COMPILE_31DIGIT_DECIMAL = "PLI_COMPILE_31DIGIT_DECIMAL";
	  /**
	   * Given the same default as the COBOL and HLASM return-code keys.
	   */
	  public static final String PLI_COMPILE_MAX_RETURN_CODE = "PLI_COMPILE_MAX_RETURN_CODE";
	  
	  // Assembler properties
	  public static final String HLASM_COMPILE_SYSLIB01 = "HLASM_COMPILE_SYSLIB01";
	  /**
	   * HLASM libraries also run from 01 to 10.
	   */
	  public static final String HLASM_COMPILE_SYSLIB02 = "HLASM_COMPILE_SYSLIB02";
	  public static final String HLASM_COMPILE_SYSLIB03 = "HLASM_COMPILE_SYSLIB03";
	  public static final String HLASM_COMPILE_SYSLIB04 = "HLASM_COMPILE_SYSLIB04";
	  public static final String HLASM_COMPILE_SYSLIB05 = "HLASM_COMPILE_SYSLIB05";
	  public static final String HLASM_COMPILE_SYSLIB06 = "HLASM_COMPILE_SYSLIB06";
	  public static final String HLASM_COMPILE_SYSLIB07 = "HLASM_COMPILE_SYSLIB07";
	  public static final String HLASM_COMPILE_SYSLIB08 = "HLASM_COMPILE_SYSLIB08";
	  public static final String HLASM_COMPILE_SYSLIB09 = "HLASM_COMPILE_SYSLIB09";
	  public static final String HLASM_COMPILE_SYSLIB10 = "HLASM_COMPILE_SYSLIB10";
	  
	  public static final String HLASM_COMPILE_DBCS = "HLASM_COMPILE_DBCS";
	  public static final String HLASM_COMPILE_NOALIGN = "HLASM_COMPILE_NOALIGN";
	  /**
	   * The third key seeded with MAX_RETURN_CODE_DEFAULT.
	   */
	  public static final String HLASM_COMPILE_MAX_RETURN_CODE = "HLASM_COMPILE_MAX_RETURN_CODE";
	  
	  /**
	   * MAX_RETURN_CODE_MIN and MAX_RETURN_CODE_MAX give 0 and 99 as the range ends for the
	   * return-code settings.
	   */
	  public static final int MAX_RETURN_CODE_MIN = 0;
	  public static final int MAX_RETURN_CODE_MAX = 99;
	  /**
	   * Stored as the string "4" for all three languages' return-code keys; it lies within the 0
	   * to 99 range above.
	   */
	  public static final int MAX_RETURN_CODE_DEFAULT = 4;
}
