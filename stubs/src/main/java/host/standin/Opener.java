/* Stand-in for the host's editor opening (not the vendor's code). */
package host.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;
import com.ibm.ftt.ui.resources.core.editor.EditorUtils;

/**
 * Opens a data set or member (a Remote Systems element or a z/OS resource) in an editor: the
 * editor is the one given, else the default editor the registered IEditorUtils names for the
 * resource; the opening is done by the editor opener registered for that editor
 * (extension point host.standin.editorOpeners) that takes the element's kind, else the local copy
 * of the data set's text is opened in that editor.
 */
public final class Opener {

	private Opener() {
	}

	public static void open(Object element, IEditorDescriptor descriptor, boolean browse) throws Exception {
		ZOSResource resource = element instanceof MVSFileResource ? ((MVSFileResource) element).getZOSResource() : (ZOSResource) element;
		IEditorDescriptor editor = descriptor != null ? descriptor : EditorUtils.getInstance().getDefaultEditor(resource);
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(StandInHost.PLUGIN_ID + ".editorOpeners")) { //$NON-NLS-1$
			if (editor == null || !editor.getId().equals(e.getAttribute("editorId"))) //$NON-NLS-1$
				continue;
			String objectClass = e.getAttribute("objectClass"); //$NON-NLS-1$
			Object arg = objectClass == null || Class.forName(objectClass).isInstance(element) ? element
					: Class.forName(objectClass).isInstance(resource) ? resource : null;
			if (arg == null)
				continue;
			AbstractEditorOpener opener = (AbstractEditorOpener) Extensions.create(e);
			if (browse)
				opener.browse(arg);
			else if (descriptor != null)
				opener.open(arg, descriptor);
			else
				opener.open(arg);
			return;
		}
		IFile file = download(resource);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IDE.openEditor(page, file, editor != null ? editor.getId() : "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
	}

	/** Copies the text of a data set or member to its local copy. */
	public static IFile download(ZOSResource resource) throws IOException, CoreException {
		IFile file = ((ZOSResourceImpl) resource).getMvsResource().getLocalResource();
		String[] names = resource.getFullPath().segments();
		String text = Catalog.readText(names[0], names.length > 1 ? names[1] : null);
		Files.write(file.getLocation().toFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
		file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		return file;
	}
}
