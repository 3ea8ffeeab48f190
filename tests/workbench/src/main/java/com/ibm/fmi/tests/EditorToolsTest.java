package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;
import static com.ibm.fmi.tests.WorkbenchTests.waitFor;
import static com.ibm.fmi.tests.WorkbenchTests.widgets;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editoropener.FMIDataSetEditorOpener;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FmiFormattedEditorToolbar;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;

import host.standin.FileResource;
import host.standin.StandInHost;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The formatted editor's tools as a user reaches them: the toolbar's sort and go-to, the find and
 * replace window, exclude and show, the history view, the preference and property pages. Each test
 * works on a fresh copy of the stand-in's sample catalog.
 */
public class EditorToolsTest
{
	static final String CUST = "USER.CUST.DATA", KSDS = "USER.ACCOUNT.KSDS"; //$NON-NLS-1$ //$NON-NLS-2$

	private final File root;

	public EditorToolsTest() throws Exception
	{
		root = Files.createTempDirectory("standin").toFile(); //$NON-NLS-1$
		StandInHost.copySample(root);
		System.setProperty(StandInHost.ROOT, root.getPath());
	}

	/** Sort by balance descending, then by id: the table shows the records in that order. */
	public void testSortShowsSortedRecords() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		try
		{
			// a header click while not all records are loaded starts no sort and blocks no later one
			DataElement loaded = (DataElement) FMIRSEClientWrapper.getObjectForMinerVersion(editor.getZosResource().getMvsResource()).getDataElement().getNestedData().stream()
					.filter(e -> "fmi.allRecdsLoaded".equals(((DataElement) e).getAttribute(0))).findFirst().get(); //$NON-NLS-1$
			loaded.setAttribute(2, "N"); //$NON-NLS-1$
			table(editor).getColumn(1).notifyListeners(SWT.Selection, new Event());
			loaded.setAttribute(2, "Y"); //$NON-NLS-1$
			drive(() -> table(editor).getColumn(1).notifyListeners(SWT.Selection, new Event()), shell -> click(button(shell, IDialogConstants.CANCEL_ID)));
			drive(() -> click(tool(editor, UiPlugin.getString("SortWindow.sort"))), shell -> { //$NON-NLS-1$
				List<Combo> keys = widgets(shell, Combo.class);
				select(keys.get(0), "CUST-BALANCE"); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("SortWindow.descending"))); //$NON-NLS-1$
				select(keys.get(1), "CUST-ID"); //$NON-NLS-1$
				click(button(shell, IDialogConstants.OK_ID));
				check(text(shell).contains(UiPlugin.getString("SortWindow.sortCompleted", new Object[] { "SORT  #4 D #2" })), "sort: " + text(shell)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				click(button(shell, IDialogConstants.CANCEL_ID));
			});
			check("100003,100006,100001,100005,100004,100002".equals(column(editor, 1)), "after sort: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.getCurrentWindowPos() == 1 && editor.getCurrentWindowBottomPos() == 6, "window " + editor.getCurrentWindowPos() + "-" + editor.getCurrentWindowBottomPos()); //$NON-NLS-1$ //$NON-NLS-2$
			// the character page sorts by columns: the name (7-26) descending, then the id (1-6)
			CTabFolder pages = widgets(table(editor).getShell(), CTabFolder.class).stream().filter(t -> t.getItemCount() == 2).findFirst().get();
			pages.setSelection(1);
			Event page = new Event();
			page.item = pages.getItem(1);
			pages.notifyListeners(SWT.Selection, page);
			drive(() -> click(tool(editor, UiPlugin.getString("SortWindow.sort"))), shell -> { //$NON-NLS-1$
				List<org.eclipse.swt.widgets.List> columns = widgets(shell, org.eclipse.swt.widgets.List.class);
				columns.get(0).setSelection(6, 25);
				columns.get(0).notifyListeners(SWT.Selection, new Event());
				click(button(shell, UiPlugin.getString("SortWindow.descending"))); //$NON-NLS-1$
				columns.get(1).setSelection(0, 5);
				columns.get(1).notifyListeners(SWT.Selection, new Event());
				click(button(shell, IDialogConstants.OK_ID));
				check(text(shell).contains(UiPlugin.getString("SortWindow.sortCompleted", new Object[] { "SORT 7 26  D 1 6 " })), "sort: " + text(shell)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				click(button(shell, IDialogConstants.CANCEL_ID));
			});
			Table chars = editor.getCharacterPage().getTableViewer().getTable();
			String order = ""; //$NON-NLS-1$
			for (int i = 0; i < chars.getItemCount(); i++)
				order += chars.getItem(i).getText(1).substring(0, 6) + ","; //$NON-NLS-1$
			check("100006,100001,100004,100002,100005,100003,".equals(order), "after character sort: " + order); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close(editor);
		}
	}

	/** Go to record 0 or past the end is answered with the code's message, and the window stays. */
	public void testGoToOutsideDataSetShowsMessage() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		try
		{
			Combo go = widgets(table(editor).getShell(), Combo.class).stream().filter(c -> c.indexOf("BOT") >= 0).findFirst().get(); //$NON-NLS-1$
			for (String record : new String[] { "0", "7" }) //$NON-NLS-1$ //$NON-NLS-2$
			{
				type(go, record);
				String[] message = { null };
				drive(() -> go.notifyListeners(SWT.DefaultSelection, new Event()), shell -> {
					message[0] = text(shell);
					shell.close();
				});
				check(message[0] != null && message[0].contains(Messages.getString("CRRZF0015e")), "go to " + record + ": " + message[0]); //$NON-NLS-1$ //$NON-NLS-2$
				check(table(editor).getItemCount() == 6, "window changed"); //$NON-NLS-1$
			}
		} finally
		{
			close(editor);
		}
	}

	/**
	 * With a window of two records, Enter in the Go to box (the default selection GTK sends) goes to
	 * the number typed; TOP or BOT chosen from the box's list after a typed number replaces the
	 * number (the list's choice first deletes it) and goes there.
	 */
	public void testGoToBoxEnterAndListChoice() throws Exception
	{
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		store.setValue(FMIClientUtilities.PREF_WINDOW_SIZE, 2);
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		try
		{
			Combo go = widgets(table(editor).getShell(), Combo.class).stream().filter(c -> c.indexOf("BOT") >= 0).findFirst().get(); //$NON-NLS-1$
			type(go, "3"); //$NON-NLS-1$
			go.notifyListeners(SWT.DefaultSelection, new Event());
			check(column(editor, 1).equals("100003,100004"), "after Enter on 3: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			Event delete = new Event();
			delete.text = ""; //$NON-NLS-1$
			delete.end = go.getText().length();
			delete.doit = true;
			go.notifyListeners(SWT.Verify, delete);
			check(delete.doit, "the list's choice cannot delete the typed number"); //$NON-NLS-1$
			select(go, "BOT"); //$NON-NLS-1$
			check("BOT".equals(go.getText()) && column(editor, 1).equals("100005,100006"), "after BOT: " + go.getText() + " " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally
		{
			close(editor);
			store.setToDefault(FMIClientUtilities.PREF_WINDOW_SIZE);
		}
	}

	/**
	 * With the table scrolled down by a jump to the last record, TOP chosen from the Go to box's
	 * list, which closes over the table, selects the first record and shows it as the top row.
	 */
	public void testGoToTopFromListScrollsToTop() throws Exception
	{
		FMIFormattedDataEditor editor = open(many(), "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		IWorkbenchPage page = FormattedEditorTest.page();
		try
		{
			page.setPartState(page.getReference(editor), IWorkbenchPage.STATE_MAXIMIZED);
			Combo go = widgets(table(editor).getShell(), Combo.class).stream().filter(c -> c.indexOf("BOT") >= 0).findFirst().get(); //$NON-NLS-1$
			type(go, "30"); //$NON-NLS-1$
			go.notifyListeners(SWT.DefaultSelection, new Event());
			Table table = table(editor);
			check(waitFor(() -> topRow(table) > 0, 2000), "not scrolled down: " + topRow(table)); //$NON-NLS-1$
			// the list opened, the pointer on it over the table, TOP chosen with the keyboard
			Event move = new Event();
			move.type = SWT.MouseMove;
			move.x = go.toDisplay(10, 0).x;
			move.y = table.toDisplay(0, 20).y;
			table.getDisplay().post(move);
			waitFor(() -> false, 300);
			go.setListVisible(true);
			waitFor(() -> false, 500);
			for (int key : new int[] { SWT.ARROW_DOWN, SWT.CR })
			{
				Event e = new Event();
				e.keyCode = key;
				e.character = key == SWT.CR ? SWT.CR : 0;
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
				{
					e.type = type;
					go.getDisplay().post(e);
				}
				waitFor(() -> false, 300);
			}
			waitFor(() -> false, 1000);
			check("TOP".equals(go.getText()) && table.getSelectionIndex() == 0 && topRow(table) == 0, "after TOP: selected " + table.getSelectionIndex() + ", top row " + topRow(table)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			page.setPartState(page.getReference(editor), IWorkbenchPage.STATE_RESTORED);
			close(editor);
		}
	}

	/** The row shown at the top of the table. */
	static int topRow(Table table)
	{
		org.eclipse.swt.widgets.TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(5, 1));
		return item == null ? -1 : table.indexOf(item);
	}

	/** USER.MANY.DATA, made on first use: 30 records, the sample's six five times. */
	String many() throws Exception
	{
		File data = new File(root, "USER.MANY.DATA"); //$NON-NLS-1$
		if (!data.exists())
		{
			byte[] six = Files.readAllBytes(new File(root, CUST).toPath());
			Files.write(data.toPath(), ByteBuffer.allocate(5 * six.length).put(six).put(six).put(six).put(six).put(six).array());
			Files.copy(new File(root, CUST + ".properties").toPath(), new File(root, "USER.MANY.DATA.properties").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return data.getName();
	}

	/** Types the text into the combo as the keyboard does: its verify listeners see a typed character. */
	static void type(Combo combo, String text)
	{
		Listener typed = e -> e.character = e.text.charAt(e.text.length() - 1);
		combo.getDisplay().addFilter(SWT.Verify, typed);
		combo.setText(text);
		combo.getDisplay().removeFilter(SWT.Verify, typed);
	}

	/**
	 * An empty search cannot be started; a search finds, replace all changes every match (two), a
	 * value that fits once its padding is dropped, and no value that does not fit.
	 */
	public void testFindAndReplace() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		try
		{
			drive(() -> editor.getAction(ActionFactory.FIND.getId()).run(), shell -> {
				Combo find = widgets(shell, Combo.class).get(0), replace = widgets(shell, Combo.class).get(1);
				Button findButton = button(shell, UiPlugin.getString("FindReplace.findButton")); //$NON-NLS-1$
				check(!findButton.isEnabled(), "empty search can be started"); //$NON-NLS-1$
				find.setText("nowhere"); //$NON-NLS-1$
				click(findButton);
				check(text(shell).contains(UiPlugin.getString("FindReplace.noMatch")), "no match: " + text(shell)); //$NON-NLS-1$ //$NON-NLS-2$
				find.setText("er"); //$NON-NLS-1$
				click(findButton);
				check(text(shell).contains(UiPlugin.getString("FindReplace.matchFound")), "match: " + text(shell)); //$NON-NLS-1$ //$NON-NLS-2$
				replace.setText("EW"); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("FindReplace.replaceAllButton"))); //$NON-NLS-1$
				find.setText("JOHN"); //$NON-NLS-1$
				replace.setText("JONATHAN"); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("FindReplace.replaceAllButton"))); //$NON-NLS-1$
				find.setText("100001"); //$NON-NLS-1$
				replace.setText("1000010"); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("FindReplace.replaceAllButton"))); //$NON-NLS-1$
				shell.close();
			});
			String names = column(editor, 2);
			check(names.split("EW", -1).length == 3 && !names.contains("ER"), "after replace all: " + names); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// a longer value is taken where it fits without the padding blanks, refused where not
			check(names.startsWith("SMITH JONATHAN,") && column(editor, 1).startsWith("100001,"), "after replace: " + column(editor, 1) + " " + names); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			check(editor.isDirty(), "replace did not change the records"); //$NON-NLS-1$
			// the selected-records scope replaces in the selected record only
			int row = names.split(",").length - 1; //$NON-NLS-1$
			while (!table(editor).getItem(row).getText(2).contains("EW")) //$NON-NLS-1$
				row--;
			table(editor).setSelection(row);
			drive(() -> editor.getAction(ActionFactory.FIND.getId()).run(), shell -> {
				widgets(shell, Combo.class).get(0).setText("EW"); //$NON-NLS-1$
				widgets(shell, Combo.class).get(1).setText("ER"); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("FindReplace.selectedRecs"))); //$NON-NLS-1$
				click(button(shell, UiPlugin.getString("FindReplace.replaceAllButton"))); //$NON-NLS-1$
				shell.close();
			});
			check(table(editor).getItem(row).getText(2).contains("ER") && column(editor, 2).split("EW", -1).length == 2, "selected records: " + column(editor, 2)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally
		{
			close(editor);
		}
	}

	/** Excluded records give way to a shadow line, which hides and shows; included, they come back. */
	public void testExcludeHideShowAndInclude() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		IAction shadow = editor.getAction("SHADOWLINES"); //$NON-NLS-1$
		try
		{
			if (!editor.isShadowMode())
				shadow.run();
			table(editor).setSelection(1, 2);
			table(editor).notifyListeners(SWT.Selection, new Event());
			editor.getAction("EXCLUDE").run(); //$NON-NLS-1$
			check(column(editor, 1).equals("100001,,100004,100005,100006"), "after exclude: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			shadow.run();
			check(column(editor, 1).equals("100001,100004,100005,100006"), "shadow line not hidden: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			shadow.run();
			table(editor).setSelection(1);
			table(editor).notifyListeners(SWT.Selection, new Event());
			drive(() -> editor.getAction("INCLUDE").run(), shell -> { //$NON-NLS-1$
				click(button(shell, IDialogConstants.SELECT_ALL_ID));
				click(button(shell, IDialogConstants.OK_ID));
			});
			check(column(editor, 1).equals("100001,100002,100003,100004,100005,100006"), "after include: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close(editor);
		}
	}

	/**
	 * The layout box names each layout by its record (01 level); switched to the other layout, the
	 * records of the first are suppressed, and shown again from their shadow line, with nothing
	 * logged.
	 */
	public void testLayoutSwitchSuppressesAndShows() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		int[] errors = new int[1];
		ILogListener log = (status, plugin) -> errors[0]++;
		Platform.addLogListener(log);
		try
		{
			if (!editor.isShadowMode())
				editor.getAction("SHADOWLINES").run(); //$NON-NLS-1$
			check(String.join(",", layoutBox(editor).getItems()).equals("CUSTOMER-RECORD,CUSTOMER-NOTE"), "layouts: " + String.join(",", layoutBox(editor).getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			select(layoutBox(editor), "CUSTOMER-NOTE"); //$NON-NLS-1$
			check("NOTE-TEXT".equals(table(editor).getColumn(2).getText()) && table(editor).getItemCount() == 1, "records of the other layout not suppressed: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			table(editor).setSelection(0);
			table(editor).notifyListeners(SWT.Selection, new Event());
			editor.getAction("SUPPRESSED_RECORDS").run(); //$NON-NLS-1$
			check("CUST-NAME".equals(table(editor).getColumn(2).getText()) && column(editor, 1).equals("100001,100002,100003,100004,100005,100006"), "suppressed records not shown: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("CUSTOMER-RECORD".equals(layoutBox(editor).getText()), "layout box: " + layoutBox(editor).getText()); //$NON-NLS-1$ //$NON-NLS-2$
			check(errors[0] == 0, "logged: " + errors[0]); //$NON-NLS-1$
		} finally
		{
			Platform.removeLogListener(log);
			close(editor);
		}
	}

	/** The toolbar's Layout box. */
	static Combo layoutBox(FMIFormattedDataEditor editor)
	{
		return widgets(table(editor).getShell(), Combo.class).stream().filter(c -> c.indexOf("CUSTOMER-NOTE") >= 0).findFirst().get(); //$NON-NLS-1$
	}

	/**
	 * With shadow lines off, the toolbar's Show menu shows and hides the lines of excluded records
	 * and of suppressed records (of another layout); the Template box names the template.
	 */
	public void testShowMenuAndTemplateBox() throws Exception
	{
		FMIFormattedDataEditor editor = open(CUST, "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		IAction shadow = editor.getAction("SHADOWLINES"); //$NON-NLS-1$
		boolean shadowMode = editor.isShadowMode();
		try
		{
			List<Combo> combos = widgets(table(editor).getShell(), Combo.class);
			check(combos.stream().anyMatch(c -> c.getText().equals("USER.TEMPLIB(CUSTREC)")), "template box empty"); //$NON-NLS-1$ //$NON-NLS-2$
			if (shadowMode)
				shadow.run();
			table(editor).setSelection(1, 2);
			table(editor).notifyListeners(SWT.Selection, new Event());
			editor.getAction("EXCLUDE").run(); //$NON-NLS-1$
			check(column(editor, 1).equals("100001,100004,100005,100006"), "after exclude: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			show(editor, "FMIToolbar.Show.Excluded"); //$NON-NLS-1$
			check(column(editor, 1).equals("100001,,100004,100005,100006"), "excluded not shown: " + column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			show(editor, "FMIToolbar.Show.Excluded"); //$NON-NLS-1$
			check(table(editor).getItemCount() == 4, "excluded not hidden: " + column(editor, 1)); //$NON-NLS-1$
			select(layoutBox(editor), "CUSTOMER-NOTE"); //$NON-NLS-1$
			check(table(editor).getItemCount() == 0, "suppressed listed: " + column(editor, 1)); //$NON-NLS-1$
			show(editor, "FMIToolbar.Show.Sup"); //$NON-NLS-1$
			check(table(editor).getItemCount() == 2, "suppressed not shown: " + column(editor, 1)); //$NON-NLS-1$
			show(editor, "FMIToolbar.Show.Sup"); //$NON-NLS-1$
			check(table(editor).getItemCount() == 0, "suppressed not hidden: " + column(editor, 1)); //$NON-NLS-1$
		} finally
		{
			if (editor.isShadowMode() != shadowMode)
				shadow.run();
			close(editor);
			for (int show : new int[] { FMIFormattedDataEditor.PROP_SHOW_EX, FMIFormattedDataEditor.PROP_SHOW_SUP })
				resource(CUST).setPersistentProperty(Integer.toString(show), null);
		}
	}

	/** A window size set on the preference page is the window the next editor shows. */
	public void testWindowSizePreference() throws Exception
	{
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage", null, null); //$NON-NLS-1$
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text size = next(dialog.getShell(), Messages.getString("FMIPreferencePage.WindowSize.Prompt"), Text.class); //$NON-NLS-1$
		size.setText("20"); //$NON-NLS-1$
		click(button(dialog.getShell(), IDialogConstants.OK_ID));
		FMIFormattedDataEditor editor = open(many(), "USER.TEMPLIB(CUSTREC)"); //$NON-NLS-1$
		try
		{
			check(table(editor).getItemCount() == 20, "rows: " + table(editor).getItemCount()); //$NON-NLS-1$
		} finally
		{
			close(editor);
			ClientUiPlugin.getDefault().getPreferenceStore().setToDefault(FMIClientUtilities.PREF_WINDOW_SIZE);
		}
	}

	/** The template and the start key stored on the property pages are used by the next open. */
	public void testPropertyPagesUsedByNextOpen() throws Exception
	{
		FileResource element = new FileResource(resource(KSDS));
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, element, "com.ibm.fmi.ui.propertyPages.TemplateAssociationPropertyPage", null, null); //$NON-NLS-1$
		dialog.setBlockOnOpen(false);
		dialog.open();
		widgets(dialog.getShell(), Combo.class).get(0).setText("USER.TEMPLIB(ACCTREC)"); //$NON-NLS-1$
		click(button(dialog.getShell(), IDialogConstants.OK_ID));
		dialog = PreferencesUtil.createPropertyDialogOn(null, element, "com.ibm.fmi.ui.propertyPages.FileManagerEditOptionsPropertyPage", null, null); //$NON-NLS-1$
		dialog.setBlockOnOpen(false);
		dialog.open();
		String key = Messages.getString("FormattedEditorEditOptionsPage.Key") + ":"; //$NON-NLS-1$ //$NON-NLS-2$
		click(button(dialog.getShell(), key));
		next(dialog.getShell(), key, Text.class).setText("A0000300"); //$NON-NLS-1$
		click(button(dialog.getShell(), IDialogConstants.OK_ID));
		FMIFormattedDataEditor editor = open(KSDS, null);
		try
		{
			Table keys = editor.getFormattedPage().getLeftTableViewer().getTable();
			check("ACCT-NO".equals(keys.getColumn(1).getText()), "template not used: " + keys.getColumn(1).getText()); //$NON-NLS-1$ //$NON-NLS-2$
			check(keys.getItem(0).getText(1).equals("A0000300"), "start key not used: " + keys.getItem(0).getText(1)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close(editor);
			for (String property : new String[] { "FM Template", "fmi.startKey", "fmi.startPosition", "fmi.numRec", "fmi.insertDelete" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				resource(KSDS).setPersistentProperty(property, null);
		}
	}

	/** A data set closed in the editor is listed in the history view and reopened from there. */
	public void testHistoryReopens() throws Exception
	{
		close(open(CUST, "USER.TEMPLIB(CUSTREC)")); //$NON-NLS-1$
		IViewPart view = FormattedEditorTest.page().showView("com.ibm.fmi.ui.views.historyView"); //$NON-NLS-1$
		Table history = widgets(view.getSite().getShell(), Table.class).stream().filter(t -> t.getColumnCount() == 4).findFirst().get();
		int row = 0;
		while (!history.getItem(row).getText(1).equals(CUST))
			row++;
		history.setSelection(row);
		Event open = new Event();
		open.item = history.getItem(row);
		history.notifyListeners(SWT.DefaultSelection, open);
		IEditorPart editor = FormattedEditorTest.page().getActiveEditor();
		check(editor instanceof FMIFormattedDataEditor && editor.getTitle().contains(CUST), "not reopened: " + editor);
		close((FMIFormattedDataEditor) editor);
	}

	/* ---- helpers ---- */

	static ZOSResource resource(String dsn)
	{
		ZOSResourceIdentifier id = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		id.setSystem(StandInHost.systemName());
		id.setDataSetName(dsn);
		return (ZOSResource) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(id);
	}

	/** Opens the data set (with the template, when one is given) as the host does. */
	static FMIFormattedDataEditor open(String dsn, String template) throws Exception
	{
		ZOSResource dataSet = resource(dsn);
		if (template != null)
			dataSet.setPersistentProperty("FM Template", template); //$NON-NLS-1$
		((AbstractEditorOpener) FMIDataSetEditorOpener.getInstance()).open(dataSet);
		IEditorPart editor = FormattedEditorTest.page().getActiveEditor();
		check(editor instanceof FMIFormattedDataEditor, "not opened: " + editor); //$NON-NLS-1$
		return (FMIFormattedDataEditor) editor;
	}

	static void close(FMIFormattedDataEditor editor)
	{
		FormattedEditorTest.page().closeEditor(editor, false);
	}

	static Table table(FMIFormattedDataEditor editor)
	{
		return editor.getFormattedPage().getTableViewer().getTable();
	}

	/** The texts of a column of the table, trimmed, joined by commas. */
	static String column(FMIFormattedDataEditor editor, int column)
	{
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < table(editor).getItemCount(); i++)
			texts.add(table(editor).getItem(i).getText(column).trim());
		return String.join(",", texts); //$NON-NLS-1$
	}

	/**
	 * Runs the action; the window it opens (modal or not) is handed to the driver, which must
	 * close it. A failure in the driver closes the window and is thrown here.
	 */
	static void drive(Runnable action, Consumer<Shell> driver) throws Exception
	{
		Display display = Display.getCurrent();
		List<Shell> before = List.of(display.getShells());
		Throwable[] failure = { null };
		boolean[] done = { false };
		display.timerExec(200, new Runnable()
		{
			public void run()
			{
				if (done[0])
					return;
				Shell shell = null;
				for (Shell s : display.getShells())
					if (!before.contains(s) && s.isVisible())
						shell = s;
				if (shell == null)
				{
					display.timerExec(100, this);
					return;
				}
				try
				{
					driver.accept(shell);
				} catch (Throwable t)
				{
					failure[0] = t;
					shell.close();
				}
				done[0] = true;
			}
		});
		action.run();
		boolean opened = waitFor(() -> done[0], 10000);
		done[0] = true; // no more looking for the window
		if (failure[0] instanceof Exception)
			throw (Exception) failure[0];
		if (failure[0] != null)
			throw (Error) failure[0];
		check(opened, "no window opened"); //$NON-NLS-1$
	}

	/** The button with the dialog button id or the text. */
	static Button button(Shell shell, Object idOrText)
	{
		for (Button b : widgets(shell, Button.class))
			if (idOrText.equals(b.getData()) || idOrText.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + idOrText); //$NON-NLS-1$
	}

	/** The tool with the tip on the toolbar of the page shown. */
	static ToolItem tool(FMIFormattedDataEditor editor, String tip)
	{
		for (ToolBar bar : widgets(table(editor).getShell(), ToolBar.class))
			for (ToolItem item : bar.getItems())
				if (tip.equals(item.getToolTipText()) && bar.isVisible())
					return item;
		throw new AssertionError("no tool " + tip); //$NON-NLS-1$
	}

	/** Toggles the item with the text of the key in the menu of the Show tool. */
	static void show(FMIFormattedDataEditor editor, String key) throws Exception
	{
		ToolItem tool = tool(editor, UiPlugin.getString("FMIToolbar.Show")); //$NON-NLS-1$
		Object toolbar = ((TypedListener) tool.getListeners(SWT.Selection)[0]).getEventListener();
		java.lang.reflect.Field menu = FmiFormattedEditorToolbar.class.getDeclaredField("ShowCommandOptionsMenu"); //$NON-NLS-1$
		menu.setAccessible(true);
		MenuItem item = (MenuItem) ((Menu) menu.get(toolbar)).getData(UiPlugin.getString(key));
		item.setSelection(!item.getSelection());
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** The control of the type that follows the label (or button) with the text. */
	static <T> T next(Shell shell, String label, Class<T> type)
	{
		for (Control l : widgets(shell, Control.class))
			if (l instanceof Label && ((Label) l).getText().equals(label) || l instanceof Button && ((Button) l).getText().equals(label))
			{
				Control[] siblings = l.getParent().getChildren();
				for (int i = List.of(siblings).indexOf(l) + 1; i < siblings.length; i++)
					if (type.isInstance(siblings[i]))
						return type.cast(siblings[i]);
			}
		throw new AssertionError("no field " + label); //$NON-NLS-1$
	}

	/** The texts of the window's labels. */
	static String text(Shell shell)
	{
		StringBuilder s = new StringBuilder();
		for (Control c : widgets(shell, Control.class))
			s.append(c instanceof Label ? ((Label) c).getText() : c instanceof Text ? ((Text) c).getText() : "").append('\n'); //$NON-NLS-1$
		return s.toString();
	}

	static void click(org.eclipse.swt.widgets.Widget w)
	{
		if (w instanceof Button && (w.getStyle() & SWT.RADIO) != 0)
		{
			for (Control c : ((Button) w).getParent().getChildren())
				if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0)
					((Button) c).setSelection(c == w);
		}
		w.notifyListeners(SWT.Selection, new Event());
	}

	static void select(Combo combo, String item)
	{
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}
}
