package com.ibm.fmi.model.template.util;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.template.DocumentRoot;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * A collection of utilities for loading and saving Template models to
 * XML streams.
 */
public class TemplateSerializeUtils {
	
	/**
	 * The default URI to used if one needed to be specified to
	 * a Resource or ResourceSet constructor. 
	 */
	private static final String DUMMY_URI = "x.tmpl"; //$NON-NLS-1$
	
	/**
	 * The identification for this plugin, needed to construct exception Status code.
	 */
	private static final String PLUGIN_ID = "com.ibm.fmi.model"; //$NON-NLS-1$
	
	/**
	 * The default code page for host data, IBM-037.
	 */
	private static final String TEMPLATE_CODEPAGE = "IBM-037"; //$NON-NLS-1$
	
	/**
	 * The local code page of the XML serialization, ISO-8859-1.
	 */
	private static final String ASCII_CODEPAGE = "ISO-8859-1"; //$NON-NLS-1$

	/**
	 * Loads an XML serialization from an InputStream and reconstructs the
	 * Template model corresponding to it.
	 * @param inStream the XML serialization as an InputStream (with any canonical XML format)
	 * @param hostCodePage the code page of the stream, or null for IBM-037
	 * @return the template held by the DocumentRoot at the root of the model, or null if the root is not a DocumentRoot.
	 * @throws CoreException if the XML stream is not a correct serialized Template model
	 */
	static public TemplateType load( InputStream inStream, String hostCodePage ) throws CoreException
	{
		return load(inStream, hostCodePage, URI.createURI(DUMMY_URI));
	}
	
	/**
	 * Loads an XML serialization from an InputStream and reconstructs the
	 * Template model corresponding to it.
	 * @param inStream the XML serialization as an InputStream (with any canonical XML format)
	 * @param hostCodePage the code page of the stream, or null for IBM-037
	 * @param uri an arbitrary URI used to report errors and resolve relative URIs, this has no effect on the model
	 * @return the template held by the DocumentRoot at the root of the model, or null if the root is not a DocumentRoot.
	 * @throws CoreException if the XML stream is not a correct serialized Template model
	 */
	static public TemplateType load( InputStream inStream, String hostCodePage, URI uri ) throws CoreException
	{
		FMITrace.trace(TemplateSerializeUtils.class, 3, "ENTRY load"); //$NON-NLS-1$
		
		TemplateType template = null;

		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource = new TemplateResourceFactoryImpl().createResource(uri);
		try {
			
			String hostCp = (hostCodePage == null) ? TEMPLATE_CODEPAGE : hostCodePage;
			Charset charset = Charset.forName(hostCp);
			CharsetDecoder decoder = charset.newDecoder();
			ByteBuffer buffer = ByteBuffer.wrap(StreamUtils.getBytes(inStream));
			
			CharBuffer charBuffer = decoder.decode(buffer);
			String charBufferString = charBuffer.toString();
	        charBufferString = charBufferString.replace('\u0000', ' ');
			InputStream convertedStream = StreamUtils.getStringStream(charBufferString);
			
			FMITrace.trace(TemplateSerializeUtils.class, 2, "load XML template: " + charBufferString); //$NON-NLS-1$
			
			Map<Object,Object> loadOptions = resourceSet.getLoadOptions();
			resource.load(convertedStream, loadOptions);
		} catch (IOException e) {
			CoreException ce = new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, Messages.getString("TemplateSerializeUtils.CouldNotLoad", new Object[]{uri.toString()}), e)); //$NON-NLS-1$
			FMITrace.trace(TemplateSerializeUtils.class, 3, "THROW load", ce); //$NON-NLS-1$
			throw ce;
		}
		
		// Log errors
		for ( Resource.Diagnostic diagnostic : resource.getErrors() ) {
			FMILogger.log( new Status(IStatus.ERROR, PLUGIN_ID,
				com.ibm.fmi.client.Messages.getString("CRRZF2006e",new Object[]{uri.toString(), //$NON-NLS-1$
						diagnostic.getMessage(), String.valueOf(diagnostic.getLine()),
						String.valueOf(diagnostic.getColumn())}))
				);
		}
		
		if ( resource.getContents().get(0) instanceof DocumentRoot )
			template = ((DocumentRoot)resource.getContents().get(0)).getTemplate();
		
		FMITrace.trace(TemplateSerializeUtils.class, 3, "EXIT  load"); //$NON-NLS-1$
		return template;
	}

	/**
	 * Serializes a Template model to an XML stream in an InputStream.
	 * @param template the model to serialize
	 * @param hostCodePage the code page of the result, or null for IBM-037
	 * @return an InputStream containing an XML serialization of <code>TemplateType</code> 
	 * @throws CoreException if serialization fails
	 */
	static public InputStream save( TemplateType template, String hostCodePage ) throws CoreException
	{
		return save(template, hostCodePage, URI.createURI(DUMMY_URI));
	}
	
	/**
	 * Serializes a Template model to an XML stream in an InputStream.
	 * @param template the model to serialize
	 * @param hostCodePage the code page of the result, or null for IBM-037
	 * @param uri an arbitrary URI used to report error and resolve relative URIs, this has no effect on the model
	 * @return an InputStream containing an XML serialization of <code>TemplateType</code> 
	 * @throws CoreException if serialization fails
	 */
	static public InputStream save( TemplateType template, String hostCodePage, URI uri ) throws CoreException
	{
		FMITrace.trace(TemplateSerializeUtils.class, 3, "ENTRY save"); //$NON-NLS-1$
		
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource = new TemplateResourceFactoryImpl().createResource(uri);
		DocumentRoot root = TemplateFactory.eINSTANCE.createDocumentRoot();
		root.setTemplate(template);
		resource.getContents().add(root);
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			Map<Object,Object> saveOptions = new HashMap<Object,Object>();
			resource.save(outStream, saveOptions);
		} catch (IOException e) {
			CoreException ce = new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, Messages.getString("TemplateSerializeUtils.CouldNotSave", new Object[]{uri.toString()} ) ,e)); //$NON-NLS-1$
			FMITrace.trace(TemplateSerializeUtils.class, 3, "THROW save", ce); //$NON-NLS-1$
			throw ce;
		}
		
		Charset localCharset = Charset.forName(ASCII_CODEPAGE); // local serialization codepage
		String hostCp = (hostCodePage == null) ? TEMPLATE_CODEPAGE : hostCodePage;
		Charset charset = Charset.forName(hostCp); // host codepage
		CharsetDecoder decoder = localCharset.newDecoder();
		CharsetEncoder encoder = charset.newEncoder();
		ByteBuffer buffer = ByteBuffer.wrap(outStream.toByteArray());
		
		CharBuffer charBuffer = null;
		ByteBuffer buffer037 = null;
		try {
			charBuffer = decoder.decode(buffer);
			
			FMITrace.trace(TemplateSerializeUtils.class, 2, "save XML Template: " + charBuffer.toString());
			
			buffer037 = encoder.encode(charBuffer);			
		} catch (CharacterCodingException e) {
			CoreException ce = new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, Messages.getString("TemplateSerializeUtils.CouldNotSave", new Object[]{uri.toString()} ) ,e)); //$NON-NLS-1$
			FMITrace.trace(TemplateSerializeUtils.class, 3, "THROW save", ce); //$NON-NLS-1$
			throw ce;
		}
		
		FMITrace.trace(TemplateSerializeUtils.class, 3, "EXIT  save");
		// only the encoded bytes, the backing array may be larger
		return new ByteArrayInputStream(buffer037.array(), buffer037.arrayOffset(), buffer037.limit());
	}
}
