/*
 * Holds a template as an ordered list of layouts, together with the level-1 segments and
 * relocation table it was built from, and writes it back to the host. doSave first resynchronises
 * each field's action patterns. It then calls generateTemplateRecord, which lays out the
 * relocation table followed by every segment and patches each relocation symbol with its segment's
 * absolute offset. A 4-byte header is added before the bytes go to FMIClientUtilities. Criteria
 * expressions are converted between per-layout reference symbols (#1 is the layout's first field)
 * and absolute symbols. The zOS resource must be set before saving, validating or asking for the
 * host code page.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.client.FMIClientDisconnectedException;
import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fm.CriteriaSegment;
import com.ibm.fmi.model.fm.IdentificationCriteriaSegment;
import com.ibm.fmi.model.fm.MainFieldDescriptorSegment;
import com.ibm.fmi.model.fm.RelocationTable;
import com.ibm.fmi.model.fm.Segment;
import com.ibm.fmi.model.fm.SegmentFactory;
import com.ibm.fmi.model.fm.SegmentHeader;
import com.ibm.fmi.model.fm.SelectionCriteriaSegment;
import com.ibm.fmi.model.fm.Symbol;
import com.ibm.fmi.model.util.ModelUtils;
import com.ibm.fmi.model.util.SegmentHexDumper;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class FMTemplate
{

    /**
     * Written as a 4-byte big-endian int (the ByteBuffer default) ahead of the template record in
     * doSave.
     */
    private static final int PUTREC_HEADER_VALUE = 1;

    /**
     * Criteria type codes accepted by validateCriteria; any other value gets an error message
     * back.
     */
    public static final int CRITERIA_ID = 1;
    public static final int CRITERIA_SELECTION = 2;

    private ArrayList<TemplateLayout> layouts;

    /**
     * Written before all layout segments; element 0 is paired with the first relocation symbol.
     */
    private ArrayList<Segment> level1XSegments;

    /**
     * Its symbols must match, one to one and in order, the first level-1 segment followed by each
     * MainFieldDescriptorSegment; otherwise generateTemplateRecord throws.
     */
    private RelocationTable relocationTable;

    private ZOSResourceImpl zOSResource;

    private String datasetName;

    /**
     * Layouts start empty and are filled through addLayout.
     */
    public FMTemplate(String datasetName, RelocationTable rt, ArrayList<Segment> level1XSegments)
    {
        layouts = new ArrayList<TemplateLayout>();
        this.level1XSegments = level1XSegments;
        this.relocationTable = rt;
        this.datasetName = datasetName;
    }

    public void addLayout(TemplateLayout layout)
    {
        layouts.add(layout);
    }

    /**
     * Returns the live list, so caller changes alter what doSave writes.
     */
    public List<TemplateLayout> getLayouts()
    {
        return layouts;
    }

    public TemplateLayout getLayout(int index)
    {
        return layouts.get(index);
    }

    /**
     * Concatenates segments layout by layout; this order is the record order after the level-1
     * segments.
     */
    private ArrayList<Segment> getOrderedSegmentList()
    {
        ArrayList<Segment> result = new ArrayList<Segment>();
        for (TemplateLayout l : layouts)
        {
            result.addAll(l.getOrderedSegmentList());
        }
        return result;
    }

    /**
     * Returns the complete template record: the relocation table, then the level-1 segments, then
     * every layout segment, with symbol offsets patched in.
     */
    byte[] generateTemplateRecord() throws FMIParseException
    {
        RelocationTable rt = relocationTable;

        ArrayList<Segment> segList = getOrderedSegmentList();

        // segment binary arrays in the same order as allSegs
        ArrayList<byte[]> binaryVersions = new ArrayList<byte[]>();

        /* List of segments that have corresponding relocation items in at the end of the relocation table */
        ArrayList<Segment> relocationItems = new ArrayList<Segment>();

        /* Add the main field descriptor segment, then add the main field descriptor segment for
         * every subsequent template layout
         */
        relocationItems.add(level1XSegments.get(0));
        // Collected in segment order so that each one lines up with the next relocation symbol.
        for (Segment s : segList)
        {
            if (s instanceof MainFieldDescriptorSegment)
                relocationItems.add(s);
        }

        // Offsets are computed over this exact order, so it must match the byte order in the
        // result.
        ArrayList<Segment> allSegs = new ArrayList<Segment>();
        allSegs.addAll(level1XSegments);
        allSegs.addAll(segList);

        /* In order of inclusion in the FM template: generate the binary contents of each segment  */
        for (Segment s : allSegs)
        {
            // Each segment is encoded in the host code page, which needs zOSResource to be set.
            byte[] binVersion = s.toBinary(getHostCp());
            binaryVersions.add(binVersion);
            String segString = SegmentHexDumper.dumpSegment(s.getType(), binVersion);
            System.out.println(segString);
        }

        /* Construct an array holding each segment's offset when the segments are arranged
         * in ordered list.
         */
        int[] segmentOffsetList = getSegStartingOffset(binaryVersions, allSegs);

        /* The relocation table precedes the segments in the template record. */
        int relocationTableLength = rt.calculateLength();

        ArrayList<Symbol> symbols = rt.getSymbols();
        // A count mismatch is reported as FMIParseException, which doSave turns into
        // FMIModelException.
        if (symbols.size() != relocationItems.size())
        {
            throw new FMIParseException(Messages.getString("FMTemplate.FailureSaving")); //$NON-NLS-1$
        }

        /* Set the offsets in the relocation table */
        for (int i = 0; i < symbols.size(); i++)
        {
            Symbol s = symbols.get(i);
            Segment relocationItem = relocationItems.get(i);
            // indexOf matches using equals; a relocation item missing from allSegs makes the save
            // fail.
            int itemIndex = allSegs.indexOf(relocationItem);
            if (itemIndex < 0)
            {
                throw new FMIParseException(Messages.getString("FMTemplate.FailureSaving")); //$NON-NLS-1$
            }
            // The table sits in front of the segments, so its length is added. For example, a
            // 40-byte table and a segment at offset 10 give symbol offset 50.
            s.setOffset(segmentOffsetList[itemIndex] + relocationTableLength);
        }

        // The table is encoded only after the offsets are set, so its bytes carry the patched
        // values; inserting at index 0 puts it first.
        byte[] binRelocationTable = rt.toBinary();
        binaryVersions.add(0, binRelocationTable);
        System.out.println(SegmentHexDumper.dumpSegment(0, binRelocationTable));

        int templateDataLen = 0;
        for (byte[] seg : binaryVersions)
        {
            templateDataLen += seg.length;
        }

        // The buffer is sized to the exact sum of the parts, so the puts fill it completely.
        // resultBytes is its backing array and therefore sees every write.
        ByteBuffer result = ByteBuffer.allocate(templateDataLen);
        byte[] resultBytes = result.array();
        for (byte[] seg : binaryVersions)
        {
            result.put(seg);
        }
        return resultBytes;
    }

    /* Generates a list of starting offsets of each segment given the order of segments to be put into the
     * template and the binary representation of each segment
     */
    private static int[] getSegStartingOffset(ArrayList<byte[]> binaryVersions, ArrayList<Segment> allSegs)
    {
        // Returns null on null input or when the list sizes differ; generateTemplateRecord builds
        // one binary array per segment, so the sizes agree there.
        if (binaryVersions == null)
            return null;
        if (allSegs == null)
            return null;

        if (binaryVersions.size() != allSegs.size())
            return null;

        int[] offsets = new int[allSegs.size()];

        // Running sum: lengths 10, 20 and 6 give offsets 0, 10 and 30.
        int previous = 0;
        for (int i = 0; i < allSegs.size(); i++)
        {
            offsets[i] = previous;
            previous += binaryVersions.get(i).length;
        }
        return offsets;
    }

    /**
     * Returns the result of saveToFM. Other client failures propagate as FMIClientException.
     */
    public boolean doSave(IProgressMonitor monitor) throws FMIModelException, FMIClientException
    {
        /* The Action Patterns may need to be updated to reflect changes in the symbols of
         * current criteria expressions, etc.
         */
        for (TemplateLayout layout : layouts)
        {
            for (TemplateField field : layout.getFields())
            {
                field.correctActionPatternSynchronization();
            }
        }

        byte[] templateRecordBytes = null;
        try
        {
            templateRecordBytes = generateTemplateRecord();
        }
        catch (FMIParseException e)
        {
            e.printStackTrace();
            throw new FMIModelException(Messages.getString("FMTemplate.ConversionFailed")); //$NON-NLS-1$
        }
        // Four extra bytes hold the header int; for example, a 100-byte record is sent as 104
        // bytes.
        int transmissionWidth = 4 + templateRecordBytes.length;
        /* Contents of putrec */
        ByteBuffer transmitBuffer = ByteBuffer.allocate(transmissionWidth);
        transmitBuffer.putInt(PUTREC_HEADER_VALUE);
        transmitBuffer.put(templateRecordBytes);
        byte[] saveBytes = transmitBuffer.array();
        try
        {
            return FMIClientUtilities.saveToFM(monitor, zOSResource, saveBytes);
        }
        catch (FMIClientDisconnectedException e)
        {
            // A disconnection is reported as FMIModelException with the message "DISC".
            throw new FMIModelException("DISC");
        }
    }

    public void setZOSResource(ZOSResourceImpl rsc)
    {
        this.zOSResource = rsc;
    }

    public Object getZOSResource()
    {
        return zOSResource;
    }

    public void cleanUp(Shell activeShell)
    {
        FMIClientUtilities.cleanUpLocalFiles(datasetName);
    }

    public void saveAs(Shell activeShell, String targetDataset, String newDSN, String newMember, String refresh)
    {
        FMIClientUtilities.doSaveAs(zOSResource, targetDataset, activeShell, newDSN, newMember, refresh);
    }

    /**
     * Returns null on success, otherwise a message. Only the layout's first field is updated. A
     * null expression throws NullPointerException at trim.
     */
    public String validateCriteria(int criteriaType, Shell activeShell, int layoutIndex, String expression)
    {
        if (criteriaType != CRITERIA_ID && criteriaType != CRITERIA_SELECTION)
            return Messages.getString("FMTemplate.InvalidCriteriaType"); //$NON-NLS-1$

        /* Returns null if the criteria expression is valid
         * Or returns a string describing the problem with the expression
         */
        expression = expression.trim();

        /* If the criteria expression is blank, then the criteria must be cleared */
        if (expression.equals("")) //$NON-NLS-1$
        {
            if (criteriaType == CRITERIA_ID)
                layouts.get(layoutIndex).getField(0).setIdentificationCriteriaSegment(null);
            else if (criteriaType == CRITERIA_SELECTION)
                layouts.get(layoutIndex).getField(0).setSelectionCriteriaSegment(null);
            return null;
        }

        String translatedExpression = translateExpression(layoutIndex, expression);

        // Identification criteria are validated as segment type 0x16 and selection criteria as
        // 0x15.
        int segmentType = 0;
        if (criteriaType == CRITERIA_ID)
            segmentType = 0x16;
        else
            segmentType = 0x15;

        // The absolute symbol of the layout's first field, computed over all layouts.
        int symbolNumber = ModelUtils.getSymbolValue(layouts, layouts.get(layoutIndex).getField(0));

        byte[] segmentBytes = FMIClientUtilities.validateCriteriaExpression(zOSResource, segmentType, symbolNumber, translatedExpression, activeShell);

        if (segmentBytes == null)
        {
            return Messages.getString("FMTemplate.InvalidCriteria"); //$NON-NLS-1$
        }
        else
        {
            /* A segment has been successfully parsed from the bytes contained in the
             * segmentBytes byte array. Convert to a criteria segment, and apply to the
             * criteria segment. Every layout has a criteria segment object, which is
             * associated with the first TemplateField of that layout.
             */
            ByteBuffer segByteBuffer = ByteBuffer.wrap(segmentBytes);
            try
            {
                SegmentHeader header = new SegmentHeader(segByteBuffer);

                // The casts assume the host returned a criteria segment of the matching kind; a
                // ClassCastException is not caught here.
                CriteriaSegment cs = (CriteriaSegment) SegmentFactory.buildSegment(header, segByteBuffer, null);

                if (criteriaType == CRITERIA_ID)
                    layouts.get(layoutIndex).getField(0).setIdentificationCriteriaSegment((IdentificationCriteriaSegment) cs);
                else
                    layouts.get(layoutIndex).getField(0).setSelectionCriteriaSegment((SelectionCriteriaSegment) cs);
                return null;
            }
            catch (FMIParseException e)
            {
                e.printStackTrace();
                return Messages.getString("FMTemplate.InternalErrorSettingCriteria"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Each pass returns the next scan position, or -1 to stop. For example, if the third field of
     * the layout has absolute symbol 7, "#3 > 5" becomes "#7 > 5" and scanning resumes after the
     * '#'.
     */
    private String translateExpression(int layoutIndex, String expression)
    {
        /* Replaces the field offset symbols (#2, #3, ...) with the literal, absolute symbol number */
        StringBuffer sb = new StringBuffer(expression);
        TemplateLayout layout = layouts.get(layoutIndex);
        int i = 0;
        while (i < sb.length())
        {
            if (i == -1)
                break;
            i = replaceReferenceSymbols(layout, sb, i);
        }
        return sb.toString();
    }

    /**
     * Returns -1 when no '#' remains, when '#' is the last character, or when the symbol lookup
     * fails; that stops translation and leaves later references as they are. Returns the index
     * after a '#' that has no digits.
     */
    private int replaceReferenceSymbols(TemplateLayout layout, StringBuffer expression, int start)
    {
        int hashPos = expression.indexOf("#", start); //$NON-NLS-1$
        if (hashPos == -1)
            return -1;
        if (hashPos == expression.length() - 1)
            return -1;
        int i = hashPos + 1;
        while (i < expression.length() && Character.isDigit(expression.charAt(i)))
            i++;
        if (i == hashPos + 1)
            return i;

        String substring;
        // Both branches yield the same digit string; a single digit is read by character.
        if (hashPos + 1 == i - 1)
        {
            substring = Character.toString(expression.charAt(hashPos + 1));
        }
        else
            substring = expression.substring(hashPos + 1, i);

        int referenceNumber = Integer.parseInt(substring);
        // References are 1-based; #0 or a number past the field count throws
        // IndexOutOfBoundsException.
        TemplateField field = layout.getField(referenceNumber - 1);

        int absoluteSymbol = ModelUtils.getSymbolValue(layouts, field);
        if (absoluteSymbol == -1)
            return -1;

        expression.replace(hashPos + 1, i, Integer.toString(absoluteSymbol));

        return hashPos + 1;
    }

    public String getSelectionCriteria(int layoutIndex)
    {
        TemplateLayout layout = getLayout(layoutIndex);
        String expression = layout.getSelectionCriteriaExpression();
        String converted = criteriaToDisplay(layout, expression);
        return converted;
    }

    public String getIdentificationCriteria(int layoutIndex)
    {
        TemplateLayout layout = getLayout(layoutIndex);
        String expression = layout.getIdentificationCriteriaExpression();
        String converted = criteriaToDisplay(layout, expression);
        return converted;
    }

    /**
     * The inverse of translateExpression: absolute symbols become per-layout reference numbers for
     * display.
     */
    public String criteriaToDisplay(TemplateLayout layout, String originalExpression)
    {
        /* Replaces the absolute symbols (#n) on the criteria expression with the reference symbols (#x) */
        StringBuffer sb = new StringBuffer(originalExpression);
        int i = 0;
        while (i < sb.length())
        {
            if (i == -1)
                break;
            i = replaceAbsoluteSymbols(layout, sb, i);
        }
        return sb.toString();
    }

    /**
     * Mirrors replaceReferenceSymbols. An absolute symbol that ModelUtils cannot map returns -1,
     * which leaves the rest of the expression unconverted.
     */
    private int replaceAbsoluteSymbols(TemplateLayout layout, StringBuffer expression, int start)
    {
        int hashPos = expression.indexOf("#", start); //$NON-NLS-1$
        if (hashPos == -1)
            return -1;
        if (hashPos == expression.length() - 1)
            return -1;
        int i = hashPos + 1;
        while (i < expression.length() && Character.isDigit(expression.charAt(i)))
            i++;
        if (i == hashPos + 1)
            return i;

        String substring;
        if (hashPos + 1 == i - 1)
        {
            substring = Character.toString(expression.charAt(hashPos + 1));
        }
        else
            substring = expression.substring(hashPos + 1, i);

        int absoluteSymbol = Integer.parseInt(substring);

        int referenceNumber = ModelUtils.getReferenceValue(layouts, absoluteSymbol);
        if (referenceNumber == -1)
            return -1;

        expression.replace(hashPos + 1, i, Integer.toString(referenceNumber));

        return hashPos + 1;
    }

    /**
     * Numbering starts at 2 and runs across all fields of all layouts in order. With layouts of 3
     * and 2 fields, symbols 2–4 are the first layout and 5–6 the second, so 5 returns the second
     * layout's first field. Values below 2 or past the end return null.
     */
    public TemplateField getFieldForSymbol(int symbolValue)
    {
        int curSymbol = 2;
        for (TemplateLayout layout : layouts)
        {
            List<TemplateField> fields = layout.getFields();
            for (TemplateField field : fields)
            {
                if (curSymbol == symbolValue)
                    return field;
                curSymbol++;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if setZOSResource has not been called.
     */
    public String getHostCp()
    {
        MVSResource rsc = zOSResource.getMvsResource();
        return rsc.getHostCp();
    }
}
