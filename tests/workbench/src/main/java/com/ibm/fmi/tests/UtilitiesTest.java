package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;
import static com.ibm.fmi.tests.WorkbenchTests.widgets;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;

import host.standin.Catalog;
import host.standin.DataSet;
import host.standin.FileResource;
import host.standin.RemoteSystemsView;
import host.standin.StandInHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The data set utilities run from the Remote Systems view on a fresh copy of the sample catalog:
 * each entry of a data set's context menu opens its wizard, the test fills the pages' fields and
 * presses Finish, and the stand-in's catalog shows the result.
 */
public class UtilitiesTest
{
	private File root;

	private FileResource element(String dsn) throws Exception
	{
		if (root == null)
		{
			root = Files.createTempDirectory("utilities").toFile(); //$NON-NLS-1$
			StandInHost.copySample(root);
			System.setProperty(StandInHost.ROOT, root.getPath());
		}
		return new FileResource(DataSet.find(dsn));
	}

	private interface Fill
	{
		void fill(WizardDialog dialog) throws Exception;
	}

	/** The entry of the element's context menu in the Remote Systems view (the menu is shown). */
	private static MenuItem menuItem(Object element, String label) throws Exception
	{
		RemoteSystemsView view = (RemoteSystemsView) FormattedEditorTest.page().showView(RemoteSystemsView.ID);
		view.refresh();
		StructuredViewer viewer = (StructuredViewer) view.getSite().getSelectionProvider();
		viewer.setSelection(new StructuredSelection(element), true);
		Menu menu = viewer.getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(label) && item.isEnabled())
				return item;
		throw new AssertionError(label + " not offered for " + element); //$NON-NLS-1$
	}

	/**
	 * Chooses the entry of the element's context menu in the Remote Systems view; when the wizard
	 * shows, fills it. A message dialog shown meanwhile fails the test.
	 */
	private static void runWizard(Object element, String label, Fill fill) throws Throwable
	{
		MenuItem item = menuItem(element, label);
		Display display = Display.getCurrent();
		Throwable[] error = { null };
		boolean[] running = { true, false };
		display.timerExec(50, new Runnable()
		{
			public void run()
			{
				Shell shell = display.getActiveShell();
				Object window = shell == null ? null : shell.getData();
				if (window instanceof ErrorDialog || window instanceof MessageDialog)
				{
					error[0] = new AssertionError("dialog shown: " + shell.getText()); //$NON-NLS-1$
					shell.close();
				} else if (window instanceof WizardDialog && !running[1])
				{
					running[1] = true;
					try
					{
						fill.fill((WizardDialog) window);
						check(((WizardDialog) window).getShell() == null, "wizard not finished: " + ((WizardDialog) window).getCurrentPage().getErrorMessage()); //$NON-NLS-1$
					} catch (Throwable t)
					{
						error[0] = t;
						((WizardDialog) window).close();
					}
				}
				if (running[0])
					display.timerExec(50, this);
			}
		});
		item.notifyListeners(SWT.Selection, new Event());
		item.getParent().notifyListeners(SWT.Hide, new Event());
		running[0] = false;
		if (error[0] != null)
			throw error[0];
		check(running[1], "no wizard shown"); //$NON-NLS-1$
	}

	/** The editable text fields of the wizard's current page, in order. */
	static List<Text> fields(WizardDialog dialog)
	{
		List<Text> fields = widgets(dialog.getCurrentPage().getControl(), Text.class);
		fields.removeIf(t -> !t.getEditable());
		return fields;
	}

	/** Presses the dialog's button (Finish, Next) as a user does; it must be enabled. */
	static void press(WizardDialog dialog, String label)
	{
		for (Button b : widgets(dialog.getShell(), Button.class))
			if (b.getText().equals(label))
			{
				check(b.isEnabled(), label + " disabled: " + dialog.getCurrentPage().getErrorMessage()); //$NON-NLS-1$
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		check(false, "no button " + label); //$NON-NLS-1$
	}

	private Properties attributes(String dsn)
	{
		check(new File(root, dsn).exists(), dsn + " not allocated"); //$NON-NLS-1$
		return Catalog.attributes(dsn);
	}

	public void testAllocateLikeWithLongerRecords() throws Throwable
	{
		runWizard(element("USER.CUST.DATA"), "Allocate Like...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			fields(dialog).get(0).setText("USER.CUST.NEW"); //$NON-NLS-1$
			fields(dialog).get(1).setText("60"); // record length //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		Properties a = attributes("USER.CUST.NEW"); //$NON-NLS-1$
		check("PS".equals(a.getProperty("dsorg")) && "FB".equals(a.getProperty("recfm")) && "60".equals(a.getProperty("lrecl")), "attributes: " + a); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	/** A name starting with a digit is refused as typed; an existing name is refused; Finish stays disabled. */
	public void testRefusedDataSetNames() throws Throwable
	{
		runWizard(element("USER.CUST.DATA"), "Allocate Like...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			Text name = fields(dialog).get(0);
			name.setText("1USER.NEW"); //$NON-NLS-1$
			check(name.getText().isEmpty() && !dialog.getCurrentPage().isPageComplete(), "accepted: " + name.getText()); //$NON-NLS-1$
			for (String existing : new String[] { "USER.CUST.DATA", "USER.TEMPLIB" }) //$NON-NLS-1$ //$NON-NLS-2$
			{
				name.setText(existing);
				check(!dialog.getCurrentPage().isPageComplete() && dialog.getCurrentPage().getErrorMessage() != null, "existing name accepted: " + existing); //$NON-NLS-1$
			}
			dialog.close();
		});
	}

	public void testAllocateKsds() throws Throwable
	{
		runWizard(element("USER.CUST.DATA"), "Allocate VSAM Cluster...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			List<Text> fields = fields(dialog);
			fields.get(0).setText("USER.NEW.KSDS"); //$NON-NLS-1$
			fields.get(1).setText("50"); //$NON-NLS-1$
			check(!dialog.getCurrentPage().isPageComplete(), "KSDS without a key accepted"); //$NON-NLS-1$
			fields.get(2).setText("6"); //$NON-NLS-1$
			fields.get(3).setText("2"); //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		Properties a = attributes("USER.NEW.KSDS"); //$NON-NLS-1$
		check("KSDS".equals(a.getProperty("dsorg")) && "50".equals(a.getProperty("lrecl")) && "6".equals(a.getProperty("keylen")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				&& "2".equals(a.getProperty("keyoff")), "attributes: " + a); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		check(DataSet.find("USER.NEW.KSDS") instanceof com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet, "not a VSAM cluster"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Copies records 2 to 4 into a new data set named on the target page. */
	public void testCopyToNewDataSet() throws Throwable
	{
		runWizard(element("USER.CUST.DATA"), "Copy Data Set...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			fields(dialog).get(0).setText("1"); // records to skip //$NON-NLS-1$
			fields(dialog).get(1).setText("3"); // records to copy //$NON-NLS-1$
			press(dialog, IDialogConstants.NEXT_LABEL);
			fields(dialog).get(0).setText("USER.CUST.COPY"); //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		byte[] source = Files.readAllBytes(new File(root, "USER.CUST.DATA").toPath()); //$NON-NLS-1$
		byte[] copy = Files.readAllBytes(new File(root, "USER.CUST.COPY").toPath()); //$NON-NLS-1$
		check(Arrays.equals(copy, Arrays.copyOfRange(source, 40, 160)), "copy: " + new String(copy, "IBM-037")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A template member copied to a new member of its library stays a template member. */
	public void testCopyTemplateMember() throws Throwable
	{
		element("USER.TEMPLIB"); //$NON-NLS-1$
		runWizard(new FileResource(new ZOSDataSetMemberImpl("USER.TEMPLIB", "CUSTREC")), "Copy Data Set...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			press(dialog, IDialogConstants.NEXT_LABEL);
			fields(dialog).get(0).setText("USER.TEMPLIB(CUSTCOPY)"); //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		check(new File(root, "USER.TEMPLIB/CUSTCOPY.tmpl").isFile(), "copy: " + Arrays.toString(new File(root, "USER.TEMPLIB").list())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The lone member of a library, copied to a new member of the library, is copied under that name alone; the library copied copies both. */
	public void testCopyLoneMemberToNewMember() throws Throwable
	{
		element("USER.COPYLIB"); //$NON-NLS-1$
		File library = new File(root, "USER.ONE.COPYLIB"); //$NON-NLS-1$
		library.mkdir();
		Files.copy(new File(root, "USER.COPYLIB/CUSTREC.cpy").toPath(), new File(library, "CUSTREC.cpy").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
		runWizard(new FileResource(new ZOSDataSetMemberImpl("USER.ONE.COPYLIB", "CUSTREC")), "Copy Data Set...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			press(dialog, IDialogConstants.NEXT_LABEL);
			fields(dialog).get(0).setText("USER.ONE.COPYLIB(CUSTNEW)"); //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		File copy = new File(library, "CUSTNEW.cpy"); //$NON-NLS-1$
		check(copy.isFile() && Arrays.equals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(new File(library, "CUSTREC.cpy").toPath())), "copy: " + Arrays.toString(library.list())); //$NON-NLS-1$ //$NON-NLS-2$
		runWizard(element("USER.ONE.COPYLIB"), "Copy Data Set...", dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			press(dialog, com.ibm.fmi.ui.UiPlugin.getString("FMI.SourcePage.select.all")); //$NON-NLS-1$
			press(dialog, IDialogConstants.NEXT_LABEL);
			fields(dialog).get(0).setText("USER.TWO.COPYLIB"); //$NON-NLS-1$
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		String[] whole = new File(root, "USER.TWO.COPYLIB").list(); //$NON-NLS-1$
		check(whole != null && whole.length == 2, "whole library copied: " + Arrays.toString(whole)); //$NON-NLS-1$
	}

	/** Generates 20 records with the template into the data set, which then opens with them. */
	public void testGenerateWithTemplate() throws Throwable
	{
		runWizard(element(FormattedEditorTest.DATA_SET), "Generate Data...", dialog -> { //$NON-NLS-1$
			fields(dialog).get(0).setText("20"); //$NON-NLS-1$
			for (Button b : widgets(dialog.getCurrentPage().getControl(), Button.class))
				if ((b.getStyle() & SWT.RADIO) != 0 && b.getText().equals(com.ibm.fmi.ui.UiPlugin.getString("FMI.GeneratePage.Use.Template"))) //$NON-NLS-1$
				{
					b.setSelection(true);
					b.notifyListeners(SWT.Selection, new Event());
				}
			fields(dialog).get(2).setText(FormattedEditorTest.TEMPLATE);
			press(dialog, IDialogConstants.FINISH_LABEL);
		});
		String data = new String(Files.readAllBytes(new File(root, FormattedEditorTest.DATA_SET).toPath()), "IBM-037"); //$NON-NLS-1$
		check(data.length() == 800 && data.substring(760, 766).equals("000020"), "generated: " + data); //$NON-NLS-1$ //$NON-NLS-2$
		FMIFormattedDataEditor editor = FormattedEditorTest.open(false);
		try
		{
			int rows = editor.getFormattedPage().getTableViewer().getTable().getItemCount();
			check(rows == 20, "records shown: " + rows); //$NON-NLS-1$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
		}
	}

	/** The Properties view's source of a cluster: the catalog attributes by default, the server's VSAM information with the preference on. */
	public void testVsamProperties() throws Throwable
	{
		IPropertySource source = Adapters.adapt(element("USER.ACCOUNT.KSDS"), IPropertySource.class); //$NON-NLS-1$
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		store.setToDefault(FMIClientUtilities.PREF_PULL_VSAM_METADATA); // as in a new workspace
		check(source.getPropertyDescriptors().length == 3 && "KSDS".equals(source.getPropertyValue("id_dsorg")), "VSAM information by default"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		store.setValue(FMIClientUtilities.PREF_PULL_VSAM_METADATA, true);
		try
		{
			List<Object> ids = new ArrayList<Object>();
			for (IPropertyDescriptor d : source.getPropertyDescriptors())
				ids.add(d.getId());
			check(ids.contains("vsam_id_vsamkeylen") && "8".equals(source.getPropertyValue("vsam_id_vsamkeylen")), "VSAM key length: " + ids); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally
		{
			store.setToDefault(FMIClientUtilities.PREF_PULL_VSAM_METADATA);
		}
	}

	/** Browse, the VSAM adapter's entry of a cluster's menu, opens it read-only in the formatted editor. */
	public void testVsamBrowseIsReadOnly() throws Throwable
	{
		menuItem(element("USER.ACCOUNT.KSDS"), "Browse").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$ //$NON-NLS-2$
		IEditorPart editor = FormattedEditorTest.page().getActiveEditor();
		try
		{
			check(editor instanceof FMIFormattedDataEditor && ((FMIFormattedDataEditor) editor).readOnly(), "not browsed in the formatted editor: " + editor); //$NON-NLS-1$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
		}
	}

	/** Rename and Delete of the Remote Systems view, through the cluster's adapter. */
	public void testVsamRenameAndDelete() throws Throwable
	{
		element("USER.CUST.DATA"); //$NON-NLS-1$
		for (String suffix : new String[] { "", Catalog.ATTRIBUTES }) // a cluster no session has open //$NON-NLS-1$
			Files.copy(new File(root, "USER.ACCOUNT.KSDS" + suffix).toPath(), new File(root, "USER.ACCT.VSAM" + suffix).toPath()); //$NON-NLS-1$ //$NON-NLS-2$
		FileResource cluster = element("USER.ACCT.VSAM"); //$NON-NLS-1$
		MVSFileResourceAdapter adapter = Platform.getAdapterManager().getAdapter(cluster, MVSFileResourceAdapter.class);
		check(adapter.canRename(cluster) && adapter.doRename(null, cluster, "USER.ACCT.OLD", new NullProgressMonitor()), "not renamed"); //$NON-NLS-1$ //$NON-NLS-2$
		check(!new File(root, "USER.ACCT.VSAM").exists() && "8".equals(attributes("USER.ACCT.OLD").getProperty("keylen")), "catalog after rename"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		check(adapter.canDelete(cluster) && adapter.doDelete(null, cluster, new NullProgressMonitor()), "not deleted"); //$NON-NLS-1$
		check(!new File(root, "USER.ACCT.OLD").exists(), "catalog after delete"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
