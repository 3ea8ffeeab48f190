/*
 * Shows a record-formatted data model as an editable table, with one row per display line and one
 * column per display field after a fixed leading column. The constructor builds the SWT table and
 * wraps it in a JFace TableViewer with content and label providers. It adds a TableCursor for
 * moving between cells and a FieldCellEditor for each column, and wires listeners that pass the
 * selected row to the linked SingleMode view. Find and single replace share two fields:
 * searchIndex, where the next find resumes, and curSelection, the last match, which
 * replaceSelection rewrites before moving searchIndex past the new text. replaceAll and
 * selectMatchingRecords walk the model on their own and edit or select every match.
 */
package com.ibm.fmi.ui.editors;

import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.FMIDisplayLineRecordIterator;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldGroupArray;
import com.ibm.fmi.model.fieldgroup.FieldIterator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FMITableModeCellModifier;
import com.ibm.fmi.ui.listeners.TableModeCursorKeyListener;
import com.ibm.fmi.ui.listeners.TableModeTableCursorMouseListener;
import com.ibm.fmi.ui.listeners.TableModeTableCursorSelectionListener;
import com.ibm.fmi.ui.listeners.TableModeTableKeyListener;
import com.ibm.fmi.ui.providers.FMITableModeContentProvider;
import com.ibm.fmi.ui.providers.FMITableModeLabelProvider;
import com.ibm.fmi.ui.util.FMIModelIndex;
import com.ibm.fmi.ui.util.FMIModelRegion;
import com.ibm.fmi.ui.util.FMISelection;
import com.ibm.fmi.ui.util.SearchParameters;
import com.ibm.fmi.ui.validators.FieldEditorValidator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * The selection listener added in createTableViewer calls singleMode without a null check, so
 * setSingleMode has to be called before the first row selection change reaches the viewer.
 */
public class TableMode {

    private TableViewer tableViewer;
    private SingleMode singleMode;
    private TableCursor tableCursor;
    private CellEditor[] cellEditors;
    private FileManagerIntegrationEditor editor;
    private Menu popUpMenu;
    private TemplattedData model;
    /**
     * Taken from the preference page in the constructor, handed to the label provider for key
     * field coloring, and disposed in dispose.
     */
    private Color keyColor;
    /**
     * Model position where the next find starts: a display line, a field index and a character
     * offset inside that field's ASCII text. When it is null, find picks a start from the search
     * direction.
     */
    private FMIModelIndex searchIndex;
    /**
     * The last match made by find, with its position, length and offset. replaceSelectionModel
     * edits only when this is non-null, and replaceSelection clears it after a forward replace.
     */
    private FMISelection curSelection;

    public TableMode(Composite c, TemplattedData dataModel, FileManagerIntegrationEditor e,
            String[] columnNames, int[] widthArray, Menu menu) {
        editor = e;
        popUpMenu = menu;
        model = dataModel;

        // Color used to highlight key fields
        keyColor = FMIFormattedEditorPreferencePage.getHighlightColor();

        // The table and its columns are built first, because createTableViewer wraps this same
        // table and sizes its cell editor and property arrays from the column names.
        Table table = createTable(c, dataModel, columnNames, widthArray);

        table.setMenu(menu);
        createTableViewer(columnNames, table);

        // The listener only reacts to mouse movement, and it changes the table tooltip for rows
        // that show an image.
        Listener tableListener = createTableListener();

        tableViewer.getTable().addListener(SWT.MouseMove, tableListener);

        // Seeds searchIndex from the editor's current selection, so the first find starts where
        // the user is.
        setSearchState();
    }

    private void createTableViewer(String[] tableColNames, Table table) {

        // The cursor is created on the raw table and uses the table's font, so it lines up with
        // the text font set in createTable.
        tableViewer = new TableViewer(table);
        tableCursor = new TableCursor(table, SWT.NONE);
        tableCursor.setFont(table.getFont());

        cellEditors = new CellEditor[tableColNames.length];
        String[] properties = new String[tableColNames.length];

        tableCursor.addSelectionListener(new TableModeTableCursorSelectionListener(tableViewer,
                tableCursor));
        tableCursor.addMouseListener(new TableModeTableCursorMouseListener(tableViewer, tableCursor));
        tableCursor.addKeyListener(new TableModeCursorKeyListener(tableCursor));
        table.addKeyListener(new TableModeTableKeyListener(tableCursor, tableViewer));
        tableCursor.setMenu(popUpMenu);

        // Column 0 is the leading column, and column k maps to display field k-1. The arrays built
        // here are indexed by column, so they line up with the columns made in createTable.
        for (int numCells = 0; numCells < tableColNames.length; numCells++) {
            // The property for column k is k-1 as text. Column 0 gets "-1", and column 3 gets "2",
            // which is the display field index read just below.
            properties[numCells] = new Integer(numCells - 1).toString();
            FieldCellEditor tce;
            // Only columns backed by a display field get alignment by numeric type, a text limit
            // of the field's maximum ASCII width, and a validator for that field index. Column 0,
            // and any column past numDisplayFields, gets a plain left-aligned editor.
            if ((numCells > 0) && (numCells <= model.getCurLayout().numDisplayFields())) {
                Field field = model.getCurLayout().getDisplayField(numCells - 1);
                if (field.isNumeric()) {
                    tce = new FieldCellEditor(editor, tableViewer, tableCursor, SWT.RIGHT, numCells);
                } else {
                    tce = new FieldCellEditor(editor, tableViewer, tableCursor, SWT.LEFT, numCells);
                }
                tce.getText().setTextLimit(field.getMaxAsciiWidth());
                tce.setValidator(new FieldEditorValidator(numCells - 1));
            } else {
                tce = new FieldCellEditor(editor, tableViewer, tableCursor, SWT.LEFT, numCells);
            }
            // Each editor is registered with the editor as a property listener, and it starts in
            // the editor's current overwrite mode.
            editor.addPropertyListener(tce);
            tce.setOverwriteMode(editor.isOverwriteMode());
            cellEditors[numCells] = tce;
        }
        tableViewer.setCellEditors(cellEditors);
        tableViewer.setCellModifier(new FMITableModeCellModifier());
        tableViewer.setColumnProperties(properties);

        FMITableModeContentProvider cp = new FMITableModeContentProvider();
        // Hex and shadow display are read from the editor once, here, when the content provider is
        // created.
        cp.setHex(editor.isHexMode());
        cp.setShadow(editor.isShadowMode());
        FMITableModeLabelProvider lp = new FMITableModeLabelProvider(model);
        lp.setKeyColoring(keyColor);

        tableViewer.setContentProvider(cp);
        tableViewer.setLabelProvider(lp);
        tableViewer.setInput(model);

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection sel = (IStructuredSelection) event.getSelection();
                // Only the first selected element is passed on, even though the table allows
                // multiple selection.
                singleMode.update(sel.getFirstElement());
            }
        });
        // In shadow mode, when there is at least one record, the cursor starts on the first row in
        // the leading column.
        if ((model.numRecords() != 0) && editor.isShadowMode()) {
            tableCursor.setSelection(0, 0);
        }
    }

    private Table createTable(Composite parent, TemplattedData input, String[] tableColNames,
            int[] widthArray) {
        // VIRTUAL lets SWT create rows only as they are needed. MULTI and FULL_SELECTION let whole
        // rows be selected together, which selectMatchingRecords relies on.
        Table table = new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI
                | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        Font font = JFaceResources.getTextFont();
        table.setFont(font);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(table,
                "com.ibm.fmi.cshelp.table_editor");

        // A GC is created only to read the font's average character width, and it is disposed
        // right away because it holds a native resource.
        GC gc = new GC(table);
        gc.setFont(font);
        FontMetrics metrics = gc.getFontMetrics();
        gc.dispose();

        int n = 1;
        // This leading column has no text and a fixed width of 40 pixels, and it can't be resized.
        // It shifts every field column to the right by one.
        TableColumn tableColumn0 = new TableColumn(table, SWT.NONE);
        tableColumn0.setWidth(40);
        tableColumn0.setResizable(false);

        // tableColNames[0] belongs to the leading column and is not read. Each later name t must
        // have a display field at index t-1 in the current layout.
        for (int t = 1; t < tableColNames.length; t++) {
            Field field = input.getCurLayout().getDisplayField(t - 1);
            TableColumn tableColumn;
            if (field.isNumeric()) {
                tableColumn = new TableColumn(table, SWT.RIGHT);
            } else {
                tableColumn = new TableColumn(table, SWT.LEFT);
            }
            tableColumn.setText(tableColNames[t]);
            // Width is the field's maximum ASCII width in average characters plus 12 pixels of
            // padding. For example, 10 characters at 7 pixels each give 82 pixels.
            tableColumn.setWidth(field.getMaxAsciiWidth() * metrics.getAverageCharWidth() + 12);

            // Set Tooltip for the field
            String toolTipText = new StringBuilder("#").append(field.getSymbol() - 1).append("\n ")
                    .append(field.getConverterSymbol()).append(" ").append(
                            field.getRecordOffset() + 1).append(":").append(
                            field.getMaxEbcdicWidth()).toString();
            // The tooltip shows "#" with the field symbol minus one, then the converter symbol and
            // a 1-based record offset and EBCDIC width. A field with symbol 3, offset 0 and EBCDIC
            // width 8 shows "#2" and then "1:8" after its converter symbol. Key fields get one
            // more line marking them as keys.
            if (field.isKeyField()) {
                tableColumn.setToolTipText(new StringBuilder(toolTipText).append("\n").append(
                        UiPlugin.getString("Editor.KeyField")).toString());
            } else {
                tableColumn.setToolTipText(toolTipText);
            }

            n += widthArray[t];
        }
        return table;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public void setCursorVisible(boolean visible) {
        tableCursor.setVisible(visible);
    }

    /**
     * Hiding the cursor and showing it again after the refresh makes it draw again over the
     * rebuilt rows.
     */
    public void refresh() {
        tableViewer.refresh();
        tableCursor.setVisible(false);
        tableCursor.setVisible(true);
    }

    public void setTableCursorVisible(boolean visible) {
        tableCursor.setVisible(visible);
    }

    public void setSingleMode(SingleMode smtv) {
        singleMode = smtv;
    }

    private Listener createTableListener() {
        Listener tableListener = new Listener() {
            // Remembers the row last under the pointer, so the tooltip changes only when the
            // pointer moves to a different row or off all rows, where the item is null.
            protected TableItem oldItem = null;

            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseMove: {
                    TableItem item = tableViewer.getTable().getItem(new Point(event.x, event.y));
                    if (item != oldItem) {
                        oldItem = item;
                        // Only rows that show an image get a tooltip. Moving onto any other row
                        // clears the tooltip.
                        if ((item != null) && (item.getImage() != null)) {
                            Object isel = (Object) item.getData();
                            tableViewer.getTable().setToolTipText(getLabelFor(isel, item));
                        } else {
                            tableViewer.getTable().setToolTipText(null);
                        }
                    }
                    break;
                }

                default:
                    break;
                }
            }

            // A ShadowLine row gets the hidden-lines message filled in with the line's own
            // message. Any other row with an image is described as holding duplicate keys.
            private String getLabelFor(Object isel, TableItem item) {
                String label = null;
                if (isel instanceof ShadowLine) {
                    Object type = ((ShadowLine) isel).getMessage();
                    label = UiPlugin.getString("Editor.hidden", new Object[] { type });
                } else if (item.getImage() != null) {
                    label = UiPlugin.getString("KeyError.DuplicateKeysFound");
                }
                return label;
            }
        };
        return tableListener;
    }

    private int getFieldColumnNumber(Field field) {
        return field.getDisplayIndex();
    }

    /**
     * The column for a field is found from its display index. That index is offset by one so it
     * steps over the leading column.
     */
    private TableColumn getFieldColumn(Field field) {
        Table t = tableViewer.getTable();
        int columnCount = t.getColumnCount();
        int showColumnNumber = getFieldColumnNumber(field);
        TableColumn tc = null;
        if (showColumnNumber == columnCount) {
            tc = t.getColumn(showColumnNumber);
        } else {
            tc = t.getColumn(showColumnNumber + 1);
        }
        return tc;
    }

    public void showFieldColumn(Field fieldToShow) {
        TableColumn tc = getFieldColumn(fieldToShow);
        // Scrolls the table sideways until the field's column is in view. This is used before find
        // opens a cell editor on a match.
        tableViewer.getTable().showColumn(tc);
    }

    /**
     * Walks fields in model order from searchIndex in the chosen direction, stepping only through
     * fields allowed by sp.visible and sp.excluded, and stops once sp.region no longer contains
     * the index. On a match it scrolls to the column and opens its cell editor with the match
     * selected. It then records curSelection and moves searchIndex, so the next call finds the
     * next occurrence. It returns false when stepping runs out of fields.
     */
    public boolean find(SearchParameters sp) {
        if (searchIndex == null) {
            if (sp.searchForward) {
                // With no start point, a forward search begins at the first field of the first
                // display line.
                searchIndex = new FMIModelIndex(0, 0, 0);
            } else {
                // A backward search with no start point begins one past the last display line,
                // then steps back to the last eligible field.
                searchIndex = new FMIModelIndex(model.numDisplayLines(), 0, 0);
                searchIndex = searchIndex.getPreviousField(model, sp.visible, sp.excluded);
            }
        }
        Field field = (Field) searchIndex.getField(model);
        FieldSearchResults fsr = null;

        /*
         * Ugly but fast - cache field stuff here for use in iterating over fields and their contents.
         * Relevant for large record layouts
         */
        int asciiWidth = getAsciiWidth(field);
        // These cached values have to be refreshed every time searchIndex moves to another field,
        // and each branch below does that before the loop tests them again.
        String fieldName = field.getName();
        String fieldString = field.getAsciiStr();

        // With no region, the loop runs until a match is found or stepping returns null.
        while (sp.region == null ? true : sp.region.contains(searchIndex)) {
            // A regex search tests every field it reaches. A plain search tests a field only if
            // the field is listed in sp.fields and is not empty. It also needs, going forward, at
            // least as many characters left as the search string, and going backward, an offset
            // that is not negative. For example, width 10, offset 7 and "abcd" give 3 < 4, so the
            // search steps to the next field.
            if (sp.regEx
                    || ((sp.fields.contains(fieldName))
                            && (!field.isEmpty()
                                    && (!((sp.searchForward == true) && (asciiWidth
                                            - searchIndex.getFieldOffset() < sp.searchString
                                                .length())) && !((sp.searchForward == false) && (searchIndex
                                            .getFieldOffset() < 0)))))) {
                if ((fsr = searchField(sp.regEx, sp.caseSensitive, fieldString, sp.searchString,
                        sp.searchForward, searchIndex.getFieldOffset())).found == true) {
                    showFieldColumn(field);
                    // The selection in the cell editor uses the match offset inside the field
                    // text, so the highlighted characters are the matched ones.
                    setSelection(field, fsr.offset, fsr.length);
                    // curSelection is set before updateIndex, because updateIndex reads its
                    // position and length to place the next start.
                    curSelection = new FMISelection(searchIndex, fsr.length, sp.searchString);
                    curSelection.setFieldOffset(fsr.offset);
                    updateIndex(sp.searchForward, fsr.offset);
                    return true;
                }
                if (sp.searchForward) {
                    if (sp.regEx) { // Otherwise fsr should take care of it
                        searchIndex = searchIndex.getNextField(model, sp.visible, sp.excluded);
                        if (searchIndex == null) {
                            searchIndex = continueSearchOutsideWindow(sp, field);
                            if (searchIndex == null) {
                                return false;
                            } else {
                                field = (Field) searchIndex.getField(model);
                                asciiWidth = getAsciiWidth(field);
                                fieldName = field.getName();
                                fieldString = field.getAsciiStr();
                            }
                        } else {
                            field = (Field) searchIndex.getField(model);
                            asciiWidth = getAsciiWidth(field);
                            fieldName = field.getName();
                            fieldString = field.getAsciiStr();
                        }
                    } else {
                        // A plain search moves ahead by one character and tries again. Once too
                        // few characters are left, the width check in the loop condition sends the
                        // walk on to the next field.
                        searchIndex.setFieldOffset(searchIndex.getFieldOffset() + 1);
                    }
                } else {
                    if (sp.regEx) { // Otherwise fsr should take care of it
                        searchIndex = searchIndex.getPreviousField(model, sp.visible, sp.excluded);
                        if (searchIndex == null) {
                            searchIndex = continueSearchOutsideWindow(sp, field);
                            if (searchIndex == null) {
                                return false;
                            } else {
                                field = (Field) searchIndex.getField(model);
                                asciiWidth = getAsciiWidth(field);
                                fieldName = field.getName();
                                fieldString = field.getAsciiStr();
                                // A backward regex search starts on the last character of the
                                // field it has just moved to.
                                searchIndex.setFieldOffset(fieldString.length() - 1);
                            }
                        } else {
                            field = (Field) searchIndex.getField(model);
                            asciiWidth = getAsciiWidth(field);
                            fieldName = field.getName();
                            fieldString = field.getAsciiStr();
                            searchIndex.setFieldOffset(fieldString.length() - 1);
                        }
                    } else {
                        // Going backward in plain mode, the offset drops by one. Once it goes
                        // below zero, the loop condition fails and the else branch moves to the
                        // previous field.
                        searchIndex.setFieldOffset(searchIndex.getFieldOffset() - 1);
                    }
                }
            } else {
                // Only plain searches reach this branch, because sp.regEx alone satisfies the
                // condition above.
                if (sp.searchForward) {
                    searchIndex = searchIndex.getNextField(model, sp.visible, sp.excluded);
                } else {
                    searchIndex = searchIndex.getPreviousField(model, sp.visible, sp.excluded);
                }
                // When there are no more fields, continueSearchOutsideWindow is asked for a new
                // start. A null there ends the find with false.
                if (searchIndex == null) {
                    searchIndex = continueSearchOutsideWindow(sp, field);
                    if (searchIndex == null) {
                        return false;
                    } else {
                        continue;
                    }
                }
                field = (Field) searchIndex.getField(model);
                asciiWidth = getAsciiWidth(field);
                fieldName = field.getName();
                fieldString = field.getAsciiStr();
                if (!sp.searchForward) {
                    // An offset equal to the text length finds nothing in searchField, so the
                    // first pass in the new field only lowers the offset to the last character.
                    searchIndex.setFieldOffset(fieldString.length());
                }
            }
        }
        return false;
    }

    private int getAsciiWidth(Field field) {
        assert (field != null);
        // Uses the field's maximum ASCII width, unless that reports -22. In that case it uses the
        // length of the field's current ASCII text.
        return ((field.getMaxAsciiWidth() != -22) ? (field.getMaxAsciiWidth()) : (field
                .getAsciiStr().length()));
    }

    public void setSelection(Field field, int fieldOffset, int length) {
        // A record held in an ExcludedSet is first made visible, so its row can be edited. If that
        // fails, the error is traced and the method goes on anyway.
        Record rec = (Record) field.getParentResource();
        if (rec.getParent() instanceof ExcludedSet) {
            try {
                this.model.makeRecordVisible(rec);
            } catch (FMIKeyException e) {
                UiPlugin.trace(1, this, UiPlugin.getString("Editor.Error.setSelection"), e);
            } catch (FMIModelException e) {
                UiPlugin.trace(1, this, UiPlugin.getString("Editor.Error.setSelection"), e);
            }
        }
        int fieldIndex = rec.indexOf(field);
        // The column is the field's index within its record plus one, to step over the leading
        // column. The same index picks the cell editor whose text gets the selection.
        tableViewer.editElement(rec, fieldIndex + 1);
        ((FieldCellEditor) tableViewer.getCellEditors()[fieldIndex + 1]).getText().setSelection(
                fieldOffset, fieldOffset + length);
    }

    /**
     * Replaces every match in fields listed in sp.fields, starting at the first field of the
     * model, or at the start of sp.region when one is given. It ends when stepping runs out of
     * fields, when the index leaves the region, or at the first write the model rejects.
     */
    public void replaceAll(SearchParameters sp) {
        boolean keepGoing = true;
        // Only regular expression searches need a compiled pattern
        Pattern pattern = sp.regEx ? Pattern.compile(sp.searchString) : null;
        FMIModelIndex modelIndex = new FMIModelIndex(0, 0L, 0, 0);
        if (sp.region != null)
            modelIndex = sp.region.getFirstIndex();
        while ((modelIndex != null) && keepGoing) {
            Field field = (Field) modelIndex.getField(model);
            int asciiWidth = getAsciiWidth(field);
            String fieldName = field.getName();
            Object p = field.getParentResource();
            if (p instanceof FieldGroupArray) {
                p = ((FieldGroupArray) p).getParentResource();
            }
            // A plain search needs the remaining width from the offset to be at least the search
            // length, while a regex only needs the offset not past the width. For example, width
            // 8, offset 6 and "abc" give 2 < 3, so the walk moves to the next field.
            if ((sp.fields.contains(fieldName))
                    && (!field.isEmpty())
                    && ((asciiWidth - modelIndex.getFieldOffset()) >= (sp.regEx ? 0
                            : sp.searchString.length()))) {
                // A plain search matches only at exactly the current offset, so the else branch
                // below scans the field one offset at a time. A regex counts as a match if
                // anything from the offset onward matches.
                if ((!sp.regEx && (field.getAsciiStr().regionMatches(!sp.caseSensitive,
                        modelIndex.getFieldOffset(), sp.searchString, 0, sp.searchString
                                .length()))) || ((sp.regEx && (modelIndex
                        .getFieldStringWithOffset(model) != null) && pattern.matcher(
                        modelIndex.getFieldStringWithOffset(model)).find()))) {
                    do {
                        String string = field.getAsciiStr();
                        // Trailing blanks are trimmed before editing, so replacements are built on
                        // the field text without its padding.
                        string = trimTrailing(string);
                        if (!sp.regEx) {
                            try {
                                // Joins the text before the offset, the replacement, and the text
                                // after the matched characters. The offset then moves past the
                                // inserted text so it is not searched again. For example, "AB X"
                                // at offset 0 with "AB" replaced by "CDE" gives "CDE X" and offset
                                // 3.
                                field.setASCIIStr(string.substring(0, modelIndex.getFieldOffset())
                                        .concat(sp.replacementString).concat(
                                                string.substring(modelIndex.getFieldOffset()
                                                        + sp.searchString.length())), true);
                                modelIndex.setFieldOffset(modelIndex.getFieldOffset()
                                        + sp.replacementString.length());
                            } catch (FMIKeyException e) {
                                UiPlugin.trace(2, this, new StringBuilder(
                                        "Replace  all of '").append(sp.searchString).append("' to '")
                                        .append(sp.replacementString).append("' failed on Field ")
                                        .append(field).toString(), e);
                                editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                keepGoing = false;
                            } catch (FMIConversionException e) {
                                UiPlugin.trace(2, this, new StringBuilder(
                                        "Replace  all of '").append(sp.searchString).append("' to '")
                                        .append(sp.replacementString).append("' failed on Field ")
                                        .append(field).toString(), e);
                                editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                keepGoing = false;
                            } catch (FMIModelException e) {
                                UiPlugin.trace(2, this, new StringBuilder(
                                        "Replace  all of '").append(sp.searchString).append("' to '")
                                        .append(sp.replacementString).append("' failed on Field ")
                                        .append(field).toString(), e);
                                editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                keepGoing = false;
                            }
                        } else {
                            // The regex branch replaces the first match at or after the current
                            // offset in the trimmed field, and moves the offset past the inserted text.
                            Matcher matcher = pattern.matcher(string);
                            // The trimmed text can be shorter than the current offset, so the
                            // start is capped at its length. Matcher.find(int) would throw for a
                            // start past the end.
                            if (matcher.find(Math.min(modelIndex.getFieldOffset(), string.length()))) {
                                try {
                                    field.setASCIIStr(string.substring(0, matcher.start()).concat(
                                            sp.replacementString).concat(string.substring(matcher.end())),
                                            true);
                                    // An empty match moves one more, so the same place is not
                                    // matched again.
                                    modelIndex.setFieldOffset(matcher.start()
                                            + sp.replacementString.length() + (matcher.end() == matcher.start() ? 1 : 0));
                                } catch (FMIKeyException e) {
                                    UiPlugin.trace(2, this, new StringBuilder(
                                            "RegEx replace  all of '").append(sp.searchString).append(
                                            "' to '").append(sp.replacementString).append(
                                            "' failed on Field ").append(field).toString(), e);
                                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                    keepGoing = false;
                                } catch (FMIConversionException e) {
                                    UiPlugin.trace(2, this, new StringBuilder(
                                            "RegEx replace  all of '").append(sp.searchString).append(
                                            "' to '").append(sp.replacementString).append(
                                            "' failed on Field ").append(field).toString(), e);
                                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                    keepGoing = false;
                                } catch (FMIModelException e) {
                                    UiPlugin.trace(2, this, new StringBuilder(
                                            "RegEx replace  all of '").append(sp.searchString).append(
                                            "' to '").append(sp.replacementString).append(
                                            "' failed on Field ").append(field).toString(), e);
                                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                                    keepGoing = false;
                                }
                            } else {
                                // The only match left is in the trailing blanks, which the
                                // trimmed field does not hold, so the field is done.
                                modelIndex.setFieldOffset(field.getAsciiStr().length());
                            }
                        }
                    } while (
((!sp.regEx && (field.getAsciiStr().regionMatches(!sp.caseSensitive,
                            modelIndex.getFieldOffset(), sp.searchString, 0, sp.searchString.length()))) || ((sp.regEx
                            && (modelIndex.getFieldStringWithOffset(model) != null) && pattern.matcher(
                            modelIndex.getFieldStringWithOffset(model)).find())))
                            && keepGoing);
                } else {
                    // Nothing matches at this offset, so the scan moves one character forward in
                    // the same field.
                    modelIndex.setFieldOffset(modelIndex.getFieldOffset() + 1);
                }
            } else {
                // The field is not searchable here, so the walk moves to the next field allowed by
                // the visibility filters. A null ends the outer loop.
                modelIndex = modelIndex.getNextField(model, sp.visible, sp.excluded);
            }
            if (modelIndex != null) {
                // With a region, any index outside it ends the walk, even if more fields would
                // follow.
                if (sp.region != null) {
                    if (!sp.region.contains(modelIndex)) {
                        modelIndex = null;
                    }
                }
            }
        }
    }

    /**
     * Removes only trailing space characters, not other whitespace. It returns the same string
     * when there is nothing to remove, and an empty string for input that is all spaces. For
     * example, "AB  " stops at index 1 and gives "AB".
     */
    static String trimTrailing(String src) {
        int i;
        for (i = src.length() - 1; (i >= 0) && (src.charAt(i) == ' '); i--)
            ;
        if (i == src.length() - 1) {
            return src;
        } else {
            return src.substring(0, i + 1);
        }
    }

    public void dispose() {
        // Releases the key highlight color that the constructor got from the preference page.
        keyColor.dispose();
    }

    /**
     * Searches every listed field of every record from offset zero, and collects the records with
     * at least one match. Records held in an ExcludedSet are made visible, and then all of them
     * become the viewer's selection together.
     */
    public void selectMatchingRecords(SearchParameters sp) {
        FMIDisplayLineRecordIterator dlIter = null;
        try {
            dlIter = model.getDisplayLineRecordIterator();
        } catch (FMIModelException e1) {
            // If the iterator can't be fetched, the failure is traced and the current selection is
            // left unchanged.
            UiPlugin.trace(0, this, "Problem selecting matching records: Failure retrieving iterator", e1);
            return;
        }
        // A set keeps a record only once when several of its fields match.
        Set<Record> toSelect = new HashSet<Record>();
        while (dlIter.hasNext()) {
            Record curRec = (Record) dlIter.next();
            FieldIterator fi = curRec.getFieldIterator();
            while (fi.hasNext()) {
                Field curField = (Field) fi.next();
                if (sp.fields.contains(curField.getName())) {
                    FieldSearchResults fsr = searchField(sp.regEx, sp.caseSensitive, curField
                            .getAsciiStr(), sp.searchString, true, 0);
                    if (fsr.found)
                        toSelect.add(curRec);
                }
            }
        }
        for (Iterator<Record> it = toSelect.iterator(); it.hasNext();) {
            Record select = it.next();
            // A record that can't be made visible is traced, and it is still passed to the viewer
            // selection.
            if (select.getParent() instanceof ExcludedSet)
                try {
                    this.model.makeRecordVisible(select);
                } catch (FMIKeyException e) {
                    UiPlugin.trace(1, this, UiPlugin.getString("Editor.Warning.selectAll"), e);
                } catch (FMIModelException e) {
                    UiPlugin.trace(1, this, UiPlugin.getString("Editor.Warning.selectAll"), e);
                }
        }
        ISelection sel = new StructuredSelection(toSelect.toArray());
        tableViewer.setSelection(sel);
    }

    @SuppressWarnings("unused")
    private static boolean fieldContains(Field f, String search, boolean caseSensitive) {
        String fieldContents = f.getAsciiStr();
        // A search string longer than the field can't match, and equal lengths reduce to a
        // whole-string comparison.
        if (search.length() > fieldContents.length()) {
            return false;
        }

        if (search.length() == fieldContents.length()) {
            if (caseSensitive) {
                return fieldContents.equals(search);
            } else {
                return fieldContents.equalsIgnoreCase(search);
            }
        }

        int numChecks = fieldContents.length() - search.length();
        for (int i = 0; i < numChecks; i++) {
            if (fieldContents.regionMatches(!caseSensitive, i, search, 0, search.length())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean replaceSelectionUI(String text) {
        // Inserts the text into whichever cell editor is active. It returns false when no editor
        // is active, or when none reports being activated.
        if (tableViewer.isCellEditorActive()) {
            CellEditor[] cellEditors = tableViewer.getCellEditors();
            for (int i = 0; i < cellEditors.length; i++) {
                if (cellEditors[i].isActivated()) {
                    return ((FieldCellEditor) cellEditors[i]).insert(text);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Replaces the last match, and on success moves the forward search start to the match offset
     * plus the replacement length. A match at offset 4 replaced by "XYZ" resumes at offset 7.
     * Clearing curSelection makes a second replace do nothing until another find. A backward
     * replace keeps the index that updateIndex already placed before the match.
     */
    public boolean replaceSelection(SearchParameters sp) {
        boolean result = replaceSelectionModel(sp);
        if (result) {
            if (sp.searchForward) {
                searchIndex = new FMIModelIndex(curSelection.getDisplayLineIndex(), curSelection
                        .getFieldIndex(), curSelection.getFieldOffset()
                        + sp.replacementString.length());
                curSelection = null;
            }
        }
        return result;
    }

    public void selectNextRecord() {
        Table upperTable = tableViewer.getTable();
        // Starts from the first selected row and skips rows whose data is not a DisplayLine. Past
        // the last row the method returns and changes nothing.
        int index = upperTable.getSelectionIndex();
        do {
            index++;
            if (index >= upperTable.getItemCount())
                return;
        } while (!(upperTable.getItem(index).getData() instanceof DisplayLine));
        upperTable.setSelection(index);
        // The cursor moves to the new row but keeps its current column.
        tableCursor.setSelection(upperTable.getItem(index), tableCursor.getColumn());
        if (singleMode != null) {
            singleMode.update(upperTable.getItem(index));
        }
    }

    public void selectPreviousRecord() {
        Table upperTable = getTableViewer().getTable();
        // Same walk as selectNextRecord, going up. Stepping below row zero leaves the selection as
        // it was.
        int index = upperTable.getSelectionIndex();
        do {
            index--;
            if (index < 0)
                return;
        } while (!(upperTable.getItem(index).getData() instanceof DisplayLine));
        upperTable.setSelection(index);
        tableCursor.setSelection(upperTable.getItem(index), tableCursor.getColumn());
        if (singleMode != null) {
            singleMode.update(upperTable.getItem(index));
        }
    }

    /*
     * NOTE: FOR REGEX SEARCH, THIS DOES *NOT* HANDLE MULTI-FIELD, MULTI-RECORD SEARCHES CORRECTLY AT THE MOMENT AND WILL *NOT FIND*
     * REGEX STRINGS THAT CROSS FIELD BOUNDARIES
     */

    private void setSearchState() {
        // The search start is, in order of preference, the editor's selection point, the first
        // index of its selected region, or the origin of the model.
        curSelection = null;
        searchIndex = editor.getSelectionPoint();
        if (searchIndex == null) {
            FMIModelRegion mr = editor.getSelectedRegion();
            if (mr != null) {
                searchIndex = mr.getFirstIndex();
            } else {
                searchIndex = new FMIModelIndex(0, 0, 0);
            }
        }
    }

    /**
     * Forward, the next search starts just past the match. Backward, it starts one character
     * before the match. A match at offset 5 with length 3 gives 8 forward and 4 backward. Nothing
     * changes when curSelection is null.
     */
    private void updateIndex(boolean forward, int matchOffset) {
        if (curSelection != null) {
            if (forward) {
                searchIndex = new FMIModelIndex(curSelection.getDisplayLineIndex(), curSelection
                        .getFieldIndex(), matchOffset + curSelection.getSelectionLength());
            } else {
                searchIndex = new FMIModelIndex(curSelection.getDisplayLineIndex(), curSelection
                        .getFieldIndex(), matchOffset - 1);
            }
        }
    }

    private boolean replaceSelectionModel(SearchParameters sp) {
        // A read-only editor, no current match, or a null replacement all return false without
        // touching the model.
        if (editor.readOnly()) {
            return false;
        }
        if (curSelection != null) {
            if (sp.replacementString != null) {
                Field target = (Field) curSelection.getField(model);
                String original = target.getAsciiStr();
                // Trimmed before substitution, so the replacement is placed in the text without
                // trailing blanks. For example, "HELLO WORLD  " with a match at offset 6, length 5
                // and "THERE" becomes "HELLO THERE".
                original = trimTrailing(original);
                String updated = substitute(original, curSelection.getFieldOffset(), curSelection
                        .getFieldOffset()
                        + curSelection.getSelectionLength(), sp.replacementString);
                try {
                    // The new text is validated before it is written. Any model exception from
                    // either step shows the no-fit message and returns false.
                    target.validateASCIIchange(updated);
                    target.setASCIIStr(updated, true);
                    return true;
                } catch (FMIKeyException e1) {
                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                    return false;
                } catch (FMIConversionException e) {
                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                    return false;
                } catch (FMIModelException e) {
                    editor.fireFMIEditorMessageEvent(FileManagerIntegrationEditor.STRING_NO_FIT);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the text before startNdx and from endNdx on, with sub in between. ("abcdef", 2, 4,
     * "X") gives "abXef". Indexes outside the target make substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String substitute(String target, int startNdx, int endNdx, String sub) {
        String firstHalf = target.substring(0, startNdx);
        String secondHalf = target.substring(endNdx, target.length());
        return new StringBuilder(firstHalf).append(sub).append(secondHalf).toString();
    }

    /**
     * offset is measured within the whole field text, not the searched slice. length is set only
     * when a match is found.
     */
    private class FieldSearchResults {
        public boolean found;
        public int offset;
        public int length;

        FieldSearchResults(boolean wasFound, int foundAtOffset) {
            found = wasFound;
            offset = foundAtOffset;
        }
    }

    private FieldSearchResults searchField(boolean regEx, boolean caseSensitive,
            String fieldString, String searchString, boolean forward, int offset) {
        // Starts out as not found with offset -1. An offset outside the text returns it unchanged.
        FieldSearchResults result = (this.new FieldSearchResults(false, -1));
        if ((offset < 0) || (offset >= fieldString.length())) {
            return result;
        }
        if (forward) {
            // Forward searches the text from the offset onward. Backward searches the prefix up to
            // and including the offset.
            fieldString = fieldString.substring(offset);
        } else {
            fieldString = fieldString.substring(0, offset + 1);
        }
        if (regEx) {
            // The pattern is compiled on each call, with CASE_INSENSITIVE when case is ignored.
            Pattern p = Pattern.compile(searchString, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(fieldString);
            while (m.find()) {
                result.found = true;
                // A forward match is shifted back by the cut-off offset. Backward keeps the
                // prefix's own positions, which already match the field.
                result.offset = (forward ? offset : 0) + m.start();
                result.length = m.end() - m.start();
                if (forward) { // Forward takes the first match, backward keeps the last one
                    break;
                }
            }
            return result;
        }

        // After slicing, a plain search string longer than the remaining text can't match.
        if (searchString.length() > fieldString.length()) {
            result.found = false;
            return result;
        }

        // When the lengths are equal, only a whole-string match is possible, at the given offset
        // when forward and at 0 when backward.
        if (searchString.length() == fieldString.length()) {
            if (caseSensitive) {
                result.found = fieldString.equals(searchString);
                if (result.found) {
                    result.offset = forward ? offset : 0;
                    result.length = searchString.length();
                }
            } else {
                result.found = fieldString.equalsIgnoreCase(searchString);
                if (result.found) {
                    result.offset = forward ? offset : 0;
                    result.length = searchString.length();
                }
            }
            return result;
        }

        if (forward) {
            int startIndex = 0;
            int stopIndex = fieldString.length() - 1;
            // For example, field "xxabc" at offset 1 with "ab" searches "xabc". It matches at i=1,
            // so the reported offset is 2.
            for (int i = startIndex; i <= stopIndex; i++) {
                if (fieldString.regionMatches(!caseSensitive, i, searchString, 0, searchString
                        .length())) {
                    result.found = true;
                    result.offset = offset + i;
                    result.length = searchString.length();
                    return result;
                }
            }
        } else {
            int startIndex = offset;
            // Scans down from the offset through the prefix, so a match must end at or before the
            // offset. For example, "abcabc" at offset 5 with "abc" matches first at i=3.
            for (int i = startIndex; i >= 0; i--) {
                if (fieldString.regionMatches(!caseSensitive, i, searchString, 0, searchString
                        .length())) {
                    result.found = true;
                    result.offset = i;
                    result.length = searchString.length();
                    return result;
                }
            }
        }
        return result;
    }

    // Searching beyond the current window is not supported
    private FMIModelIndex continueSearchOutsideWindow(SearchParameters sp, Field field) {
        // find treats this null as no further start and returns false.
        return null;
    }
}
