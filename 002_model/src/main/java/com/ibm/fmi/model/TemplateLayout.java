/*
 * Holds the named, ordered fields that make up one record layout of an FMTemplate. Layout-wide
 * data such as the offset, the selected flag and the criteria is stored on the first field, so
 * those accessors need at least one field. The code page and symbol lookups are delegated to the
 * parent template, which can be set only once.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.fm.Segment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TemplateLayout
{

    private ArrayList<TemplateField> fields;

    private String name;

    private FMTemplate parent;

    /**
     * Makes setParent one-shot; later calls are ignored.
     */
    private boolean parentSet = false;

    public TemplateLayout(String name)
    {
        this.name = name;
        fields = new ArrayList<TemplateField>();
    }

    public String getName()
    {
        return name;
    }

    public List<TemplateField> getFields()
    {
        return fields;
    }

    /**
     * Offset accessors throw IndexOutOfBoundsException on an empty layout, unlike the selection
     * accessors, which check first.
     */
    public void setOffset(int newOffset)
    {
        fields.get(0).setLayoutOffset(newOffset);
    }

    public int getOffset()
    {
        return fields.get(0).getLayoutOffset();
    }

    public void setSelected(boolean selected)
    {
        if (!fields.isEmpty())
            fields.get(0).setLayoutSelected(selected);
    }

    public boolean isSelected()
    {
        if (fields.isEmpty())
            return false;
        return fields.get(0).isLayoutSelected();

    }

    public void addField(TemplateField field)
    {
        fields.add(field);
    }

    /**
     * Returns 0 for a layout with no fields.
     */
    public static int findMaxFieldNameLength(TemplateLayout layout)
    {
        List<TemplateField> fields = layout.getFields();
        int maxlen = 0;
        for (int i = 0; i < fields.size(); i++)
        {
            if (fields.get(i).getName().length() > maxlen)
                maxlen = fields.get(i).getName().length();
        }
        return maxlen;
    }

    public String[] getFieldHeaders()
    {
        String[] result = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++)
        {
            result[i] = fields.get(i).getHeader();
        }
        return result;
    }

    /**
     * Returns the first field whose name is equal, or null if there is none.
     */
    public TemplateField getFieldByName(String fieldName)
    {
        for (TemplateField field : fields)
        {
            if (field.getName().equals(fieldName))
            {
                return field;
            }
        }
        return null;
    }

    /**
     * seqNum is a zero-based list index.
     */
    public TemplateField getField(int seqNum)
    {
        return fields.get(seqNum);
    }

    public List<String> getFieldNames()
    {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < fields.size(); i++)
        {
            result.add(fields.get(i).getName());
        }
        return result;
    }

    /**
     * Returns null when the code page is an unsupported encoding.
     */
    public String getSelectionCriteriaExpression()
    {
        try
        {
            return fields.get(0).getSelectionCriteria(getHostCp());
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    public String getIdentificationCriteriaExpression()
    {
        try
        {
            return fields.get(0).getIdentificationCriteria(getHostCp());
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    /**
     * Concatenates each field's segments in field order; FMTemplate appends these per layout.
     */
    public ArrayList<Segment> getOrderedSegmentList()
    {
        ArrayList<Segment> orderedSegmentList = new ArrayList<Segment>();
        for (TemplateField field : fields)
        {
            orderedSegmentList.addAll(field.getOrderedSegmentList());
        }
        return orderedSegmentList;
    }

    /**
     * Throws NullPointerException until a parent has been set.
     */
    public TemplateField getFieldForSymbol(int symbolNumber)
    {
        return parent.getFieldForSymbol(symbolNumber);
    }

    /**
     * A null parent is ignored and does not use up the single set.
     */
    public void setParent(FMTemplate parent)
    {
        if (parentSet || parent == null)
            return;
        this.parent = parent;
        this.parentSet = true;
    }

    /**
     * Returns the largest sequence among held fields, or 0 when none are held.
     */
    public int getMaxSequenceForHeldFields()
    {
        int max = 0;
        for (TemplateField field : fields)
        {
            if (field.getHoldStatus())
            {
                int seq = field.getSequence();
                if (seq > max)
                    max = seq;
            }
        }
        return max;
    }

    /**
     * Returns null until a parent is set.
     */
    public String getHostCp()
    {
        if (parentSet)
            return parent.getHostCp();
        return null;
    }
}
