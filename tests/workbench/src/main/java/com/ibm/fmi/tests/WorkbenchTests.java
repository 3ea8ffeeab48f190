package com.ibm.fmi.tests;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the public void test* methods of the test classes, in name order, inside the started workbench, prints a
 * JUnit-style line per test and a closing "N passed, N failed" line.
 */
public class WorkbenchTests
{
	/** The test classes, in the order they run. */
	static final Class<?>[] TESTS = { StartupTest.class, StandInHostTest.class, FormattedEditorTest.class, EditingTest.class, EditorToolsTest.class,
			UtilitiesTest.class, TemplateTest.class };

	public static int runAll()
	{
		int passed = 0, failed = 0;
		for (Class<?> testClass : TESTS)
		{
			Method[] methods = testClass.getMethods();
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method method : methods)
			{
				if (!method.getName().startsWith("test") || method.getParameterCount() != 0) //$NON-NLS-1$
					continue;
				String name = testClass.getSimpleName() + "." + method.getName(); //$NON-NLS-1$
				try
				{
					method.invoke(testClass.getDeclaredConstructor().newInstance());
					passed++;
					System.out.println("[PASS] " + name); //$NON-NLS-1$
				} catch (Throwable t)
				{
					Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
					failed++;
					System.out.println("[FAIL] " + name + ": " + cause); //$NON-NLS-1$ //$NON-NLS-2$
					cause.printStackTrace(System.out);
				}
			}
		}
		System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return failed;
	}

	/** Fails with the message unless the condition holds. */
	public static void check(boolean condition, String message)
	{
		if (!condition)
			throw new AssertionError(message);
	}

	/** Runs the event loop until the condition holds or the time is up; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException
	{
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			while (display.readAndDispatch())
			{
			}
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** The control and every control below it that is of the type, in order. */
	static <T> List<T> widgets(Control control, Class<T> type)
	{
		List<T> list = new ArrayList<T>();
		if (type.isInstance(control))
			list.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				list.addAll(widgets(child, type));
		return list;
	}
}
