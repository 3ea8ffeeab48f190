package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

/*
 * The OpenTemplate operation to open with no pull (no records).
 */
public class FMIOpenTemplateXMLEditSessionNoDownloadOperation extends
		AbstractFMIOpenTemplateXMLEditSessionOperation {

	/**
	 * Selects NO_DOWNLOAD. All other behaviour is inherited from the abstract base.
	 */
	public FMIOpenTemplateXMLEditSessionNoDownloadOperation(MVSResource mvsRes) {
		super(mvsRes, OpenTemplateEditSessionType.NO_DOWNLOAD);
	}

}
