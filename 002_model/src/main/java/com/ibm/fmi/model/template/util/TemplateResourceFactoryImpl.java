package com.ibm.fmi.model.template.util;

import com.ibm.fmi.model.template.TemplatePackage;
import com.ibm.fmi.model.util.ModelResourceFactory;

/**
 * Creates the XML resources of template documents.
 */
public class TemplateResourceFactoryImpl extends ModelResourceFactory {

	public TemplateResourceFactoryImpl() {
		super(TemplatePackage.eINSTANCE);
	}
}
