/*
 * Runs the workbench tests inside a live workbench and turns their failure count into the exit
 * code. The advisor turns off save and restore and, after startup, queues the tests on the UI
 * thread and then closes the workbench; createAndRunWorkbench returns only after that close, so
 * failed holds the count when the exit code is chosen.
 */
package com.ibm.fmi.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Starts the workbench with every installed bundle, runs {@link WorkbenchTests} once the window is
 * open and exits with the number of failed tests.
 */
public class CheckApplication implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		// Starts at -1 so that a run in which the tests never ran still exits with a failure code.
		final int[] failed = { -1 };
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				public String getInitialWindowPerspectiveId()
				{
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				public void initialize(IWorkbenchConfigurer configurer)
				{
					configurer.setSaveAndRestore(false);
				}

				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
				{
					return new WorkbenchWindowAdvisor(configurer) {};
				}

				public void postStartup()
				{
					// Queued rather than run directly so that postStartup returns and the window
					// finishes opening before the tests drive it.
					PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
						failed[0] = WorkbenchTests.runAll();
						PlatformUI.getWorkbench().close();
					});
				}
			});
			// For example, 3 failures exit with 3, none exits with EXIT_OK, and the untouched -1
			// becomes 1 through Math.max.
			return failed[0] == 0 ? IApplication.EXIT_OK : Integer.valueOf(Math.max(1, failed[0]));
		} finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
	}
}
