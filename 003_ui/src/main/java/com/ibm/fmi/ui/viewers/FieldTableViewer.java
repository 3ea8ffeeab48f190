/*
 * Builds and drives an eleven-column, single-selection, virtual JFace table that shows the
 * TemplateField rows of a TemplateLayout and lets three of those columns be edited in place. The
 * constructor sets up the columns, label providers, cell editors, the FieldTableCellModifier and
 * the events that open an editor. changeLayout then supplies the layout as input and widens the
 * name column to fit the longest name. addFieldTableListener forwards each selection change to an
 * AttributeEditor. selectNextField and selectPrevField move that selection one row, so the
 * attribute editor follows through the same listener.
 */
package com.ibm.fmi.ui.viewers;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FieldTableCellModifier;
import com.ibm.fmi.ui.editors.AttributeEditor;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.fmi.ui.providers.FieldTableContentProvider;
import com.ibm.fmi.ui.util.UIUtils;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class creates the table viewer which lists the fields of the template,
 * and provides methods for interacting with it.
 * 
 */
public class FieldTableViewer {
	/**
	 * The viewer that every method here works through; its input is the TemplateLayout given to
	 * changeLayout.
	 */
	private TableViewer _tv;

	private TableViewerEditor _te;

	/**
	 * Receives the selected field; it stays null until addFieldTableListener is called, and the
	 * listener reads this field on each event, so a later call redirects every listener added
	 * before it.
	 */
	private AttributeEditor _ae;

	/**
	 * Kept so changeLayout can resize the name column after the input changes.
	 */
	private TableColumn fieldNameColumn;

	private TableViewerColumn holdTableViewerColumn;

	private TableViewerColumn selectedTableViewerColumn;

	// Index of the column which contains the Sequence number
	public static final int SEQUENCE_COLUMN = 1;

	/**
	 * Table position of the Selected column and the slot of its checkbox editor; its header text
	 * is COLUMN_PROPERTIES[SELECTED_COLUMN + 3], index 6.
	 */
	public static final int SELECTED_COLUMN = 3;

	/**
	 * Table position of the Hold column and the slot of its checkbox editor; its header text is
	 * COLUMN_PROPERTIES[HOLD_COLUMN + 8], index 10.
	 */
	public static final int HOLD_COLUMN = 2;

	/**
	 * Size of the cell editor array, one slot per table column, matching the eleven entries of
	 * COLUMN_PROPERTIES.
	 */
	public static final int NUM_COLUMNS = 11;

	/**
	 * Text limit of the sequence cell editor; three digits allow values up to 999.
	 */
	public static final int MAX_SEQUENCE_CHARS = 3;

	/**
	 * Starting width of every column except Name.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 70;
	/**
	 * Lower bound on the name column width, applied by setFieldNameColumnWidth however short the
	 * names are.
	 */
	private static final int FIELD_NAME_COLUMN_WIDTH_MIN = 80;


	// Names which go into each column
	public static final String[] COLUMN_PROPERTIES = { UiPlugin.getString("FieldTableViewer.Reference"),
			UiPlugin.getString("FieldTableViewer.Sequence"),
			UiPlugin.getString("FieldTableViewer.Level"), UiPlugin.getString("FieldTableViewer.Name"), UiPlugin.getString("FieldTableViewer.Clause"),
			UiPlugin.getString("FieldTableViewer.Picture"), UiPlugin.getString("FieldTableViewer.Selected"),
			UiPlugin.getString("FieldTableViewer.Type"), UiPlugin.getString("FieldTableViewer.Start"),
			UiPlugin.getString("FieldTableViewer.Length"), UiPlugin.getString("FieldTableViewer.Hold"), };

	/**
	 * Creates an empty FieldTableViewer with only column headers.
	 * 
	 * @param editor
	 * @param parent
	 * @param layoutData
	 */
	public FieldTableViewer(TemplateEditor editor, Composite parent,
			Object layoutData) {

		// Fields will be edited in place.
		_tv = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION | SWT.VIRTUAL);
		_tv.setContentProvider(new FieldTableContentProvider());

		_tv.getTable().setLinesVisible(true);
		_tv.getTable().setHeaderVisible(true);
		_tv.getTable().setLayoutData(layoutData);

		// HELP: define the help for the field information table
		PlatformUI.getWorkbench().getHelpSystem().setHelp(_tv.getControl(), "com.ibm.fmi.cshelp.field_information"); //$NON-NLS-1$

		// Add columns
		TableViewerColumn tv;

		// Columns are added in display order, which differs from the order of COLUMN_PROPERTIES:
		// Reference, Sequence, Hold, Selected, Level, Name, Clause, Picture, Type, Start, Length,
		// each header picked from the array by index.
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[0]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return Integer.toString(((TemplateField) element).getReference());
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[1]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return Integer.toString(((TemplateField) element).getSequence());
			}
		});

		// Hold and Selected are created third and fourth so that their table positions equal
		// HOLD_COLUMN and SELECTED_COLUMN, the same indexes used for their cell editors below.
		holdTableViewerColumn = new TableViewerColumn(_tv, SWT.NONE);
		holdTableViewerColumn.getColumn().setText(
				COLUMN_PROPERTIES[HOLD_COLUMN + 8]);
		holdTableViewerColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		holdTableViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				TemplateField field = (TemplateField) element;
				// A field on hold shows "H"; any other field leaves the cell blank.
				if (field.getHoldStatus()) {
					return "H"; //$NON-NLS-1$
				}
				else {
					return ""; //$NON-NLS-1$
				}
			}
		
		});

		selectedTableViewerColumn = new TableViewerColumn(_tv, SWT.NONE);
		selectedTableViewerColumn.getColumn().setText(
				COLUMN_PROPERTIES[SELECTED_COLUMN + 3]);
		selectedTableViewerColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		selectedTableViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				TemplateField field = (TemplateField) element;
				// A selected field shows "S"; any other field leaves the cell blank.
				if (field.getSelectedStatus()) {
					return "S"; //$NON-NLS-1$
				}
				else {
					return ""; //$NON-NLS-1$
				}
			}
		});

		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[2]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return Integer.toString(((TemplateField) element).getLevel());
			}
		});

		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[3]);
		// Remember the Name column so setFieldNameColumnWidth can resize it; it starts at the
		// minimum width.
		fieldNameColumn = tv.getColumn();
		tv.getColumn().setWidth(FIELD_NAME_COLUMN_WIDTH_MIN);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((TemplateField) element).getName();
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[4]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((TemplateField) element).getClause();
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[5]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((TemplateField) element).getPicture();
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[7]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((TemplateField) element).getType();
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[8]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return Integer.toString(((TemplateField) element).getStart());
			}
		});
		
		tv = new TableViewerColumn(_tv, SWT.NONE);
		tv.getColumn().setText(COLUMN_PROPERTIES[9]);
		tv.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		tv.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return Integer.toString(((TemplateField) element).getLength());
			}
		});
		
		// Create editors
		CellEditor[] standardCellEditors = new CellEditor[NUM_COLUMNS];
		// Only positions SEQUENCE_COLUMN, HOLD_COLUMN and SELECTED_COLUMN get editors; every other
		// slot stays null, so those columns have no in-place editor.
		standardCellEditors[SEQUENCE_COLUMN] = new TextCellEditor(_tv
				.getTable());

		Text sequenceTextEditor = (Text) standardCellEditors[SEQUENCE_COLUMN]
				.getControl();
		// limit to 3 digits (999 maximum)
		sequenceTextEditor.setTextLimit(MAX_SEQUENCE_CHARS);
		// Typed text is filtered by NumericVerifyListener on top of the three-character limit set
		// just above.
		sequenceTextEditor.addVerifyListener(new NumericVerifyListener());

		// Add checkbox editor for "Selected" column
		standardCellEditors[SELECTED_COLUMN] = new CheckboxCellEditor(_tv
				.getTable());

		// Add checkbox editor for HOLD column
		standardCellEditors[HOLD_COLUMN] = new CheckboxCellEditor(_tv
				.getTable());

		// Create the modifier
		_tv.setCellModifier(new FieldTableCellModifier(_tv, editor));

		// Assign the column names
		_tv.setColumnProperties(COLUMN_PROPERTIES);

		/* Assign the cellEditors to the viewer */
		_tv.setCellEditors(standardCellEditors);
		
		// Tracks the focused cell and draws its highlight, so keyboard focus sits on a single cell
		// within the full-row selection.
		TableViewerFocusCellManager TableViewerFocusCM = new TableViewerFocusCellManager(_tv, new FocusCellOwnerDrawHighlighter(_tv));
		ColumnViewerEditorActivationStrategy columnViewerEditorAS = new ColumnViewerEditorActivationStrategy(_tv) {
			protected boolean isEditorActivationEvent( ColumnViewerEditorActivationEvent event) {
				// An editor opens on traversal, a double-click, Enter or space on a focused cell,
				// or a programmatic request; single clicks and other keys do not start editing.
				if(event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL	|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && (event.keyCode == SWT.CR || event.character == ' '))
							|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
						return true;
				}
				return false;
			}
		};
		
		// Binds the focus cell manager and the activation strategy to the viewer; the last
		// argument is the editor feature bitmask.
		TableViewerEditor.create(_tv, TableViewerFocusCM, columnViewerEditorAS, 42);
	}

	/**
	 * Add listener for table interaction.
	 * 
	 * @param ae
	 */
	public void addFieldTableListener(AttributeEditor ae) {
		_ae = ae;
		_tv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Pass the first selected field on to the attribute editor
				ISelection is = event.getSelection();
				if (is instanceof IStructuredSelection) {
					IStructuredSelection iss = (IStructuredSelection) is;
					// getFirstElement returns null when the selection is empty, so the attribute
					// editor then receives null; SWT.SINGLE keeps the selection to at most one
					// row.
					_ae.changeField((TemplateField) iss.getFirstElement());
				}
			}
		});
	}

	public void selectNextField() {
		Table table = _tv.getTable();
		int numItems = table.getItemCount();
		// getSelectionIndex gives -1 when no row is selected, so the increment then targets row 0;
		// with 5 rows and none selected the first row is chosen, while with row 4 selected the
		// index becomes 5 and the method returns.
		int itemIndex = table.getSelectionIndex();
		if (++itemIndex == numItems) {
			// There is no row after the last one, ignore it.
			return;
		}

		TableItem nextTableItem = table.getItem(itemIndex);
		Object toSelect = nextTableItem.getData();
		StructuredSelection ss = new StructuredSelection(toSelect);
		// Setting the selection fires the selection listener, so the attribute editor follows the
		// move.
		_tv.setSelection(ss);
	}

	public void selectPrevField() {

		Table table = _tv.getTable();

		int itemIndex = table.getSelectionIndex();
		// Row 0 selected (0 becomes -1) and no selection (-1 becomes -2) both fall below 0 and
		// leave the selection unchanged.
		if (--itemIndex < 0) {
			// There is no row before the first one, ignore it.
			return;
		}

		TableItem nextTableItem = table.getItem(itemIndex);
		Object toSelect = nextTableItem.getData();
		StructuredSelection ss = new StructuredSelection(toSelect);
		_tv.setSelection(ss);
	}

	/**
	 * Calls the TableViewer.refresh() method to invoke
	 * contentProvider.getElements() in order to refresh the table contents.
	 *  
	 */
	public void refresh() {
		// Call this after a field changes outside the viewer so every label is redrawn from the
		// model.
		_tv.refresh();
	}

	/**
	 * Set the displayed fields with the fields in newLayout.
	 * 
	 * @param newLayout
	 */
	public void changeLayout(TemplateLayout newLayout) {
		// Replacing the input makes the viewer ask the content provider for the new layout's
		// fields.
		_tv.setInput(newLayout);

		// Resize the Field Name column based on the number of characters in
		// each cell.
		int maxNameLength = TemplateLayout
				.findMaxFieldNameLength((TemplateLayout) _tv.getInput());
		// Width per character is the table font's average width plus 3 pixels; a longest name of
		// 20 characters at 7 pixels average gives 20 * (7 + 3) = 200 pixels.
		int charWidth = UIUtils.getAvgCharSize(_tv.getTable());
		// Slightly pad the width to account for the cell editor's box
		charWidth += 3;
		
		setFieldNameColumnWidth(maxNameLength * charWidth);

	}

	private void setFieldNameColumnWidth(int width) {
		// Widths under the minimum are raised to 80: a 6-character longest name at 10 pixels per
		// character gives 60, so 80 is used.
		if (width < FIELD_NAME_COLUMN_WIDTH_MIN) {
			fieldNameColumn.setWidth(FIELD_NAME_COLUMN_WIDTH_MIN);
		} else {
			fieldNameColumn.setWidth(width);
		}
	}
}
