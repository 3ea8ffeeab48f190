/* Stand-in for the host's extension registry use (not the vendor's code). */
package host.standin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Instantiates the class of a contribution: its public static <code>getInstance()</code> when it
 * has one (the project's openers and editor utilities are singletons), else a new instance.
 */
public final class Extensions {

	private Extensions() {
	}

	public static Object create(IConfigurationElement e) throws CoreException {
		try {
			Class<?> c = Platform.getBundle(e.getContributor().getName()).loadClass(e.getAttribute("class")); //$NON-NLS-1$
			return c.getMethod("getInstance").invoke(null); //$NON-NLS-1$
		} catch (ReflectiveOperationException ex) {
			return e.createExecutableExtension("class"); //$NON-NLS-1$
		}
	}

	/** The first contribution's instance, or null. */
	public static Object first(String extensionPoint) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(StandInHost.PLUGIN_ID + "." + extensionPoint)) { //$NON-NLS-1$
			try {
				return create(e);
			} catch (CoreException ex) {
				StandInHost.log(ex);
			}
		}
		return null;
	}
}
