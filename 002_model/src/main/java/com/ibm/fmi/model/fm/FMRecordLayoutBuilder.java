/*
 * Parses a binary template into a list of segments and turns its field descriptors into either
 * editable record layouts or an FMTemplate of flat field lists. parseTemplate walks the relocation
 * table and appends one entry per symbol, with null for segment types the factory does not build.
 * Because of that, getMainFieldSegment can look symbol n up at list position n-1. Field
 * descriptors are linked by child and sibling symbols, and 0 ends each chain. Roots are the
 * descriptors whose parent symbol is 0. The unsupported-datatype flag is set while parsing and is
 * never cleared, so it reports on every template this instance has parsed.
 */
package com.ibm.fmi.model.fm;

import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.model.FMTemplate;
import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.datatypeconverters.FMIBinaryDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIExternalFloatConverter;
import com.ibm.fmi.model.datatypeconverters.FMIPackedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIUnsignedBinaryDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIZonedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.ZonedEditedConverter;
import com.ibm.fmi.model.displayline.record.IRecordLayoutBuilder;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.DefiningObject;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldGroup;
import com.ibm.fmi.model.fieldgroup.FieldGroupArray;
import com.ibm.fmi.model.fieldgroup.FieldGroupVarArray;
import com.ibm.fmi.model.fieldgroup.VarLengthField;
import com.ibm.fmi.model.fieldgroup.VarLengthFieldDO;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FMRecordLayoutBuilder implements IRecordLayoutBuilder {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Initial number of bytes in the template: a 4 byte value which must be
	 * zero, followed by the size of the template (in bytes) in 4 bytes
	 */
	private static final int TEMPLATE_HEADER_SIZE = 8;

	/**
	 * Flag indicating that one of the layouts or sublayouts contains a
	 * datatype that should not be editable
	 */
	private boolean layoutsContainUnsupportedDatatype = false;

	/**
	 * Output of one parseTemplate call. segments holds one entry per relocation symbol, in symbol
	 * order, and may contain nulls. layoutRoots holds, in parse order, the descriptors whose
	 * parent symbol is 0.
	 */
	private class ParseResults {
		ArrayList<Segment> segments = new ArrayList<Segment>();
		ArrayList<MainFieldDescriptorSegment> layoutRoots = new ArrayList<MainFieldDescriptorSegment>();
		RelocationTable relocationTable;

		/**
		 * Throws ClassCastException if the first parsed segment is not a CopyMemberSegment. It
		 * also fails if that entry is null, so it only works on templates that start with a copy
		 * member.
		 */
		public ArrayList<Segment> retrieve10LevelSegments() {
			// get the first segment in the fm, this is guaranteed
			// to be a copymember seg
			ArrayList<Segment> result = new ArrayList<Segment>();
			CopyMemberSegment cms = (CopyMemberSegment)segments.get(0);
			result.add(cms);
			result.addAll(cms.getAssociatedSegments());
			return result;
		}

	}


	public FMRecordLayoutBuilder() {
	}

	/**
	 * Builds one RecordLayout for each root in layoutRoots. Each layout is named by the root's
	 * symbol and name and wraps the field group tree built for that root. Every layout shares the
	 * same TemplattedData and its edit session properties.
	 */
	public ArrayList<RecordLayout> buildLayouts(byte[] template,
			TemplattedData data) throws FMIParseException, FMIModelException,
			FMIConversionException {

		// first parse out the template
		ParseResults results = parseTemplate(template);

		ArrayList<RecordLayout> layouts = new ArrayList<RecordLayout>();
		for (MainFieldDescriptorSegment root : results.layoutRoots) {
			// build the field groups details for the root
			FieldGroup topLevelItem = buildFieldGroups(root.getSecHeader()
					.getSymbol(), results.segments, null, data
					.getEditSessionProperties());
			topLevelItem.setSlackBytes(null);

			RecordLayout newLayout = new RecordLayout(root.getSecHeader()
					.getSymbol(), root.getName(), data, topLevelItem);
			layouts.add(newLayout);
		}
		return layouts;

	}


	/**
	 * The copy member, its associated segments and a trailing NullSegment become the FMTemplate's
	 * level-10 list. Each TemplateLayout is then added and linked back to the template as its
	 * parent.
	 */
	public FMTemplate buildTemplate(String datasetPath, byte[] template)
			throws FMIParseException {
		// first parse out the template
		ParseResults results = parseTemplate(template);

		// get the first segment in the fm, this is guaranteed
		// to be a copymember seg
		ArrayList<Segment> level10 =results.retrieve10LevelSegments();
		// NullSegment writes four zero bytes, so the level-10 list always ends with that block
		// after the copy member segments.
		level10.add(new NullSegment());
		FMTemplate fmtemplate = new FMTemplate(datasetPath, results.relocationTable, level10);

		ArrayList<TemplateLayout> layouts = buildTemplateLayouts(results);
		for (TemplateLayout layout : layouts) {
			fmtemplate.addLayout(layout);
			layout.setParent(fmtemplate);
		}

		return fmtemplate;
	}

	/**
	 * Produces a preorder list that visits each segment, then all its descendants, then its next
	 * sibling. For example, root A with child B, where B has child D and sibling C, yields A, B,
	 * D, C. The loop also follows the starting segment's own sibling chain.
	 */
	private ArrayList<TemplateField> buildFieldList(
			FMRecordLayoutBuilder.ParseResults pr, MainFieldDescriptorSegment rootSeg)
			throws FMIParseException {

		ArrayList<TemplateField> fieldList = new ArrayList<TemplateField>();
		MainFieldDescriptorSegment curSeg = rootSeg;
		int curSymbol = 0;
		while (true) {
			fieldList.add(createTemplateField(curSeg));
			int childSymbol = curSeg.getChildSymbol();
			if (childSymbol != 0) { // a value of 0 indicates that there are no
									// children
				MainFieldDescriptorSegment childSeg = getMainFieldSegment(
						pr.segments, childSymbol);
				fieldList.addAll(buildFieldList(pr, childSeg));
			}

			curSymbol = curSeg.getSiblingSymbol();
			if (curSymbol == 0) {
				break;
			}
			curSeg = getMainFieldSegment(pr.segments, curSymbol);
		}
		return fieldList;
	}

	/**
	 * The FMIModelException from TemplateField is replaced by an FMIParseException that carries no
	 * message and no cause.
	 */
	private TemplateField createTemplateField(MainFieldDescriptorSegment seg)
			throws FMIParseException {
		Object[] converterParams = createConverterParams(seg);
		try {
			return new TemplateField(seg, converterParams);
		} catch (FMIModelException e) {
			throw new FMIParseException();
		}
	}

	private ArrayList<TemplateLayout> buildTemplateLayouts(
			FMRecordLayoutBuilder.ParseResults pr) throws FMIParseException {

		ArrayList<TemplateLayout> layouts = new ArrayList<TemplateLayout>();
		for (MainFieldDescriptorSegment root : pr.layoutRoots) {

			// loop through to generate list of template items
			int referenceCounter = 1;
			// The order of this list fixes the reference numbers below, so changing the traversal
			// in buildFieldList renumbers every field.
			ArrayList<TemplateField> fields = buildFieldList(pr, root);
			TemplateLayout newLayout = new TemplateLayout(root.getName());
			for (TemplateField field : fields) {
				// References restart at 1 in each layout, so the root field is always reference 1.
				field.setReference(referenceCounter++);
				field.setParent(newLayout);
				newLayout.addField(field);
			}

			layouts.add(newLayout);
		}
		return layouts;
	}

	/**
	 * 
	 * @param curItem
	 *            The symbol for this field descriptor
	 * @param segments
	 *            The list of parsed segments
	 * @param siblings
	 *            The siblings of this field or null if this the root
	 * @return
	 * @throws FMIParseException
	 * @throws FMIConversionException
	 * @throws FMIModelException
	 */
	private FieldGroup buildFieldGroups(int curItem,
			ArrayList<Segment> segments, ArrayList<FieldGroup> siblings,
			FMIEditSessionProperties editSessionProperties)
			throws FMIParseException, FMIModelException, FMIConversionException {

		// Builds the tree bottom-up. All children of a descriptor are built first, in sibling
		// order, and then buildField wraps them. Each child gets the list of siblings built before
		// it, never the later ones. This is what lets a VarLengthField find its VarLengthFieldDO,
		// and an ODO item find its DefiningObject, only when that object comes earlier.
		MainFieldDescriptorSegment curFieldDescriptor = getMainFieldSegment(
				segments, curItem);
		FieldGroup[] children = null;

		if (curFieldDescriptor.getChildSymbol() != 0) { // a value of 0
														// indicates that
														// there are no
														// children
			ArrayList<FieldGroup> childrenList = new ArrayList<FieldGroup>();
			MainFieldDescriptorSegment curChild = getMainFieldSegment(segments,
					curFieldDescriptor.getChildSymbol());
			do {
				FieldGroup currentGroup = buildFieldGroups(curChild
						.getSecHeader().getSymbol(), segments, childrenList,
						editSessionProperties);
				// The child is added only after it is built, so the siblings list passed to it
				// holds just the preceding siblings.
				childrenList.add(currentGroup);

				if (curChild.getSiblingSymbol() != 0) {
					curChild = getMainFieldSegment(segments, curChild
							.getSiblingSymbol());
				} else
					curChild = null;
			} while (curChild != null);

			// children stays null when the descriptor has no child symbol, and that null is what
			// makes buildField create a leaf.
			children = childrenList.toArray(new FieldGroup[] {});
		}
		return buildField(curFieldDescriptor, children, siblings,
				editSessionProperties);

	}

	/**
	 * Build the corresponding FieldGroup(s) for this segment
	 * 
	 * @param segment
	 * @param children
	 * @param siblings
	 * @param editSessionProperties
	 * @return
	 * @throws FMIConversionException
	 * @throws FMIModelException
	 * @throws FMIParseException
	 */
	private FieldGroup buildField(MainFieldDescriptorSegment segment,
			FieldGroup[] children, ArrayList<FieldGroup> siblings,
			FMIEditSessionProperties editSessionProperties)
			throws FMIConversionException, FMIModelException, FMIParseException {
		FieldGroup group = null;
		// The name shown for the field comes from the first print heading when there is one, not
		// from the segment name.
		String fieldName = getFieldName(segment);

		if (children == null) {
			IFMIDataTypeConverter converter = segment.getDataType();
			Object[] params = null;
			// A binary field whose sign field is 0 switches to the unsigned converter and gets no
			// params.
			if (converter instanceof FMIBinaryDataTypeConverter
					&& segment.getSignField() == 0) {
				converter = FMIUnsignedBinaryDataTypeConverter.getInstance();
			} else if (converter instanceof FMIZonedDecimalDataTypeConverter) {

				// Sign codes 1, 2 and 4 mean leading, leading-separate and separate. Code 2 turns
				// on both leading and separate at the two lines below. For example, sign 2 with
				// scale 0 gives params {true, true, -1}, since a scale of 0 is passed as -1.
				boolean signLeading = segment.getSignField() == 1;
				boolean signLeadingAndSeparate = segment.getSignField() == 2;
				boolean signSeparate = segment.getSignField() == 4;
				int impliedDecimal = segment.getScale();

				// include params only if they fall outside of the
				// defaults, i.e. pic X(3)
				// or pic 9(4) sign l t not params, they can be
				// determined by the picture
				if (signLeading || signLeadingAndSeparate || signSeparate
						|| impliedDecimal != 0) {
					signLeading = signLeading || signLeadingAndSeparate;
					signSeparate = signSeparate || signLeadingAndSeparate;
					impliedDecimal = (impliedDecimal == 0) ? -1
							: impliedDecimal;
					Object[] curParams = { new Boolean(signLeading),
							new Boolean(signSeparate),
							new Integer(impliedDecimal) };
					params = curParams;
				}
			} else if (converter instanceof FMIPackedDecimalDataTypeConverter
					&& segment.getScale() != 0) {
				Object[] curParams = { new Integer(segment.getScale()) };
				params = curParams;
			} else if (converter instanceof FMIExternalFloatConverter) {
				// Whether the value has an implied decimal point depends on a 'V' in the picture.
				// The scale is passed along as it is.
				boolean implied = segment.getPicture().indexOf('V') != -1;
				Object[] curParams = { new Boolean(implied),
						new Integer(segment.getScale()) };
				params = curParams;
			} else if (converter instanceof ZonedEditedConverter) {
				// A sign field of 2 puts the sign at byte 0, and any value above 2 puts it at the
				// last byte. Any other value leaves -1, meaning no sign position.
				int signPosition = -1;
				if (segment.getSignField() == 2) { // leading
					signPosition = 0;
				} else if (segment.getSignField() > 2) { // trailing
					signPosition = segment.getFieldLength() - 1;
				}
				int decimalPos = -1;
				// only look for a decimal position for non-integers
				if (segment.getScale() > 0) {
					// A field of length 8 with scale 2 and a trailing sign gives numericLen 7 and
					// decimalPos 7-2-1 = 4. With a leading sign, the increment moves it to 5. An
					// integer, with scale 0, keeps decimalPos -1.
					int numericLen = (signPosition != -1) ? segment
							.getFieldLength() - 1 : segment.getFieldLength();
					decimalPos = numericLen - segment.getScale() - 1;
					if (signPosition == 0) {
						decimalPos++; // leading sign
					}
				}

				Object[] curParams = { new Integer(decimalPos),
						new Integer(signPosition) };
				params = curParams;
			}

			// Leaf kinds are tried in this order: ODO target, two-byte unsigned "len" length field
			// with an occurs maximum, PL/I varying field, plain Field. In all of them a display
			// order of 0 is replaced by 0x01FF. The first three return at once, so they are never
			// wrapped as arrays and never get the redefine or ODO flags set at the end of this
			// method.
			if (segment.isODOTarget()) {
				// The DefiningObject is told that record length changes are allowed exactly when
				// the edit session's noRecLenChange is false.
				group = new DefiningObject(fieldName, segment.getLevelNumber(),
						segment.getFieldStart(), segment.getFieldLength(),
						segment.getNumSlackBytes(), segment.getSecHeader()
								.getSymbol(), !editSessionProperties
								.noRecLenChange(), segment.isPl1Aligned(),
						converter, params, segment.getOccursMin(), segment
								.getOccursMax());
				if (segment.getDisplayOrder() != 0)
					((Field) group).setDisplayOrder(segment.getDisplayOrder());
				else
					((Field) group).setDisplayOrder(0x01FF);
				return group;
			} else if (segment.getOccursMax() != 0
					&& segment.getFieldLength() == 2
					&& converter instanceof FMIUnsignedBinaryDataTypeConverter
					&& segment.getPicture() == null
					&& (segment.getName().equals("len"))) {
				group = new VarLengthFieldDO(fieldName, segment
						.getLevelNumber(), segment.getFieldStart(), segment
						.getSecHeader().getSymbol(), segment.isPl1Aligned(),
						segment.getOccursMax());
				if (segment.getDisplayOrder() != 0)
					((Field) group).setDisplayOrder(segment.getDisplayOrder());
				else
					((Field) group).setDisplayOrder(0x01FF);
				return group;
			} else if (segment.isPl1Varying()) {
				group = new VarLengthField(fieldName, segment.getLevelNumber(),
						segment.getFieldStart(), segment.getFieldLength(),
						segment.getNumSlackBytes(), segment.getSecHeader()
								.getSymbol(), segment.isPl1Aligned(), converter,
						params);
				if (segment.getDisplayOrder() != 0)
					((Field) group).setDisplayOrder(segment.getDisplayOrder());
				else
					((Field) group).setDisplayOrder(0x01FF);

				// A PL/I varying field must come right after a VarLengthFieldDO among its earlier
				// siblings. That object then gets a link to this field through setTgtArray.
				if (siblings == null || siblings.size() == 0
						|| !(siblings.get(siblings.size() - 1)instanceof VarLengthFieldDO)) {
					throw new FMIParseException(
							Messages.getString("FMRecordLayoutBuilder.InvalidTemp.VarLength")); 
				}

				VarLengthFieldDO defObj = (VarLengthFieldDO) siblings
						.get(siblings.size() - 1);
				defObj.setTgtArray((VarLengthField) group);

				return group;
			} else {
				group = new Field(fieldName, segment.getLevelNumber(), segment
						.getFieldStart(), segment.getFieldLength(), segment
						.getNumSlackBytes(), segment.getSecHeader().getSymbol(),
						segment.isPl1Aligned(), converter, params);
				if (segment.getDisplayOrder() != 0)
					((Field) group).setDisplayOrder(segment.getDisplayOrder());
				else
					((Field) group).setDisplayOrder(0x01FF);

			}

		} else {
			// A descriptor with children becomes a plain FieldGroup, which can still be wrapped by
			// the occurs handling below.
			group = new FieldGroup(fieldName, segment.getSecHeader()
					.getSymbol(), segment.getFieldStart(), segment
					.getFieldLength(), segment.getLevelNumber(), children);
		}

		// For an occurs-depending-on item, only earlier siblings are searched for the depending-on
		// symbol. The matching sibling must be a DefiningObject. The wrap below is what turns
		// group into a FieldGroupArray, so the final check throws if no earlier sibling matched.
		if (segment.isOccursDependingOnItem()) {
			if (siblings == null)
				// shouldn't happen, but try to be robust
				throw new FMIParseException(
						Messages.getString("FMRecordLayoutBuilder.InvalidTemp.ODOSiblings")); 
			for (FieldGroup s : siblings) {
				if (s.getSymbol() == segment.getOccursDependingOnSymbol()) {
					if (!(s instanceof DefiningObject))
						throw new FMIParseException(
								Messages.getString("FMRecordLayoutBuilder.InvalidTemp.ODOtoDO")); 
					group = new FieldGroupVarArray(group, segment.getODOvalue(),
							segment.getLevelNumber(), segment.getFieldStart(),
							segment.getFieldLength(), segment.getOccursMin(),
							segment.getOccursMax(), segment.getODOvalue(),
							(DefiningObject) s);
					break;
				}
			}
			if (!(group instanceof FieldGroupArray))
				throw new FMIParseException(
						Messages.getString("FMRecordLayoutBuilder.InvalidTemp.ODOwithoutDO")); 
		} else if (segment.isOccursItem()) {
			// A fixed occurs item is wrapped with its maximum count as the number of elements.
			group = new FieldGroupArray(group, segment.getLevelNumber(), segment
					.getFieldStart(), segment.getFieldLength(), segment
					.getOccursMax());
		}

		// These flags are set on the outermost object, which is the array wrapper when one was
		// created.
		if (segment.hasRedefines()) {
			group.setHasRedefine();
		}
		if (segment.groupContainsODO()) {
			group.setContainsODOChild();
		}

		return group;
	}

	/**
	 * Get the field name for the given segment, checking for a print heading
	 * if one exists
	 * @param segment
	 * @return
	 */
	private String getFieldName(MainFieldDescriptorSegment segment) {
		// Only the first PrintHeadingSegment counts. getHeading returns null for an empty or
		// unconvertible heading, so the name can end up null.
		String fieldName = segment.getName();
		List<Segment> associatedSegments = segment.getAssociatedSegments();
		if(associatedSegments != null) {
			for(Segment s : associatedSegments) {
				if(s instanceof PrintHeadingSegment) {
					fieldName = ((PrintHeadingSegment) s).getHeading();
					break;
				}
			}
		}
		return fieldName;
	}

	/**
	 * Get the main field descriptor at the given index
	 * 
	 * @param segments
	 * @param index
	 * @return
	 * @throws FMIParseException
	 */
	private MainFieldDescriptorSegment getMainFieldSegment(
			ArrayList<Segment> segments, int index) throws FMIParseException {
		// Symbol n maps to position n-1. A symbol of 0 or one past the list end throws
		// IndexOutOfBoundsException. A null entry for a skipped segment fails the instanceof check
		// and raises FMIParseException.
		Segment curSegment = (Segment) segments.get(index - 1);
		if (!(curSegment instanceof MainFieldDescriptorSegment)) {
			throw new FMIParseException(Messages.getString("FMRecordLayoutBuilder.InvalidSegment")); 
		} else {
			return (MainFieldDescriptorSegment) curSegment;
		}
	}

	/**
	 * This method parses the template.
	 * 
	 * @param template
	 *            byte[] containing the binary template
	 * @throws FMIParseException
	 */
	private ParseResults parseTemplate(byte[] template)
			throws FMIParseException {

		// The copy is read with ByteBuffer's default big-endian order.
		ByteBuffer templateBuf = ByteBuffer.allocate(template.length);
		templateBuf.put(template);
		templateBuf.position(0);
		// The first four bytes of the 8-byte header must be zero; any other value rejects the
		// template.
		int layoutNum = templateBuf.getInt();
		// the first word of the template must be zero
		if (layoutNum != 0) {
			throw new FMIParseException();
		}

		// next skip past the template size info
		templateBuf.getInt();

		ParseResults results = new ParseResults();
		// The relocation table is read from just after the header. Its symbol offsets are counted
		// from that point, which is why TEMPLATE_HEADER_SIZE is added when seeking.
		results.relocationTable = new RelocationTable(templateBuf);
		Segment seg;

		for (Symbol s : results.relocationTable.getSymbols()) {
			templateBuf.position(s.getSymbolOffset() + TEMPLATE_HEADER_SIZE);
			SegmentHeader header = new SegmentHeader(templateBuf);
			seg = SegmentFactory.buildSegment(header, templateBuf, null);
			// skip any segments types we don't understand
			if (seg == null) {
				// The null placeholder keeps each later segment at the position that matches its
				// symbol.
				results.segments.add(null);
				continue;
			}

			if (seg instanceof MainFieldDescriptorSegment) {
				MainFieldDescriptorSegment cur = (MainFieldDescriptorSegment) seg;

				if (cur.getParentSymbol() == 0) {
					// a parent symbol of 0 indicates that this is a root
					results.layoutRoots.add((MainFieldDescriptorSegment) seg);
				} else {
					MainFieldDescriptorSegment segment = (MainFieldDescriptorSegment) results.segments
							.get(results.segments.size() - 1);
				}

				// check to see if this layout is supported
				if (cur.containsUnsupportedDatatype()) {
					// The flag is only ever set to true here, so one unsupported descriptor marks
					// this builder for every later call.
					layoutsContainUnsupportedDatatype = true;
				}
			}

			results.segments.add(seg);
		}

		return results;
	}

	/**
	 * Reports whether any template parsed by this instance held a descriptor with an unsupported
	 * datatype, so it is only meaningful after a build call.
	 */
	public boolean unsupportedDatatypeFound() {
		return layoutsContainUnsupportedDatatype;
	}


	/**
	 * Create any necessary parameters from the envisioned FieldGroup
	 * @param segment
	 * @return
	 */
	public static Object[] createConverterParams(MainFieldDescriptorSegment segment) {
		// Applies the same parameter rules as buildField and returns only the params. Because the
		// unsigned-binary swap changes just the local converter, a binary field with sign field 0
		// yields null. A zoned field with sign 1 and scale 3 yields {true, false, 3}.
		IFMIDataTypeConverter converter = segment.getDataType();
		Object[] params = null;
		if (converter instanceof FMIBinaryDataTypeConverter
				&& segment.getSignField() == 0) {
			converter = FMIUnsignedBinaryDataTypeConverter.getInstance();
		} else if (converter instanceof FMIZonedDecimalDataTypeConverter) {

			boolean signLeading = segment.getSignField() == 1;
			boolean signLeadingAndSeparate = segment.getSignField() == 2;
			boolean signSeparate = segment.getSignField() == 4;
			int impliedDecimal = segment.getScale();

			// include params only if they fall outside of the
			// defaults, i.e. pic X(3)
			// or pic 9(4) sign l t not params, they can be
			// determined by the picture
			if (signLeading || signLeadingAndSeparate || signSeparate
					|| impliedDecimal != 0) {
				signLeading = signLeading || signLeadingAndSeparate;
				signSeparate = signSeparate || signLeadingAndSeparate;
				impliedDecimal = (impliedDecimal == 0) ? -1
						: impliedDecimal;
				Object[] curParams = { new Boolean(signLeading),
						new Boolean(signSeparate),
						new Integer(impliedDecimal) };
				params = curParams;
			}
		} else if (converter instanceof FMIPackedDecimalDataTypeConverter
				&& segment.getScale() != 0) {
			Object[] curParams = { new Integer(segment.getScale()) };
			params = curParams;
		} else if (converter instanceof FMIExternalFloatConverter) {
			boolean implied = segment.getPicture().indexOf('V') != -1;
			Object[] curParams = { new Boolean(implied),
					new Integer(segment.getScale()) };
			params = curParams;
		} else if (converter instanceof ZonedEditedConverter) {
			int signPosition = -1;
			if (segment.getSignField() == 2) { // leading
				signPosition = 0;
			} else if (segment.getSignField() > 2) { // trailing
				signPosition = segment.getFieldLength() - 1;
			}
			int decimalPos = -1;
			// only look for a decimal position for non-integers
			if (segment.getScale() > 0) {
				int numericLen = (signPosition != -1) ? segment
						.getFieldLength() - 1 : segment.getFieldLength();
				decimalPos = numericLen - segment.getScale() - 1;
				if (signPosition == 0) {
					decimalPos++; // leading sign
				}
			}

			Object[] curParams = { new Integer(decimalPos),
					new Integer(signPosition) };
			params = curParams;
		}
		return params;
	}
}
