/*
 * Shows a table of previously used datasets, with columns for modification date, dataset name,
 * associated template and system name, and persists that history across sessions in the view's
 * memento. The memento passed to init is kept, and createPartControl later reads it back through
 * getHistoryElements and loadHistory. The rebuilt entries are handed to the shared
 * FMIHistoryViewManager, or the manager's current entries are copied into the content provider
 * when nothing was saved. Column header clicks reorder the table rows and then rewrite the
 * manager's list in the new order, so saveState writes the history in whatever order was last
 * shown.
 */
package com.ibm.fmi.ui.views;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ClearHistoryAction;
import com.ibm.fmi.ui.actions.DeleteHistoryItemAction;
import com.ibm.fmi.ui.actions.OpenEditorAction;
import com.ibm.fmi.ui.providers.FMIHistoryViewContentProvider;
import com.ibm.fmi.ui.providers.FMIHistoryViewElement;
import com.ibm.fmi.ui.providers.FMIHistoryViewLabelProvider;
import com.ibm.fmi.ui.providers.FMIHistoryViewManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Listens to its own viewer so the latest selection is available to the context menu, which is
 * filled after selection events have arrived.
 */
public class FMIHistoryView extends ViewPart implements ISelectionChangedListener {

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Acme Vendor, 5724-T07, Copyright Acme Vendor 2008 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor."; //$NON-NLS-1$

	/**
	 * Memento keys: NAME_COLUMN_WIDTH is the key under which the dataset name column width is
	 * stored, and DATASET_USAGE_MEMENTO names both the history child and the prefix of its
	 * numbered entries.
	 */
	private static final String MEMENTO_TYPE = "columnWidths"; //$NON-NLS-1$
	private static final String NAME_COLUMN_WIDTH = "Dataset"; //$NON-NLS-1$
	private static final String DESCRIPTION_COLUMN_WIDTH = "Template associated"; //$NON-NLS-1$
	private static final String DATASET_USAGE_MEMENTO = "datasetUsageHistory"; //$NON-NLS-1$

	private TableViewer viewer;
	private TableColumn nameColumn;
	private TableColumn templateAssociationColumn;
	private TableColumn systemNameColumn;
	private TableColumn dateModifiedColumn;
	/**
	 * Set in init, which the workbench calls before createPartControl, so it is available when
	 * columns and history are restored; it is null when the view has no saved state.
	 */
	private IMemento memento;
	/**
	 * Last selection reported by selectionChanged; it stays null until the first selection event.
	 */
	private ISelection sel;

	public FMIHistoryView() {
		super();
	}

	/**
	 * Builds the table, its header sort listeners and its context menu, then restores history;
	 * setInput comes last so the provider's containers are filled before the viewer reads them.
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		this.viewer = new TableViewer(new Table(parent, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL| SWT.FULL_SELECTION));
		this.viewer.getTable().setLinesVisible(true);
		this.viewer.addSelectionChangedListener(this);
		FMIHistoryViewContentProvider provider = new FMIHistoryViewContentProvider();

		this.viewer.setContentProvider(provider);
		this.viewer.setLabelProvider(new FMIHistoryViewLabelProvider());
		viewer.getTable().setHeaderVisible(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.viewer.getControl(), "com.ibm.fmi.cshelp.historyView");
		
		// Double-click opens the clicked entry in an editor through the same action as the context
		// menu's open item with its browse flag false.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent e) {
					IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
					Object element = null;
					// The loop leaves element holding the last selected item, so with a
					// multi-selection only the type of the final entry decides whether the action
					// runs.
					for(Iterator it = selection.iterator(); it.hasNext();){
						 element = it.next();
					}
					if (element instanceof FMIHistoryViewElement) {
							FMIHistoryViewElement element1 = (FMIHistoryViewElement) element;
							OpenEditorAction edit = new OpenEditorAction(viewer, false, UiPlugin.getString("FMIHistoryView.OpenFile")); //$NON-NLS-1$
							edit.run();
					}					
				}				
			});

		createColumns();
		this.initContextMenu();
		// A saved history takes priority; when there is none, or it is empty, the manager's
		// existing elements are shown instead.
		Object[] mem = getHistoryElements(DATASET_USAGE_MEMENTO);
		List<FMIHistoryViewElement> historyElements = loadHistory(mem);
		if (historyElements != null && historyElements.size() > 0) {
			for (FMIHistoryViewElement e : historyElements) {
				FMIHistoryViewManager.getFMIHistoryViewManager().addHistoryElement(e);
			}
		} else if (FMIHistoryViewManager.getFMIHistoryViewManager()
				.getElements().size() > 0) {
			provider.getContainers().addAll(
					FMIHistoryViewManager.getFMIHistoryViewManager()
							.getElements());
			this.viewer.refresh();
		}

		this.viewer.setInput(provider.getContainers());
	}

	/**
	 * Column indexes follow creation order: 0 date, 1 dataset name, 2 template, 3 system name; the
	 * sort listeners read row text by these indexes.
	 */
	private void createColumns() {
		final Table table = this.viewer.getTable();
		this.dateModifiedColumn = new TableColumn(table, SWT.LEFT);
		this.dateModifiedColumn.setText(UiPlugin.getString("FMIHistoryView.ModificationDate")); //$NON-NLS-1$
		this.dateModifiedColumn.setResizable(true);
		this.dateModifiedColumn.setWidth(150);
		// Each column header click insertion-sorts the table rows by that column
		// and mirrors the new order into the history manager.
		this.dateModifiedColumn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				systemNameColumn.setImage(null);
				TableItem[] items = table.getItems();
				Collator collator = Collator.getInstance(Locale.getDefault());
				for (int i = 1; i < items.length; i++) {
					String value1 = items[i].getText(0);
					for (int j = 0; j < i; j++) {
						String value2 = items[j].getText(0);
						if (collator.compare(value1, value2) < 0) {
							String[] values = { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3) };
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(values);
							item.setData(new FMIHistoryViewElement(values[0],
									values[1], values[2], values[3]));
							items = table.getItems();
							break;
						}
					}
				}
				FMIHistoryViewManager.getFMIHistoryViewManager().getElements()
						.clear();
				for (int i = 0; i < items.length; i++) {
					FMIHistoryViewManager.getFMIHistoryViewManager()
							.getElements().add(
									(FMIHistoryViewElement) items[i].getData());
				}
			}
		});

		
		this.nameColumn = new TableColumn(table, SWT.LEFT);
		this.nameColumn.setText(UiPlugin.getString("FMIHistoryView.DatasetName")); //$NON-NLS-1$
		// Only this column's width is restored from the memento, and saveState stores only this
		// width; the other three columns always start at fixed widths.
		int width = getColumnWidth(NAME_COLUMN_WIDTH);
		if (width > 0) {
			this.nameColumn.setWidth(width);
		} else {
			this.nameColumn.setWidth(250);
		}
		// Same insertion sort as the date column but keyed on column 1. Because each moved row is
		// rebuilt from its displayed text, the manager afterwards holds fresh element objects
		// rather than the originals.
		this.nameColumn.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			systemNameColumn.setImage(null);
			TableItem[] items = table.getItems();
			Collator collator = Collator.getInstance(Locale.getDefault());
			for (int i = 1; i < items.length; i++) {
				String value1 = items[i].getText(1);
				for (int j = 0; j < i; j++) {
					String value2 = items[j].getText(1);
					if (collator.compare(value1, value2) < 0) {
						String[] values = { items[i].getText(0),
								items[i].getText(1), items[i].getText(2), items[i].getText(3) };
						items[i].dispose();
						TableItem item = new TableItem(table, SWT.NONE, j);
						item.setText(values);
						item.setData(new FMIHistoryViewElement(values[0], values[1], values[2], values[3]));
						items = table.getItems();
						break;
					}
				}
			}
			FMIHistoryViewManager.getFMIHistoryViewManager().getElements().clear();
			for(int i = 0; i < items.length;i++){
				FMIHistoryViewManager.getFMIHistoryViewManager().getElements().add((FMIHistoryViewElement) items[i].getData());
			}
		} 
		});
			
		this.nameColumn.setResizable(true);
		this.templateAssociationColumn = new TableColumn(table, SWT.LEFT);
		this.templateAssociationColumn.setText(UiPlugin.getString("FMIHistoryView.TemplateAssociated"));		 //$NON-NLS-1$
		this.templateAssociationColumn.setResizable(true);
		this.templateAssociationColumn.setWidth(300);
		// Sorts on column 2. Rows that compare equal keep their relative order, since a row moves
		// only before the first earlier row that compares strictly greater. Sorting is always
		// ascending, so a second click leaves the order unchanged.
		this.templateAssociationColumn.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			systemNameColumn.setImage(null);
			TableItem[] items = table.getItems();
			Collator collator = Collator.getInstance(Locale.getDefault());
			for (int i = 1; i < items.length; i++) {
				String value1 = items[i].getText(2);
				
				for (int j = 0; j < i; j++) {
					String value2 = items[j].getText(2);
					if (collator.compare(value1, value2) < 0) {
						String[] values = { items[i].getText(0),
								items[i].getText(1), items[i].getText(2), items[i].getText(3) };
						items[i].dispose();
						TableItem item = new TableItem(table, SWT.NONE, j);
						item.setText(values);
						item.setData(new FMIHistoryViewElement(values[0], values[1], values[2], values[3]));
						items = table.getItems();
						break;
					}
				}
			}
			FMIHistoryViewManager.getFMIHistoryViewManager().getElements().clear();
			for(int i = 0; i < items.length;i++){
				FMIHistoryViewManager.getFMIHistoryViewManager().getElements().add((FMIHistoryViewElement) items[i].getData());
			}
		} 
		});
			

		
		this.systemNameColumn = new TableColumn(table, SWT.LEFT);
		this.systemNameColumn.setText(UiPlugin.getString("FMIHistoryView.SystemName")); //$NON-NLS-1$
		this.systemNameColumn.setResizable(true);
		this.systemNameColumn.setWidth(400);
		// Sorts on column 3 and is the only listener that puts an up-arrow image on its header;
		// the other three listeners clear that image, so the arrow marks a system-name sort.
		this.systemNameColumn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TableItem[] items = table.getItems();
				Collator collator = Collator.getInstance(Locale.getDefault());
				for (int i = 1; i < items.length; i++) {
					String value1 = items[i].getText(3);
					for (int j = 0; j < i; j++) {
						String value2 = items[j].getText(3);
						if (collator.compare(value1, value2) < 0) {
							String[] values = { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3) };
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(values);
							item.setData(new FMIHistoryViewElement(values[0],
									values[1], values[2], values[3]));
							items = table.getItems();
							break;
						}
					}
				}
				FMIHistoryViewManager.getFMIHistoryViewManager().getElements()
						.clear();
				for (int i = 0; i < items.length; i++) {
					FMIHistoryViewManager.getFMIHistoryViewManager()
							.getElements().add(
									(FMIHistoryViewElement) items[i].getData());
				}

						// The listener is attached only to this column, so e.widget is the system
						// name column itself.
						if (e.widget instanceof TableColumn) {
							((TableColumn) e.widget)
									.setImage(PlatformUI
											.getWorkbench()
											.getSharedImages()
											.getImage(
													org.eclipse.ui.ISharedImages.IMG_TOOL_UP));
						}
					}
		});
	
	}

	/**
	 * The menu manager empties itself before each display and refills from fillContextMenu, so the
	 * entries always match the current selection; registering it with the site lets other
	 * contributions extend the menu.
	 */
	protected void initContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(this.viewer.getTable());
		this.viewer.getTable().setMenu(menu);
		getSite().registerContextMenu(menuMgr, this.viewer);
	}

	/**
	 * All four entries appear only when the first selected object is a history element; with an
	 * empty selection the menu is empty, so clearing the history also needs a selected row.
	 */
	protected void fillContextMenu(IMenuManager menu) {
		menu.removeAll();
		IStructuredSelection selection = (IStructuredSelection) sel;

		Object element = selection != null ? selection.getFirstElement() : null;
		if (element instanceof FMIHistoryViewElement) {
			FMIHistoryViewElement element1 = (FMIHistoryViewElement) element;
			menu.add(new OpenEditorAction(this.viewer, false, UiPlugin.getString("FMIHistoryView.OpenFile"))); //$NON-NLS-1$
			 menu.add(new OpenEditorAction(this.viewer, true, UiPlugin.getString("FMIHistoryView.BrowseFile"))); //$NON-NLS-1$
			 menu.add(new DeleteHistoryItemAction(this.viewer, UiPlugin.getString("FMIHistoryView.DeleteHistoryItem"))); //$NON-NLS-1$
			 menu.add(new ClearHistoryAction(UiPlugin.getString("FMIHistoryView.ClearHistory")));		 //$NON-NLS-1$
		}

	}

	public void setFocus() {
		if (this.viewer != null) {
			this.viewer.getTable().setFocus();
		}
	}

	/**
	 * Records the selection for fillContextMenu, which reads the field instead of querying the
	 * viewer.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		this.sel = event.getSelection();
	}

	public void init(IViewSite viewSite, IMemento memento)
			throws PartInitException {
		super.init(viewSite, memento);
		this.memento = memento;

	}

	/**
	 * Each entry is saved as a string under keys numbered from 1, for example "t|DS.A|null|SYS"
	 * under the key datasetUsageHistory_1, in the manager's current order.
	 */
	public void saveState(IMemento memento) {
		IMemento widths = memento.createChild(MEMENTO_TYPE);
		widths.putInteger(NAME_COLUMN_WIDTH, this.nameColumn.getWidth());

		IMemento history = memento.createChild(DATASET_USAGE_MEMENTO);
		List<FMIHistoryViewElement> elements = FMIHistoryViewManager
				.getFMIHistoryViewManager().getElements();
		int i = 1;
		for (FMIHistoryViewElement e : elements) {
			String templateName = e.getTemplateName();
			// An empty or missing template is written as the literal "null" because
			// StringTokenizer skips empty tokens; an empty field between two delimiters would
			// otherwise shift the system name into the template position on reload.
			if (templateName == null || templateName.equals("")){
				templateName = "null";
			}
			history.putString(
					DATASET_USAGE_MEMENTO + "_" + i, e.getDateStamp() + "|" + e.getDatasetName() + "|" + templateName //$NON-NLS-1$ //$NON-NLS-2$
							+ "|" + e.getSystemName()); //$NON-NLS-1$
			i++;
		}
	}

	/**
	 * Returns -1 when there is no saved state or no width child, which createColumns treats as
	 * "use the default of 250".
	 */
	protected int getColumnWidth(String key) {
		if (this.memento == null) {
			return -1;
		}
		IMemento widths = this.memento.getChild(MEMENTO_TYPE);
		if (widths == null) {
			return -1;
		}
		return widths.getInteger(key);
	}

	/**
	 * Reads the numbered entries in order, starting at suffix 1, until the first missing key; the
	 * key argument is not consulted.
	 */
	protected Object[] getHistoryElements(String key) {
		if (this.memento == null) {
			return null;
		}
		IMemento elements = this.memento.getChild(DATASET_USAGE_MEMENTO);
		if (elements == null) {
			return null;
		}
		List<String> elementList = new ArrayList<String>();
		elements.getChildren(DATASET_USAGE_MEMENTO);
		String child = elements
				.getString(DATASET_USAGE_MEMENTO + "_" + 1); //$NON-NLS-1$
		// If entry 1 is missing the list stays empty and the while loop never runs, so loadHistory
		// receives an empty array and returns an empty list.
		if (child != null) {
			elementList.add(child);
		}
		int i = 2;
		// The terminating null is added too; loadHistory skips the last entry.
		while (child != null) {
			child = elements.getString(DATASET_USAGE_MEMENTO + "_" + i++); //$NON-NLS-1$
			elementList.add(child);
		}
		return elementList.toArray();
	}

	/**
	 * Expects the array built by getHistoryElements, whose last slot is the terminating null;
	 * returns null for null input and an empty list when the array has fewer than two slots.
	 */
	public List<FMIHistoryViewElement> loadHistory(Object[] mementos)
			{
		if (mementos == null) {
			return null;
		}
		List<FMIHistoryViewElement> historyElements = new ArrayList<FMIHistoryViewElement>();

		int count = (int) mementos.length;

		// Stopping at count - 1 skips that trailing null. With entries 1 and 2 saved the array is
		// [e1, e2, null], count is 3, and indexes 0 and 1 are parsed.
		for (int i = 0; i < count - 1; i++) {

			String elem = mementos[i].toString();

			// Each pass of the inner loop consumes four tokens: timestamp, dataset, template,
			// system. A string with exactly four fields yields one element; a field count that is
			// not a multiple of four runs out of tokens partway through a pass.
			StringTokenizer tok = new StringTokenizer(elem, "|");
			while (tok.hasMoreElements()) {
				String timeStamp = (String) tok.nextElement();
				String datasetName = (String) tok.nextElement();
				String templateName = (String) tok.nextElement();
				// Reverses saveState's placeholder, so "t|DS.A|null|SYS" becomes an element with
				// timestamp "t", dataset "DS.A", an empty template and system "SYS".
				if (templateName.equals("null")){
					templateName = "";
				}
				String systemName = (String) tok.nextElement();
				FMIHistoryViewElement hisElem = new FMIHistoryViewElement(
						timeStamp, datasetName, templateName, systemName);
				historyElements.add(hisElem);
			}
		}
		return historyElements;
	}
}
