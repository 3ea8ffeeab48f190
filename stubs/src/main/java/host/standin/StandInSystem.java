/* Stand-in for the host's z/OS system image and MVS file subsystem (not the vendor's code). */
package host.standin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;

import com.ibm.ftt.resources.zos.filesystem.HLQ;
import com.ibm.ftt.resources.zos.filesystem.MVSFileSystem;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

/**
 * The stand-in system: at once the system image, its MVS file subsystem and file system. It is
 * always connected; its data sets are the files of the {@link Catalog}. Its filters are one per
 * high-level qualifier in the catalog (<code>HLQ.**</code>).
 */
public class StandInSystem implements ZOSSystemImage, MVSFileSubSystem, MVSFileSystem {

	private final String name;
	private final DataStore dataStore = new DataStore();
	private final CatalogRoot root = new CatalogRoot(this);

	StandInSystem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAliasName() {
		return name;
	}

	public String getSystemProfileName() {
		return name;
	}

	public Object getRoot() {
		return root;
	}

	public Object getSystemImplementation() {
		return this;
	}

	public MVSFileSystem getFileSystem() {
		return this;
	}

	public ISubSystem getSubSystem() {
		return this;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public boolean isConnected() {
		return true;
	}

	public boolean isConnectionError() {
		return false;
	}

	public void connect() {
	}

	/** The catalog is read from the files on every look-up, so there is nothing to query. */
	public HLQ addHLQ(IProgressMonitor monitor, String dsn) {
		return (filter, m) -> {
		};
	}

	public ISystemFilter[] getFilters() {
		List<ISystemFilter> filters = new ArrayList<ISystemFilter>();
		for (String dsn : Catalog.dataSets()) {
			String hlq = dsn.split("\\.")[0]; //$NON-NLS-1$
			if (filters.isEmpty() || !filters.get(filters.size() - 1).getName().equals(hlq))
				filters.add(new Filter(hlq, hlq + ".**")); //$NON-NLS-1$
		}
		return filters.toArray(new ISystemFilter[filters.size()]);
	}

	public boolean doesFilterMatch(ISystemFilter filter, String dsn) {
		for (String s : filter.getFilterStrings())
			if (matches(s, dsn))
				return true;
		return false;
	}

	/** Data set name patterns: <code>**</code> any qualifiers, <code>*</code> any characters in a qualifier, <code>%</code> one character. */
	public static boolean matches(String pattern, String dsn) {
		String regex = pattern.toUpperCase().replace(".", "\\.").replace("**", "\u0001").replace("*", "[^.]*") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				.replace("%", "[^.]").replace("\\.\u0001", "(\\..*)?").replace("\u0001", ".*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		return dsn.toUpperCase().matches(regex);
	}

	/** A data set filter of the system. */
	public static class Filter implements ISystemFilter {
		private final String name;
		private final String[] strings;

		public Filter(String name, String... strings) {
			this.name = name;
			this.strings = strings;
		}

		public String getName() {
			return name;
		}

		public String[] getFilterStrings() {
			return strings;
		}

		public String toString() {
			return name;
		}
	}
}
