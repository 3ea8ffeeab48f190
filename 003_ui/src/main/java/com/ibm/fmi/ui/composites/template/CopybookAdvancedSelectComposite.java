/*
 * Keeps the copybook entries in a list that the table mirrors. Every change to the list is
 * followed by refresh, which rebuilds all rows, so table row i always shows entry i. Selecting a
 * row copies that entry's options into the controls, and edits to the controls write straight back
 * into that same entry object, so the entries, not the controls, hold the options. The shown field
 * guards this write-back while showOptions fills the controls. Listeners hear of every change to
 * the list or to an entry's options.
 */
package com.ibm.fmi.ui.composites.template;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.events.template.IAdvancedCopybookSelectionChangedListener;
import com.ibm.fmi.ui.filters.ExtensionFilter;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.fmi.ui.validators.PDSMemberValidator;
import com.ibm.fmi.ui.wizards.template.AdvancedCopybookEntry;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The list of copybooks a template is compiled from, in order: copybooks are added with Browse,
 * removed, and moved up and down; the selected copybook's options (an 01 level put before it, the
 * range of its statements compiled) are set below. Listeners hear of each change.
 */
public class CopybookAdvancedSelectComposite extends Composite implements FMIUIConstants {

	/**
	 * The order of this list is the order of the copybooks; getCopybookEntries returns it as an
	 * array.
	 */
	private final List<AdvancedCopybookEntry> entries = new ArrayList<AdvancedCopybookEntry>();
	private final ListenerList listeners = new ListenerList();
	private Table table;
	private Button insert01;
	private Text insert01Name, fromStatement, toStatement;
	/** The entry whose options are shown; null while they are filled in. */
	private AdvancedCopybookEntry shown;

	public CopybookAdvancedSelectComposite(Composite parent) {
		super(parent, SWT.NONE);
		// Two columns: the table with its button column beside it, then the options row spanning
		// both.
		setLayout(new GridLayout(2, false));
		table = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 120;
		table.setLayoutData(gd);
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout());
		// The number is the action code that the shared handler tests: 0 add, 1 remove, 2 up, 3
		// down.
		button(buttons, "CopybookAdvancedSelectComposite.add", 0); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.remove", 1); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.up", 2); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.down", 3); //$NON-NLS-1$

		// the options of the selected copybook: an 01 level put before it, the statements compiled
		Composite options = new Composite(this, SWT.NONE);
		options.setLayout(new GridLayout(4, false));
		GridData optionsData = new GridData(GridData.FILL_HORIZONTAL);
		optionsData.horizontalSpan = 2;
		options.setLayoutData(optionsData);
		insert01 = new Button(options, SWT.CHECK);
		insert01.setText(UiPlugin.getString("CopybookAdvancedSelectComposite.insert01")); //$NON-NLS-1$
		insert01Name = new Text(options, SWT.SINGLE | SWT.BORDER);
		insert01Name.setTextLimit(30);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan = 3;
		insert01Name.setLayoutData(gd2);
		new Label(options, SWT.NONE).setText(UiPlugin.getString("CopybookAdvancedSelectComposite.fromStatement")); //$NON-NLS-1$
		fromStatement = new Text(options, SWT.SINGLE | SWT.BORDER);
		new Label(options, SWT.NONE).setText(UiPlugin.getString("CopybookAdvancedSelectComposite.toStatement")); //$NON-NLS-1$
		toStatement = new Text(options, SWT.SINGLE | SWT.BORDER);
		// Eight characters keep any all-digit value, at most 99999999, below Integer.MAX_VALUE for
		// the parseInt in optionsModified.
		for (Text t : new Text[] { fromStatement, toStatement }) {
			t.setTextLimit(8);
			t.addVerifyListener(new NumericVerifyListener());
		}
		for (Text t : new Text[] { insert01Name, fromStatement, toStatement })
			t.addModifyListener(e -> optionsModified());
		insert01.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				optionsModified();
			}
		});
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showOptions();
			}
		});
		// Run with no selection, this disables the option controls until a copybook is picked.
		showOptions();
	}

	private void showOptions() {
		// Cleared first, so the modify events raised by the setText calls below find shown null
		// and do not overwrite the entry with half-set values.
		shown = null;
		int i = table.getSelectionIndex();
		// A selection index of -1 (no row), or one past the list, means no entry and disables the
		// controls.
		AdvancedCopybookEntry entry = i < 0 || i >= entries.size() ? null : entries.get(i);
		for (Control c : new Control[] { insert01, insert01Name, fromStatement, toStatement })
			c.setEnabled(entry != null);
		insert01.setSelection(entry != null && entry.insert01);
		insert01Name.setText(entry == null || entry.insert01FieldName == null ? "" : entry.insert01FieldName); //$NON-NLS-1$
		// A value of 0 or less means no range and shows as empty text; optionsModified stores
		// empty text back as 0.
		fromStatement.setText(entry == null || entry.rangeFromStatement <= 0 ? "" : Integer.toString(entry.rangeFromStatement)); //$NON-NLS-1$
		toStatement.setText(entry == null || entry.rangeToStatement <= 0 ? "" : Integer.toString(entry.rangeToStatement)); //$NON-NLS-1$
		shown = entry;
	}

	private void optionsModified() {
		if (shown == null)
			return;
		shown.insert01 = insert01.getSelection();
		// The stored name is trimmed and upper-cased, while the text keeps what was typed.
		shown.insert01FieldName = insert01Name.getText().trim().toUpperCase();
		shown.rangeFromStatement = fromStatement.getText().length() == 0 ? 0 : Integer.parseInt(fromStatement.getText());
		shown.rangeToStatement = toStatement.getText().length() == 0 ? 0 : Integer.parseInt(toStatement.getText());
		fireChanged();
	}

	private void button(Composite parent, String key, final int action) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText(UiPlugin.getString(key));
		b.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Read before the action changes the list. For a move, i follows the entry: with i
				// = 3, up runs add(2, remove(3)) and leaves i at 2, and down from 3 leaves it at
				// 4. Remove needs a selection, up needs a row above and down a row below; any
				// other press returns without refreshing or firing.
				int i = table.getSelectionIndex();
				if (action == 0)
					add();
				else if (i >= 0 && action == 1)
					entries.remove(i);
				else if (i > 0 && action == 2)
					entries.add(i - 1, entries.remove(i--));
				else if (i >= 0 && i < entries.size() - 1 && action == 3)
					entries.add(i + 1, entries.remove(i++));
				else
					return;
				refresh();
				// Only moves select a row again; refresh clears the selection, so after add or
				// remove no row is selected and showOptions disables the options.
				if (action >= 2)
					table.setSelection(i);
				showOptions();
				fireChanged();
			}
		});
	}

	/**
	 * The dialog offers members with any COBOL, PL/I or assembler copybook extension. Each
	 * MVSFileResource it returns becomes a new entry at the end of the list with default options;
	 * other results are skipped, and Cancel adds nothing.
	 */
	private void add() {
		MVSBrowseDialog dialog = new MVSBrowseDialog(getShell(), true);
		dialog.setTitle(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberTitle")); //$NON-NLS-1$
		dialog.setMessage(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberMessage")); //$NON-NLS-1$
		List<String> extensions = new ArrayList<String>(Arrays.asList(COBOL_COPYBOOK_EXTENSIONS));
		extensions.addAll(Arrays.asList(PLI_COPYBOOK_EXTENSIONS));
		extensions.addAll(Arrays.asList(ASM_COPYBOOK_EXTENSIONS));
		dialog.addFilter(new ExtensionFilter(extensions.toArray(new String[0])));
		dialog.setValidator(new PDSMemberValidator());
		if (dialog.open() == Window.OK)
			for (Object o : dialog.getResult())
				if (o instanceof MVSFileResource) {
					AdvancedCopybookEntry entry = new AdvancedCopybookEntry();
					entry.copybook = ((MVSFileResource) o).getZOSResource();
					entries.add(entry);
				}
	}

	private void refresh() {
		table.removeAll();
		// A copybook that is not a ZOSResourceImpl shows as its toString, or as "null" when it is
		// null.
		for (AdvancedCopybookEntry entry : entries)
			new TableItem(table, SWT.NONE).setText(entry.copybook instanceof ZOSResourceImpl
					? FMIClientUtilities.getFullyQualifiedRemotePath(((ZOSResourceImpl) entry.copybook).getMvsResource()) : String.valueOf(entry.copybook));
	}

	/**
	 * A null array leaves the list empty; afterwards no row is selected, so the options are
	 * disabled.
	 */
	public void setCopybookEntries(AdvancedCopybookEntry[] newEntries) {
		entries.clear();
		if (newEntries != null)
			entries.addAll(Arrays.asList(newEntries));
		refresh();
		showOptions();
	}

	public AdvancedCopybookEntry[] getCopybookEntries() {
		// The array is new on each call, but it holds the same entry objects, so changing a
		// returned entry changes the one this composite edits.
		return entries.toArray(new AdvancedCopybookEntry[0]);
	}

	public void addAdvancedCopybookSelectionChangedListener(IAdvancedCopybookSelectionChangedListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		for (Object l : listeners.getListeners())
			((IAdvancedCopybookSelectionChangedListener) l).advancedCopybookSelectionChanged(this);
	}
}
