package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.ConverterUtils;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fm.AttributeSegment;
import com.ibm.fmi.model.fm.CriteriaSegment;
import com.ibm.fmi.model.fm.DynamicTemplateExpressionSegment;
import com.ibm.fmi.model.fm.FieldMappingSegment;
import com.ibm.fmi.model.fm.IdentificationCriteriaSegment;
import com.ibm.fmi.model.fm.MainFieldDescriptorSegment;
import com.ibm.fmi.model.fm.NullSegment;
import com.ibm.fmi.model.fm.PrintHeadingSegment;
import com.ibm.fmi.model.fm.SavedElementsSegment;
import com.ibm.fmi.model.fm.Segment;
import com.ibm.fmi.model.fm.SelectionCriteriaSegment;
import com.ibm.fmi.model.fm.SourceStatementSegment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * This class represents a field in the file format layout descriptor
 *
 */

public class TemplateField {
	/**
	 * This notice is kept as a constant so it is carried in the compiled class.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " + //$NON-NLS-1$
			"Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights" +
			" - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final String EMPTY_STRING = "";
	/**
	 * Filler characters, patterns and start characters are encoded in this EBCDIC code page. Print
	 * headings use the parent layout's host code page instead.
	 */
	private static final String DEFAULT_CODEPAGE = "IBM-037"; //$NON-NLS-1$
	private static final String INVALID_HEX_EXPR = Messages.getString("TemplateField.InvalidHexExpr"); //$NON-NLS-1$
	private static final String VALUE_INVALID = Messages.getString("TemplateField.ValueInvalid"); //$NON-NLS-1$
	private static final String VALUE_OUT_OF_RANGE = Messages.getString("TemplateField.ValueOutOfRange"); //$NON-NLS-1$
	private static final String AL_PATTERN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$
	private static final String AN_PATTERN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; //$NON-NLS-1$

	// segments which make up the field
	private MainFieldDescriptorSegment mainSeg = null;
	private PrintHeadingSegment printHeadingSegment = null;
	private AttributeSegment attributeSegment = null;
	private IdentificationCriteriaSegment identificationCriteria = null;
	private SelectionCriteriaSegment selectionCriteria = null;
	private FieldMappingSegment fieldMapping = null;
	private SourceStatementSegment sourceStatementSegment = null;
	private SavedElementsSegment savedElementsSegment = null;

	/**
	 * Reported by getType when the descriptor has no data type, so such a field is treated as
	 * non-numeric.
	 */
	private static final String DEFAULT_TYPE =
			FMIAlphaNumericDataTypeConverter.getInstance().getSymbol();
	// display name that reflects table field name
	private String tableFieldName;

	// the reference number of this field
	private int reference;

	private Object[] converterParams;

	private IFMIDataTypeConverter converter;

	// used to give the field access to parent data
	private TemplateLayout parent;
	/**
	 * Lets setParent accept only the first non-null parent; later calls are ignored.
	 */
	private boolean parentSet = false;

	/**
	 * Builds the field from a descriptor segment and its associated segments. An unknown segment
	 * type throws. More than one print heading, or more than two criteria segments, also throws.
	 * For other types a later segment of the same kind replaces the earlier one. A null associated
	 * list leaves every optional segment null.
	 */
	public TemplateField(MainFieldDescriptorSegment seg, Object[] converterParams)
			throws FMIModelException {
		mainSeg = seg;
		String name = seg.getName();
		this.converterParams = converterParams;

		this.converter = seg.getDataType();

		// If the field occurs add the occurs clause to the name
		if (seg.isOccursItem()) {
			int dimension = seg.getOccursMax();
			name = name + "(" + dimension + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		tableFieldName = name;

		ArrayList<Segment> segments = seg.getAssociatedSegments();

		// check the list returned for each type of segment
		int printHeadingCount = 0;
		int attributeInformationSegmentCount = 0;
		int attributeSegmentCount = 0;
		int criteriaSegments = 0;

		if (segments != null) {
			for (Segment segment : segments) {

				if (segment instanceof PrintHeadingSegment) {
					printHeadingSegment = (PrintHeadingSegment) segment;
					printHeadingCount++;
				}

				else if (segment instanceof AttributeSegment) {
					attributeSegment = (AttributeSegment) segment;
					attributeSegmentCount++;
				}

				else if (segment instanceof CriteriaSegment) {
					if (segment instanceof IdentificationCriteriaSegment) {
						identificationCriteria = (IdentificationCriteriaSegment) segment;
					} else if (segment instanceof SelectionCriteriaSegment) {
						selectionCriteria = (SelectionCriteriaSegment) segment;
					}

					// Identification and selection criteria share this count. A third criteria
					// segment of any kind fails the check below.
					criteriaSegments++;
				} else if (segment instanceof FieldMappingSegment) {
					fieldMapping = (FieldMappingSegment) segment;
				} else if (segment instanceof SourceStatementSegment) {
					sourceStatementSegment = (SourceStatementSegment) segment;
				} else if (segment instanceof SavedElementsSegment) {
					savedElementsSegment = (SavedElementsSegment) segment;
				} else if (segment instanceof DynamicTemplateExpressionSegment) {
					System.out.println(((DynamicTemplateExpressionSegment) segment).toString());
				} else
				// unknown segment type
				{
					throw new FMIModelException(Messages.getString("TemplateField.UnsupportedSegment")); //$NON-NLS-1$
				}
			}

		}

		if (printHeadingCount > 1) {
			throw new FMIModelException(Messages.getString("TemplateField.TooManyPrintHeadings")); //$NON-NLS-1$
		}
		if (attributeInformationSegmentCount > 1) {
			throw new FMIModelException(Messages.getString("TemplateField.TooManyAttributeSegments")); //$NON-NLS-1$

		}
		if (criteriaSegments > 2) {
			throw new FMIModelException(Messages.getString("TemplateField.TooManyCriteriaSegments")); //$NON-NLS-1$
		}

	}

	/**
	 * Decodes with the parent's host code page, so setParent must have been called first. An
	 * unsupported code page gives an empty string.
	 */
	public String getHeader() {
		if (printHeadingSegment != null) {
			byte[] headingBytes = printHeadingSegment.getHeadingBytes();
			try {
				return new String(headingBytes, 0, headingBytes.length, parent.getHostCp());
			} catch (UnsupportedEncodingException e) {
				// just return empty string
			}
		}
		return EMPTY_STRING;
	}

	public String getName() {
		return mainSeg.getName();
	}

	public boolean getHoldStatus() {
		return mainSeg.getHoldStatus();
	}

	public boolean getSelectedStatus() {
		return mainSeg.getSelected();
	}

	public int getSequence() {
		return mainSeg.getDisplayOrder();
	}

	public String getPicture() {
		return mainSeg.getPicture();
	}

	/**
	 * Falls back to the alphanumeric symbol when the descriptor carries no data type.
	 */
	public String getType() {
		if (mainSeg.getDataType() == null) {
			return DEFAULT_TYPE;
		}
		return mainSeg.getDataType().getSymbol();
	}

	/**
	 * A field that becomes held while its sequence is 0 is placed after the highest held sequence.
	 * For example, a maximum of 3 gives 4. The result is narrowed to a short.
	 */
	public void setHoldStatus(boolean value) {
		mainSeg.setHold(value);

		if (value && getSequence() == 0) {
			int maxHold = parent.getMaxSequenceForHeldFields();
			mainSeg.setSequence((short) (maxHold + 1));
		}
	}

	public int getLevel() {

		return mainSeg.getLevelNumber();
	}

	public int getReference() {
		return this.reference;
	}

	/**
	 * Joins the parts with single spaces, for example "REDEFINES A OCCURS 1 TO 5 TIMES DEPENDING
	 * ON B". Referenced names are looked up through the parent, so it must be set.
	 */
	public String getClause() {
		StringBuffer clause = new StringBuffer(EMPTY_STRING);

		// set the clause
		// get redefines name if any
		if (mainSeg.hasRedefines()) {
			// get the name of the field this field redefines
			clause.append("REDEFINES "); //$NON-NLS-1$
			int redefineSymbol = mainSeg.getRedefineSymbol();
			clause.append(parent.getFieldForSymbol(redefineSymbol).getName());

		}

		if (mainSeg.isOccursDependingOnItem()) {
			if (clause.length() > 0) {
				clause.append(' ');
			}
			clause.append("OCCURS " + //$NON-NLS-1$
					mainSeg.getOccursMin() + " TO " + mainSeg.getOccursMax() + " TIMES DEPENDING ON "); //$NON-NLS-1$ //$NON-NLS-2$
			int odoSymbol = mainSeg.getOccursDependingOnSymbol();
			clause.append(parent.getFieldForSymbol(odoSymbol).getName());
		}

		if (mainSeg.isOccursItem()) {
			if (clause.length() > 0) {
				clause.append(' ');
			}
			clause.append("OCCURS " + mainSeg.getOccursMax() + " TIMES"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return clause.toString();
	}

	public void setSequence(short seqNum) {
		mainSeg.setSequence(seqNum);

	}

	/**
	 * Reports the start one higher than the descriptor's offset, so an offset of 0 is shown as 1.
	 */
	public int getStart() {
		return mainSeg.getFieldStart() + 1;
	}

	public int getLength() {
		return mainSeg.getFieldLength();
	}

	public void setSelected(boolean selected) {
		mainSeg.setSelected(selected);
	}

	public String getTableFieldName() {
		return tableFieldName;
	}

	public void setReference(int referenceNumber) {
		this.reference = referenceNumber;
	}

	/**
	 * A stored width of 0 means no width set and is reported as null.
	 */
	public Integer getOutputWidth() {
		int outPutWidth;

		if (attributeSegment != null) {
			outPutWidth = attributeSegment.getOutputWidth();
			if (outPutWidth == 0) {
				return null;
			}
			return outPutWidth;
		}

		return null;

	}

	/**
	 * Returns null on success or a message. A value of -1 clears an existing width by storing 0.
	 */
	public String setOutputWidth(int outputWidth) {
		if (outputWidth == -1 && attributeSegment != null) {
			attributeSegment.setOutputWidth(0);
			return null;
		}

		// if the field has no attribute segment yet add one
		// because he wants to set an specific attribute
		if (attributeSegment == null) {
			this.addAttributeSegment();
		}

		// if the data type of the field is numeric the output
		// width must be 6 <= OW <= 30.
		// if the datatype is not numeric then OW must be at least 6
		// and at most 30 or 10 + the length of the field,
		// whichever is larger.
		if (isNumericType()) {
			if (outputWidth < 6 || outputWidth > 30) {
				return VALUE_OUT_OF_RANGE;
			}
		} else if (outputWidth < 6 || outputWidth > 30 && outputWidth > getLength() + 10) {
			return VALUE_OUT_OF_RANGE;
		}

		attributeSegment.setOutputWidth(outputWidth);
		return null;

	}

	/**
	 * Only the six symbols below count as numeric. Many setters and getters below refuse or hide
	 * attributes depending on this result.
	 */
	public boolean isNumericType() {
		// get the data type of the field
		String type = getType();
		// should never happen
		if (type == null) {
			return false;
		}
		// check that the field is a cobol numeric type
		if (!(type.equals("BI") || //$NON-NLS-1$
		type.equals("FE") || //$NON-NLS-1$
		type.equals("FP") || //$NON-NLS-1$
		type.equals("PD") || //$NON-NLS-1$
		type.equals("ZD") || //$NON-NLS-1$
		type.equals("ZE"))) //$NON-NLS-1$
		{
			return false;
		}

		return true;
	}

	/**
	 * The numeric check comes first, so a non-numeric field never gets an attribute segment from
	 * this call.
	 */
	public void setLeadingZeros(boolean leadingZeros) {
		if (!isNumericType()) {
			return;
		} // do nothing the setting is not allowed

		// add an attribute segment if one does not exist
		if (attributeSegment == null) {
			addAttributeSegment();
		}

		// set the ld flag
		attributeSegment.setLeadingZeros(leadingZeros);

	}

	public boolean getLeadingZeros() {
		if (attributeSegment != null && isNumericType()) {
			return attributeSegment.leadingZeros();
		}
		return false;// the default value
	}

	// returns the selected Action
	public Integer getAction() {

		AttributeSegment.ActionTypes theAction = null;

		// check that the action is allowed
		if (attributeSegment != null) {
			// if the type is not numeric check for an action
			if (!isNumericType()) {
				theAction = attributeSegment.getAction();
			}
		}

		if (theAction == null) {
			return 0;
		}

		// convert the action to an int and return the value
		switch (theAction) {
		case FX:
			return 1;
		case RA:
			return 2;
		case RO:
			return 3;
		case RP:
			return 4;
		case SL:
			return 5;
		case SR:
			return 6;
		case TL:
			return 7;
		case TR:
			return 8;
		case WV:
			return 9;
		}
		// should never reach here
		return 0;
	}

	public String getPattern() {
		if (attributeSegment != null) {
			// check for numeric, not allowed to have pattern
			if (!isNumericType()) {
				return attributeSegment.getPattern();
			}
		}
		return EMPTY_STRING;// the default value
	}

	public Character getStartChar() {
		if (attributeSegment != null) {
			// check for numeric, not allowed to have Start char
			if (!isNumericType()) {
				return attributeSegment.getStartChar();
			}
		}
		// the default value
		return ' ';
	}

	public boolean getRepeatPattern() {
		if (attributeSegment != null) {
			return attributeSegment.getRepeatUserPattern();
		}
		return false;// the default value
	}

	public void setRepeatPattern(boolean repeat) {

		if (isNumericType())
		{
			return;
		}// do nothing the setting is not allowed

		// add an attribute segment if one does not exist
		if (attributeSegment == null) {
			addAttributeSegment();
		}

		// set the repeat pattern flags
		attributeSegment.setRepeatUserPattern(repeat);
		// The not-blank flag is set to true whichever way repeat is set.
		attributeSegment.setRepeatUserPatternNotBlank(true);
	}

	/**
	 * Returns null on success or a message. Without an attribute segment, a null or empty filler
	 * is a no-op and creates no segment.
	 */
	public String setFiller(String filler) {

		if (isNumericType()) {
			return Messages.getString("TemplateField.BadFiller"); //$NON-NLS-1$
		}

		if (attributeSegment == null) {
			if (filler == null) {
				return null;
			}
			if (filler.equals("")) {
				return null; //$NON-NLS-1$
			}

			addAttributeSegment();
		}

		// if a null is given set a zeroed filler
		if (filler == null) {
			// Null stores two zero bytes.
			attributeSegment.setFiller(new byte[2], false);
			return null;

		} else if (filler.equals("")) {

			// set both bytes of the filler to 0x64
			byte[] newFiller = new byte[2];
			// An empty string stores both bytes as 0x64, not a zero filler.
			newFiller[0] = (byte) 0x64;
			newFiller[1] = (byte) 0x64;
			return attributeSegment.setFiller(newFiller, false);

		} else {
			// trim any space off before or after
			filler = filler.trim();
			// check if the length is 1 if not it must be a hex value
			if (filler.length() == 1) {
				try {
					// One character is encoded in IBM-037, and only its first byte is kept. The
					// second byte stays 0.
					byte[] result = new byte[2];
					result[0] = filler.getBytes(DEFAULT_CODEPAGE)[0];

					return attributeSegment.setFiller(result, false);
				} catch (UnsupportedEncodingException e) {
					return Messages.getString("TemplateField.UnsupportedEncoding"); //$NON-NLS-1$
				}

			} else {

				// A hex filler must be exactly five characters, quote included. For example,
				// "x'4b'" is upper-cased and gives one byte. The true flag marks the filler as
				// hex.
				if (filler.length() == 5) {
					filler = filler.toUpperCase();
					String start = filler.substring(0, 2);
					if (start.equals("X'")) {
						if (filler.charAt(4) != '\'') {
							return INVALID_HEX_EXPR;
						}

						// pull the hex data out
						String value = filler.substring(2, 4);

						try {
							// create the bytes

							byte[] result = ConverterUtils.stringToBytes(value);

							byte[] new_filler = new byte[2];
							new_filler[0] = result[0];

							return attributeSegment.setFiller(new_filler, true);
						} catch (NumberFormatException e) {
							return Messages.getString("TemplateField.InvalidHexValue"); //$NON-NLS-1$
						}

					} else
					// the starting characters were wrong
					{
						return INVALID_HEX_EXPR;
					}

				} else
				// all other cases are invalid input
				{
					return INVALID_HEX_EXPR;
				}

			}

		}

	}

	/**
	 * Returns null on success or a message. 0 clears the action. The mapping must mirror
	 * getAction. An unknown number or a numeric field returns a message before any segment is
	 * created.
	 */
	public String setAction(int action) {
		if (isNumericType()) {
			return Messages.getString("TemplateField.NoActionForNumeric"); //$NON-NLS-1$
		}

		AttributeSegment.ActionTypes actionToSet;
		// convert the int to the ActionTypes
		switch (action) {
		case 0:
			actionToSet = null;
			break;
		case 1:
			actionToSet = AttributeSegment.ActionTypes.FX;
			break;
		case 2:
			actionToSet = AttributeSegment.ActionTypes.RA;
			break;
		case 3:
			actionToSet = AttributeSegment.ActionTypes.RO;
			break;
		case 4:
			actionToSet = AttributeSegment.ActionTypes.RP;
			break;
		case 5:
			actionToSet = AttributeSegment.ActionTypes.SL;
			break;
		case 6:
			actionToSet = AttributeSegment.ActionTypes.SR;
			break;
		case 7:
			actionToSet = AttributeSegment.ActionTypes.TL;
			break;
		case 8:
			actionToSet = AttributeSegment.ActionTypes.TR;
			break;
		case 9:
			actionToSet = AttributeSegment.ActionTypes.WV;
			break;
		default:
			// should never reach here
			return Messages.getString("TemplateField.ProblemSettingAction"); //$NON-NLS-1$
		}

		// create the attribute segment if one does not
		// yet exist.
		if (attributeSegment == null) {
			addAttributeSegment();
		}

		return attributeSegment.setAction(actionToSet);

	}

	/**
	 * Returns null on success or a message. The checks run in this order: no-op, numeric refusal,
	 * IBM pattern, quoted user pattern, then hex. An unmatched form is rejected.
	 */
	public String setPattern(String pattern) {

		// if there is not attribute segment and the string is blank then
		// do nothing
		if (attributeSegment == null && (pattern == null || pattern.equals("")))
		{
			return null;
		}
		// if the type is numeric do nothing + error msg
		if (isNumericType()) {
			return Messages.getString("TemplateField.NoPatternForNumeric"); //$NON-NLS-1$
		}
		// an attribute segment must be there if the user wants to set a pattern
		if (attributeSegment == null) {
			addAttributeSegment();
		}

		// if the pattern passed in is null set the pattern to null
		if (pattern == null) {
			return attributeSegment.setPattern(null, false);
		}

		// trim the pattern
		pattern = pattern.trim();
		// if the pattern is a blank remove the pattern
		if (pattern.equals("")) {
			return attributeSegment.setPattern(null, false);
		}
		// check for IBM supplied pattern that can be used with
		// any action if the action is one that cannot use an IBM
		// supplied pattern then show an error message
		if (isIBMSuppliedPattern(pattern)) {
			// IBM patterns AL, AN and CO are exact upper-case matches. They are refused while the
			// current action is RO or WV.
			if (actionForbidsIBMPattern()) {
				return Messages.getString("TemplateField.IBMPatternNotAllowed"); //$NON-NLS-1$
			}

			// convert the string to IBM-037 all of these
			// patterns are always alphameric
			try {
				byte[] patternBytes = pattern.getBytes(DEFAULT_CODEPAGE);
				return attributeSegment.setPattern(patternBytes, false);
			} catch (UnsupportedEncodingException e) {
				return Messages.getString("TemplateField.UnsupportedEncoding"); //$NON-NLS-1$
			}

		}
		byte[] patternBytes = (byte[]) null;
		// then check for a user supplied pattern
		// i.e. enclosed in single quotes
		if (isUserPattern(pattern)) {
			// convert the pattern to EBCDIC bytes
			try {
				// The quotes are encoded together with the pattern text.
				patternBytes = pattern.getBytes(DEFAULT_CODEPAGE);
			} catch (UnsupportedEncodingException e) {
				return Messages.getString("TemplateField.UnsupportedEncoding"); //$NON-NLS-1$
			}

			return attributeSegment.setPattern(patternBytes, false);

		}

		// check for HEX pattern i.e. X'...'
		// isHexPattern returns the hex characters in
		// the string value of the hex pattern if it is
		// a hex pattern.
		String hexPattern = isHexPattern(pattern);
		if (hexPattern != null) {
			// set the pattern as a hex pattern
			return setHexPattern(hexPattern);

		}

		// if none of the tries above succeeded
		// then we have an invalid pattern
		return Messages.getString("TemplateField.InvalidPattern"); //$NON-NLS-1$

	}

	/**
	 * Needs an even digit count, two digits per byte. "C1C2" gives two bytes, while "C1C" is
	 * rejected. The true flag marks the pattern as hex.
	 */
	private String setHexPattern(String hexPattern) {

		// if there are not an even number of chars then return an error
		if ((hexPattern.length() % 2) != 0) {
			return Messages.getString("TemplateField.HexValueEvenDigits"); //$NON-NLS-1$
		}

		byte[] converted = (byte[]) null;

		try {
			converted = ConverterUtils.stringToBytes(hexPattern);
		} catch (NumberFormatException e) {
			return Messages.getString("Invalid hex digit found in pattern"); //$NON-NLS-1$
		}

		return attributeSegment.setPattern(converted, true);

	}

	/*
	 * This is a utility method used to repeat the pattern passed in up to the target length if necessary. If the
	 * pattern is at least as long as the target length, it is returned as is.
	 */
	private static byte[] repeatPattern(byte[] pattern, int length) {
		if (pattern == null || length <= 0) {
			throw new IllegalArgumentException();
		}

		if (pattern.length < length) {
			byte[] repeatedPattern = new byte[length];
			int j = 0;
			for (int i = 0; i < repeatedPattern.length; i++) {
				repeatedPattern[i] = pattern[j];
				j++;
				if (j > (pattern.length - 1)) {
					j = 0;
				}
			}

			return repeatedPattern;
		}

		// pattern is not shorter than length do not change
		return pattern;

	}

	/**
	 * Returns null on success or a message. Unlike the other setters, this one never creates an
	 * attribute segment. A pattern must already be stored, and the character must fit it.
	 */
	public String setStartChar(String startChar) {
			// if the type is numeric do nothing + error msg
			if (isNumericType()) {
				return Messages.getString("TemplateField.NoStartCharForNumeric"); //$NON-NLS-1$
			}
	
			// if there is no attribute segment and the string is blank then
			// do nothing
			if (attributeSegment == null && (startChar == null || startChar.equals(EMPTY_STRING))) {
				return null;
			}
	
			// an attribute segment must be there if the user wants to set a pattern
			if (attributeSegment == null) {
				return Messages.getString("TemplateField.NeedsPattern"); //$NON-NLS-1$
			}
	
			// if the paramater given for a start character is null then set the start
			// character to a space
			else if (startChar == null) {
				// Null or blank input stores 0x40 without checking against the pattern.
				attributeSegment.setStartChar((byte) 0x40);
				return null;
			}
	
			// trim any space off before or after
			startChar = startChar.trim();
	
			// if the start character is an empty string now set the start
			// char to a space
			if (startChar.equals("")) {
				attributeSegment.setStartChar((byte) 0x40);
				return null;
	
			}
	
			// the start character as EBCDIC bytes
			byte[] startCharBytes = (byte[]) null;
	
			// convert the char to a byte in IBM-037
			try {
				startCharBytes = startChar.getBytes(DEFAULT_CODEPAGE);
	
			} catch (UnsupportedEncodingException e) {
				// should never happen
				return Messages.getString("TemplateField.InvalidStartChar"); //$NON-NLS-1$
	
			}
	
			// check that it is only a single character
			if (startChar.length() > 1) {
				// The length is checked after trimming, so " A " is accepted as "A".
				return Messages.getString("TemplateField.SingleChar"); //$NON-NLS-1$
			}
	
			String pattern = getPattern();
	
			// if a pattern is not already set then return error - a pattern
			// must be set first
			if (pattern.equals(EMPTY_STRING)) {
				return Messages.getString("TemplateField.NeedsPattern"); //$NON-NLS-1$
			}
	
			// check for a user pattern
			if (isUserPattern(pattern)) {
				// check that the byte is in the pattern
				int match = pattern.indexOf(startChar);
				if (match == -1) {
					return Messages.getString("TemplateField.MustBeInPattern"); //$NON-NLS-1$
				}
	
				// check for an IBM supplied pattern
			} else {
				if (isIBMSuppliedPattern(pattern)) {
	
					// check alpha
					if (pattern.equals("AL")) { //$NON-NLS-1$
						// get the first char
						char sChar = startChar.charAt(0);
						int match = AL_PATTERN.indexOf(sChar);
						if (match == -1) {
							return Messages.getString("TemplateField.InvalidCharForAlpha"); //$NON-NLS-1$
						}
	
					}
					// check alphanumeric
					else if (pattern.equals("AN")) { //$NON-NLS-1$
	
						// get the first char
						char sChar = startChar.charAt(0);
	
						int match = AN_PATTERN.indexOf(sChar);
						if (match == -1) {
							return Messages.getString("TemplateField.InvalidCharForAlphaNum"); //$NON-NLS-1$
						}
	
					}
					// check for co pattern
					else if (pattern.equals("CO")) { //$NON-NLS-1$
						// get the first char
						char sChar = startChar.charAt(0);
	
						// make sure the character is in the collating
						// sequence
						if (!inCollatingSequence(sChar)) {
							return Messages
									.getString("TemplateField.InvalidCharForCollating"); //$NON-NLS-1$
						}
					}
	
					// check if it is a hex pattern
				} else {
					// The stored pattern must still read as X'...' to be accepted here.
					pattern = isHexPattern(pattern);
					// check if the value is a valid hex pattern string
					if (pattern == null) {
						return Messages.getString("TemplateField.InvalidStartChar"); //$NON-NLS-1$
	
					}
	
					// check that the byte is in the pattern
					int match = pattern.indexOf(startChar);
					if (match == -1) {
						return Messages
								.getString("TemplateField.MustBeInPattern"); //$NON-NLS-1$
					}
				}
			}
	
			// all error checking is done, now set the start character in the
			// attribute segment.
			attributeSegment.setStartChar(startCharBytes[0]);
	
			return null;
	
		}

	/**
	 * Only numeric fields have a start value. Any missing piece or conversion failure yields an
	 * empty string. The same holds for the end value and increment getters.
	 */
	public String getStartValueString() {

		byte[] startValue = (byte[]) null;

		if (attributeSegment != null) {
			// only if the format is numeric
			if (isNumericType()) {
				startValue = attributeSegment.getStartValue();
			} else {
				// no start value for other types
				return EMPTY_STRING;
			}

			if (startValue == null) {
				return EMPTY_STRING;
			}
		} else {
			return EMPTY_STRING;
		}
		// convert the bytes into ASCII for display
		if (this.converter == null || startValue == null) {
			return EMPTY_STRING;
		}
		try {
			// Conversion uses the field length and the converter parameters given to the
			// constructor.
			return converter.EBCDICtoASCIIstr(startValue,getLength(),converterParams);
		} catch (FMIConversionException e) {
			return EMPTY_STRING;
		}
	
	}

	public String getEndValueString() {

		byte[] endValue = (byte[]) null;

		if (attributeSegment != null) {
			// only if the format is numeric
			if (isNumericType()) {
				endValue = attributeSegment.getEndValue();
			} else {
				// no end value for other types
				return EMPTY_STRING;
			}

			if (endValue == null) {
				return EMPTY_STRING;
			}
		} else {
			return EMPTY_STRING;
		}

		// convert the bytes into ASCII for display
		if (this.converter == null || endValue == null) {
			return EMPTY_STRING;
		}
		try {
			return converter.EBCDICtoASCIIstr(endValue,getLength(),converterParams);
		} catch (FMIConversionException e) {
			return EMPTY_STRING;
		}
	
	}

	public String getIncrementString() {

		byte[] increment = (byte[]) null;

		if (attributeSegment != null) {
			// only if the format is numeric
			if (isNumericType()) {
				increment = attributeSegment.getIncrement();
			} else {
				// no increment value for other types
				return EMPTY_STRING;
			}

			if (increment == null) {
				return EMPTY_STRING;
			}
		} else {
			return EMPTY_STRING;
		}

		// convert the bytes into ASCII for display

		if (converter == null || increment == null) {
			return EMPTY_STRING;
		}
		try {
			return converter.EBCDICtoASCIIstr(increment,getLength(),converterParams);
		} catch (FMIConversionException e) {
			return EMPTY_STRING;
		}
		
	}

	public Integer getCycle() {
		if (attributeSegment != null) {
			if (isNumericType()) {
				return attributeSegment.getCycle();
			}
		}
		return null;
	}

	/**
	 * The value must not be null, because equals is called on it. Unlike the getter, no numeric
	 * check is made. A value that later fails validation still leaves a newly created attribute
	 * segment behind.
	 */
	public String setStartValue(String startValue) {

		// if there is not attribute segment and the string is blank then
		// do nothing
		if (attributeSegment == null && startValue.equals(EMPTY_STRING)) {
			return null;
		}

		// an attribute segment must be there if the user wants to set a start value
		if (attributeSegment == null) {
			this.addAttributeSegment();
		}

		// An empty string clears the stored start value.
		if (startValue.equals("")) //$NON-NLS-1$
		{
			// set the start value to null
			attributeSegment.setStartValue(null);
			return null;
		}

		// check that the start value is a valid ASCII representation of
		// the data.

		if (!validateValue(startValue)) {
			return VALUE_INVALID;
		}

		try {
			// The currently stored bytes are passed along to the converter.
			final byte[] converted = converter.ASCIIstrToEBCDIC(startValue, attributeSegment.getStartValue(),
					getLength(), converterParams);
			final String success = attributeSegment.setStartValue(converted);

			if (success == null) {
				return null;// success
			}
			return Messages.getString("TemplateField.InternalErrorSettingStartVal"); //$NON-NLS-1$
		} catch (FMIConversionException e) {
			return VALUE_INVALID;
		}
	}

	private boolean validateValue(String value) {
		boolean valid = false;

		try {
			valid = converter.validateASCII(value,getLength(),converterParams);
		} catch (FMIConversionException e) {
			return false;
		}

		return valid;
	}

	public String setEndValue(String endValue) {

		// if there is not attribute segment and the string is blank then
		// do nothing
		if (attributeSegment == null && endValue.equals(EMPTY_STRING)) {
			return null;
		}

		// an attribute segment must be there if the user wants to set an end value
		if (attributeSegment == null) {
			this.addAttributeSegment();
		}

		if (endValue.equals(EMPTY_STRING)) {
			// set the end value to null
			attributeSegment.setEndValue(null);
			return null;
		}

		// check that the end value is valid for the data type

		if (!validateValue(endValue)) {
			return VALUE_INVALID;
		}

		try {
			byte[] converted = converter.ASCIIstrToEBCDIC(endValue, attributeSegment.getEndValue(),
					getLength(), converterParams);
			String success = attributeSegment.setEndValue(converted);
			if (success == null) {
				return null;// success
			}
			return Messages.getString("TemplateField.InternalErrorSettingEndVal"); //$NON-NLS-1$
		} catch (FMIConversionException e) {
			// Here a conversion failure gives a data-type message, whereas the start value and
			// increment setters return VALUE_INVALID.
			return Messages.getString("TemplateField.ValueInvalidForDataType"); //$NON-NLS-1$
		}

	}

	/**
	 * 0 is accepted. A negative cycle is rejected before any segment is created.
	 */
	public String setCycle(int cycle) {

		// negative cycle is not allowed
		if (cycle < 0) {
			return Messages.getString("TemplateField.NegativeCycleIllegal"); //$NON-NLS-1$
		}

		if (attributeSegment == null) {
			addAttributeSegment();
		}

		attributeSegment.setCycle(cycle);
		return null;
	}

	public String setIncrement(String increment) {

		// if there is not attribute segment and the string is blank then
		// do nothing
		if (attributeSegment == null && increment.equals(EMPTY_STRING)) {
			return null;
		}

		// an attribute segment must be there if the user wants to set an increment
		if (attributeSegment == null) {
			this.addAttributeSegment();
		}

		if (increment.equals("")) //$NON-NLS-1$
		{
			// set the increment to null
			attributeSegment.setIncrementValue(null);
			return null;
		}

		// check that the increment is valid for the data type

		if (!validateValue(increment)) {
			return VALUE_INVALID;
		}

		try {
			byte[] converted = converter.ASCIIstrToEBCDIC(increment, attributeSegment
					.getIncrement(), getLength(), converterParams);
			String success = attributeSegment.setIncrementValue(converted);
			if (success == null) {
				return null;// success
			}
			return Messages.getString("TemplateField.InternalErrorSettingIncrement"); //$NON-NLS-1$
		} catch (FMIConversionException e) {
			return VALUE_INVALID;
		}

	}

	public String getFiller() {
		if (attributeSegment != null)
		// must not be numeric
		{
			if (!isNumericType()) {
				return attributeSegment.getFiller();
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Returns null on success or a message. Null or empty drops the heading segment. Other text is
	 * encoded in the parent's host code page, so the parent must be set.
	 */
	public String setPrintHeader(String header) {
		// wipe out the print heading if it is null or empty
		if (header == null || header.equals("")) //$NON-NLS-1$
		{
			removePrintHeadingSegment();
			return null;
		}

		// if there not a print header then create one
		if (this.printHeadingSegment == null) {
			addPrintHeadingSegment();
		}

		// convert the passed in string to the host code page and store it in the
		// print header
		try {
			printHeadingSegment.setHeading(header.getBytes(parent.getHostCp()));
		} catch (UnsupportedEncodingException e) {
			return Messages.getString("TemplateField.UnsupportedEncodingForPrintHeader"); //$NON-NLS-1$
		}

		return null;
	}

	private void removePrintHeadingSegment() {
		if (printHeadingSegment == null) {
			return;
		}

		printHeadingSegment = null;
	}

	private void addPrintHeadingSegment() {
		// do not add it if it is already there
		if (printHeadingSegment != null) {
			return;
		}

		printHeadingSegment = new PrintHeadingSegment();

	}

	private void addAttributeSegment() {
		// do not add it if it is already there
		if (attributeSegment != null) {
			return;
		}

		attributeSegment = new AttributeSegment();

	}

	/**
	 * The order is fixed: main segment first, null segment last, and the print heading only when
	 * it is not empty. The total binary length of every listed segment, the main and null segments
	 * included, is written into the main segment's section header. So each call also updates that
	 * header.
	 */
	public ArrayList<Segment> getOrderedSegmentList() {
		final ArrayList<Segment> orderedList = new ArrayList<Segment>();

		// add the main segment first
		orderedList.add(mainSeg);

		// add the rest of the segments
		if (identificationCriteria != null) {
			orderedList.add(identificationCriteria);
		}
		if (selectionCriteria != null) {
			orderedList.add(selectionCriteria);
		}
		if (fieldMapping != null) {
			orderedList.add(fieldMapping);
		}
		if (sourceStatementSegment != null) {
			orderedList.add(sourceStatementSegment);
		}
		if (savedElementsSegment != null) {
			orderedList.add(savedElementsSegment);
		}
		if (attributeSegment != null) {
			orderedList.add(attributeSegment);
		}

		// only add the print heading segment if it has data in it now
		if (printHeadingSegment != null && !printHeadingSegment.getHeading().equals("")) {
			orderedList.add(printHeadingSegment);
		}

		// add the null segment last
		orderedList.add(new NullSegment());

		// The sum is kept in a short, so a total above 32767 would wrap.
		short blockLen = 0;

		for (Segment seg : orderedList) {
			blockLen += seg.calculateBinaryLength();
		}
		mainSeg.getSecHeader().setBlockLen(blockLen);

		return orderedList;
	}

	public void setLayoutSelected(boolean selected) {
		mainSeg.setLayoutSelected(selected);
	}

	public boolean isLayoutSelected() {
		return mainSeg.getLayoutSelected();
	}

	public String getSelectionCriteria(String hostCp) throws UnsupportedEncodingException {
		if (selectionCriteria == null)
		{
			return EMPTY_STRING;
		}
		return selectionCriteria.getExpression(hostCp);

	}

	public String getIdentificationCriteria(String hostCp) throws UnsupportedEncodingException {
		if (identificationCriteria == null)
		{
			return EMPTY_STRING;
		}
		return identificationCriteria.getExpression(hostCp);
	}

	public int getLayoutOffset() {

		return mainSeg.getLayoutOffset();
	}

	/**
	 * Always returns null; no range check is made here.
	 */
	public String setLayoutOffset(int offsetVal) {

		// set the offset
		mainSeg.setLayoutOffset(offsetVal);
		return null;
	}

	public void setIdentificationCriteriaSegment(IdentificationCriteriaSegment cs) {
		identificationCriteria = cs;
	}

	public void setSelectionCriteriaSegment(SelectionCriteriaSegment cs) {
		selectionCriteria = cs;
	}

	private boolean isIBMSuppliedPatternSet() {
		if (attributeSegment == null) {
			return false;
		}

		String pattern = attributeSegment.getPattern();

		return isIBMSuppliedPattern(pattern);

	}

	private boolean isIBMSuppliedPattern(String pattern) {
		return (pattern.equals("AL") || pattern.equals("AN") || pattern.equals("CO")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

	private boolean actionForbidsIBMPattern() {
		if (attributeSegment == null) {
			return false;
		}

		AttributeSegment.ActionTypes action = attributeSegment.getAction();

		return (action == AttributeSegment.ActionTypes.RO ||
				action == AttributeSegment.ActionTypes.WV);
	}

	/**
	 * The caller must pass a non-empty string. A lone quote is excluded so that it is not read as
	 * both opening and closing quote.
	 */
	private boolean isUserPattern(String pattern) {
		// check if it is just one char, if so it cannot be a user pattern
		if (pattern.length() == 1) {
			return false;
		}
		// check for single quotes
		return (pattern.charAt(0) == '\'' && pattern.charAt(pattern.length() - 1) == '\'');

	}

	/**
	 * Returns the text between X' and the closing quote, with the prefix matched
	 * case-insensitively. For example, "x'C1'" gives "C1". Returns null when the form does not
	 * match.
	 */
	private String isHexPattern(String pattern) {
		// check for the right start chars and closing quote
		if (pattern.length() > 2 && pattern.toUpperCase().startsWith("X'")
				&& pattern.charAt(pattern.length() - 1) == '\'') {
			// grab all the chars between the quotes
			String hexString = pattern.substring(2, pattern.length() - 1);
			return hexString;
		}
		return null;
	}

	// check that the char is in the collating sequence
	private boolean inCollatingSequence(char startChar) {
		byte[] bytes = (byte[]) null;

		try {
			bytes = Character.toString(startChar).getBytes(DEFAULT_CODEPAGE);
		} catch (UnsupportedEncodingException e) {
			// should never happen
			return false;
		}

		int unsignedByte = convertSignedByteToUnsignedByteInt(bytes[0]);
		// check the range
		if ((unsignedByte < 0x40) || (unsignedByte > 0xf9)) {
			return false;
		}

		return true;

	}

	/**
	 * Maps a signed byte onto 0 to 255. For example, -1 becomes 255 and -7 becomes 249.
	 */
	private static int convertSignedByteToUnsignedByteInt(byte b) {
		int tmpByte = b;
		if (tmpByte < 0) {
			tmpByte = tmpByte + 256;
		}
		return tmpByte;
	}

	/**
	 * Only the first non-null parent is kept. Later calls, and null, are ignored.
	 */
	public void setParent(TemplateLayout parent) {
		// the parent can only be set once and never to null
		if (this.parentSet || parent == null) {
			return;
		}

		this.parent = parent;

		parentSet = true;

	}

	public boolean requiresSubscript() {
		if (this.mainSeg.isOccursItem() ||
				this.mainSeg.isOccursDependingOnItem()) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the descriptor's occurs maximum and minimum only; it does not check whether the
	 * field occurs at all.
	 */
	public boolean isFixedOccurs() {
		if (mainSeg.getOccursMax() == mainSeg.getOccursMin()) {
			return true;
		}
		return false;
	}

	public int getMaxOccurs() {

		return mainSeg.getOccursMax();
	}

	public int getMinOccurs() {
		return mainSeg.getOccursMin();
	}

	public boolean hasPattern() {
		if (attributeSegment == null) {
			return false;
		}

		// if it has an attribute segment
		// check if it has a pattern
		return attributeSegment.hasPattern();

	}

	/**
	 * Clears an action left on a field whose pattern has been removed.
	 */
	public void correctActionPatternSynchronization() {
		// nothing to synchronize without an attribute segment
		if (attributeSegment == null) {
			return;
		}

		Integer action = getAction();
		// if the action is null then return
		if (action == null) {
			return;
		}

		// clear the action if no pattern is present
		if (!hasPattern()) {
			attributeSegment.setAction(null);
		}

	}

}
