/*
 * Chooses the `COPYBOOK` session type for the shared template edit-session operation. The resource
 * and type go to `AbstractFMIOpenTemplateXMLEditSessionOperation`, and the subclass adds no
 * behaviour of its own.
 */
package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

public class FMIOpenTemplateXMLEditSessionCopybookOperation extends
		AbstractFMIOpenTemplateXMLEditSessionOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public FMIOpenTemplateXMLEditSessionCopybookOperation(MVSResource rsc) {
				super(rsc,OpenTemplateEditSessionType.COPYBOOK);
	}
}
