/* Stand-in for the host's record-editing server interface (not the vendor's code): how the stand-in host reaches the server. */
package host.standin;

import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

/**
 * The record-editing server behind the stand-in host, contributed to the extension point
 * <code>host.standin.server</code> (element <code>server</code>, attribute <code>class</code>).
 */
public interface RecordServer {

	/**
	 * Runs a <code>C_FMI_*</code> command.
	 * 
	 * @param target the object the command was sent to
	 * @param args the argument strings, in order (entries may be null)
	 */
	FFSResponse command(MVSObject target, String command, String[] args);

	/**
	 * Applies an upload sent with <code>DataStore.replaceFile</code>.
	 * 
	 * @param remotePath the <code>@</code>-separated path naming the operation
	 * @return null when applied, else the error message
	 */
	String upload(String remotePath, byte[] data);
}
