/* Stand-in for the host's sequential data set object (not the vendor's code). */
package host.standin;

import com.ibm.ftt.resources.zos.zosphysical.ZOSSequentialDataSet;

/** A sequential data set: a file of the catalog. */
public class SequentialDataSet extends DataSet implements ZOSSequentialDataSet {

	public SequentialDataSet(String dataSetName) {
		super(dataSetName);
	}
}
