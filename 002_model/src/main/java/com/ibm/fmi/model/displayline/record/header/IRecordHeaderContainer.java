package com.ibm.fmi.model.displayline.record.header;

/**
 * Interface provides unified access to Records and rowless record segments
 * for use with the FMIRecordHeaderIterator.
 *
 */
public interface IRecordHeaderContainer {
   public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$

   /**
    * Every non-null value FMIRecordHeaderIterator returns is cast to this type,
    * PlaceholderHiddenSet included.
    */
   public RecordHeader getHeader();
}
