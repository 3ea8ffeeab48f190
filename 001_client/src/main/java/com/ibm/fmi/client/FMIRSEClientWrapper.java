package com.ibm.fmi.client;

import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.resources.zos.filesystem.impl.MemberImpl;
import com.ibm.ftt.resources.zos.util.RSEClient;
import com.ibm.ftt.rse.mvs.util.FFSResponse;
import com.ibm.ftt.rse.mvs.util.IMVSConstants;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;

/**
 * Wrapper for RSE client invocations to isolate use of RSE client APIs.
 * 
 */
public class FMIRSEClientWrapper implements IMVSConstants {
	/**
	 * Code page that File Manager command arguments are translated into. It is also the fallback
	 * when the host code page cannot be found, and in that case no translation happens.
	 */
	private static final String FM_CODEPAGE = "IBM-037"; //$NON-NLS-1$

	public static FFSResponse command(MVSObject mvsObj, String cmdStr, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		// Overloads without a wait argument pass 0, and those without returnOnError pass false.
		// Every overload resolves its target through getObjectForMinerVersion first.
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, new DataElement[0], 0, monitor);
	}
	
	public static FFSResponse command(MVSObject mvsObj, String cmdStr, int wait, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, new DataElement[0], wait, monitor);
	}

	public static FFSResponse command(MVSObject mvsObj, String cmdStr, String argStr, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return command(mvsObj, cmdStr, argStr, 0, monitor);
	}

	public static FFSResponse command(MVSObject mvsObj, String cmdStr, String argStr, int wait, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		// Here argStr goes through argument(), so it is translated to IBM-037 unless the host
		// already uses that code page.
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, argument(mvsObj, argStr), wait, monitor);
	}

	public static FFSResponse command(MVSObject mvsObj, String cmdStr, DataElement arg, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, arg, 0, monitor);
	}
	
	public static FFSResponse command(MVSObject mvsObj, String cmdStr, DataElement arg, int wait, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, arg, wait, monitor);
	}

	public static FFSResponse command(MVSObject mvsObj, String node, String cmdStr, DataElement[] args, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), node, cmdStr, args, false, monitor);
	}
	
	public static FFSResponse command(MVSObject mvsObj, String node, String cmdStr, DataElement[] args, boolean returnOnError, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), node, cmdStr, args, returnOnError, monitor);
	}
	
	public static FFSResponse command(MVSObject mvsObj, String cmdStr, DataElement[] args, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, args, 0, monitor);
	}
	
	public static FFSResponse command(MVSObject mvsObj, String cmdStr, DataElement[] args, int wait, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, args, wait, false, monitor);
	}

	public static FFSResponse command(MVSObject mvsObj, String cmdStr, DataElement[] args, int wait, boolean returnOnError, IProgressMonitor monitor) throws InterruptedException, RemoteFileException {
		return RSEClient.command(getObjectForMinerVersion(mvsObj), cmdStr, args, wait, returnOnError, monitor);
	}
	
	/*
	 * Builds a command argument; by default the argument is translated
	 * from the host code page to the File Manager code page.
	 */
	public static DataElement argument(MVSObject mvsObj, String argStr) {
		return argument(mvsObj, argStr, true);
	}

	public static DataElement argument(MVSObject mvsObj, String argStr, boolean translateCodePage) {
		// With translateCodePage false, the string is sent exactly as given.
		String translatedArg = translateCodePage ? translateToFMCodePage(argStr, getHostCodePage(mvsObj)) : argStr;
		return RSEClient.argument(getObjectForMinerVersion(mvsObj), translatedArg);
	}

	public static DataElement argument(MVSObject mvsObj, String type, String name, String source) {
		return RSEClient.argument(getObjectForMinerVersion(mvsObj), type, name, source);
	}
	
	/**
	 * If the MVSObject is a Member _and_ the version of the FM miner is
	 * 7.6.1 or above, then use the member's parent PartitionedDataSet.
	 * 
	 * @param mvsObj Input MVS object
	 * @return Object to use in method call
	 */
	public static MVSObject getObjectForMinerVersion(MVSObject mvsObj) {
		MVSObject target = mvsObj;
		// Only members are redirected, and only when the miner is 7.6.1 or later. Data sets and
		// older miners get the object they were passed.
		if ( mvsObj instanceof MemberImpl && mvsObj.isMinerSince("7.6.1") ) //$NON-NLS-1$
			target = (MVSObject)((MemberImpl)mvsObj).getPartitionedDataSet();
		return target;
	}
	
	/**
	 * Returns the host code page associated with the host name of the MVSObject.
	 * @param mvsObj MVSObject representing the target host
	 * @return host code page
	 */
	private static String getHostCodePage(MVSObject mvsObj) {
		String hostCodePage = FM_CODEPAGE;
		try {
			// Any failure here is swallowed, including a missing file system or alias. IBM-037 is
			// then kept, so translateToFMCodePage returns its input unchanged.
			String systemName = mvsObj.getMVSFileSystem().getAliasName();
			hostCodePage = PBMVSNameValidator.getSingleton().getHostCodePage(systemName);
		} catch (Throwable t) {
			//do nothing
		}
		return hostCodePage;
	}	
	
	/**
	 * Translates a command string from the host code page to IBM-037 if it is
	 * not already in IBM-037.
	 */
	private static String translateToFMCodePage(String commandString, String hostCodePage) {

		// If the host code page is set to IBM-037, then the command string is
		// already IBM-037
		if (FM_CODEPAGE.equals(hostCodePage)) {
			// Both sides use the same code page, so the string is returned unchanged. This is also
			// the path taken when getHostCodePage fell back to IBM-037.
			return commandString;
		}

		// A null argument passes through untranslated.
		if (commandString == null) {
			return commandString;
		}

		String translatedString = null;
		try {
			// Get IBM-037 and host code page Charset
			Charset fmCharset = Charset.forName(FM_CODEPAGE);
			Charset hostCharset = Charset.forName(hostCodePage);

			// Wrap the string into CharBuffer and encode it
			CharBuffer commandBuffer = CharBuffer.wrap(commandString);
			CharsetEncoder hostEncoder = hostCharset.newEncoder();
			// The text is encoded with the host code page and the same bytes are decoded as
			// IBM-037. Re-encoding the result as IBM-037 reproduces the bytes the host code page
			// would have sent. Unmappable characters make the encoder throw, and the untranslated
			// string is used instead.
			ByteBuffer hostBytes = hostEncoder.encode(commandBuffer);

			// Decode the byte buffer to IBM-037 Charset
			CharsetDecoder fmDecoder = fmCharset.newDecoder();
			CharBuffer fmBuffer = fmDecoder.decode(hostBytes);

			// Get the encoded string
			translatedString = fmBuffer.toString();

		} catch (CharacterCodingException e) {
			// Trace the error message
			FMITrace.trace(FMIRSEClientWrapper.class, FMITrace.LEVEL_FINER,
					"An error occurred while translating the following command " + "string to IBM-037 from host code page " + hostCodePage + ": " + commandString, e); //$NON-NLS-1$ //$NON-NLS-2$

			// Return the original string
			translatedString = commandString;
		}
		return translatedString;
	}
}
