/* Stand-in for the host's resource factories and finder (not the vendor's code). */
package host.standin;

import java.util.Properties;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.mapping.MVSFileMapping;
import com.ibm.ftt.resources.zos.mapping.MappingFactory;
import com.ibm.ftt.resources.zos.mapping.impl.MVSFileMappingImpl;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.DataSetCharacteristics;
import com.ibm.ftt.resources.zos.zosphysical.DataSetType;
import com.ibm.ftt.resources.zos.zosphysical.RecordFormat;
import com.ibm.ftt.resources.zos.zosphysical.SpaceUnits;
import com.ibm.ftt.resources.zos.zosphysical.ZosphysicalFactory;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;

/**
 * The factories' and the finder's single instance.
 */
public class Factories implements ZosfactoryFactory, ZOSPhysicalResourceFinder, ZosphysicalFactory, MappingFactory {

	public static final Factories INSTANCE = new Factories();

	public ZOSResourceIdentifier createZOSResourceIdentifier() {
		return new Identifier();
	}

	/** The data set or member named, when it exists on the stand-in system. */
	public IPhysicalResource findPhysicalResource(ZOSResourceIdentifier id) {
		Identifier identifier = (Identifier) id;
		if (identifier.getSystem() != null && !identifier.getSystem().equalsIgnoreCase(StandInHost.systemName()))
			return null;
		DataSet ds = DataSet.find(identifier.getDataSetName());
		if (ds == null || identifier.getMemberName() == null)
			return ds;
		return ds instanceof ZOSPartitionedDataSetImpl ? (IPhysicalResource) ((ZOSPartitionedDataSetImpl) ds).findMember(identifier.getMemberName()) : null;
	}

	public DataSetCharacteristics createDataSetCharacteristics() {
		return new Characteristics();
	}

	public MVSFileMapping createMapping() {
		return new MVSFileMappingImpl();
	}

	/** Allocation attributes, kept as the catalog's attribute keys. */
	static class Characteristics implements DataSetCharacteristics {
		final Properties attributes = new Properties();

		public void setDSOrg(String v) {
			attributes.setProperty("dsorg", v); //$NON-NLS-1$
		}

		public void setDSNType(DataSetType t) {
			// Only the library type is kept, as dsorg PO; any other type is dropped.
			if (t == DataSetType.LIBRARY_LITERAL)
				attributes.setProperty("dsorg", "PO"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void setRecordFormat(RecordFormat f) {
			attributes.setProperty("recfm", f.toString()); //$NON-NLS-1$
		}

		public void setRecordLength(int v) {
			attributes.setProperty("lrecl", Integer.toString(v)); //$NON-NLS-1$
		}

		/**
		 * From here on the setters have empty bodies, so block size, directory blocks, space,
		 * volume and storage classes are dropped, whereas the host's characteristics object keeps
		 * them for the allocation.
		 */
		public void setBlockSize(int v) {
		}

		public void setDataClass(String v) {
		}

		public void setDirectoryBlocks(int v) {
		}

		public void setGenericUnit(String v) {
		}

		public void setManagementClass(String v) {
		}

		public void setPrimaryQuantity(int v) {
		}

		public void setSecondaryQuantity(int v) {
		}

		public void setStorageClass(String v) {
		}

		public void setVolumeSerial(String v) {
		}

		public void setSpaceUnits(SpaceUnits u) {
		}
	}
}
