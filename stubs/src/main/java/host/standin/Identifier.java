/* Stand-in for the host's resource identifier (not the vendor's code). */
package host.standin;

import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;

/**
 * Names a data set or member of a system.
 */
public class Identifier implements ZOSResourceIdentifier {

	private String system;
	private String dataSet;
	private String member;

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getDataSetName() {
		return dataSet;
	}

	public void setDataSetName(String dataSet) {
		this.dataSet = dataSet == null ? null : dataSet.trim().toUpperCase();
	}

	public String getMemberName() {
		return member;
	}

	public void setMemberName(String member) {
		this.member = member == null || member.trim().length() == 0 ? null : member.trim().toUpperCase();
	}

	/** DSN or DSN(MEMBER). */
	public String getFullNameString() {
		return Catalog.fqName(dataSet, member);
	}

	public String toString() {
		return system + ":" + getFullNameString(); //$NON-NLS-1$
	}
}
