/*
 * Builds a single-record view: a titled group holding a two-column table (field name, field data)
 * and a pair of previous/next buttons that pass record navigation to the owning TableMode. The
 * constructor builds the widgets first, then wraps the table in a JFace TableViewer with a
 * TableCursor. Cell editing, the cell modifier and the cursor listeners are wired only when the
 * editor is not read-only. The content provider is picked by hex mode once, at construction.
 * Callers then push records in through update() and can swap the provider or refresh later.
 */
package com.ibm.fmi.ui.editors;

import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FMISingleModeCellModifier;
import com.ibm.fmi.ui.listeners.SingleModeTableCursorMouseListener;
import com.ibm.fmi.ui.listeners.SingleModeTableCursorSelectionListener;
import com.ibm.fmi.ui.providers.FMIHexSingleModeContentProvider;
import com.ibm.fmi.ui.providers.FMISingleModeContentProvider;
import com.ibm.fmi.ui.providers.FMISingleModeLabelProvider;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.validators.FieldEditorValidator;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the fields of a single record as a two-column table (field name and
 * data), with buttons to move to the previous or next record.
 */

public class SingleMode {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-L44, " + //$NON-NLS-1$
            "(C) Copyright IBM Corp. 2007 All rights reserved." + //$NON-NLS-1$
            "  US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Cell cursor over the table; update() moves it back to the first cell whenever a new record
     * is shown.
     */
    private TableCursor tableCursor;

    /**
     * Null until createTableViewer runs, which is why update() checks it before use.
     */
    private TableViewer tableViewer;

    /**
     * Receives the previous/next record requests from the two navigation buttons.
     */
    private TableMode tableMode;

    /**
     * Queried for read-only state, hex mode, overwrite mode and the shared key listener while the
     * viewer is set up.
     */
    private FileManagerIntegrationEditor editor;

    /**
     * The names of the columns in single mode.
     */
    protected static final String[] SINGLEMODE_COLUMNS = { 
        UiPlugin.getString("FIELD_TITLE"), //$NON-NLS-1$
        UiPlugin.getString("DATA_TITLE") }; //$NON-NLS-1$

    /**
     * Builds the single-mode table and its viewer inside the given parent.
     */
    SingleMode(Composite parent, TemplattedData data, String[] columnNames, FileManagerIntegrationEditor fileEditor,
            TableMode _tableMode) {
        tableMode = _tableMode; 
        // Must be assigned before createTableViewer, which reads readOnly(), isHexMode() and other
        // editor state.
        this.editor = fileEditor;
        // The table is created first because both the viewer and the cursor are built on top of
        // it.
        Table table = createSingleTable(parent, data, columnNames);
        createTableViewer(table);
    }

    /***************************************************************************
     * Create the table viewer for single-mode
     *
     **************************************************************************/

    private void createTableViewer(Table tableIn) {
        // Only checked when the JVM runs with assertions enabled; otherwise a null table fails in
        // the TableViewer constructor.
        assert(tableIn != null);
        tableViewer = new TableViewer(tableIn);
        // The cursor copies the table's font so the highlighted cell matches the text font set in
        // createSingleTable.
        tableCursor = new TableCursor(tableIn, SWT.NONE);
        tableCursor.setFont(tableIn.getFont());

        if (!editor.readOnly()) {
            // One slot per column, so two entries.
            CellEditor[] singleCellEditors = new CellEditor[SINGLEMODE_COLUMNS.length];

            FieldCellEditor textEditor = new FieldCellEditor(editor, tableViewer, tableCursor,  SWT.LEFT, 1);
            // Registering the cell editor as a property listener lets it receive the editor's
            // property change notifications.
            editor.addPropertyListener(textEditor);
            // Starts the cell editor in the editor's current overwrite/insert state.
            textEditor.setOverwriteMode(editor.isOverwriteMode());
            textEditor.getText().addKeyListener(editor.getKeyPressListener()); 
            textEditor.addListener(editor.new ColumnCellEditorListener(textEditor));
            textEditor.setValidator(new FieldEditorValidator(-1));
            singleCellEditors[0] = textEditor;
            // The same FieldCellEditor instance fills both slots, so editing in either column goes
            // through one text control and one set of listeners.
            singleCellEditors[1] = textEditor;


            tableViewer.setCellModifier(new FMISingleModeCellModifier());
            // JFace passes these names to the cell modifier as property keys, so they must stay in
            // step with the column order.
            tableViewer.setColumnProperties(SINGLEMODE_COLUMNS);
            tableViewer.setCellEditors(singleCellEditors);
            tableCursor.addSelectionListener(new SingleModeTableCursorSelectionListener(tableViewer, tableCursor));
            tableCursor.addMouseListener(new SingleModeTableCursorMouseListener(tableViewer,tableCursor));
        }

        // Decided once here; setContentProvider is the only way to change the provider afterwards.
        if (editor.isHexMode()) {
            tableViewer.setContentProvider(new FMIHexSingleModeContentProvider());
        } else {
            tableViewer.setContentProvider(new FMISingleModeContentProvider());
        }
        tableViewer.setLabelProvider(new FMISingleModeLabelProvider());
    }
    
    /***************************************************************************
     * Creates the table for single record mode.
     * 
     * @param parent
     *            the parent of the necessary widgets
     * @param input
     *            the input object to be displayed on this screen
     * @param tableColNames
     *            the names of the columns for this table
     * @return Table
     **************************************************************************/
    private Table createSingleTable(Composite parent, TemplattedData input, String[] tableColNames) {
        Group singleModeGroup = new Group(parent, SWT.NONE);
        singleModeGroup.setText(UiPlugin.getString("Editor.Title.SingleMode")); //$NON-NLS-1$
        // Two grid columns: the table on the left and the button group on the right, with the
        // blank label spanning both across the top.
        GridLayout singleModeGroupLayout = new GridLayout(2, false);

        singleModeGroup.setLayout(singleModeGroupLayout);

        Label recordLabel = new Label(singleModeGroup, SWT.NONE);
        recordLabel.setText(" "); //$NON-NLS-1$
        recordLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
                true, false, 2, 1));

        Table table = new Table(singleModeGroup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER); 
        PlatformUI.getWorkbench().getHelpSystem().setHelp(table, "com.ibm.fmi.cshelp.single_editor"); //$NON-NLS-1$
        Font font = JFaceResources.getTextFont();
        table.setFont(font); 
        // The GC exists only to measure the text font and is disposed at once because it holds a
        // native resource.
        GC gc = new GC(table);
        gc.setFont(font);
        FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();
        table.setLinesVisible(false);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true,
                1, 1));

        // Widths come from the layout current at construction time; later layout changes do not
        // resize the columns.
        RecordLayout layout = input.getCurLayout();

        int tableColOneLength = 0;
        int tableColTwoLength = 0;

        // Size the columns to the longest field name and widest field data
        for (int i = 0; i < layout.numDisplayFields(); i++) {
            // For fields named "ID" and "CUSTOMER", column one sizes to 8 characters; with an
            // average character width of 7 pixels it becomes 7 * 8 + 12 = 68 pixels. A layout with
            // no display fields leaves both columns at 12 pixels.
            tableColOneLength = Math.max(tableColOneLength, layout.getDisplayField(i).getName().length());
            tableColTwoLength = Math.max(tableColTwoLength, layout.getDisplayField(i).getMaxAsciiWidth());
        }

        TableColumn col1 = new TableColumn(table, SWT.NONE);

        col1.setWidth(fontMetrics.getAverageCharWidth() * tableColOneLength + 12);
        col1.setText(SINGLEMODE_COLUMNS[0]);

        TableColumn col2 = new TableColumn(table, SWT.LEFT);
        col2.setWidth(fontMetrics.getAverageCharWidth() * tableColTwoLength + 12);
        col2.setText(SINGLEMODE_COLUMNS[1]);

        Group SBG = new Group(singleModeGroup, SWT.NONE);
        SBG.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, true, 1, 1));
        // A vertical row layout with fill set stacks the buttons and gives them the same width.
        RowLayout rl = new RowLayout(SWT.VERTICAL);
        rl.fill = true;
        SBG.setLayout(rl);

        Button prevButton = null ;
        Button nextButton = null ;
        
        // The preference chooses between labelled text buttons and plain arrow buttons.
        if(FMIFormattedEditorPreferencePage.useSingleModeText()) {
            prevButton = new Button(SBG, SWT.NONE);
            nextButton = new Button(SBG, SWT.NONE);
            prevButton.setText(UiPlugin.getString("Editor.SingleMode.Previous")); //$NON-NLS-1$
            nextButton.setText(UiPlugin.getString("Editor.SingleMode.Next")); //$NON-NLS-1$
        }
        else {
            prevButton = new Button(SBG, SWT.ARROW);
            // For SWT.ARROW buttons, setAlignment sets the arrow direction rather than text
            // alignment.
            prevButton.setAlignment(SWT.UP);
            nextButton = new Button(SBG, SWT.ARROW);
            nextButton.setAlignment(SWT.DOWN);
        }
        
        prevButton.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // tableMode is read when the button is clicked, not when the listener is created.
                tableMode.selectPreviousRecord();
            }
        });
        PlatformUI.getWorkbench().getHelpSystem().setHelp(prevButton, "com.ibm.fmi.cshelp.prev_button"); //$NON-NLS-1$
        nextButton.addSelectionListener(new SelectionAdapter() {
            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                tableMode.selectNextRecord();
            }
        });
        PlatformUI.getWorkbench().getHelpSystem().setHelp(nextButton, "com.ibm.fmi.cshelp.next_button"); //$NON-NLS-1$
        
        // Keyboard focus within the button group moves from previous to next.
        SBG.setTabList(new Control[] {prevButton, nextButton});

        return table;
    }

    /***************************************************************************
     * Sets the new input for the table
     * 
     * @param obj
     *            the new model object as input for the different viewers
     **************************************************************************/

    public void update(Object obj) {

        // Does nothing if the viewer was never created.
        if (tableViewer != null) {

            // we need to check for old TableItem
            if (obj instanceof TableItem) {
                // A TableItem handed in from the multi-record table is replaced by the model
                // object it carries.
                obj = ((TableItem) obj).getData();
            }

            // check hex mode
            if (obj instanceof HexRecordWrapper) {
                // Hex wrappers are unwrapped so the viewer receives the underlying record.
                obj = ((HexRecordWrapper) obj).getRecord();
            }

            tableViewer.setInput(obj);

            // The cursor returns to row 0, column 0 for every new record, except for null input
            // and ShadowLine input.
            if (obj != null && tableCursor != null && 
                    !(obj instanceof ShadowLine)) {
                tableCursor.setSelection(0, 0);
            }

        }
    }

    /**
     * Replaces the provider chosen at construction; JFace has the viewer re-read its current input
     * through the new provider.
     */
    public void setContentProvider(FMISingleModeContentProvider provider) {
        tableViewer.setContentProvider(provider);
    }

    public void refresh() {
        // Re-reads the current input so edits made elsewhere show in the table.
        tableViewer.refresh();
    }

}
