package com.ibm.fmi.model.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.util.BasicExtendedMetaData;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Creates the XML resources of a {@link ModelPackage}: documents without a namespace whose
 * element and attribute names come from the extended metadata of the package.
 */
public class ModelResourceFactory extends ResourceFactoryImpl {

	private final ExtendedMetaData extendedMetaData;

	public ModelResourceFactory(EPackage ePackage) {
		extendedMetaData = new BasicExtendedMetaData(new EPackageRegistryImpl(EPackage.Registry.INSTANCE));
		extendedMetaData.putPackage(null, ePackage);
	}

	@Override
	public Resource createResource(URI uri) {
		XMLResource resource = new XMLResourceImpl(uri);
		resource.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, extendedMetaData);
		resource.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, extendedMetaData);
		return resource;
	}
}
