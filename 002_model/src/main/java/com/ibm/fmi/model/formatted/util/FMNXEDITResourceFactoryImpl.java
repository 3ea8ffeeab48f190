package com.ibm.fmi.model.formatted.util;

import com.ibm.fmi.model.formatted.FMNXEDITPackage;
import com.ibm.fmi.model.util.ModelResourceFactory;

/**
 * Creates the XML resources of edit documents.
 */
public class FMNXEDITResourceFactoryImpl extends ModelResourceFactory {

	public FMNXEDITResourceFactoryImpl() {
		super(FMNXEDITPackage.eINSTANCE);
	}
}
