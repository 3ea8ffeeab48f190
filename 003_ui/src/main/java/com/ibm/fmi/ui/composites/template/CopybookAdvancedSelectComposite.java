package com.ibm.fmi.ui.composites.template;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.events.template.IAdvancedCopybookSelectionChangedListener;
import com.ibm.fmi.ui.filters.ExtensionFilter;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The list of copybooks a template is compiled from, in order: copybooks are added with Browse,
 * removed, and moved up and down. Listeners hear of each change.
 */
public class CopybookAdvancedSelectComposite extends Composite implements FMIUIConstants {

	private final List<AdvancedCopybookEntry> entries = new ArrayList<AdvancedCopybookEntry>();
	private final ListenerList listeners = new ListenerList();
	private Table table;

	public CopybookAdvancedSelectComposite(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(2, false));
		table = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 120;
		table.setLayoutData(gd);
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout());
		button(buttons, "CopybookAdvancedSelectComposite.add", 0); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.remove", 1); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.up", 2); //$NON-NLS-1$
		button(buttons, "CopybookAdvancedSelectComposite.down", 3); //$NON-NLS-1$
	}

	private void button(Composite parent, String key, final int action) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText(UiPlugin.getString(key));
		b.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = table.getSelectionIndex();
				if (action == 0)
					add();
				else if (i >= 0 && action == 1)
					entries.remove(i);
				else if (i > 0 && action == 2)
					entries.add(i - 1, entries.remove(i));
				else if (i >= 0 && i < entries.size() - 1 && action == 3)
					entries.add(i + 1, entries.remove(i));
				else
					return;
				refresh();
				fireChanged();
			}
		});
	}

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
		for (AdvancedCopybookEntry entry : entries)
			new TableItem(table, SWT.NONE).setText(entry.copybook instanceof ZOSResourceImpl
					? FMIClientUtilities.getFullyQualifiedRemotePath(((ZOSResourceImpl) entry.copybook).getMvsResource()) : String.valueOf(entry.copybook));
	}

	public void setCopybookEntries(AdvancedCopybookEntry[] newEntries) {
		entries.clear();
		if (newEntries != null)
			entries.addAll(Arrays.asList(newEntries));
		refresh();
	}

	public AdvancedCopybookEntry[] getCopybookEntries() {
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
