package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FMICharModeCellModifier;
import com.ibm.fmi.ui.listeners.CharModeTableCursorSelectionListener;
import com.ibm.fmi.ui.listeners.TableModeTableCursorMouseListener;
import com.ibm.fmi.ui.providers.FMICharModeLabelProvider;
import com.ibm.fmi.ui.providers.FMITableModeContentProvider;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.validators.FieldEditorValidator;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the functionality for
 * an editor which is responsible for displaying
 * and editing FMI data.
 * <p>
 */
public class CharMode implements IPropertyListener {
  /** Copyright statement */
  public static final String COPY_RIGHT = "  "
      + "Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007 "
      + "All rights reserved.  US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule "
      + "Contract with Example Corp." ;
  /// the table viewer
  private TableViewer tableViewer;
  /// the templatted input data
  private TemplattedData input;
  /// the editor associated with this viewer
  private FileManagerIntegrationEditor editor;
  /// the table cursor marking the current cell
  private TableCursor tc = null;
  
  /// character mode column header strings
  protected static final String[] CHAR_MODE_COLUMNS = 
    { UiPlugin.getString("ICON_TITLE"), UiPlugin.getString("DATA_TITLE") };

  /** Constructor.
   *  
   *  @param parent the composite within which the table viewer is to reside
   *  @param input   the {@link TemplattedData} input
   *  @param isHex whether or not the initial display format is hex
   *  @param isShadow whether or not shadow lines should be displayed
   *  @param editor Editor the editor associated with this viewer
   */
  public CharMode(Composite parent, TemplattedData input, boolean isHex, boolean isShadow,
    FileManagerIntegrationEditor editor) {
    
    this.input = input;
    this.editor = editor;
    // Must run first, because the help and tooltip setup below use tableViewer.
    createTable(parent, isHex, isShadow);
    // Set up help id
    PlatformUI.getWorkbench().getHelpSystem().setHelp(tableViewer.getTable(), 
      "com.ibm.fmi.cshelp.char_editor");
    // Add a listener to display tool tips
    Listener tableListener = getTableListener();
    // Tooltips are recomputed from the row under the pointer.
    tableViewer.getTable().addListener(SWT.MouseMove, tableListener);
  }
  
  /** 
   * Create the table.
   */
  private void createTable(Composite parent, boolean isHex, boolean isShadow) {
    // VIRTUAL means rows are filled on demand by the content provider rather than created up
    // front.
    Table table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
    
    Font font = JFaceResources.getTextFont();
    table.setFont(font);
    // The GC is only needed to read the text font's average character width. It is disposed at
    // once because it holds a system resource.
    GC gc = new GC(table); 
    gc.setFont(font);
    FontMetrics metrics = gc.getFontMetrics();
    gc.dispose();
    
    table.setHeaderVisible(false);
    GridData CAData = new GridData();
    CAData.grabExcessHorizontalSpace = true;
    CAData.grabExcessVerticalSpace = true;
    CAData.horizontalAlignment = SWT.FILL;
    CAData.verticalAlignment = SWT.FILL;
    CAData.horizontalSpan = 1;
    table.setLayoutData(CAData);
    
    TableColumn tableColumn = new TableColumn(table, SWT.NONE);
    // Fixed-width icon column; the data column follows at index 1.
    tableColumn.setWidth(40);
    tableColumn.setResizable(false);

    for (int c = 1; c < CHAR_MODE_COLUMNS.length; c++) {
      tableColumn = new TableColumn(table, SWT.LEFT);
      // Width fits one full layout line: an 80-byte layout with a 7-pixel average character gives
      // 12 + 560 = 572 pixels.
      tableColumn.setWidth(12 + metrics.getAverageCharWidth() * input.getCurLayout().getEbcdicWidth());
    }
    
    createTableViewer(table, isHex, isShadow);
  }
  
  /** Create the viewer associated with the table. */
  private void createTableViewer(Table table, boolean isHex, boolean isShadow) {
    // Create the viewer
    tableViewer = new TableViewer(table);
    
    // In read-only mode no cursor or cell editors are created, so tc stays null.
    if (!editor.readOnly()) {
      CellEditor[] cellEditors = new CellEditor[CHAR_MODE_COLUMNS.length];

      // Create cell editors
      createTableCursor();
      // The cursor is created first because the cell editor needs it.
      FieldCellEditor textEditor = new FieldCellEditor(editor, tableViewer, tc, SWT.LEFT, 1);
      ((FieldCellEditor) textEditor).getText().setTextLimit(input.getCurLayout().getEbcdicWidth());
      ((FieldCellEditor) textEditor).setValidator(new FieldEditorValidator(-1));
      
      // One text editor serves both columns; the cell modifier distinguishes them by the property
      // names set below.
      cellEditors[0] = textEditor;
      cellEditors[1] = textEditor;
      
      // Assign the cell editors, cell modifiers, and the column headers
      tableViewer.setCellModifier(new FMICharModeCellModifier());
      tableViewer.setColumnProperties(CHAR_MODE_COLUMNS);
      tableViewer.setCellEditors(cellEditors);
    }
    
    FMITableModeContentProvider cp = new FMITableModeContentProvider();
    cp.setHex(isHex);
    cp.setShadow(isShadow);
    // Assign the content provider and label provider
    tableViewer.setContentProvider(cp);
    tableViewer.setLabelProvider(new FMICharModeLabelProvider());
    // Assign the input
    tableViewer.setInput(input);
    // The initial cursor position needs a cursor (not read-only), at least one record, and shadow
    // mode.
    if (!editor.readOnly() && input.numRecords() != 0 && isShadow)
      tc.setSelection(0, 0);    
  }
  
  // Get a listener to display shadow line tool tips.
  private Listener getTableListener() {
    return new Listener() {
      protected TableItem oldItem = null;

      public void handleEvent(Event event) {
        switch (event.type) {
          case SWT.MouseMove: {
            TableItem item = tableViewer.getTable().getItem(new Point(event.x, event.y));
            // The tooltip is only updated when the pointer moves onto a different row.
            if (item != oldItem) {
              oldItem = item;
              // Rows without an image get no tooltip. Rows with an image are expected to be shadow
              // lines.
              if (item == null || item.getImage() == null) {
                tableViewer.getTable().setToolTipText(null);
              } else {
                Object isel = item.getData();
                tableViewer.getTable().setToolTipText(getLabelFor(isel));
              }
            }
            break;
          }
        }
      }
      
      private String getLabelFor(Object isel) {
        String label = null;
        if (isel instanceof ShadowLine) {
          Object type = ((ShadowLine) isel).getMessage();
          label = UiPlugin.getString("Editor.hidden", new Object[] {type});
        } else { // This shouldn't happen. It is a duplicate key.
          // Any other row with an image gets the duplicate-key message.
          label = UiPlugin.getString("KeyError.DuplicateKeysFound");
        }
        return label;
      }
    };
  }
  
  /** Creates a TableCursor for editing...
   */
  private void createTableCursor() {
    // Keeps a single cursor per table even if called again.
    if (null == tc) {

      Table t = tableViewer.getTable();
      
      tc = new TableCursor(t, SWT.NONE);
      tc.setFont(t.getFont());
      
      tc.addSelectionListener(new CharModeTableCursorSelectionListener(tableViewer, tc));
      tc.addMouseListener(new TableModeTableCursorMouseListener(tableViewer, tc));
    }
  }
  
  public TableViewer getTableViewer() {
    return tableViewer;
  }
  
  
  public void propertyChanged(Object source, int propId) {
    FileManagerIntegrationEditor editor = (FileManagerIntegrationEditor) source;
    Object obj;
    // 2049: hex mode changed
    if (2049 == propId && 
        (source instanceof FileManagerIntegrationEditor)) {
      // The selection is taken before the format changes so the same record can be reselected at
      // its new row index.
      obj = ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();
      // Hex mode wraps records, so the record is unwrapped before its index is looked up in the
      // new format.
      if (obj instanceof HexRecordWrapper)
        obj = ((HexRecordWrapper)obj).getRecord();
      FMITableModeContentProvider cp = (FMITableModeContentProvider) tableViewer.getContentProvider();
      cp.setHex(editor.isHexMode());
      if (obj != null)
        tableViewer.getTable().setSelection(cp.getIndexOf((DisplayLine)obj));
      
    // 2051: shadow mode changed
    } else if (2051 == propId && 
        (source instanceof FileManagerIntegrationEditor)) {
      FMITableModeContentProvider cp = (FMITableModeContentProvider) tableViewer.getContentProvider();
      // Unlike the hex toggle, a shadow toggle does not restore the selection.
      cp.setShadow(editor.isShadowMode());
    }
  }

  /** Set the popup menu appropriate for this mode. 
   *  @param popUpMenu     A {@link org.eclipse.swt.widgets.Menu}
   */
  public void setMenu(Menu popUpMenu) {
    if ( tableViewer == null ) {
      return;
    }

    // The menu is only replaced when it differs from the current one.
    if ((popUpMenu != null) && (popUpMenu != tableViewer.getTable().getMenu())) {
      tableViewer.getTable().setMenu(popUpMenu);
    }
  }
  
  /** Refresh the tableViewer by forcing
   * the reloading of all rows and columns.
   */
  public void refresh() {
    tableViewer.refresh();
  }
  
  /** Highlight a field at a specified offset.
   */
  void setSelection(Field field, int fieldOffset, int length) {
    Record rec = (Record) field.getParentResource();
    // A record hidden under a shadow line has no row of its own, so it is exposed first for
    // editElement to find it.
    if (rec.getParent() instanceof ExcludedSet) {
      // if the record is hidden by a shadow line, make it visible
      try {
        input.makeRecordVisible(rec);
      } catch (FMIKeyException e) {
        UiPlugin.trace(1, this, UiPlugin.getString("Editor.Error.setSelection"), e);
      } catch (FMIModelException e) {
        UiPlugin.trace(1, this, UiPlugin.getString("Editor.Error.setSelection"), e);
      }
    }
    int fieldIndex = rec.indexOf(field);
    int offset = fieldOffset;
    // Offsets within the data column add up the widths of earlier fields. With widths 4 and 6
    // before the field and a fieldOffset of 1, the result is 11.
    for (int i = 0; i < fieldIndex; i++) {
      offset += rec.getDisplayField(i).getActualEbcdicWidth();
    }
    // Needs the editor not to be read-only, since cell editors exist only then. Opening the edit
    // first makes its text available for selection.
    tableViewer.editElement(rec, 1);
    ((FieldCellEditor) tableViewer.getCellEditors()[1]).getText().setSelection(offset, offset+length);
  }
}
