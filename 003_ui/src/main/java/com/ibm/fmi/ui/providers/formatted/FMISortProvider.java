package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Content and label provider for the sort table.
 *
 */
public class FMISortProvider implements IStructuredContentProvider,
        ITableLabelProvider {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, "
                                              + "Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users "
                                              + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
                                              + "Schedule Contract with Example Vendor.";

    /**
     * Return the fields of the first record that is not unselected,
     * suppressed or hidden (or of the first record if there is none).
     * 
     * @param editor
     *            Instance of FMIFormattedDataEditor from which the record set
     *            can be found.
     * @return The fields, or null if there are no records.
     */
    public Object[] getElements(Object editor) {
        FMIFormattedDataEditor ed;
        ed = (FMIFormattedDataEditor) editor;

        // A null editor yields null. Casting null at the line above does not throw.
        if (editor != null) {
            List<RecType> records = ed.getActiveModel().getRec();
            // Use the first visible record, falling back to the first one
            RecType rec = records.isEmpty() ? null : records.get(0);
            // Takes the first record that is not unselected, suppressed or hidden. If every record
            // is one of these, rec stays as the first record.
            Iterator<RecType> recIter = records.iterator();
            for (;recIter.hasNext() ;) {
                RecType r = recIter.next();
                if (!r.isNot() && !r.isSup() && !r.isHidden()) {
                    rec = r;
                    break;
                }
            }
            // rec is non-null here because the list is not empty. An empty record list returns
            // null.
            if (records.size() > 0) {                
                return rec.getField().toArray(new FieldType[0]);
            }
        }
        return null;
    }
    
    /**
     * Returns the length of the first record, or 0 if there are no records.
     */
    public int getColumns (Object editor) {
        FMIFormattedDataEditor ed;
        ed = (FMIFormattedDataEditor) editor;

        if (editor != null) {
            List<RecType> records = ed.getActiveModel().getRec();            
            RecType rec = records.isEmpty() ? null : records.get(0);
            // Unlike getElements, this always uses the first record, whether or not it is visible.
            if (records.size() > 0) {                
                return rec.getLen();
            }
        }        
        return 0;
    }

    /**
     * Not implemented 
     */
    public void dispose() {

    }

    /**
     * Not implemented
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    /**
     * Not implemented
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    /**
     * Not implemented
     */
    public void addListener(ILabelProviderListener listener) {

    }

    /**
     * Not implemented
     */
    public void removeListener(ILabelProviderListener listener) {

    }

    /**
     * Returns null.  We do not need an image for this table.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * Returns null; no column text is provided.
     */
    public String getColumnText(Object element, int colIndx) {     
        // Always returns null. The sort table text comes from getElementsText instead.
        String fieldName = null;
        return fieldName;
    }
    
    /**
     * Returns the name and the field number label of each field, after an
     * empty first row.
     */
    public String[][] getElementsText(Object editor) {
        Object[] element = getElements(editor);
        // Only an array whose runtime type is FieldType[] is converted. Null or any other array
        // type returns null.
        if ((element instanceof FieldType[])) {            
            FieldType[] field = (FieldType[])element;
            // One extra row is allocated because row 0 is an empty placeholder. Field i is written
            // to row i + 1.
            String[][] output = new String[field.length + 1][2];
            output[0][0] = "";
            output[0][1] = "";
            for (int fieldIndex = 0; fieldIndex < field.length; fieldIndex++) {
                String dim = field[fieldIndex].getDim();
                if (dim == null) {
                    dim = "";
                }                
                // The field number is relative to the parent record. For example, symbol ref 12
                // with parent id 10 gives #3.
                int fieldNumber = (field[fieldIndex].getSymbol().getRef() - field[fieldIndex].getParent().getId()) + 1;
                
                output[fieldIndex + 1][0] = field[fieldIndex].getSymbol().getName() + dim;
                // The dimension is appended to both the name and the number label, so repeated
                // fields stay distinguishable.
                output[fieldIndex + 1][1] = " #" + Integer.toString(fieldNumber) + dim;
            }
            return (String[][])output;
        }
        return null;
    }
}
