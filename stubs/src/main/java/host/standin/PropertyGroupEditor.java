/* Stand-in for the host's property-group editor (not the vendor's code). */
package host.standin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;

import com.ibm.ftt.ui.properties.editor.BaseFormEditor;
import com.ibm.ftt.ui.properties.editor.EditorPropertyGroup;

/**
 * Edits the property group of the stand-in system, whose categories are the compile settings of
 * the copybook languages; its pages are the form pages contributed to the extension point
 * host.standin.propertyFormPages (element formPage, attribute class). The pages keep their values
 * as they are changed, so there is nothing to save.
 */
public class PropertyGroupEditor extends BaseFormEditor {

	public static final String ID = "host.standin.propertyGroupEditor"; //$NON-NLS-1$

	/** Opens the editor on the system's property group. */
	public static PropertyGroupEditor open() throws PartInitException {
		return (PropertyGroupEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new Input(), ID);
	}

	protected void addPages() {
		group = new EditorPropertyGroup("COBOL_SETTINGS", "PLI_SETTINGS", "ASSEMBLER_SETTINGS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setPartName(getEditorInput().getName());
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(StandInHost.PLUGIN_ID + ".propertyFormPages")) { //$NON-NLS-1$
			try {
				IFormPage page = (IFormPage) e.createExecutableExtension("class"); //$NON-NLS-1$
				page.initialize(this);
				addPage(page);
			} catch (CoreException | ClassCastException ex) {
				StandInHost.log(ex);
			}
		}
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	private static class Input implements IEditorInput {
		public boolean exists() { return true; }
		public ImageDescriptor getImageDescriptor() { return null; }
		public String getName() { return Messages.format("PropertyGroupEditor.name", StandInHost.systemName()); } //$NON-NLS-1$
		public IPersistableElement getPersistable() { return null; }
		public String getToolTipText() { return getName(); }
		public <T> T getAdapter(Class<T> adapter) { return null; }
		public boolean equals(Object o) { return o instanceof Input; }
		public int hashCode() { return 1; }
	}
}
