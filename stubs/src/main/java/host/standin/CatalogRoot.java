/* Stand-in for the host's z/OS catalog object (not the vendor's code). */
package host.standin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosphysical.ZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;

/**
 * The root of a stand-in system: finds its data sets by name.
 */
public class CatalogRoot implements ZOSCatalog {

	private final StandInSystem system;

	CatalogRoot(StandInSystem system) {
		this.system = system;
	}

	/** The data set of that name, or null. */
	public DataSet findMember(String dsn) {
		return DataSet.find(dsn);
	}

	public ZOSSystemImage getSystem() {
		return system;
	}

	public String getName() {
		return system.getName();
	}

	public IPath getFullPath() {
		return Path.EMPTY;
	}

	public IContainer getParent() {
		return null;
	}

	public ZOSResourceIdentifier getResourceIdentifier() {
		Identifier id = new Identifier();
		id.setSystem(system.getName());
		return id;
	}

	public String getPersistentProperty(String key) {
		return StandInHost.getProperty("", key); //$NON-NLS-1$
	}

	public void setPersistentProperty(String key, String value) {
		StandInHost.setProperty("", key, value); //$NON-NLS-1$
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
