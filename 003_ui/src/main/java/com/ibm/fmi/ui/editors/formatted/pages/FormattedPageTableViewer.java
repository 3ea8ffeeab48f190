/*
 * Shows the formatted editor's records in a JFace table, one column per field, and lets cells be
 * edited in place. The constructor builds the columns first, each with a label provider and its
 * own FieldEditingSupport. It then sets a content provider configured from the editor's current
 * display flags, a cell modifier and the editor's active model as input. In dual mode two viewers
 * split the fields: the left (held) table reads fields at its column index, while the right table
 * adds colOffset. Edits pass from the shared FieldCellEditor through setValue, either into the hex
 * wrapper or into a ModifyFieldValueAction, and ColumnCellEditorListener reports validation state
 * to the formatted page's status.
 */
package com.ibm.fmi.ui.editors.formatted.pages;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.FMISortAction;
import com.ibm.fmi.ui.actions.ModifyFieldValueAction;
import com.ibm.fmi.ui.cellmodifiers.FMITableModeCellModifier;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FieldCellEditor;
import com.ibm.fmi.ui.listeners.IFMICellEditorListener;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;
import com.ibm.fmi.ui.providers.formatted.FMIHeldTableModeLabelProvider;
import com.ibm.fmi.ui.providers.formatted.FMINonHeldTableModeLabelProvider;
import com.ibm.fmi.ui.providers.formatted.FMITableModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMITableModeLabelProvider;
import com.ibm.fmi.ui.validators.formatted.FieldEditorValidator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

@SuppressWarnings("unchecked") //$NON-NLS-1$
public class FormattedPageTableViewer extends TableViewer {
	
	protected final FMIFormattedDataEditor fmieditor;
	/**
	 * Selection receivers are kept here, because addSelectionChangedListener is overridden to fill
	 * this list instead of the base viewer's; fireSelectionChanged walks it.
	 */
	private List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
	private TableViewerFocusCellManager focusManager;
	private TableCursor tableCursor;
	/**
	 * These two flags choose each column's label provider and resizability, and how a display
	 * column maps to a record field.
	 */
	private boolean isDualMode = false;
	private boolean isLeftTable = false;
	private TableViewerColumn[] tableViewerColumns;
	private Hashtable<TableViewerColumn, FieldEditingSupport> editingSupportTable = new Hashtable<TableViewerColumn, FieldEditingSupport>();
	/**
	 * Added to a right-table display column in dual mode to reach the record's field; for example,
	 * column 1 with offset 3 reads field 4.
	 */
	private int colOffset = 0;

	public FormattedPageTableViewer(FMIFormattedDataEditor editor,
			List<String> tableColNames, Composite parent,
			Object[] widthArray, List fldOrder, int style, boolean isDualMode,
			boolean leftTable, int colOffset) {
		
		// The base constructor must run first, since createColumns works on getTable().
		super(parent, style);

		this.fmieditor = editor;

		this.isDualMode = isDualMode;

		this.isLeftTable = leftTable;
		
		this.colOffset = colOffset;

		// Columns and their providers exist before the content provider and input are set, so the
		// first refresh finds a label provider for every column.
		createColumns(tableColNames, widthArray);

		// The content provider copies the editor's hex, shadow, show and layout flags once, here;
		// this class passes it no later changes to them.
		FMITableModeContentProvider cp = new FMITableModeContentProvider();
		cp.setHex(fmieditor.isHexMode());
		cp.setShadow(fmieditor.isShadowMode());
		cp.setShowAll(fmieditor.isShowAll());
		cp.setShowNot(fmieditor.isShowNot());
		cp.setShowSup(fmieditor.isShowSup());
		cp.setShowEx(fmieditor.isShowEx());
		cp.setActiveLayout(fmieditor.getActiveLayout());
		setContentProvider(cp);
		// set the cell modifier
		FMITableModeCellModifier modifier = new FMITableModeCellModifier();
		modifier.setEditor(fmieditor);
		setCellModifier(modifier);
		this.refresh();
		//update the input to the Input on the editor
		try{
			// Any exception while reading or setting the active model is dropped, and the viewer
			// is left without input.
			this.setInput(editor.getActiveModel());
		}catch(Exception e){}
		// Each instance makes itself the site's selection provider, so in dual mode the viewer
		// constructed last holds that role.
		fmieditor.getSite().setSelectionProvider(this);	
	}


	private void createColumns(List<String> tableColNames, Object[] widthArray) {
		Object[] titles = tableColNames.toArray();
		tableViewerColumns = new TableViewerColumn[titles.length];
		// The text font is measured through a short-lived GC, which is disposed as soon as the
		// metrics are read because it holds a native resource.
		Font font = JFaceResources.getTextFont();
		getTable().setFont(font);
		GC gc = new GC(getTable());
		gc.setFont(font);
		FontMetrics metrics = gc.getFontMetrics();
		gc.dispose();
		Table table = getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create table columns
		for (int i = 0; i < titles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
			if (titles[i] != null) {
				column.getColumn().setText((String) titles[i]); //Set column header name
			}
			// The width in characters is the larger of the title length and the widthArray entry,
			// so widthArray needs an Integer for every title. For example, title "NAME" (4) with
			// entry 10 and an average char width of 7 gives 10 * 7 + 20 = 90 pixels.
			int width = Math.max(((String) tableColNames.get(i)).length(), (Integer) widthArray[i]);
			column.getColumn().setWidth(width * metrics.getAverageCharWidth() + 20);
			
			// the first column is fixed except in the right table of dual mode
			if (isDualMode && !isLeftTable || (i != 0)) {
				column.getColumn().setResizable(true);
			} else {
				column.getColumn().setResizable(false);
			}
			// The three branches cover every mode, so lp is set before it is used.
			FMITableModeLabelProvider lp = null;
			if (!isDualMode){
				lp = new FMITableModeLabelProvider(i);
			}
			
			else if (isLeftTable) {
				lp = new FMIHeldTableModeLabelProvider(i);
			} else {
				lp = new FMINonHeldTableModeLabelProvider(i, colOffset);
			}
			
			lp.setKeyColoring(FMIFormattedEditorPreferencePage
					.getHighlightColor());
			column.setLabelProvider(lp);
			lp.setEditor(fmieditor);
			// The width in characters also becomes the cell editor's text limit.
			FieldEditingSupport editSupport = new FieldEditingSupport(this, i, width);
			column.setEditingSupport(editSupport);
			tableViewerColumns[i] = column;
			editingSupportTable.put(column, editSupport);
			final TableColumn columnLabel = column.getColumn();
			// A header click starts a sort only when none is running and every record is loaded.
			// The flag is set before run, so a second click meanwhile only sets the unavailable
			// tooltip. When records are not all loaded, the click does nothing.
			columnLabel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (!fmieditor.isSortRunning()) {
						if(FMIClientUtilities.getAllRecdsLoaded(fmieditor.getZosResource().getMvsResource())){
							fmieditor.setSortRunning(true);
							FMISortAction sortAction = new FMISortAction(
									UiPlugin.getString("SortWindow.sort"), //$NON-NLS-1$
									fmieditor);
							sortAction.run();
						}
						
					} else {
						columnLabel.setToolTipText(UiPlugin.getString("SortWindow.sortUnavailable")); //$NON-NLS-1$
						return;
					}
				}

			});

		}

		FMIFocusBorderHighlighter focusHighlighter = new FMIFocusBorderHighlighter(
				this);
		focusManager = new TableViewerFocusCellManager(this, focusHighlighter);
		ColumnViewerToolTipSupport.enableFor(this);
		// Editing starts on a key press, a single or double click, or traversal; a programmatic
		// activation starts it only for Enter or space.
		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(	this) {
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED
						|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
						|| event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC && (event.keyCode == SWT.CR ||event.character == ' '))
						|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void setEnableEditorActivationWithKeyboard(boolean enable) {
				super.setEnableEditorActivationWithKeyboard(enable);
			}
		};
		actSupport.setEnableEditorActivationWithKeyboard(true);

		// Tab moves across and down cells and wraps around within the row; keyboard activation
		// uses the strategy above.
		TableViewerEditor.create(this, focusManager, actSupport,
				ColumnViewerEditor.TABBING_HORIZONTAL 
				| ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.KEYBOARD_ACTIVATION
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW 
				);

		// Since addSelectionChangedListener is overridden, the editor ends up in the local
		// listeners list.
		addSelectionChangedListener(fmieditor);

	}

	public TableCursor getTableCursor() {
		return tableCursor;
	}

	public FieldEditingSupport getEditSupport(TableViewerColumn column) {
		return editingSupportTable.get(column);
	}

	public TableViewerColumn[] getTableViewerColumns() {
		
		return tableViewerColumns;
	}
	
	public TableViewerColumn getTableViewerColumn(int index) {
		
		// The index must be below the number of titles, or the array access throws.
		return tableViewerColumns[index];
	}

	@Override
	protected void internalRefresh(Object element, boolean updateLabels) {
		// Labels are always updated, whatever updateLabels the caller passed.
		super.internalRefresh(element, true);
		
	}

	public void setColumnOffset (int colOffset) {
		
		// This changes only the mapping that FieldEditingSupport uses from its next call onward.
		// The right-table label providers received the offset at construction and are not updated
		// here.
		this.colOffset = colOffset;		
	}
	
	
	/**
	 * One instance exists per column, and it reuses a single FieldCellEditor for every row in that
	 * column.
	 */
	public class FieldEditingSupport extends EditingSupport {

		private FieldCellEditor editor;
		private int column;
		private TableViewer viewer;

		public FieldEditingSupport(ColumnViewer columnViewer, final int column,
				int textLimit) {
			super(columnViewer);
			this.editor = new FieldCellEditor(fmieditor, (TableViewer)columnViewer,
					SWT.LEFT, column);

			
			// A limit of zero or less leaves the text unlimited.
			if (textLimit > 0) {
				editor.getText().setTextLimit(textLimit);
			}

			((CellEditor) editor).addListener(new ColumnCellEditorListener(editor));
			this.viewer = (TableViewer) columnViewer;
			this.column = column;
		}

		@Override
		protected boolean canEdit(Object element) {
			// Shadow rows are never editable.
			if (element instanceof ShadowLine) {
				return false;
			}
			if (!isDualMode) {
				
				// In single mode column 0 is never editable; other columns ask the field at that
				// sequence position.
				if (column > 0) {
					return ((DisplayLine) element).getRecord().getSeqenceField(column).isEditable();
				} else {
					return false;
				}
			} else {
				// In dual mode only the left table's column 0 is fixed. Otherwise the field is
				// looked up again by the sequence number that getCorrectFieldIndex returns.
				if(isLeftTable && column == 0){
					return false;
				}
				return ((DisplayLine) element).getRecord().getSeqenceField(
						getCorrectFieldIndex(element)).isEditable();
			}
		}

		private int getCorrectFieldIndex(Object element) {
			// Maps a display column to the field's sequence number for the validator. It returns
			// -1 for shadow lines. In single mode the result is column, the seq canEdit reads. In
			// dual mode it is the seq of the field at column (left table) or column + colOffset
			// (right table); for example, right column 2 with offset 5 uses field 7's seq.
			RecType rec = null;
			if (element instanceof ShadowLine) {
				return -1;
			} else if (element instanceof RecType) {
				rec = (RecType) element;
			} else if (element instanceof DisplayLine) {
				rec = ((DisplayLine) element).getRecord();
			}
			
			// This is the single-mode result, also used when element is a shadow row's sibling
			// type with no record mapping.
			int fieldIndex = column;

			if (isDualMode && isLeftTable) 
			{
				if (column > 0) {
					
					FieldType f = rec.getSeqenceField(column);
					fieldIndex = f.getSeq();
				}
			} else if (isDualMode && !isLeftTable) 
			{
				FieldType f = rec.getSeqenceField(column + colOffset);
				fieldIndex = f.getSeq();
			}
			return fieldIndex;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			
			// Each activation gets a fresh validator bound to this row and field, so the shared
			// editor checks the row actually being edited.
			editor.setValidator(new FieldEditorValidator(element,
					getCorrectFieldIndex(element)));
			// The cell editor checks and limits the value by the selected row, and the refresh
			// that the value of the cell left before made leaves none: the edited row is selected
			// again, a hex row after its record's row (first digits, then second).
			if (getTable().getSelectionCount() == 0) {
				getTableSelection((DisplayLine) element);
				// For example, if the record row is at index 4, a first-digit hex row selects 5
				// and a second-digit one selects 6.
				if (element instanceof HexRecordWrapper)
					getTable().setSelection(getTable().getSelectionIndex() + (((HexRecordWrapper) element).isFirstDigit() ? 1 : 2));
			}
			// The editor listens to the text's keys once, so that Insert toggles overwrite once.
			editor.getText().removeKeyListener(fmieditor);
			editor.getText().addKeyListener(fmieditor);
			fmieditor.addPropertyListener(editor);
			// The overwrite mode is copied from the editor on every activation, so a toggle made
			// elsewhere shows up in the next edit.
			editor.setOverwriteMode(fmieditor.isOverwriteMode());
			return editor;
		}

		@Override
		protected Object getValue(Object element) {
			RecType rec = null;
			// Shadow rows and the left table's column 0 have no value, so null is returned for
			// them.
			if (element instanceof ShadowLine) {
				return null;
			} else if (element instanceof RecType) {
				rec = (RecType) element;
			} else if (element instanceof HexRecordWrapper) {
				// Hex rows return the hex text of the display column, shifted by colOffset in the
				// right table, rather than the field's value.
				HexRecordWrapper hrsw = (HexRecordWrapper) element; 

				rec = ((HexRecordWrapper) element).getRecord();
				
				int fieldIndex = column;
				if (isDualMode && isLeftTable) {
					if (column > 0) {
						
						return hrsw.getHexString(fieldIndex);
						
					} else {
						return null;
					}
				} else if (isDualMode && !isLeftTable) {
					return hrsw.getHexString(fieldIndex + colOffset);
				} else {					
					return hrsw.getHexString(column);
				}

			} else if (element instanceof DisplayLine) {
				rec = ((DisplayLine) element).getRecord();
			}

			// rec stays null for elements of any other type, and the method then returns null.
			if (rec != null) {
				if (isDualMode) {
					if (isLeftTable && (column > 0)) {
						return rec.getSeqenceField(column).getValue();
					} else if (!isLeftTable) {
						return rec.getSeqenceField(column+colOffset).getValue();
					} else {
						return null;
					}
				} else {
					return rec.getSeqenceField(column).getValue();
				}
			}
			return null;
		}

		@Override
		protected void setValue(Object element, Object value) {
			RecType rec = null;
			// Hex rows are written straight into the wrapper and leave rec null, so they never
			// reach ModifyFieldValueAction.
			if (element instanceof RecType) {
				rec = (RecType) element;
			} else if (element instanceof HexRecordWrapper) {
				if (isDualMode) {
					if (isLeftTable && (column>0)) {
						int index = column;
						((HexRecordWrapper) element).setHexString(
								(String) value, index);
					} else if (!isLeftTable) {
						int index = column + colOffset;
						((HexRecordWrapper) element).setHexString(
								(String) value, index);
					}
				} else {
					// On the "Formatted" page the column's hex string is replaced only when it
					// changed. Elsewhere the comparison uses the display line's hex wrapper 0 for
					// first-digit rows or 1 for second-digit rows.
					if (fmieditor.getActivePageName().equals("Formatted")) { //$NON-NLS-1$
						if(!((HexRecordWrapper) element).getHexString(
								column).equals((String) value)){
							((HexRecordWrapper) element).setHexString(
								(String) value, column);
						}
					} else {
						int index = ((HexRecordWrapper) element)
								.isFirstDigit() ? 0 : 1;
						if(!((HexRecordWrapper) ((HexRecordWrapper) element)
								.getDisplayLine().getHexWrappers().get(index))
								.getHexString().equals((String) value)){
							((HexRecordWrapper) element).setHexString((String) value);	
						}
					}
				}
			} else if (element instanceof DisplayLine) {
				rec = ((DisplayLine) element).getRecord();
			}
			
			if (rec != null) {
				FieldType field = null;
				if (isDualMode) {
					if (isLeftTable && (column > 0)) {
						field = rec.getSeqenceField(column);
					} else if (!isLeftTable) {
						field = rec.getSeqenceField(column+colOffset);
					}
				} else {
					field = rec.getSeqenceField(column);
				}

				// The modify action, registered with the editor's undo context, runs only when the
				// new text differs from the field's value, so reapplying unchanged text adds no
				// action.
				if (field != null && value != null && !((String)value).equals(field.getValue())) {
					IAction action = new ModifyFieldValueAction(UiPlugin
							.getString("Actions.Modify"), //$NON-NLS-1$
							field, (String) value, fmieditor.getUndoContext(),
							fmieditor);
					action.run();
				}
			}
			// The row is redrawn after every apply, whether or not anything changed.
			update(element, null);
		}
	}	

	/**
	 * Turns the cell editor's validity into the formatted page's table status; OK_STATUS clears
	 * the shown error.
	 */
	public class ColumnCellEditorListener implements
			IFMICellEditorListener {
		private CellEditor ce;

		ColumnCellEditorListener(CellEditor ce) {
			this.ce = ce;
		}

		public void applyEditorValue() {
			// Applying sets an error status only when a message exists; it does not reset an
			// earlier error.
			if (ce.getErrorMessage() != null) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", IStatus.OK, ce.getErrorMessage(), null); //$NON-NLS-1$
				fmieditor.getFormattedPage().setTableStatus(status);
			}
		}
		public void cancelEditor() {
			fmieditor.getFormattedPage().setTableStatus(Status.OK_STATUS);
		}
		public void editorValueChanged(boolean oldValidState,
				boolean newValidState) {
			IStatus status = null;
			// A valid state clears the status; an invalid one shows the editor's current error
			// message.
			if (newValidState) {				
				status = Status.OK_STATUS;
			} else {
				status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
						IStatus.OK, ce.getErrorMessage(), null);
			}
			fmieditor.getFormattedPage().setTableStatus(status);
		}

		@Override
		public void clearErrorMessage() {
		fmieditor.getFormattedPage().setTableStatus(Status.OK_STATUS);
		
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Listeners go only into the local list, which is read by fireSelectionChanged.
		listeners.add(listener);
	}


	/**
	 * Scans the items in table order and selects the first one whose record number matches dl's
	 * record; if none matches, the selection is left unchanged.
	 */
	public void getTableSelection(DisplayLine dl) {
		TableItem [] items=this.getTable().getItems();
		for(int i=0;i<items.length;i++){
			
			if(items[i].getData() instanceof DisplayLine){
				if(((DisplayLine)items[i].getData()).getRecord().getRecno() == dl.getRecord().getRecno()){
					this.getTable().setSelection(i);
					break;
				}
			}
		}
		
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ContentViewer#update(java.lang.Object, java.lang.String[])
	 */
	@Override
	public void update(Object element, String[] properties) {
		super.update(element, properties);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.Viewer#refresh(java.lang.Object, boolean)
	 */
	@Override
	public void refresh(Object element, boolean updateLabels, boolean reveal) {
		// The element's labels are updated before the structural refresh runs.
		update(element, null);
		super.refresh(element, updateLabels, reveal);
	}

	@Override
	protected void fireSelectionChanged(SelectionChangedEvent event) {
		// After the base notification, SingleMode listeners get the first selected element through
		// update, and the others get a new event whose source is this viewer. The selection is
		// assumed to be an IStructuredSelection.
		super.fireSelectionChanged(event);
		for (ISelectionChangedListener listener : listeners) {
			if (listener instanceof SingleMode) {
				((SingleMode) listener).update(((IStructuredSelection) event
						.getSelection()).getFirstElement());
			}
			else {
				listener.selectionChanged(new SelectionChangedEvent(this, event
						.getSelection()));
			}
		}
	}

	
	/**
	 * Returns the focus manager that createColumns passed to TableViewerEditor, which tracks the
	 * focused cell.
	 */
	public TableViewerFocusCellManager getFocusManager() {
		return focusManager;
	}

}
