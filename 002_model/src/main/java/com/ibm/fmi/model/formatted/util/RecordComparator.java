package com.ibm.fmi.model.formatted.util;

import com.ibm.fmi.model.formatted.RecType;

import java.util.Comparator;

/**
 * Orders records as they stand in the data set. The token of a record identifies the record of
 * the data set it is, or follows when it is new, and sorts in data set order; the token of all F
 * stands before the first record. Records of one token follow their seq, then their recno.
 */
public class RecordComparator implements Comparator<RecType> {

	public int compare(RecType a, RecType b) {
		if (a.getToken() != null && b.getToken() != null && !a.getToken().equalsIgnoreCase(b.getToken())) {
			if (isBeforeFirst(a.getToken()) != isBeforeFirst(b.getToken()))
				return isBeforeFirst(a.getToken()) ? -1 : 1;
			return a.getToken().compareToIgnoreCase(b.getToken());
		}
		if (a.getSeq() != b.getSeq())
			return a.getSeq() < b.getSeq() ? -1 : 1;
		return Integer.compare(a.getRecno(), b.getRecno());
	}

	private static boolean isBeforeFirst(String token) {
		return token.matches("[Ff]+"); //$NON-NLS-1$
	}
}
