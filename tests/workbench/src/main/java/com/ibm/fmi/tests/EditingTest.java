package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;
import static com.ibm.fmi.tests.WorkbenchTests.widgets;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ModifyFieldValueAction;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.dialogs.PromptToSaveDialog;
import com.ibm.fmi.ui.dialogs.SaveAsDialog;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FieldCellEditor;
import com.ibm.fmi.ui.editors.formatted.pages.FormattedPage;
import com.ibm.fmi.ui.editors.formatted.pages.FormattedPageTableViewer;
import com.ibm.fmi.ui.editors.formatted.pages.SingleMode;
import com.ibm.fmi.ui.providers.formatted.FMITableModeContentProvider;

import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import host.standin.Catalog;
import host.standin.StandInHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;

/**
 * Editing the sample data set in the formatted editor as a user does: cell modifiers and cell
 * editors of the table page, the editor's actions, save; each test checks the data set's file in
 * a fresh copy of the stand-in catalog.
 */
public class EditingTest
{
	private FMIFormattedDataEditor editor;
	/** The catalog before the test, given back when it ends. */
	private String catalog = System.getProperty(StandInHost.ROOT);
	private List<byte[]> before;

	/** Opens the sample data set for edit on a fresh copy of the catalog. */
	private FormattedPageTableViewer open() throws Exception
	{
		open(FormattedEditorTest.TEMPLATE);
		return editor.getFormattedPage().getTableViewer();
	}

	/** Opens the sample data set for edit on a fresh copy of the catalog with the template ("" none). */
	private void open(String template) throws Exception
	{
		File root = Files.createTempDirectory("editing").toFile(); //$NON-NLS-1$
		StandInHost.copySample(root);
		System.setProperty(StandInHost.ROOT, root.getPath());
		before = records();
		editor = EditorToolsTest.open(FormattedEditorTest.DATA_SET, template);
	}

	private static List<byte[]> records() throws Exception
	{
		return Catalog.read(FormattedEditorTest.DATA_SET, null);
	}

	/** The record shown in the row, selected as a click on it does. */
	private static DisplayLine select(TableViewer viewer, int row)
	{
		DisplayLine line = (DisplayLine) ((FMITableModeContentProvider) viewer.getContentProvider()).getVisibleRecords().get(row);
		viewer.setSelection(new StructuredSelection(line), true);
		return line;
	}

	/** Clicks the cell of the row and the column, types the text into its cell editor and leaves the cell. */
	private static void type(FormattedPageTableViewer viewer, int row, int column, String value)
	{
		cellEditor(viewer, row, column).setText(value);
		viewer.applyEditorValue();
	}

	/** Clicks the cell of the row and the column; returns the text of the cell editor it opens. */
	private static Text cellEditor(FormattedPageTableViewer viewer, int row, int column)
	{
		while (viewer.getTable().getDisplay().readAndDispatch())
		{
		}
		Event click = new Event();
		Rectangle cell = viewer.getTable().getItem(row).getBounds(column);
		click.x = cell.x + 2;
		click.y = cell.y + 2;
		click.button = 1;
		viewer.getTable().notifyListeners(SWT.MouseDown, click);
		check(viewer.isCellEditorActive(), "no cell editor on row " + row + ", column " + column); //$NON-NLS-1$ //$NON-NLS-2$
		for (Control c : viewer.getTable().getChildren())
			if (c.isVisible() && c instanceof Composite && ((Composite) c).getChildren()[0] instanceof Text)
				return (Text) ((Composite) c).getChildren()[0];
		return null;
	}

	/** Presses the key (a character or a key code) in the text as the keyboard does; returns whether the key went through. */
	private static boolean key(Text text, char character, int keyCode)
	{
		Event key = new Event();
		key.character = character;
		key.keyCode = keyCode;
		key.doit = true;
		text.notifyListeners(SWT.KeyDown, key);
		if (key.doit && character != 0)
			text.insert(String.valueOf(character));
		return key.doit;
	}

	/** Saves as Ctrl+S does, with the progress monitor of the workbench window's status line. */
	private void save()
	{
		editor.doSave(editor.getEditorSite().getActionBars().getStatusLineManager().getProgressMonitor());
	}

	private void close()
	{
		FormattedEditorTest.page().closeEditor(editor, false);
		if (catalog != null)
			System.setProperty(StandInHost.ROOT, catalog);
	}

	/** Shows the editor's page as a click on its tab does: 0 the table page, 1 the character page. */
	private void showPage(int page)
	{
		Composite tabs = editor.getCharacterPage().getTableViewer().getTable().getParent();
		while (!(tabs instanceof CTabFolder))
			tabs = tabs.getParent();
		Event click = new Event();
		click.item = ((CTabFolder) tabs).getItem(page);
		((CTabFolder) tabs).setSelection(page);
		tabs.notifyListeners(SWT.Selection, click);
	}

	private static String text(byte[] record) throws Exception
	{
		return new String(record, StandInHost.codepage());
	}

	/** After a save the table shows the records in the data set's order: each row holds the id of the record in the file. */
	private void checkRowsInFileOrder(TableViewer viewer) throws Exception
	{
		List<byte[]> file = records();
		for (int i = 0; i < file.size(); i++)
			check(text(file.get(i)).startsWith(viewer.getTable().getItem(i).getText(1)), "row " + (i + 1) + ": " + viewer.getTable().getItem(i).getText(1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A name typed into the third record's name cell is saved into that record alone. */
	public void testChangedFieldIsSaved() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			select(viewer, 2);
			type(viewer, 2, 2, "NEW NAME"); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.isDirty(), "not dirty after the change"); //$NON-NLS-1$
			save();
			check(!editor.isDirty(), "dirty after save"); //$NON-NLS-1$
			List<byte[]> after = records();
			check(after.size() == before.size(), "records after save: " + after.size()); //$NON-NLS-1$
			String changed = text(before.get(2)).substring(0, 6) + "NEW NAME            " + text(before.get(2)).substring(26); //$NON-NLS-1$
			check(changed.equals(text(after.get(2))), "third record: " + text(after.get(2))); //$NON-NLS-1$
			for (int i = 0; i < after.size(); i++)
				check(i == 2 || Arrays.equals(before.get(i), after.get(i)), "record " + (i + 1) + " changed"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
		}
	}

	/** With nothing selected the host command adds no record; one added after the third and the fifth deleted are in the file after save, once, where they were. */
	public void testAddAndDeleteRecords() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			String addAfter = "com.ibm.ftt.dataeditor.actions.addRecordAfter"; //$NON-NLS-1$
			check(PlatformUI.getWorkbench().getService(IBindingService.class).getActiveBindingsFor(addAfter).length > 0, "no key adds a record"); //$NON-NLS-1$
			editor.getSite().getService(IHandlerService.class).executeCommand(addAfter, null); // nothing selected: no record
			select(viewer, 2);
			editor.getSite().getService(IHandlerService.class).executeCommand(addAfter, null);
			check(select(viewer, 5).getRecord().getRecno() == 5, "sixth row is not record 5"); //$NON-NLS-1$
			editor.getAction(ActionFactory.DELETE.getId()).run();
			save();
			List<byte[]> after = records();
			check(after.size() == 6, "records after save: " + after.size()); //$NON-NLS-1$
			check(text(after.get(3)).startsWith("000000 "), "added record: " + text(after.get(3))); //$NON-NLS-1$ //$NON-NLS-2$
			int[] kept = { 0, 1, 2, -1, 3, 5 };
			for (int i = 0; i < kept.length; i++)
				check(kept[i] < 0 || Arrays.equals(before.get(kept[i]), after.get(i)), "record " + (i + 1) + ": " + text(after.get(i))); //$NON-NLS-1$ //$NON-NLS-2$
			check(viewer.getTable().getItemCount() == 6, "rows shown: " + viewer.getTable().getItemCount()); //$NON-NLS-1$
			checkRowsInFileOrder(viewer);
			int count = FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource());
			check(count == 6, "record count shown: " + count); //$NON-NLS-1$
		} finally
		{
			close();
		}
	}

	/** Without a template, a record added before the first is saved once, at the top. */
	public void testAddRecordBeforeFirstWithoutTemplate() throws Exception
	{
		open(""); //$NON-NLS-1$
		try
		{
			select(editor.getCharacterPage().getTableViewer(), 0);
			editor.getAction("ADD_RECORD_BEFORE").run(); //$NON-NLS-1$
			check(editor.isDirty(), "not dirty after the add"); //$NON-NLS-1$
			save();
			List<byte[]> after = records();
			check(after.size() == 7 && text(after.get(0)).trim().isEmpty(), "records after save: " + after.size() + ", first " + text(after.get(0))); //$NON-NLS-1$ //$NON-NLS-2$
			check(Arrays.equals(before.get(0), after.get(1)), "second record: " + text(after.get(1))); //$NON-NLS-1$
		} finally
		{
			close();
		}
	}

	/** After all records are deleted and saved, the host command adds a record to the empty data set. */
	public void testAddRecordToEmptyDataSet() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			viewer.setSelection(new StructuredSelection(((FMITableModeContentProvider) viewer.getContentProvider()).getVisibleRecords()), true);
			editor.getAction(ActionFactory.DELETE.getId()).run();
			save();
			check(records().isEmpty(), "records after delete: " + records().size()); //$NON-NLS-1$
			editor.getSite().getService(IHandlerService.class).executeCommand("com.ibm.ftt.dataeditor.actions.addRecordAfter", null); //$NON-NLS-1$
			save();
			check(records().size() == 1 && text(records().get(0)).startsWith("000000 "), "records after add: " + records().size()); //$NON-NLS-1$ //$NON-NLS-2$
			check(viewer.getTable().getItemCount() == 1, "rows shown: " + viewer.getTable().getItemCount()); //$NON-NLS-1$
		} finally
		{
			close();
		}
	}

	/** Letters typed into the packed and the zoned field are refused with the field's error; nothing is sent. */
	public void testLetterInNumericFieldIsRefused() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			DisplayLine line = select(viewer, 1);
			type(viewer, 1, 3, "12AB"); //$NON-NLS-1$
			type(viewer, 1, 1, "12X456"); //$NON-NLS-1$
			String values = line.getRecord().getSeqenceField(1).getValue() + "|" + line.getRecord().getSeqenceField(3).getValue(); //$NON-NLS-1$
			check("100002|-45.50".equals(values), "values taken: " + values); //$NON-NLS-1$ //$NON-NLS-2$
			check(!editor.isDirty(), "dirty after refused values"); //$NON-NLS-1$
			save();
			List<byte[]> after = records();
			for (int i = 0; i < after.size(); i++)
				check(Arrays.equals(before.get(i), after.get(i)), "record " + (i + 1) + " changed"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
		}
	}

	/**
	 * A letter typed after the number in the Single Record pane's data cell of a numeric field is
	 * refused, as the table refuses it: the field keeps its value.
	 */
	public void testSingleRecordPaneRefusesLetterInNumber() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			FieldType orders = select(viewer, 1).getRecord().getSeqenceField(4);
			java.lang.reflect.Field single = FormattedPage.class.getDeclaredField("singleMode"); //$NON-NLS-1$
			single.setAccessible(true);
			TableViewer pane = ((SingleMode) single.get(editor.getFormattedPage())).getTableViewer();
			pane.editElement(orders, 5); // a click on the data cell
			Text data = widgets(pane.getTable(), Text.class).stream().filter(Control::isVisible).findFirst().get();
			data.setText(data.getText() + "Q"); //$NON-NLS-1$
			data.notifyListeners(SWT.FocusOut, new Event());
			check("3".equals(orders.getValue()) && !editor.isDirty(), "value taken: " + orders.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
		}
	}

	/**
	 * A save the host refuses (a value longer than its field) keeps the editor dirty with every
	 * edit; the value mended, the edits are saved.
	 */
	public void testRefusedSaveKeepsEdits() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			select(viewer, 2);
			type(viewer, 2, 2, "NEW NAME"); //$NON-NLS-1$
			new ModifyFieldValueAction(UiPlugin.getString("Actions.Modify"), select(viewer, 3).getRecord().getSeqenceField(2), "A NAME OF TWENTY-FIVE CHAR", editor.getUndoContext(), editor).run(); //$NON-NLS-1$ //$NON-NLS-2$
			EditorToolsTest.drive(this::save, Shell::close);
			check(editor.isDirty() && "NEW NAME".equals(viewer.getTable().getItem(2).getText(2).trim()), "after the refused save: " + viewer.getTable().getItem(2).getText(2)); //$NON-NLS-1$ //$NON-NLS-2$
			List<byte[]> after = records();
			for (int i = 0; i < after.size(); i++)
				check(Arrays.equals(before.get(i), after.get(i)), "record " + (i + 1) + " changed"); //$NON-NLS-1$ //$NON-NLS-2$
			select(viewer, 3);
			type(viewer, 3, 2, "MENDED NAME"); //$NON-NLS-1$
			save();
			after = records();
			check(!editor.isDirty() && text(after.get(2)).contains("NEW NAME") && text(after.get(3)).contains("MENDED NAME"), "saved: " + text(after.get(2)) + text(after.get(3))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally
		{
			close();
		}
	}

	/** The start record and count set as Edit Entry Options open the window and are still set after a save. */
	public void testEditEntryOptionsKeptBySave() throws Exception
	{
		ZOSResource dataSet = EditorToolsTest.resource(FormattedEditorTest.DATA_SET);
		dataSet.setPersistentProperty("fmi.startPosition", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		dataSet.setPersistentProperty("fmi.numRec", "3"); //$NON-NLS-1$ //$NON-NLS-2$
		FormattedPageTableViewer viewer = open();
		try
		{
			check(viewer.getTable().getItemCount() == 3 && viewer.getTable().getItem(0).getText(1).equals("100002"), "window: " + EditorToolsTest.column(editor, 1)); //$NON-NLS-1$ //$NON-NLS-2$
			select(viewer, 0);
			type(viewer, 0, 2, "NEW NAME"); //$NON-NLS-1$
			save();
			String options = dataSet.getPersistentProperty("fmi.startPosition") + "," + dataSet.getPersistentProperty("fmi.numRec"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("2,3".equals(options), "options after save: " + options); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
			dataSet.setPersistentProperty("fmi.startPosition", null); //$NON-NLS-1$
			dataSet.setPersistentProperty("fmi.numRec", null); //$NON-NLS-1$
		}
	}

	/** A character page edit of a record with packed fields shows and keeps every byte, X'00' too. */
	public void testCharacterEditKeepsEveryByte() throws Exception
	{
		open();
		try
		{
			showPage(1);
			TableViewer chars = editor.getCharacterPage().getTableViewer();
			DisplayLine line = (DisplayLine) ((FMITableModeContentProvider) chars.getContentProvider()).getVisibleRecords().get(1);
			chars.setSelection(new StructuredSelection(line), true);
			chars.editElement(line, 1);
			Text text = ((FieldCellEditor) chars.getCellEditors()[1]).getText();
			check(text.getText().length() == 40, "second record shown as: " + text.getText()); //$NON-NLS-1$
			text.setText("3" + text.getText().substring(1)); //$NON-NLS-1$
			chars.applyEditorValue();
			save();
			byte[] expected = before.get(1).clone();
			expected[0] = (byte) 0xF3;
			check(Arrays.equals(expected, records().get(1)), "second record: " + text(records().get(1))); //$NON-NLS-1$
		} finally
		{
			close();
		}
	}

	/**
	 * Save As refuses an empty name and keeps its dialog open, then writes the edited records to
	 * the new data set named and goes on editing that one; the source stays as it was. Save As to
	 * a member of a new library allocates the library and writes the records there.
	 */
	public void testSaveAsToNewDataSetAndMember() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			select(viewer, 0);
			type(viewer, 0, 2, "SAVED AS"); //$NON-NLS-1$
			check("2 fields".equals(saveAs("", "USER.CUST.COPY", null)), "empty name not refused"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			List<byte[]> copy = Catalog.read("USER.CUST.COPY", null); //$NON-NLS-1$
			check(copy.size() == before.size() && text(copy.get(0)).startsWith("100001SAVED AS "), "copy: " + copy.size() + " records, first " + text(copy.get(0))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i = 0; i < before.size(); i++)
				check(Arrays.equals(before.get(i), records().get(i)) && (i == 0 || Arrays.equals(before.get(i), copy.get(i))), "record " + (i + 1)); //$NON-NLS-1$
			check("USER.CUST.COPY".equals(editor.getEditorInput().getName()), "editing " + editor.getEditorInput().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			saveAs(null, "USER.NEWLIB", "CUST"); //$NON-NLS-1$ //$NON-NLS-2$
			List<byte[]> member = Catalog.read("USER.NEWLIB", "CUST"); //$NON-NLS-1$ //$NON-NLS-2$
			check(member.size() == copy.size(), "member records: " + member.size()); //$NON-NLS-1$
			for (int i = 0; i < copy.size(); i++)
				check(Arrays.equals(Catalog.pad(copy.get(i), 80), member.get(i)), "member record " + (i + 1) + ": " + text(member.get(i))); //$NON-NLS-1$ //$NON-NLS-2$
			check("USER.NEWLIB(CUST)".equals(editor.getEditorInput().getName()), "editing " + editor.getEditorInput().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
		}
	}

	/**
	 * Saves as the data set and member typed into the Save As dialog; a first name, when given,
	 * is tried first. Returns how the dialog was after the first name: "closed" or its fields.
	 */
	private String saveAs(String first, String dsn, String member)
	{
		String[] dialog = new String[1];
		Display.getCurrent().asyncExec(() -> {
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.getData() instanceof SaveAsDialog)
				{
					if (first != null)
					{
						widgets(shell, Text.class).get(0).setText(first);
						press(shell, IDialogConstants.OK_LABEL);
						dialog[0] = shell.isDisposed() ? "closed" : widgets(shell, Text.class).size() + " fields"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					widgets(shell, Text.class).get(0).setText(dsn);
					widgets(shell, Text.class).get(1).setText(member == null ? "" : member); //$NON-NLS-1$
					press(shell, IDialogConstants.OK_LABEL);
				}
		});
		editor.doSaveAs();
		return dialog[0];
	}

	/** Presses the button of the label in the shell. */
	static void press(Composite parent, String label)
	{
		for (Button b : widgets(parent, Button.class))
			if (label.equals(b.getText()))
				b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Past the undo limit the editor prompts to save once per change, and no more once told not to
	 * ask again; undo puts a changed field back and redo changes it again, and save writes them.
	 */
	public void testUndoRedoAndPromptAtUndoLimit() throws Exception
	{
		ClientUiPlugin.getDefault().getPreferenceStore().setValue(UiPlugin.PREF_UNDO_LIMIT, 2);
		int[] prompts = new int[1];
		Listener answer = e -> {
			if (e.widget instanceof Shell && ((Shell) e.widget).getData() instanceof PromptToSaveDialog)
			{
				prompts[0]++;
				Display.getCurrent().asyncExec(() -> {
					for (Button b : widgets((Shell) e.widget, Button.class))
						if ((b.getStyle() & SWT.CHECK) != 0 && prompts[0] == 2)
						{
							b.setSelection(true);
							b.notifyListeners(SWT.Selection, new Event());
						}
					press((Shell) e.widget, IDialogConstants.OK_LABEL);
				});
			}
		};
		Display.getCurrent().addFilter(SWT.Show, answer);
		FormattedPageTableViewer viewer = open();
		try
		{
			String[] names = { "ONE", "TWO", "THREE", "FOUR", "FIVE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			int[] expected = { 0, 0, 1, 2, 2 };
			for (int i = 0; i < names.length; i++)
			{
				type(viewer, i % 3, 2, names[i]);
				check(prompts[0] == expected[i], "prompts after " + names[i] + ": " + prompts[0]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			FieldType name = select(viewer, 1).getRecord().getSeqenceField(2);
			editor.getAction(ActionFactory.UNDO.getId()).run();
			check("TWO".equals(name.getValue()), "after undo: " + name.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			editor.getAction(ActionFactory.REDO.getId()).run();
			check("FIVE".equals(name.getValue()), "after redo: " + name.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
			save();
			String saved = ""; //$NON-NLS-1$
			for (byte[] r : records())
				saved += text(r).substring(6, 26).trim() + ","; //$NON-NLS-1$
			check(saved.startsWith("FOUR,FIVE,THREE,MILLER ANNA,"), "names saved: " + saved); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
			Display.getCurrent().removeFilter(SWT.Show, answer);
			ClientUiPlugin.getDefault().getPreferenceStore().setToDefault(UiPlugin.PREF_UNDO_LIMIT);
		}
	}

	/** The first record copied and pasted after the third, and the fifth cut (undone and redone), are saved so. */
	public void testCopyPasteAndCutRecords() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			select(viewer, 0);
			editor.getAction(ActionFactory.COPY.getId()).run();
			select(viewer, 2);
			editor.getAction(ActionFactory.PASTE.getId()).run();
			RecType fifth = select(viewer, 5).getRecord();
			check(fifth.getRecno() == 5, "sixth row is record " + fifth.getRecno()); //$NON-NLS-1$
			editor.getAction(ActionFactory.CUT.getId()).run();
			editor.getAction(ActionFactory.UNDO.getId()).run();
			check(!fifth.isDel(), "cut record not back after undo"); //$NON-NLS-1$
			editor.getAction(ActionFactory.REDO.getId()).run();
			save();
			List<byte[]> after = records();
			int[] from = { 0, 1, 2, 0, 3, 5 };
			check(after.size() == from.length, "records after save: " + after.size()); //$NON-NLS-1$
			for (int i = 0; i < from.length; i++)
				check(Arrays.equals(before.get(from[i]), after.get(i)), "record " + (i + 1) + ": " + text(after.get(i))); //$NON-NLS-1$ //$NON-NLS-2$
			checkRowsInFileOrder(viewer);
		} finally
		{
			close();
		}
	}

	/** Closing a changed editor without saving leaves the file; closing it and answering Save to the prompt saves. */
	public void testCloseWithAndWithoutSaving() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		String[] prompt = new String[1];
		Listener answer = e -> {
			if (e.widget instanceof Shell && ((Shell) e.widget).getData() instanceof MessageDialog)
				Display.getCurrent().asyncExec(() -> {
					Shell shell = (Shell) e.widget;
					prompt[0] = shell.getText() + ": " + shell.getDefaultButton().getText(); //$NON-NLS-1$
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				});
		};
		try
		{
			type(viewer, 0, 2, "NOT SAVED"); //$NON-NLS-1$
			FormattedEditorTest.page().closeEditor(editor, false);
			for (int i = 0; i < before.size(); i++)
				check(Arrays.equals(before.get(i), records().get(i)), "record " + (i + 1) + " changed"); //$NON-NLS-1$ //$NON-NLS-2$
			editor = FormattedEditorTest.open(false);
			type(editor.getFormattedPage().getTableViewer(), 0, 2, "SAVED"); //$NON-NLS-1$
			Display.getCurrent().addFilter(SWT.Show, answer);
			FormattedEditorTest.page().closeEditor(editor, true);
			check(prompt[0] != null && text(records().get(0)).startsWith("100001SAVED "), "after " + prompt[0] + ": " + text(records().get(0))); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			Display.getCurrent().removeFilter(SWT.Show, answer);
			close();
		}
	}

	/** Escape leaves a full cell without making the editor dirty; Insert switches a cell to overwrite mode without changing its text or making the editor dirty; a letter typed then replaces the one at the caret. */
	public void testInsertKeyTogglesOverwrite() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			select(viewer, 0);
			key(cellEditor(viewer, 0, 2), (char) SWT.ESC, SWT.ESC);
			check(!editor.isDirty(), "Escape made the editor dirty"); //$NON-NLS-1$
			Text cell = cellEditor(viewer, 0, 2);

			cell.setSelection(0);
			key(cell, (char) 0, SWT.INSERT);
			check(editor.isOverwriteMode() && !editor.isDirty(), "Insert did not switch to overwrite, or made the editor dirty"); //$NON-NLS-1$
			check("SMITH JOHN          ".equals(cell.getText()), "text after Insert: '" + cell.getText() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			key(cell, 'X', 0);
			viewer.applyEditorValue();
			String name = select(viewer, 0).getRecord().getSeqenceField(2).getValue();
			check("XMITH JOHN          ".equals(name), "typed in overwrite mode: '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			key(cellEditor(viewer, 0, 2), (char) 0, SWT.INSERT);
			check(!editor.isOverwriteMode(), "Insert did not switch back"); //$NON-NLS-1$
		} finally
		{
			editor.setOverwriteMode(false);
			close();
		}
	}

	/** A field changed again after the character page showed the record's first change is saved with both changes. */
	public void testFieldChangedAgainAfterCharacterPage() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		try
		{
			type(viewer, 1, 2, "FIRST CHANGE"); //$NON-NLS-1$
			showPage(1);
			showPage(0);
			type(viewer, 1, 1, "200002"); //$NON-NLS-1$
			save();
			check(text(records().get(1)).startsWith("200002FIRST CHANGE "), "second record: " + text(records().get(1))); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			close();
		}
	}

	/**
	 * Keys typed into a cell reached by a click from another changed cell log no error, a letter
	 * in the packed field is refused there as in the first cell clicked, and both values are saved.
	 */
	public void testTypingAfterClickFromCellToCell() throws Exception
	{
		FormattedPageTableViewer viewer = open();
		int[] errors = new int[1];
		ILogListener log = (status, plugin) -> errors[0] += status.getSeverity() == IStatus.ERROR ? 1 : 0;
		Platform.addLogListener(log);
		try
		{
			RecType sixth = select(viewer, 5).getRecord();
			String balance = sixth.getSeqenceField(3).getValue();
			select(viewer, 2);
			Text cell = cellEditor(viewer, 2, 2);
			cell.setSelection(0);
			for (char c : "NEW".toCharArray()) //$NON-NLS-1$
				key(cell, c, 0);
			cell = cellEditor(viewer, 5, 3);
			cell.setSelection(0);
			for (char c : "41X".toCharArray()) //$NON-NLS-1$
				key(cell, c, 0);
			cell = cellEditor(viewer, 5, 3);
			check(balance.equals(sixth.getSeqenceField(3).getValue()), "balance taken: " + sixth.getSeqenceField(3).getValue()); //$NON-NLS-1$
			cell.setSelection(0);
			key(cell, '1', 0);
			viewer.applyEditorValue();
			check(errors[0] == 0, "errors logged: " + errors[0]); //$NON-NLS-1$
			save();
			balance = select(viewer, 5).getRecord().getSeqenceField(3).getValue();
			check(text(records().get(2)).startsWith("100003NEW") && "12500.00".equals(balance), "third record: " + text(records().get(2)) + ", sixth balance " + balance); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally
		{
			Platform.removeLogListener(log);
			close();
		}
	}
}
