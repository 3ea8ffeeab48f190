package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;
import static com.ibm.fmi.tests.WorkbenchTests.waitFor;

import com.ibm.fmi.client.adapter.VsamAdapter;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The program starts: our bundles resolve and start, the early startup runs, the VSAM adapter
 * factory is registered.
 */
public class StartupTest
{
	static final String[] BUNDLES = { "host.standin", "com.ibm.fmi.client", "com.ibm.fmi.model", "com.ibm.fmi.ui" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** The workbench's early startup activates the client plug-in, which registers its defaults. */
	public void testEarlyStartupStartsClient() throws Exception
	{
		Bundle client = Platform.getBundle("com.ibm.fmi.client"); //$NON-NLS-1$
		check(waitFor(() -> client.getState() == Bundle.ACTIVE, 30000), "early startup did not start the client bundle"); //$NON-NLS-1$
		String maxRc = ClientUiPlugin.getDefault().getPreferenceStore()
				.getDefaultString("FILEMANAGER_SETTINGS.COBOL_COMPILE_MAX_RETURN_CODE"); //$NON-NLS-1$
		check("4".equals(maxRc), "default values not registered: " + maxRc); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testOurBundlesResolveAndStart() throws Exception
	{
		for (String id : BUNDLES)
		{
			Bundle bundle = Platform.getBundle(id);
			check(bundle != null, id + " is not installed"); //$NON-NLS-1$
			check(bundle.getState() != Bundle.INSTALLED, id + " does not resolve"); //$NON-NLS-1$
			bundle.start(Bundle.START_TRANSIENT); // throws when the activator throws
			check(bundle.getState() == Bundle.ACTIVE, id + " is not active"); //$NON-NLS-1$
		}
	}

	public void testVsamAdapterFactoryIsRegistered()
	{
		MVSFileResource vsam = (MVSFileResource) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MVSFileResource.class }, (proxy, method, args) -> "isVsam".equals(method.getName()) ? Boolean.TRUE : null); //$NON-NLS-1$
		Object adapter = Platform.getAdapterManager().getAdapter(vsam, MVSFileResourceAdapter.class);
		check(adapter instanceof VsamAdapter, "no VSAM adapter: " + adapter); //$NON-NLS-1$
	}
}
