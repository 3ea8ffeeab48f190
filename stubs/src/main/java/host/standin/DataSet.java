/* Stand-in for the host's z/OS data set objects (not the vendor's code). */
package host.standin;

import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.DataSetCharacteristics;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSVsamDataSetImpl;

/**
 * A data set of the stand-in catalog (PDS, sequential or VSAM). A data set object that does not
 * exist yet takes a name and characteristics and is then allocated.
 */
public abstract class DataSet extends ZOSResourceImpl implements ZOSDataSet {

	private Properties attributes = new Properties();

	protected DataSet(String dataSetName) {
		super(dataSetName, null);
	}

	/** The data set of that name as an object of its kind, or null when it does not exist. */
	public static DataSet find(String dsn) {
		if (dsn == null || !Catalog.exists(dsn))
			return null;
		String dsorg = Catalog.attributes(dsn).getProperty("dsorg").toUpperCase(); //$NON-NLS-1$
		if (dsorg.equals("PO") || Catalog.isPartitioned(dsn)) //$NON-NLS-1$
			return new ZOSPartitionedDataSetImpl(dsn);
		if (dsorg.equals("KSDS") || dsorg.equals("ESDS") || dsorg.equals("RRDS")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return new ZOSVsamDataSetImpl(dsn);
		return new SequentialDataSet(dsn);
	}

	public void setName(String name) {
		dataSetName = name.trim().toUpperCase();
	}

	public void setCharacteristics(DataSetCharacteristics characteristics) {
		attributes = ((Factories.Characteristics) characteristics).attributes;
	}

	public void allocate(IProgressMonitor monitor) throws OperationFailedException {
		try {
			// allocated through the host API, it holds records as they are (not lines of text)
			attributes.putIfAbsent("text", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			Catalog.allocate(dataSetName, attributes);
		} catch (IOException e) {
			throw new OperationFailedException(e);
		}
	}

	/** The catalog is read on every use: nothing to refresh. */
	public void refresh(int depth, IProgressMonitor monitor) {
	}
}
