/*
 * Reads the full contents of a partitioned data set member into a byte array, narrowing a file
 * resource to its z/OS resource and then to a member. A null input at any level, or a z/OS
 * resource that is not a member, yields null.
 */
package com.ibm.fmi.ui.utils;

import com.ibm.fmi.model.util.StreamUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

/**
 * Utility functions for reading information from PDS members.
 */
public class PDSMemberUtils {

	public static byte[] getBytes(MVSFileResource mvsFileResource) throws Exception {
		if (mvsFileResource==null) return null;
		return getBytes((ZOSResource) mvsFileResource.getZOSResource());	
	}

	public static byte[] getBytes(ZOSResource zosResource) throws Exception {
		if (zosResource==null) return null;
		if  (zosResource instanceof ZOSDataSetMember) return getBytes((ZOSDataSetMember) zosResource);
		return null;
	}
	
	public static byte[] getBytes(ZOSDataSetMember member) throws Exception {
	    byte[] rc = (byte[])null;
		if (member!=null) {
			rc = StreamUtils.getBytes(member.getContents());
	    }
		return rc;
	}
}
