/*
 * Shows the fields of one record at a time in a table inside a titled group, with previous and
 * next buttons beside it. The table has six columns in formatted mode and two (field and data) in
 * character mode, and that choice must be set before the table is built. If the editor is not
 * read-only, one field cell editor handles every column, and its validation result is shown on its
 * tooltip and on the editor toolbar status. Selection events reach update, which unwraps the
 * selected item down to the input the content provider expects and then widens the name and data
 * columns to fit the record.
 */
package com.ibm.fmi.ui.editors.formatted.pages;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FMISingleModeCellModifier;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FieldCellEditor;
import com.ibm.fmi.ui.listeners.formatted.SingleModeTableCursorMouseListener;
import com.ibm.fmi.ui.listeners.formatted.SingleModeTableCursorSelectionListener;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;
import com.ibm.fmi.ui.providers.formatted.FMICharModeLabelProvider;
import com.ibm.fmi.ui.providers.formatted.FMIHexSingleCharModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMIHexSingleModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMISingleCharModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMISingleModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMISingleModeLabelProvider;
import com.ibm.fmi.ui.validators.formatted.FieldEditorValidator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Single mode data viewer
 */
public class SingleMode implements ISelectionChangedListener {	

  /**
   * Cursor over the table that lets the user move cell by cell; the cursor listeners and the
   * editor key listener are attached to it.
   */
  private TableCursor tableCursor;
  private TableViewer tableViewer;
  private FMIFormattedDataEditor editor;
  /**
   * Chooses between the two-column character layout and the six-column formatted layout, and also
   * picks the label provider, the content provider and the page that the buttons drive.
   */
  boolean isSingleModeForCharMode = false;
  private EditType edit;
  final int TEXT_MARGIN = 3;
  

  /**
   * Create a single mode viewer on the given editor 
   *
   * @param parent parent to create the viewer in
   * @param input model object that represents the document in terms of records
   * @param tableColNames the columns to show in the viewer
   * @param editor editor that contains single mode 
   */
  public SingleMode(Composite parent, EditType input, List tableColNames, FMIFormattedDataEditor editor) {
    this.editor = editor;
    this.edit = input;
    Table table = createSingleTable(parent, input, tableColNames);
    createTableViewer(table);
  }

  /**
   * Create a single mode viewer on the given editor  used in character mode
   * @param parent parent to create the viewer in
   * @param input model object that represents the document in terms of records
   * @param tableColNames the columns to show in the viewer
   * @param editor editor that contains single mode 
   * @param isCharMode unused; this constructor always builds the character mode viewer
   */
  public SingleMode(Composite parent, EditType input, List tableColNames, FMIFormattedDataEditor editor, boolean isCharMode) {
    // Must be set before createSingleTable runs, because that method reads the flag to decide how
    // many columns to create.
    isSingleModeForCharMode = true;
    this.editor = editor;
    this.edit = input;
    Table table = createSingleTable(parent, input, tableColNames);
    createTableViewer(table);
    IWorkbenchHelpSystem helpSys = PlatformUI.getWorkbench().getHelpSystem();
    helpSys.setHelp(parent, "com.ibm.fmi.cshelp.single_editor");

  }

  /**
   * Wraps the table in a viewer and a cursor, adds editing support unless the editor is read-only,
   * and picks providers by mode and by the editor's hex setting.
   */
  private void createTableViewer(Table table) {
    assert (table != null);
    tableViewer = new TableViewer(table);
    tableCursor = new TableCursor(table, SWT.NONE);
    tableCursor.setFont(table.getFont());
    
    // A read-only editor gets no cell editors, modifier or cursor listeners, so cells cannot be
    // edited, but the table still forwards keys to the editor further down.
    if (!editor.readOnly()) {
      // The array is sized for the six formatted columns in both modes, and in character mode only
      // the first two entries match real columns.
      CellEditor[] singleCellEditors = new CellEditor[SINGLEMODE_COLUMNS.length];
      FieldCellEditor textEditor = new FieldCellEditor(editor, tableViewer, tableCursor, SWT.LEFT, 1);

      // The text editor listens for property changes on the editor, and the overwrite mode is
      // copied from the editor only once, at creation.
      editor.addPropertyListener(textEditor);
      textEditor.setOverwriteMode(editor.isOverwriteMode());
      // Sends each change in validity to the tooltip and the toolbar status; see
      // ColumnCellEditorListener.
      textEditor.addListener(new ColumnCellEditorListener(textEditor));
      textEditor.setValidator(new FieldEditorValidator(-1));

      // every column shares the same field cell editor
      for (int i = 0; i < singleCellEditors.length; i++) {
        singleCellEditors[i] = textEditor;
      }
      
      FMISingleModeCellModifier modifier = new FMISingleModeCellModifier(); 
      modifier.setEditor(editor);
      tableViewer.setCellModifier(modifier);
      // The column properties name the columns for the cell modifier and must match the number of
      // table columns in each mode.
      if (isSingleModeForCharMode){
    	  tableViewer.setColumnProperties(SINGLEMODECHAR_COLUMNS);
      }
      else{
      tableViewer.setColumnProperties(SINGLEMODE_COLUMNS);
      }
      tableViewer.setCellEditors(singleCellEditors);
      tableCursor.addSelectionListener(new SingleModeTableCursorSelectionListener(tableViewer, tableCursor));
      tableCursor.addMouseListener(new SingleModeTableCursorMouseListener(tableViewer, tableCursor));
      // Key events reach the editor from both the cursor and the table, so keys are handled
      // whichever of the two has focus.
      tableCursor.addKeyListener(editor);
    }
    if (isSingleModeForCharMode){
    	tableViewer.setLabelProvider(new FMICharModeLabelProvider());  
        // The hex flag is read only here, so the content provider reflects the hex mode at the
        // time the viewer is built, unless setContentProvider replaces it later.
        if (editor.isHexMode()){
        	tableViewer.setContentProvider(new FMIHexSingleCharModeContentProvider());
        }
        else{
        	tableViewer.setContentProvider(new FMISingleCharModeContentProvider());
        }
    	
    }
    else{
    	tableViewer.setLabelProvider(new FMISingleModeLabelProvider());
      if (editor.isHexMode()){
    	  tableViewer.setContentProvider(new FMIHexSingleModeContentProvider());
      }
      else{
          tableViewer.setContentProvider(new FMISingleModeContentProvider());
      }
    }
    tableViewer.getTable().addKeyListener(editor);
  }
  
  /**
   * Titles are looked up once when the class loads: field, picture, type, start, length and data,
   * at indices 0 to 5.
   */
  protected static final String[] SINGLEMODE_COLUMNS = { 
    UiPlugin.getString("FIELD_TITLE"), 
    UiPlugin.getString("FMISingleMode.PIC_TITLE"), 
    UiPlugin.getString("FMISingleMode.TYPE_TITLE"), 
    UiPlugin.getString("FMISingleMode.START_TITLE"),
    UiPlugin.getString("FMISingleMode.LEN_TITLE"), 
    UiPlugin.getString("DATA_TITLE") };
  
  /**
   * The character-mode column properties; their table columns use the titles at indices 0 and 5 of
   * the formatted array.
   */
  protected static final String[] SINGLEMODECHAR_COLUMNS = {UiPlugin.getString("FIELD_TITLE"),
    UiPlugin.getString("DATA_TITLE") };

  private Table createSingleTable(Composite parent, EditType input, List tableColNames) {

    /*
     * create a group holding the table and the record navigation buttons
     */
    Group singleModeGroup = new Group(parent, SWT.NONE);
    singleModeGroup.setText(UiPlugin.getString("Editor.Title.SingleMode"));
    // Two grid columns: the label spans both, and below it the table sits on the left with the
    // button group on the right.
    GridLayout singleModeGroupLayout = new GridLayout(2, false);
    singleModeGroup.setLayout(singleModeGroupLayout);
    
    Label recordLabel = new Label(singleModeGroup, SWT.NONE);
    // A one-space label that fills a full-width row above the table.
    recordLabel.setText(" ");
    recordLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
    
    Table table = new Table(singleModeGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
    IWorkbenchHelpSystem helpSys = PlatformUI.getWorkbench().getHelpSystem();
    helpSys.setHelp(table, "com.ibm.fmi.cshelp.single_editor");


    // Use the JFace text font and measure its average character width
    Font font = JFaceResources.getTextFont();
    table.setFont(font);
    // The GC is created only to read font metrics and is disposed at once, since it holds a native
    // resource; the metrics object is still used after that.
    GC gc = new GC(table);
    gc.setFont(font);
    FontMetrics metrics = gc.getFontMetrics();
    gc.dispose();
    

    table.setLinesVisible(false);
    table.setHeaderVisible(true);

    table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
    
    // create table columns
    TableColumn col = new TableColumn(table, SWT.NONE);
    col.setText(SINGLEMODE_COLUMNS[0]);
    if (!isSingleModeForCharMode){
    col = new TableColumn(table, SWT.NONE);
    // Width is the average character width times the title length plus 30 pixels, so a 4-character
    // title with a 7-pixel average width gets 7*4+30 = 58 pixels.
    col.setWidth(metrics.getAverageCharWidth() * SINGLEMODE_COLUMNS[1].length() + 30);
    col.setText(SINGLEMODE_COLUMNS[1]);

    col = new TableColumn(table, SWT.NONE);
    col.setWidth(metrics.getAverageCharWidth() * SINGLEMODE_COLUMNS[2].length() + 30);
    col.setText(SINGLEMODE_COLUMNS[2]);

    col = new TableColumn(table, SWT.NONE);
    col.setWidth(metrics.getAverageCharWidth() * SINGLEMODE_COLUMNS[3].length() + 30);
    col.setText(SINGLEMODE_COLUMNS[3]);

    col = new TableColumn(table, SWT.NONE);
    col.setWidth(metrics.getAverageCharWidth() * SINGLEMODE_COLUMNS[4].length() + 30);
    col.setText(SINGLEMODE_COLUMNS[4]);
    }

    // The data column is created in both modes, so it is index 5 in formatted mode and index 1 in
    // character mode, which is how update addresses it.
    col = new TableColumn(table, SWT.LEFT);  
    col.setText(SINGLEMODE_COLUMNS[5]);

    Group buttonGroup = new Group(singleModeGroup, SWT.NONE);
    buttonGroup.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, true, 1, 1));
    RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
    rowLayout.fill = true;
    buttonGroup.setLayout(rowLayout);

    Button prev = null, next = null;
    // A preference chooses between labelled push buttons and up/down arrow buttons, and both kinds
    // get the same listeners below.
    if (FMIFormattedEditorPreferencePage.useSingleModeText()) {
      prev = new Button(buttonGroup, SWT.NONE);
      next = new Button(buttonGroup, SWT.NONE);

      prev.setText(UiPlugin.getString("Editor.SingleMode.Previous"));
      next.setText(UiPlugin.getString("Editor.SingleMode.Next"));
    } else {
      prev = new Button(buttonGroup, SWT.ARROW);
      prev.setAlignment(SWT.UP);

      next = new Button(buttonGroup, SWT.ARROW);
      next.setAlignment(SWT.DOWN);
    }

    prev.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The button moves the record selection on whichever page this viewer belongs to, the
        // character page or the formatted page.
        if (isSingleModeForCharMode){
        	editor.getCharacterPage().selectPreviousRecord();
        }else{
        editor.getFormattedPage().selectPreviousRecord();
        }
      }
    });
    helpSys.setHelp(prev, "com.ibm.fmi.cshelp.prev_button");


    next.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if (isSingleModeForCharMode){
        	editor.getCharacterPage().selectNextRecord(); 
        }else{
        editor.getFormattedPage().selectNextRecord();
        }
      }
    });
    helpSys.setHelp(next, "com.ibm.fmi.cshelp.next_button");
    
    // Sets the tab order inside the button group to previous first, then next.
    buttonGroup.setTabList(new Control[]{prev, next});

    // Custom row sizing: a cell is as wide as its text plus 3 pixels of margin on each side, and
    // the row height grows to at least the text height plus 3.
    table.addListener(SWT.MeasureItem, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        String text = item.getText(event.index);
        Point size = event.gc.textExtent(text);
        event.width = size.x + (2 * 3);
        event.height = Math.max(event.height, size.y + 3);
      }
    });
    table.addListener(SWT.EraseItem, new Listener() {
      public void handleEvent(Event event) {
        // the text is drawn by the PaintItem listener
        event.detail &= ~SWT.FOREGROUND;
      }
    });
    table.addListener(SWT.PaintItem, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        String text = item.getText(event.index);
        /* center column 1 vertically */
        int yOffset = 0;
        if (event.index == 1) {
          Point size = event.gc.textExtent(text);
          // Centers the text vertically in column 1 only: a 20-pixel row with 14-pixel text gives
          // an offset of (20-14)/2 = 3, and text taller than the row gives 0. The other columns
          // are drawn at the top of the cell.
          yOffset = Math.max(0, (event.height - size.y) / 2);
        }
        event.gc.drawText(text, event.x + 3, event.y + yOffset, true);
      }
    });

    return table;
  }

  /**
   * Update the singleMode data viewer with the given input
   * 
   * @param input
   *          the parameter that is used to update the singleMode
   */
  public void update(Object input) {
    
    if (tableViewer != null) {
      
      // The unwrapping order matters: selection, then its first element, then a table item's data,
      // then a hex wrapper's record or a display line's record.
      if (input instanceof StructuredSelection) {
        input = ((StructuredSelection) input).getFirstElement();
      }
      
      if (input instanceof TableItem){
       input = ((TableItem)input).getData(); 
      }
      
      if (input instanceof HexRecordWrapper) {
        input = ((HexRecordWrapper) input).getRecord();
      } else if (input instanceof DisplayLine) {
    	// Character mode keeps the DisplayLine itself as input for its content provider, while
    	// formatted mode passes the record inside it.
    	if (isSingleModeForCharMode){
    		input = (DisplayLine)input;
    	}
    	else{
        input = ((DisplayLine) input).getRecord();
    	}
      }
      tableViewer.setInput(input);

      RecType rec = null;
      int fieldNameSize = 0;
      int dataSize = 0;
      
      if (input != null) {

        // Gets the record back from whichever input type is left after unwrapping, so that columns
        // can be sized from it.
        if (input instanceof DisplayLine) {
          rec = ((DisplayLine)input).getRecord();
        } else if (input instanceof RecType) {
          rec = (RecType)input;
        }
        
        // Sizes the columns from the longest field name and the longest value. With names of 5 and
        // 12 characters and values of 8 and 20, the first field gives name 5 and data 8, and the
        // second gives name 12 and data max(12,8)=12, then 20. The data column is never narrower
        // than the name column.
        if (!isSingleModeForCharMode && rec.getField().size() > 0) {
          for (Iterator<FieldType> fieldEntries = rec.getField().iterator(); fieldEntries.hasNext();) {
            FieldType field = fieldEntries.next();
            Symboltype st = field.getSymbol();
            if (st.getName() != null){
              fieldNameSize = Math.max(fieldNameSize, st.getName().length());
              }
            dataSize = Math.max(fieldNameSize, dataSize);
				dataSize = Math.max(dataSize, field.getValue().length());
          }
        }
        else {
          // In character mode, or for a record with no fields, the name column takes a fixed 30
          // characters and the data column takes half the hex string's length, so a 160-character
          // hex string gives 80.
          fieldNameSize = 30;
          dataSize = rec.getHex().length() / 2;
        }

        // Use the JFace text font and measure its average character width
        Font font = JFaceResources.getTextFont();
        tableViewer.getTable().setFont(font);
        GC gc = new GC(tableViewer.getTable());
        gc.setFont(font);
        FontMetrics metrics = gc.getFontMetrics();
        gc.dispose();

        TableColumn[] tcs = tableViewer.getTable().getColumns();

        if (!isSingleModeForCharMode){
        // Sizes the columns the same way as the titles, at character count times average width
        // plus 30: a name size of 12 at 7 pixels gives 114 pixels, and a data size of 20 gives
        // 170. Only the name and data columns are resized.
        tcs[0].setWidth(metrics.getAverageCharWidth() * fieldNameSize + 30);
        tcs[5].setWidth(metrics.getAverageCharWidth() * dataSize + 30);
        }else{
        tcs[0].setWidth(metrics.getAverageCharWidth() * fieldNameSize + 30);
        tcs[1].setWidth(metrics.getAverageCharWidth() * dataSize + 30);
        }

      }
    }
  }

  /**
   * Replaces the content provider chosen at construction, for example after a change of display
   * mode; the viewer then uses the new provider from now on.
   */
  public void setContentProvider(FMISingleModeContentProvider contentProvider){
    this.tableViewer.setContentProvider(contentProvider);
  }
  
  public void refresh() {
    tableViewer.refresh();
  }

  public TableViewer getTableViewer() {
    return tableViewer;
  }

  /**
   * Passes the cell editor's validity to the user while typing, and clears the toolbar status when
   * an edit is abandoned.
   */
  public class ColumnCellEditorListener implements ICellEditorListener {
    private CellEditor cellEditor;

    ColumnCellEditorListener(CellEditor cellEditor) {
      this.cellEditor = cellEditor;
    }

    public void editorValueChanged(boolean oldValidState, boolean newValidState) {
      IStatus status = null;
      if (newValidState) {
        status = Status.OK_STATUS;
      } else {
        // The error status carries the cell editor's own error message, so the tooltip and the
        // toolbar show the same text.
        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 0, cellEditor.getErrorMessage(), null);
      }
      // put message on the tool tip
      cellEditor.getControl().setToolTipText(status.getMessage());
      // put message on the toolbar status for immediate visual feedback
      editor.getToolbar().setTableStatus(status);
    }

    public void applyEditorValue() {

    }

    public void cancelEditor() {
      // Resets the toolbar status to OK so that an error from a cancelled edit does not stay on
      // screen.
      editor.getToolbar().setTableStatus(Status.OK_STATUS);
    }
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    // The selection is passed unchanged to update, which accepts a StructuredSelection and takes
    // its first element.
    update(event.getSelection());
  }
  
  public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010" + //$NON-NLS-1$
      " All rights reserved." + //$NON-NLS-1$
      "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

}
