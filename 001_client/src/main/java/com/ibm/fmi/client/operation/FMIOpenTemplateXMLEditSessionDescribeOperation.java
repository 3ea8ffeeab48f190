/*
 * Binds the `DESCRIBE` session type to the shared template edit-session operation. The constructor
 * passes the resource and that type to `AbstractFMIOpenTemplateXMLEditSessionOperation`, and
 * everything else is inherited from it.
 */
package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

/*
 * The DESCRIBE template retrieval for XML.
 */
public class FMIOpenTemplateXMLEditSessionDescribeOperation extends
		AbstractFMIOpenTemplateXMLEditSessionOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	public FMIOpenTemplateXMLEditSessionDescribeOperation(MVSResource rsc) {
		super(rsc, OpenTemplateEditSessionType.DESCRIBE);
	}
	

}
