/* Stand-in for the host's z/OS tooling layer (not the vendor's code): settings and shared state of the stand-in system. */
package host.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.osgi.framework.Bundle;

import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

/**
 * The stand-in z/OS system: its settings (system properties, read on every use), the per data set
 * state the host keeps on the workstation (status elements, persistent properties, local copies)
 * and the record-editing server that answers the <code>C_FMI_*</code> commands.
 * <ul>
 * <li><code>fmi.host.root</code>: the catalog folder (see {@link Catalog}). By default a copy of the
 * sample shipped in this bundle, made on first use under the workspace's
 * <code>.metadata/.plugins/host.standin/catalog</code>;</li>
 * <li><code>fmi.host.system</code>: the system (connection) name, default <code>STANDIN</code>;</li>
 * <li><code>fmi.host.codepage</code>: the host code page, default <code>IBM-037</code>;</li>
 * <li><code>fmi.host.fmVersion</code> and <code>fmi.host.serverVersion</code>: the versions the
 * server reports, default <code>10.1.0</code> and <code>7.6.1</code>.</li>
 * </ul>
 */
public final class StandInHost {

	public static final String PLUGIN_ID = "host.standin"; //$NON-NLS-1$
	public static final String ROOT = "fmi.host.root"; //$NON-NLS-1$
	public static final String SYSTEM = "fmi.host.system"; //$NON-NLS-1$
	public static final String CODEPAGE = "fmi.host.codepage"; //$NON-NLS-1$
	public static final String FM_VERSION = "fmi.host.fmVersion"; //$NON-NLS-1$
	public static final String SERVER_VERSION = "fmi.host.serverVersion"; //$NON-NLS-1$
	/** The workspace project that holds the local copies of data sets and members. */
	public static final String LOCAL_PROJECT = "RemoteSystemsTempFiles"; //$NON-NLS-1$

	private static final Map<String, DataElement> elements = new HashMap<String, DataElement>();
	private static final Map<String, String> uploads = new HashMap<String, String>();
	private static Properties properties;
	private static File propertiesFile;
	private static StandInSystem system;
	private static RecordServer server;

	private StandInHost() {
	}

	public static File root() {
		String root = System.getProperty(ROOT);
		if (root != null && root.length() > 0)
			return new File(root);
		File catalog = Platform.getStateLocation(bundle()).append("catalog").toFile(); //$NON-NLS-1$
		if (!catalog.exists())
			copySample(catalog);
		return catalog;
	}

	/** Copies the sample catalog shipped in this bundle (folder sample/) to the folder. */
	public static void copySample(File target) {
		Enumeration<URL> entries = bundle().findEntries("sample", "*", true); //$NON-NLS-1$ //$NON-NLS-2$
		target.mkdirs();
		while (entries != null && entries.hasMoreElements()) {
			URL url = entries.nextElement();
			String path = url.getPath().substring(url.getPath().indexOf("sample/") + 7); //$NON-NLS-1$
			File f = new File(target, path);
			try {
				if (path.endsWith("/")) //$NON-NLS-1$
					f.mkdirs();
				else
					try (InputStream in = url.openStream()) {
						f.getParentFile().mkdirs();
						Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					}
			} catch (IOException e) {
				log(e);
			}
		}
	}

	public static String systemName() {
		return System.getProperty(SYSTEM, "STANDIN").toUpperCase(); //$NON-NLS-1$
	}

	public static String codepageName() {
		return System.getProperty(CODEPAGE, "IBM-037"); //$NON-NLS-1$
	}

	public static Charset codepage() {
		return Charset.forName(codepageName());
	}

	public static String fmVersion() {
		return System.getProperty(FM_VERSION, "10.1.0"); //$NON-NLS-1$
	}

	public static String serverVersion() {
		return System.getProperty(SERVER_VERSION, "7.6.1"); //$NON-NLS-1$
	}

	/** The stand-in system, made anew when its name setting changed. */
	public static synchronized StandInSystem system() {
		if (system == null || !system.getName().equals(systemName()))
			system = new StandInSystem(systemName());
		return system;
	}

	/** True when the version is at least the other (both dotted decimal numbers). */
	public static boolean atLeast(String version, String required) {
		String[] v = version.split("\\."), r = required.split("\\."); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < Math.max(v.length, r.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i].trim()) : 0, b = i < r.length ? Integer.parseInt(r[i].trim()) : 0;
			if (a != b)
				return a > b;
		}
		return true;
	}

	/** The status element of a data set or member: the server publishes its fmi.* properties there. */
	public static synchronized DataElement element(String fqName) {
		String key = systemName() + ":" + fqName; //$NON-NLS-1$
		DataElement e = elements.get(key);
		if (e == null) {
			e = new DataElement(system().getDataStore(), "MVS", fqName); //$NON-NLS-1$
			elements.put(key, e);
		}
		return e;
	}

	public static synchronized void forgetElement(String fqName) {
		elements.remove(systemName() + ":" + fqName); //$NON-NLS-1$
	}

	/** Records the outcome of an upload: null for success, else the error message. */
	public static synchronized void uploadDone(String remotePath, String error) {
		uploads.put(remotePath, error == null ? "" : error); //$NON-NLS-1$
	}

	/** The error of the last upload to the path, or null when it succeeded. */
	public static synchronized String uploadError(String remotePath) {
		String error = uploads.get(remotePath);
		return error == null || error.length() == 0 ? null : error;
	}

	/** Persistent properties of the resources, kept in the bundle's state location. */
	public static synchronized String getProperty(String fqName, String key) {
		return loadProperties().getProperty(systemName() + ":" + fqName + "\t" + key); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static synchronized void setProperty(String fqName, String key, String value) {
		String k = systemName() + ":" + fqName + "\t" + key; //$NON-NLS-1$ //$NON-NLS-2$
		if (value == null)
			loadProperties().remove(k);
		else
			loadProperties().setProperty(k, value);
		try (OutputStream out = new FileOutputStream(propertiesFile)) {
			properties.store(out, null);
		} catch (IOException e) {
			log(e);
		}
	}

	private static Properties loadProperties() {
		if (properties == null) {
			properties = new Properties();
			propertiesFile = Platform.getStateLocation(bundle()).append("properties").toFile(); //$NON-NLS-1$
			if (propertiesFile.isFile())
				try (InputStream in = new FileInputStream(propertiesFile)) {
					properties.load(in);
				} catch (IOException e) {
					log(e);
				}
		}
		return properties;
	}

	/**
	 * The local copy of a data set (<code>member</code> null) or member in the workspace project
	 * {@link #LOCAL_PROJECT}: <code>SYSTEM/DSN</code> or <code>SYSTEM/PDS/MEMBER[.ext]</code>. Its
	 * folder exists on disk.
	 */
	public static IFile localFile(String dsn, String member, String extension) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(LOCAL_PROJECT);
		try {
			if (!project.exists())
				project.create(null);
			if (!project.isOpen())
				project.open(null);
		} catch (CoreException e) {
			log(e);
		}
		IPath path = new Path(systemName()).append(dsn);
		if (member != null)
			path = path.append(extension == null || extension.length() == 0 ? member : member + "." + extension); //$NON-NLS-1$
		IFile file = project.getFile(path);
		if (project.getLocation() != null)
			project.getLocation().append(path).removeLastSegments(1).toFile().mkdirs();
		return file;
	}

	/** The record-editing server: the first contribution to the extension point host.standin.server. */
	public static synchronized RecordServer server() {
		if (server == null) {
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PLUGIN_ID + ".server")) { //$NON-NLS-1$
				try {
					server = (RecordServer) e.createExecutableExtension("class"); //$NON-NLS-1$
					break;
				} catch (CoreException ce) {
					log(ce);
				}
			}
		}
		return server;
	}

	/** Hands a command to the server. */
	public static FFSResponse command(MVSObject target, String command, String[] args) {
		RecordServer s = server();
		if (s == null)
			return new FFSResponse(false, Messages.format("StandInHost.noServer", command), 8, null, null, null); //$NON-NLS-1$
		try {
			return s.command(target, command, args);
		} catch (RuntimeException e) {
			log(e);
			return new FFSResponse(false, Messages.format("StandInHost.serverError", command, e), 8, null, null, null); //$NON-NLS-1$
		}
	}

	static Bundle bundle() {
		return Platform.getBundle(PLUGIN_ID);
	}

	public static void log(Throwable t) {
		ILog.of(bundle()).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(t.getMessage()), t));
	}
}
