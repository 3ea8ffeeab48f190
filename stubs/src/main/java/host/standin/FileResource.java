/* Stand-in for the host's Remote Systems tree element (not the vendor's code). */
package host.standin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.ui.views.properties.IPropertySource;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;

/**
 * A data set or member as an element of the Remote Systems tree. It adapts to its z/OS resource
 * and, for the Properties view, to its Remote Systems adapter.
 */
public class FileResource implements MVSFileResource, IAdaptable {

	private ZOSResource resource;

	public FileResource(ZOSResource resource) {
		this.resource = resource;
	}

	public ZOSResource getZOSResource() {
		return resource;
	}

	public ISubSystem getSubSystem() {
		return StandInHost.system();
	}

	public String getName() {
		return resource.getName();
	}

	/** After a rename: the element now stands for the data set of the new name. */
	public void setName(String name) {
		DataSet renamed = DataSet.find(name);
		if (renamed != null)
			resource = renamed;
	}

	public boolean isVsam() {
		return resource instanceof ZOSVsamDataSet;
	}

	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(resource))
			return adapter.cast(resource);
		if (adapter == IPropertySource.class) {
			// the Properties view shows the element's Remote Systems adapter, with the element as its input
			MVSFileResourceAdapter a = Platform.getAdapterManager().getAdapter(this, MVSFileResourceAdapter.class);
			a = a != null ? a : new MVSFileResourceAdapter();
			a.setPropertySourceInput(this);
			return adapter.cast(a);
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public boolean equals(Object o) {
		return o instanceof FileResource && ((FileResource) o).resource.equals(resource);
	}

	public int hashCode() {
		return resource.hashCode();
	}

	public String toString() {
		return resource.toString();
	}
}
