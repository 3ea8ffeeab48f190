package com.ibm.fmi.model.formatted.util;

import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.formatted.DocumentRoot;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Loads and saves edit models from and to XML documents in the host code page, as
 * TemplateSerializeUtils does for templates. A loaded edit model has a
 * {@link ModelChangeNotifier}.
 */
public class EditorDataSerializeUtils {

	private static final String DUMMY_URI = "x.tdat"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.ibm.fmi.model"; //$NON-NLS-1$

	private static final String HOST_CODEPAGE = "IBM-037"; //$NON-NLS-1$

	/**
	 * @param hostCodePage the code page of the stream, or null for IBM-037
	 * @param uri the URI errors are reported with
	 */
	public static EditType load(InputStream inStream, String hostCodePage, URI uri) throws CoreException {
		FMITrace.trace(EditorDataSerializeUtils.class, 3, "ENTRY load"); //$NON-NLS-1$
		Resource resource = new FMNXEDITResourceFactoryImpl().createResource(uri);
		try {
			String text = new String(StreamUtils.getBytes(inStream), charset(hostCodePage)).replace('\u0000', ' ');
			FMITrace.trace(EditorDataSerializeUtils.class, 2, "load XML records: " + text); //$NON-NLS-1$
			resource.load(StreamUtils.getStringStream(text), null);
		} catch (IOException e) {
			throw exception("EditorDataSerializeUtils.CouldNotLoad", uri, e); //$NON-NLS-1$
		}
		EditType edit = ((DocumentRoot) resource.getContents().get(0)).getEdit();
		edit.eAdapters().add(new ModelChangeNotifier());
		FMITrace.trace(EditorDataSerializeUtils.class, 3, "EXIT  load"); //$NON-NLS-1$
		return edit;
	}

	/**
	 * @param hostCodePage the code page of the result, or null for IBM-037
	 * @return the document in the host code page
	 */
	public static InputStream save(EditType edit, String hostCodePage) throws CoreException {
		FMITrace.trace(EditorDataSerializeUtils.class, 3, "ENTRY save"); //$NON-NLS-1$
		URI uri = URI.createURI(DUMMY_URI);
		Resource resource = new FMNXEDITResourceFactoryImpl().createResource(uri);
		DocumentRoot root = FMNXEDITFactory.eINSTANCE.createDocumentRoot();
		root.setEdit(edit);
		resource.getContents().add(root);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			resource.save(outStream, null);
		} catch (IOException e) {
			throw exception("EditorDataSerializeUtils.CouldNotSave", uri, e); //$NON-NLS-1$
		}
		// the document is ASCII: every other character is written as a character reference
		String text = new String(outStream.toByteArray(), StandardCharsets.ISO_8859_1);
		FMITrace.trace(EditorDataSerializeUtils.class, 2, "save XML records: " + text); //$NON-NLS-1$
		FMITrace.trace(EditorDataSerializeUtils.class, 3, "EXIT  save"); //$NON-NLS-1$
		return new ByteArrayInputStream(text.getBytes(charset(hostCodePage)));
	}

	private static Charset charset(String hostCodePage) {
		return Charset.forName(hostCodePage == null ? HOST_CODEPAGE : hostCodePage);
	}

	private static CoreException exception(String key, URI uri, IOException e) {
		CoreException ce = new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, Messages.getString(key, new Object[] {uri.toString()}), e));
		FMITrace.trace(EditorDataSerializeUtils.class, 3, "THROW", ce); //$NON-NLS-1$
		return ce;
	}
}
