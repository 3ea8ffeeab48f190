/*
 * Supplies the images and text for a table of records in character mode. Column 0 holds only a
 * status image and column 1 holds the record data. getColumnImage picks an icon from the type of
 * the row element. getColumnText turns a record into its ASCII text, or a hex wrapper into its hex
 * string. A failed conversion is traced and shown as an unrecognized-element message instead of
 * being thrown.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** 
 *  Label provider for the column of images and the record text
 *
 */ 
public class FMICharModeLabelProvider
    extends LabelProvider
    implements ITableLabelProvider {

    /**
     * Copyright notice
     */
    public final static String COPY_RIGHT = 
        "  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
        "(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
        " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
        "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
        " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$
    

    /**
     * Registry key for the excluded-set icon; the suppressed and unselected icons are looked up by
     * literal paths below.
     */
    public final static String IMG_EXCL = "icons/excluded_icon.gif";  //$NON-NLS-1$
    /**
     * Returns the column image
        * 
        * @param object the model element  
        * @param columnIndex the column index 
        * @return Image
     */
    public Image getColumnImage(Object object, int columnIndex) { 
        // Stays null for every column other than 0, and for elements that match none of the cases,
        // so those cells show no image.
        Image image = null;
        
        if (columnIndex == 0) {
		    if (object instanceof ExcludedSet) {
		        return UiPlugin.getDefault().getImageRegistry().get(IMG_EXCL);
			}
			else if (object instanceof SuppressedSet) {
			    return UiPlugin.getDefault().getImageRegistry().get("icons/SuppressRecord_1.jpg");  //$NON-NLS-1$
			}
			else if (object instanceof UnselectedSet) {
			    return UiPlugin.getDefault().getImageRegistry().get("icons/unselected_icon.gif");  //$NON-NLS-1$
			}
			else if (object instanceof Record && ((Record)object).containsDuplicateKey()) {
			    return JFaceResources.getImage("dialog_message_error_image");                      //$NON-NLS-1$
			}
		
        }
        
        return image;
    }

    /**
     * Returns the column text
     * 
        * @param columnIndex the column index 
        * @param element the model element
        * @return String
     */ 
    public String getColumnText(Object element, int columnIndex) {
        String result = null;


        // Column 0 carries only images, so its text is null whatever the element is.
        if (columnIndex == 0) {
            return null;
        }
        
		// A hex wrapper shows its hex string in every column from 1 up.
		if (element instanceof HexRecordWrapper) {
			return((HexRecordWrapper)element).getHexString();
		}   
        else if (element instanceof Record) {
            Record curRecord = (Record)element;
            /** 
             *  For the data column return the string of the record.
             */
            if (element instanceof Record && columnIndex == 1 ) {
                try {
	                return curRecord.getASCIIString();
                } catch (FMIConversionException fce) {
                	// A failed conversion is traced rather than thrown, so the cell falls through
                	// to the unrecognized message below.
                	UiPlugin.trace(
                		0, 
                		this, 
                		UiPlugin.getString("Error.display.AN"),    //$NON-NLS-1$
                		fce);
                } catch (FMIModelException fme) {
                	UiPlugin.trace(
                		0, 
                		this, 
                		UiPlugin.getString("Error.display.AN"),    //$NON-NLS-1$
                		fme);
                }
                    
            }

	     	// Reached for a record in any column other than 1, or when its ASCII conversion threw;
	     	// elements of other types keep the null result.
	     	result = UiPlugin.getString("Editor.error.unrecognized");	//$NON-NLS-1$
		}

        
        return result;
    }         
} // END FMICharModeLabelProvider
