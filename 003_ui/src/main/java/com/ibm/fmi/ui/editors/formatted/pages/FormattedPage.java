package com.ibm.fmi.ui.editors.formatted.pages;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ModifyFieldValueAction;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FmiFormattedEditorToolbar;
import com.ibm.fmi.ui.providers.formatted.FMIFindReplaceProvider;
import com.ibm.fmi.ui.providers.formatted.FMIHexSingleModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMISingleModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMITableModeContentProvider;
import com.ibm.fmi.ui.util.FMIModelIndex;
import com.ibm.fmi.ui.util.FMIModelRegion;
import com.ibm.fmi.ui.util.SearchParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IPropertyListener;

/**
 * The table page of the formatted editor: the records of the window with one column per field of
 * the active layout, above the single record view. When the records have held (key) fields the
 * table is split in two: the record number and the held fields on the left, the other fields on
 * the right, scrolling together.
 */
public class FormattedPage implements IPropertyListener {

	private static final int TABLE_STYLE = SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
	private static final FMIFindReplaceProvider FIELD_NAMES = new FMIFindReplaceProvider();

	private FMIFormattedDataEditor editor;
	private FmiFormattedEditorToolbar toolbar;
	private SashForm sash;
	private FormattedPageTableViewer tableViewer;
	private FormattedPageTableViewer leftTableViewer;
	private FormattedPageTableViewer rightTableViewer;
	private SingleMode singleMode;

	public FormattedPage(FMIFormattedDataEditor editor, Composite parent, String id) {
		this.editor = editor;
		editor.createToolbar(parent, false);
		toolbar = editor.getToolbar();

		sash = new SashForm(parent, SWT.VERTICAL | SWT.BORDER);
		GridData sashData = new GridData(GridData.FILL_BOTH);
		sashData.horizontalSpan = 4;
		sash.setLayoutData(sashData);

		RecType rec = getLayoutRecord();
		int held = rec == null ? 0 : rec.getHeldFields().size();
		int fields = rec == null ? 0 : rec.getField().size();
		if (held == 0 || held == fields) {
			tableViewer = createTableViewer(sash, rec, 1, fields, false, false);
		} else {
			SashForm tables = new SashForm(sash, SWT.HORIZONTAL);
			leftTableViewer = createTableViewer(tables, rec, 1, held, true, true);
			rightTableViewer = createTableViewer(tables, rec, held + 1, fields, true, false);
			tables.setWeights(new int[] { held + 1, fields - held });
			tableViewer = rightTableViewer;
			linkTables();
		}
		singleMode = new SingleMode(sash, editor.getActiveModel(), new ArrayList<String>(), editor);
		tableViewer.addSelectionChangedListener(singleMode);
		sash.setWeights(new int[] { 60, 40 });
		setMaximizeTable();
	}

	/**
	 * @return the first record of the active layout that has fields; its fields give the columns
	 */
	private RecType getLayoutRecord() {
		for (RecType rec : editor.getActiveModel().getRec()) {
			if ((editor.getActiveLayout() == 0 || rec.getId() == editor.getActiveLayout()) && rec.getField().size() > 0)
				return rec;
		}
		return null;
	}

	/**
	 * Creates a table with the fields first..last of the record; the table of a single table, and
	 * the left table of the split mode, start with the record column.
	 */
	private FormattedPageTableViewer createTableViewer(Composite parent, RecType rec, int first, int last,
			boolean dual, boolean left) {
		List<String> names = new ArrayList<String>();
		List<Integer> widths = new ArrayList<Integer>();
		if (!dual || left) {
			names.add(UiPlugin.getString("ICON_TITLE")); //$NON-NLS-1$
			widths.add(Integer.valueOf(dual ? 6 : 2));
		}
		for (int seq = first; seq <= last; seq++) {
			FieldType field = rec.getSeqenceField(seq);
			names.add(FIELD_NAMES.getColumnText(field, 0));
			widths.add(Integer.valueOf(getWidth(seq, field)));
		}
		Layouttype layout = rec == null && editor.getActiveLayout() != 0 ? editor.getCurrentLayout(editor.getActiveLayout()) : null;
		for (Symboltype symbol : layout == null ? new ArrayList<Symboltype>() : layout.getSymbol()) {
			// No record of the window has the active layout: its fields (the symbols that are not
			// groups) as the template gives them.
			if (symbol.getPicture() != null) {
				names.add(symbol.getHeading() == null ? symbol.getName() : symbol.getHeading());
				widths.add(Integer.valueOf(getWidth(symbol.getType(), symbol.getLength())));
			}
		}
		FormattedPageTableViewer viewer = new FormattedPageTableViewer(editor, names, parent, widths.toArray(), null,
				TABLE_STYLE, dual, left, dual && !left ? first : 0);
		viewer.getTable().setMenu(editor.createPopupMenu(viewer, false));
		viewer.getTable().addKeyListener(editor);
		return viewer;
	}

	/**
	 * @return the width in characters of a field's column: its longest value in the window, and
	 *         at least its byte length for character data or three times that for numbers
	 */
	private int getWidth(int seq, FieldType field) {
		int width = getWidth(field.getSymbol().getType(), field.isSetLen() ? field.getLen() : field.getSymbol().getLength());
		for (RecType rec : editor.getActiveModel().getRec()) {
			FieldType other = rec.getId() == field.getParent().getId() ? rec.getSeqenceField(seq) : null;
			if (other != null && other.getValue() != null)
				width = Math.max(width, other.getValue().length());
		}
		return width;
	}

	/**
	 * @return the width in characters of a field of the type and byte length with no values
	 */
	private static int getWidth(TypeType type, int length) {
		return type == TypeType.AN || type == TypeType.AX || type == TypeType.C || type == TypeType.DB
				|| type == TypeType.G ? length : 3 * length;
	}

	/**
	 * The two tables of the split mode keep the same rows selected and the same top row.
	 */
	private void linkTables() {
		final Table left = leftTableViewer.getTable();
		final Table right = rightTableViewer.getTable();
		ISelectionChangedListener follow = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Table source = event.getSource() == leftTableViewer ? left : right;
				Table target = source == left ? right : left;
				target.setSelection(source.getSelectionIndices());
				target.setTopIndex(source.getTopIndex());
				if (target == right)
					singleMode.selectionChanged(new SelectionChangedEvent(rightTableViewer, rightTableViewer.getSelection()));
			}
		};
		leftTableViewer.addSelectionChangedListener(follow);
		rightTableViewer.addSelectionChangedListener(follow);
		right.getVerticalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				left.setTopIndex(right.getTopIndex());
			}
		});
	}

	private FormattedPageTableViewer[] getViewers() {
		return isDualMode() ? new FormattedPageTableViewer[] { leftTableViewer, rightTableViewer }
				: new FormattedPageTableViewer[] { tableViewer };
	}

	public void propertyChanged(Object source, int prop) {
		switch (prop) {
		case FMIFormattedDataEditor.PROP_LAYOUT_CHANGE:
			// the columns are those of the new layout
			editor.refresh(true);
			break;
		case FMIFormattedDataEditor.PROP_COLLAPSE_SINGLE_MODE:
			setMaximizeTable();
			break;
		case FMIFormattedDataEditor.PROP_HEX:
			singleMode.setContentProvider(editor.isHexMode() ? new FMIHexSingleModeContentProvider()
					: new FMISingleModeContentProvider());
			// fall through: the tables show hex rows too
		case FMIFormattedDataEditor.PROP_SHADOW:
		case FMIFormattedDataEditor.PROP_SHOW_NOT:
		case FMIFormattedDataEditor.PROP_SHOW_SUP:
		case FMIFormattedDataEditor.PROP_SHOW_ALL:
		case FMIFormattedDataEditor.PROP_SHOW_EX:
			for (FormattedPageTableViewer viewer : getViewers()) {
				FMITableModeContentProvider cp = (FMITableModeContentProvider) viewer.getContentProvider();
				cp.setHex(editor.isHexMode());
				cp.setShadow(editor.isShadowMode());
				cp.setShowAll(editor.isShowAll());
				cp.setShowNot(editor.isShowNot());
				cp.setShowSup(editor.isShowSup());
				cp.setShowEx(editor.isShowEx());
			}
		}
	}

	private void setMaximizeTable() {
		sash.setMaximizedControl(editor.isMaximizeTable() ? sash.getChildren()[0] : null);
	}

	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	/**
	 * Sends the changed records to the host so that their data matches their edited fields; the
	 * character page does this for both pages.
	 * 
	 * @return false when the host refused them
	 */
	public boolean getUpdatedRecords() {
		return editor.getCharacterPage().getUpdatedRecords();
	}

	public boolean hasBeenUpdated() {
		return editor.getCharacterPage().hasBeenUpdated();
	}

	public void refresh() {
		for (FormattedPageTableViewer viewer : getViewers())
			viewer.refresh();
		singleMode.refresh();
	}

	public void clearSelection() {
		for (FormattedPageTableViewer viewer : getViewers())
			viewer.setSelection(StructuredSelection.EMPTY);
	}

	public boolean isDualMode() {
		return leftTableViewer != null;
	}

	public FormattedPageTableViewer getLeftTableViewer() {
		return leftTableViewer;
	}

	public FormattedPageTableViewer getRightTableViewer() {
		return rightTableViewer;
	}

	/**
	 * @return the table with the (non-held) fields
	 */
	public FormattedPageTableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableStatus(IStatus status) {
		toolbar.setTableStatus(status);
	}

	/**
	 * @return the rows of the table; the table is virtual, so its items may not hold them yet
	 */
	private List<?> getRows() {
		return ((FMITableModeContentProvider) tableViewer.getContentProvider()).getVisibleRecords();
	}

	/**
	 * @return the record of a row of the table, or null for shadow and hex rows
	 */
	private RecType getRecord(int row) {
		Object element = getRows().get(row);
		if (element instanceof ShadowLine || element instanceof HexRecordWrapper || !(element instanceof DisplayLine))
			return null;
		return ((DisplayLine) element).getRecord();
	}

	private void select(int row) {
		tableViewer.setSelection(new StructuredSelection(getRows().get(row)), true);
	}

	/**
	 * @return the fields of the record of the row (in the searched fields and region) that match
	 *         the search
	 */
	private List<FieldType> getMatches(int row, SearchParameters sp) {
		List<FieldType> matches = new ArrayList<FieldType>();
		RecType rec = getRecord(row);
		if (rec == null || !sp.visible || rec.isDel() || (sp.region != null && !sp.region.contains(new FMIModelIndex(row, 0, 0))))
			return matches;
		for (FieldType field : rec.getField()) {
			if ((sp.fields == null || sp.fields.contains(FIELD_NAMES.getColumnText(field, 0))) && field.getValue() != null
					&& getPattern(sp).matcher(field.getValue()).find())
				matches.add(field);
		}
		return matches;
	}

	private Pattern getPattern(SearchParameters sp) {
		return Pattern.compile(sp.regEx ? sp.searchString : Pattern.quote(sp.searchString),
				sp.caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Selects the next (or previous) row after the selected one that has a match.
	 */
	public boolean find(SearchParameters sp) {
		int count = getRows().size();
		int row = tableViewer.getTable().getSelectionIndex();
		for (row = sp.searchForward ? row + 1 : (row < 0 ? count : row) - 1; row >= 0 && row < count; row += sp.searchForward ? 1 : -1) {
			if (!getMatches(row, sp).isEmpty()) {
				select(row);
				return true;
			}
		}
		return false;
	}

	public boolean findAll(SearchParameters sp) {
		for (int row = 0; row < getRows().size(); row++) {
			if (!getMatches(row, sp).isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Replaces the matches in the selected record; false when none was replaced.
	 */
	public boolean replaceSelection(SearchParameters sp) {
		int row = tableViewer.getTable().getSelectionIndex();
		return row >= 0 && replace(row, sp);
	}

	public void replaceAll(SearchParameters sp) {
		for (int row = 0; row < getRows().size(); row++)
			replace(row, sp);
	}

	/**
	 * Replaces the matches in the fields of the row, in each value without the blanks that pad it;
	 * a field that cannot hold its result keeps its value, and the status line says it does not fit.
	 * 
	 * @return whether a field was changed
	 */
	private boolean replace(int row, SearchParameters sp) {
		String replacement = sp.regEx ? sp.replacementString : Matcher.quoteReplacement(sp.replacementString);
		boolean replaced = false;
		for (FieldType field : getMatches(row, sp)) {
			String value = getPattern(sp).matcher(field.getValue().replaceFirst(" +$", "")).replaceAll(replacement); //$NON-NLS-1$ //$NON-NLS-2$
			if (field.isFieldValid(value) != null) {
				editor.getEditorSite().getActionBars().getStatusLineManager().setErrorMessage(UiPlugin.getString("Editor.Error.large")); //$NON-NLS-1$
				continue;
			}
			new ModifyFieldValueAction(UiPlugin.getString("Actions.Modify"), field, value, editor.getUndoContext(), editor).run(); //$NON-NLS-1$
			replaced = true;
		}
		return replaced;
	}

	public void selectMatchingRecords(SearchParameters sp) {
		List<Object> selection = new ArrayList<Object>();
		for (int row = 0; row < getRows().size(); row++) {
			if (!getMatches(row, sp).isEmpty())
				selection.add(getRows().get(row));
		}
		tableViewer.setSelection(new StructuredSelection(selection), true);
	}

	/**
	 * Selects the row of the record and scrolls it to the top.
	 */
	public void moveToRecord(RecType rec) {
		RecordComparator comparator = new RecordComparator();
		for (int row = 0; row < getRows().size(); row++) {
			if (getRecord(row) != null && comparator.compare(getRecord(row), rec) == 0) {
				select(row);
				for (FormattedPageTableViewer viewer : getViewers()) {
					final Table table = viewer.getTable();
					final int top = row;
					table.setTopIndex(top);
					// GTK scrolls the refreshed rows later; a drop-down list that closes over the
					// table cuts that scroll short, so the top row is set again once that is done.
					table.getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (!table.isDisposed())
								table.setTopIndex(top);
						}
					});
				}
				return;
			}
		}
	}

	public void selectNextRecord() {
		selectRecord(1);
	}

	public void selectPreviousRecord() {
		selectRecord(-1);
	}

	/**
	 * Selects the next record row in the direction, skipping shadow and hex rows.
	 */
	private void selectRecord(int direction) {
		int row = tableViewer.getTable().getSelectionIndex() + direction;
		for (; row >= 0 && row < getRows().size(); row += direction) {
			if (getRecord(row) != null) {
				select(row);
				return;
			}
		}
	}

	/**
	 * @return the rows from the first to the last selected one, or null when none is selected
	 */
	public FMIModelRegion getSelectedRegion() {
		int[] rows = tableViewer.getTable().getSelectionIndices();
		if (rows.length == 0)
			return null;
		return new FMIModelRegion(rows[0], rows[rows.length - 1]);
	}
}
