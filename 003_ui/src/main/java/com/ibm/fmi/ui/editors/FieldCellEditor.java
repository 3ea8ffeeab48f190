/*
 * Provides an in-place text cell editor for a table, built as a composite that wraps one Text
 * widget. Its key, modify and focus events are routed to keyReleaseOccured, editOccurred and
 * focusLost, which apply or cancel the edit against the TableViewer. Up and down arrows jump to
 * the nearest row holding a Record. Left and right arrows at the text edges hand over to the
 * neighbouring column's editor, and typed characters are held to the field's EBCDIC width.
 * Read-only state comes from the owning editor at construction, overwrite mode arrives through
 * propertyChanged, and every accepted edit marks the owning editor dirty.
 */
package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.HexFieldWrapper;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.validators.formatted.ICellEditorElementValidator;

import java.text.MessageFormat;

import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPropertyListener;

public class FieldCellEditor extends CellEditor implements IPropertyListener {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Inc., 5724-T04, (C) Copyright Example Inc. 2007 All rights reserved. "
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Inc."; //$NON-NLS-1$

	
	/**
	 * Key code for UP arrow
	 */
	private final static int KEYCODE_UP	= SWT.ARROW_UP;

	/**
	 * Key code for DOWN arrow
	 */
	private final static int KEYCODE_DOWN  	= SWT.ARROW_DOWN;
		
	private static final int BACKSPACE_CODE = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("BACKSPACE");	
	
	private Table table;
	private TableViewer viewer;
	
	private Text text;
	/**
	 * Updated through setOverwriteMode, normally from propertyChanged; when true, a typed
	 * character replaces the character after the caret instead of being inserted.
	 */
	private boolean isOverwriteMode = false;
	private int column;
	private TableCursor tableCursor;
	private FileManagerIntegrationEditor fmie;
	private boolean readOnly;
	// the main control, needed to get the return value right
	private Control mainControl;

	/**
	 * Caret offset saved just before moving the edit to another row; doSetFocus applies it once
	 * and resets it, so a saved offset of 0 is treated as nothing saved.
	 */
	private int storedPosition = 0;
	
	public FieldCellEditor(FileManagerIntegrationEditor editor, TableViewer viewer, TableCursor tc, int style, int column) {
		super(viewer.getTable(), style);
		this.viewer = viewer;
		this.table = viewer.getTable();
		this.column = column;
		this.tableCursor = tc;
		fmie = editor;
		// Read once here; later changes to the editor's read-only state are not seen by this cell
		// editor.
		readOnly = editor.readOnly();
		if (readOnly) {
			text.setEditable(false);
		}
	}

	/**
	 * Creates the control that this editor operates on.
	 * 
	 * The control is a composite holding the text widget, laid out
	 * with small left and right margins.
	 */	
	protected Control createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.SINGLE);

		FormLayout fLayout = new FormLayout();
		fLayout.marginLeft = 5;
		fLayout.marginRight = 6;

		composite.setLayout(fLayout);

		int textStyle = getStyle();

		if (readOnly) {
			textStyle = textStyle | SWT.READ_ONLY;
		}

		text = new Text(composite, getStyle());

		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		
		text.setLayoutData(data);
		text.setFont(parent.getFont());

		// route key presses through keyReleaseOccured
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				editOccurred(e);
			}
		});

		text.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent event) {
				tableCursor.setVisible(false);
			}

			public void focusLost(FocusEvent event) {
				FieldCellEditor.this.focusLost();
			}});
		
		mainControl = composite;
		return composite;
	}

	/**
	 * Compares validity before and after the edit, and calls valueChanged only when validity
	 * flips. An invalid value also gets its error message formatted with the current text as
	 * argument {0}.
	 */
	protected void editOccurred(ModifyEvent e) {
		if( readOnly ) {
			return;
		}

        boolean oldValid = isValueValid();
        
        boolean newValid = isCorrect(doGetValue());
        if(!newValid){
            // try to insert the current value into the error message.
            setErrorMessage(MessageFormat.format(getErrorMessage(),
                    new Object[] { text.getText() })); 
        }
        
        // If the new state is not equal to the value of the test we need to notify the valid state
        // change.
        if (oldValid != newValid) {
			valueChanged(oldValid, newValid);
		}
	}
	
	protected Object doGetValue() {
		return text.getText();
	}

	/**
	 * Applies the value if it is valid and cancels otherwise. It then puts the table cursor back
	 * on the selected row in this column, or on cell 0,0 when nothing is selected, refreshes the
	 * viewer, shows the cursor again and asks the owning editor to recompute its dirty flag.
	 */
	protected void focusLost() {
		if (readOnly) {
			fireCancelEditor();
		} else if (isValueValid()) {
			fireApplyEditorValue();
			deactivate();
		} else {
			fireCancelEditor();
		}

		int selectionIndex = viewer.getTable().getSelectionIndex();
		if (selectionIndex == -1) {
			tableCursor.setSelection(0,0);
		} else {
			tableCursor.setSelection(selectionIndex, column);	
		}
		viewer.refresh();
		tableCursor.setVisible(true);
		
		fmie.updateDirtyFlag();
	}

	/**
	 * This method overrides the default in order to allow in-place editing to 
	 * work correctly.
	 */
	protected void doSetFocus() {
		text.setFocus();
		if (storedPosition != 0) {
			text.setSelection(storedPosition);
			storedPosition = 0;
		}
	}

	/**
	 * Strings are shown as they are; any other value is logged at trace level 1 and displayed
	 * through its toString.
	 */
	protected void doSetValue(Object value) {
		if (value instanceof String)
			text.setText((String) value);
		else {
			UiPlugin.trace(1, this, 
				UiPlugin.getString("Editor.Cell.warning.type", 
						new Object[]{value, value.getClass().getName()}), null);
			text.setText(value.toString());
		}
	}

	
	/**
	 * Runs on every key press before the Text widget handles it; setting doit to false drops the
	 * key.
	 */
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.doit && 
				(keyEvent.keyCode == KEYCODE_UP || keyEvent.keyCode == KEYCODE_DOWN)) {
			int dir = 0;
			if (keyEvent.keyCode == KEYCODE_UP){
				dir = -1;
			} else {
				dir = 1;
			}
			int index = table.getSelectionIndex();

			int origIndex = index;
			int count = table.getItemCount();

			Object obj = null;
			// Steps one row at a time in the arrow's direction, skipping rows whose element is not
			// a Record. If the next step would leave the table, the original selection is restored
			// and the key is dropped. Example: selection 3, UP, row 2 not a Record, row 1 a
			// Record, so row 1 is edited. A null element is retried after selecting that row.
			do {
				if (index + dir < 0 || index + dir > count - 1) {
					if (table.getSelectionIndex() != origIndex){
						table.setSelection(origIndex);
					}
					keyEvent.doit = false;
					return;
				}
				index += dir;
				obj = viewer.getElementAt(index);
				if (obj == null) {
					table.setSelection(index);
					obj = viewer.getElementAt(index);
				}
			} while (!(obj instanceof Record));

			// The current cell is committed or cancelled before the viewer starts editing the
			// target row.
			if (isValueValid()) {
				fireApplyEditorValue();
				deactivate();
			} else {
				fireCancelEditor();
			}
			
			// Kept so that doSetFocus on the target row puts the caret at the same offset.
			storedPosition = text.getCaretPosition();
			viewer.editElement(obj, column);
			keyEvent.doit = false;
		} else if (keyEvent.keyCode == SWT.ARROW_LEFT) {
			// Moves left only when the caret is at 0 and column is above 1. The previous column's
			// editor is cast to FieldCellEditor, and its caret is placed at the end of its text.
			if ((text.getCaretPosition() == 0) && column > 1){
				viewer.editElement(viewer.getElementAt(table.getSelectionIndex()), column - 1);
				Text widget = ((FieldCellEditor)viewer.getCellEditors()[column - 1]).getText();
				widget.setSelection(widget.getText().length());
				keyEvent.doit  = false;
			}
		} else if (keyEvent.keyCode == SWT.ARROW_RIGHT) {
			// Moves right only when the caret is at the end of the text and a further column
			// editor exists.
			if ((text.getCaretPosition() == text.getText().length()) && 
					(column + 1 < viewer.getCellEditors().length)){
				viewer.editElement(viewer.getElementAt(table.getSelectionIndex()), column + 1);
				keyEvent.doit  = false;
			}
		}else if (keyEvent.character == '\r') { // Return key
			if( readOnly ) {
				deactivate();
			} else if (!isValueValid()) {
				keyEvent.doit = false;
			}
		} else if( readOnly ) {
			keyEvent.doit = false;
		} else if (keyEvent.keyCode == 127){ // DEL Key
			// Delete at the end of the text with no selection removes nothing, so the key is
			// dropped and the dirty flag stays untouched.
			if (text.getCaretPosition() == text.getText().length() && text.getSelectionCount() == 0){
				keyEvent.doit = false;
			} else {
				fmie.setDirtyFlag(true);				
			}
		} else if (keyEvent.keyCode == BACKSPACE_CODE){
			if (text.getCaretPosition() == 0){
				keyEvent.doit = false;
			} else {
				fmie.setDirtyFlag(true);
			}
		} else if (Character.isJavaIdentifierPart(keyEvent.character) || (keyEvent.character == ' ')){
			if( Character.isIdentifierIgnorable(keyEvent.character) ) {
				// don't process if modifier key is pressed...
			} else {
				// we need to know the maximum length of the selected field.
				Object obj = table.getSelection()[0].getData();
				int textLimit = this.text.getTextLimit();
				
				if (obj instanceof HexRecordWrapper) {
					if (column != 1) {
						Record rec = ((HexRecordWrapper)obj).getRecord();
						textLimit = rec.getDisplayField(column - 1).getActualEbcdicWidth();
					}
				} else {
					if (obj instanceof HexFieldWrapper){
						textLimit = ((HexFieldWrapper)obj).getField().getActualEbcdicWidth();
					}
				}
				
				int pos = text.getCaretPosition();
				// Example: a field width of 8 and the caret at 8 with no selection means the
				// character is dropped.
				if (pos >= textLimit && text.getSelectionCount() == 0) {
					keyEvent.doit = false;
					return;
				}
				
				if (isOverwriteMode){
					if (text.getSelectionCount() == 0){
						text.setSelection(pos, pos + 1);
					}
				} else {
					// Insert mode with the text already at the limit: one trailing space is
					// dropped to make room. Example: limit 4, text "AB  ", caret 1, typing X gives
					// "AB " and then "AXB ". Without a trailing space, the key is dropped.
					if ((text.getSelectionCount() == 0) && (textLimit <= this.text.getText().length())){
						if (text.getText().endsWith(" ")) {
							String str = this.text.getText();
							this.text.setText(str.substring(0, str.length() - 1));
							// restore the position
							this.text.setSelection(pos);
						} else {
							keyEvent.doit = false;
						}
					}
				}
				if (keyEvent.doit){
					fmie.setDirtyFlag(true);					
				}
			}
		}

		// The base class sees the key only when the editor is editable.
		if( !readOnly ) {
			super.keyReleaseOccured(keyEvent);
		}
	}

	public void performCopy() {
		if (isCopyEnabled()) {
			text.copy();
		}
	}

	public void performCut() {
		if (isCutEnabled()) {
			text.cut();
		}
	}

	/**
	 * Removes the selection, or the single character after the caret; at the end of the text with
	 * no selection, nothing changes.
	 */
	public void performDelete() {
		if (isDeleteEnabled()) {
			if (text.getSelectionCount() > 0){
				text.insert("");
				fmie.setDirtyFlag(true);
			} else {
				int pos = text.getCaretPosition();
				if (pos < text.getText().length()){
					text.setSelection(pos, pos + 1);
					text.insert("");
					fmie.setDirtyFlag(true);
				}
			}
		}
	}

	/**
	 * Checks to see if the "new" state (given string) is valid.
	 * 
	 */
	@Override
	protected boolean isCorrect(Object value) {
		// An ICellEditorElementValidator receives the first selected table item and the value, and
		// returns a message; null or an empty string means the value is valid. A table selection
		// is required here.
		if ((getValidator() != null) &&
				(getValidator() instanceof ICellEditorElementValidator)) {
			TableItem item = table.getSelection()[0];
			setErrorMessage(((ICellEditorElementValidator)getValidator()).isValid(item, value));
			if( null != getErrorMessage() && !getErrorMessage().equals("")) {
				return false;
			}
			return true;
		}
		return super.isCorrect(value);
	}

	public void performPaste() {
		if (isPasteEnabled()) {
			text.paste();
		}
	}

	public void performSelectAll(){
		if (isSelectAllEnabled()){
			text.selectAll();
		}
	}

	/**
	 * Copy is allowed even in read-only mode, unlike cut, delete and paste.
	 */
	public boolean isCopyEnabled(){
		return true; //because we don't "modify" the underlying data...
	}

	public boolean isCutEnabled(){
		if( readOnly ) {
			return false;
		}
		return true;
	}

	public boolean isDeleteEnabled() {
		if( readOnly ) {
			return false;
		}
		return true;
	}

	public boolean isPasteEnabled(){
		if( readOnly ) {
			return false;
		}
		return true;
	}

	public boolean isSelectAllEnabled(){
		return true;
	}
	
	public void setOverwriteMode(boolean isOverwriteMode){
		this.isOverwriteMode = isOverwriteMode;
	}
	
	/**
	 * Returns the free room: the text limit minus the text length after trailing spaces are
	 * ignored, never trimming at or before index. Example: text "AB   ", limit 5, index 2 gives 5
	 * - 2 = 3.
	 */
	protected int insertHelp(int index) {
		// we try to find the true length of the text, i.e. how much "padding" has the record.
		String str = text.getText();
		int i = str.length();
		while (i > index && str.charAt(i - 1) == ' ') {
			i--;
		}
		
		return text.getTextLimit() - i;
	}
	
	/**
	 * Puts str in place of the selection only if the net growth, its length minus the selected
	 * count, fits in the room reported by insertHelp. Afterwards the inserted text is selected and
	 * the editor is marked dirty. Returns false when read-only or when there is no room.
	 */
	public boolean insert(String str) {
		if( readOnly ) {
			return false;
		}
		Point sel = text.getSelection();
	    
		int remove = str.length() - text.getSelectionCount();
		if( remove > insertHelp(sel.y) ) {
			return false;
		}
		
		String newString = new StringBuilder(text.getText(0, sel.x - 1)).append(str)
								.append(text.getText(sel.y, text.getText().length()-remove-1)).toString();

		        
		text.setText(newString);
		sel.y = sel.x + str.length();
		text.setSelection(sel);
		
		fmie.setDirtyFlag(true);
	    
		return true;
	}

	/**
	 * Handles only property id 2050 coming from a FileManagerIntegrationEditor, copying that
	 * editor's overwrite mode into this cell editor.
	 */
	public void propertyChanged(Object source, int propId) {
		if( 2050 == propId && source instanceof FileManagerIntegrationEditor) {
			setOverwriteMode( ((FileManagerIntegrationEditor)source).isOverwriteMode());
		}
	}

	public Text getText() {
		return text;
	}

	@Override
	public Control getControl() {
		return mainControl;
	}

}
