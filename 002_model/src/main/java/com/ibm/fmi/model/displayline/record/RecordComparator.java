/*
 * Orders records by their remote record index and then by sequence number, so the sequence number
 * only breaks ties between records that share a remote index. The two extra compare overloads
 * apply the same rule to a record against a bare header, or against a display line's span of
 * remote indexes.
 */
package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;

import java.util.Comparator;

public class RecordComparator implements Comparator<Record> {

	
	public  static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Corp, 5724-T07, Copyright Acme Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	/**
	 * These follow the Comparator sign rule: positive means the first argument sorts after the
	 * second.
	 */
	public static final int A_GREATER = 1;
	public static final int EQUAL = 0;
	public static final int B_GREATER = -1;
	
	@Override
	public int compare(Record a, Record b) {
		
		if(a.getRemoteRecordIndex()>b.getRemoteRecordIndex()){
			return A_GREATER;
		}
		else if(a.getRemoteRecordIndex()<b.getRemoteRecordIndex()){
			return B_GREATER;
		}
		else if(a.getSequenceNumber()>b.getSequenceNumber()){
			return A_GREATER;
		}
		else if(a.getSequenceNumber()<b.getSequenceNumber()){
			return B_GREATER;
		}
		
		
		return EQUAL;
	}


	public int compare(Record rec, RecordHeader recHeader) {
		if(rec.getRemoteRecordIndex()>recHeader.getRemoteIndex()){
			return A_GREATER;
		}
		else if(rec.getRemoteRecordIndex()<recHeader.getRemoteIndex()){
			return B_GREATER;
		}
		else if(rec.getSequenceNumber()>recHeader.getSequenceNumber()){
			return A_GREATER;
		}
		else if(rec.getSequenceNumber()<recHeader.getSequenceNumber()){
			return B_GREATER;
		}
		return EQUAL;
	}	


	/**
	 * Only the remote index range is checked here, with no sequence tie-break. With low 5 and high
	 * 9, a record at 7 gives EQUAL and a record at 10 gives A_GREATER.
	 */
	public int compare(Record rec, DisplayLine disp) {
		if(rec.getRemoteRecordIndex()>disp.getHighRemoteRecordIndex()){
			return A_GREATER;
		}
		else if(rec.getRemoteRecordIndex()<disp.getLowRemoteRecordIndex()){
			return B_GREATER;
		}
		return EQUAL;
	}

}
