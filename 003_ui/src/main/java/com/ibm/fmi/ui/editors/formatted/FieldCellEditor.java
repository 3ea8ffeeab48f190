/*
 * Edits one table cell through a text box laid over the selected cell. The viewer activates it,
 * and doSetValue fills the text. From then on, modify events run validation (editOccurred,
 * isCorrect). Key presses go through keyReleaseOccured, which enforces field width and overwrite
 * mode, marks the editor dirty and moves editing between rows and columns. Mouse clicks map pixel
 * offsets to caret positions. Losing focus applies or cancels the value and shows the optional
 * TableCursor again. The caret column is reported to the owning FMIFormattedDataEditor, which also
 * supplies read-only state, overwrite mode and the dirty flag.
 */
package com.ibm.fmi.ui.editors.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.editors.formatted.pages.FormattedPageTableViewer;
import com.ibm.fmi.ui.validators.formatted.ICellEditorElementValidator;

import java.text.MessageFormat;

import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.resource.JFaceResources;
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
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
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

/**
 * This class is used as a cell editor to edit the contents of a cell with the
 * keyboard. A text box is super-imposed over the selected cell and listens for
 * keyboard input. An event listener updates the underlying data model with
 * changes to the data.
 * <p>
 * @see FMIFormattedDataEditor
 * @see FormattedPageTableViewer
 */
public class FieldCellEditor extends CellEditor implements IPropertyListener {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010" + //$NON-NLS-1$ 
        " All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$ 
        "GSA ADP Schedule Contract with Example Corp.";	 //$NON-NLS-1$    
    
    private static final int KEYCODE_DOWN = SWT.ARROW_DOWN;
    private static final int KEYCODE_UP = SWT.ARROW_UP;

	/**
	 * Key code of Backspace from the platform key lookup; it is compared against keyCode rather
	 * than against a character literal.
	 */
	private static final int BACKSPACE_CODE = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("BACKSPACE"); //$NON-NLS-1$

    private Table table;

    private TableViewer viewer;

    private Text text;

    private boolean isOverwriteMode = false;

    private int column;

    private TableCursor tableCursor;

	private boolean readOnly;

	private Control mainControl;
	
    /**
     * Caret offset saved before moving to another row; doSetFocus restores it once and then resets
     * it to 0, so offset 0 never counts as stored.
     */
    private int storedPosition = 0;

	protected FMIFormattedDataEditor editor;

	/**
	 * Creates a cell editor that hides the given table cursor while its text has focus.
	 * @param editor
	 * @param viewer
	 * @param tc
	 * @param style
	 * @param column
	 */
	public FieldCellEditor(FMIFormattedDataEditor editor, TableViewer viewer, TableCursor tc, int style, int column) {   	
		super(viewer.getTable(), style);
		this.viewer = viewer;
		table = viewer.getTable();
		this.column = column;		
		this.tableCursor = tc;
		this.readOnly = editor.readOnly();
		this.editor = editor;
		// text already exists here because the superclass constructor builds the control through
		// createControl.
		if( this.readOnly ) { text.setEditable(false); }
	}
	
	/**
	 * Creates a cell editor without a table cursor.
	 * @param editor
	 * @param viewer
	 * @param style
	 * @param column
	 */
	public FieldCellEditor(FMIFormattedDataEditor editor, TableViewer viewer, int style, int column) {   	
    	super(viewer.getTable(), style);
    	this.viewer = viewer;
    	table = viewer.getTable();
    	this.column = column;
    	this.readOnly  = editor.readOnly();
    	this.editor = editor;
    	if( readOnly ) { text.setEditable(false); }
    }

    /**
     * The Text is wrapped in a Composite with FormLayout margins, attached left and right at 0%
     * and 100%, so it stretches across the cell minus 5 and 6 pixels.
     */
    protected Control createControl(Composite parent) {
    	Composite composite = new Composite(parent,SWT.SINGLE);
    	FormLayout fLayout = new FormLayout();
    	fLayout.marginLeft = 5;
    	fLayout.marginRight = 6;
    	composite.setLayout(fLayout);
    	int textStyle = getStyle();
    	if( readOnly ) {
    		textStyle |= SWT.READ_ONLY;
    	}
        text = new Text(composite, getStyle());

        final FormData data = new FormData();
        data.left = new FormAttachment(0,0);
        data.right = new FormAttachment(100,0);
        text.setLayoutData(data);
        text.setFont(JFaceResources.getTextFont());
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                editOccurred(e);
            }
        });
        
        text.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                keyReleaseOccured(e);
            }
        });
        
        text.addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent arg0) {
			}
		});
        
        text.addMouseListener(new MouseListener() {
			int oldPos = -1;
        	int newPos = -1;
			public void mouseDoubleClick(MouseEvent arg0) {
			}

			// Turns the click's x pixel offset into a character index using the average width of
			// the table's font, for example x=42 with width 7 gives caret 6. A left click records
			// that index as the start of a drag selection.
			public void mouseDown(MouseEvent arg0) {
				GC gc = new GC(viewer.getTable());
				int charWidth = gc.getFontMetrics().getAverageCharWidth();
				gc.dispose();
				if( arg0.button == 1 ) {					
					text.setSelection(Math.abs(arg0.x /charWidth));
					editor.setSelectedColumn(text.getCaretPosition());
					oldPos = text.getCaretPosition();
				}
			}

			// On release, a left drag selects from the press index to the release index. The
			// release column is reported for any button, and oldPos is reset for the next click.
			public void mouseUp(MouseEvent arg0) {
				GC gc = new GC(viewer.getTable());
				int charWidth = gc.getFontMetrics().getAverageCharWidth();
				gc.dispose();
				newPos = Math.abs(arg0.x /charWidth);
				if( arg0.button == 1 ) {
					if(oldPos != -1)
						text.setSelection(oldPos,newPos);
					else
						text.setSelection(newPos);
				}
				editor.setSelectedColumn(newPos);
				oldPos = -1;
			}
		});
        
        
        text.addFocusListener(new FocusListener() {
			
			public void focusGained(FocusEvent arg0) {
				if( tableCursor != null ) {
					tableCursor.setVisible(false);
				}
			}
			
			// Delegates to the editor's own focusLost so that the value is committed or cancelled
			// when the user clicks elsewhere.
			public void focusLost(FocusEvent arg0) {
				FieldCellEditor.this.focusLost();
				
			}
		});
        
        this.mainControl = composite;
        return composite;
    }

    public void dispose() {
    	super.dispose();
    	mainControl = null;
    }

    public void activate() {
        super.activate();
    }
    
    /**
     * Validity is computed before and after, so valueChanged fires only when the state flips. The
     * error text is used as a MessageFormat pattern with the current text as argument {0}.
     */
    protected void editOccurred(ModifyEvent e) {
    	if( readOnly ) {
    		return;
    	}
        boolean oldValid = isValueValid();
        boolean newValid = isCorrect(doGetValue());
        if(!newValid) {
        	setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] {text.getText()}));
        	viewer.refresh();
        }
        
        if (oldValid != newValid) {
            valueChanged(oldValid, newValid);
        }
    }
    
    protected void setErrorMessage(String message)
    {
        super.setErrorMessage(message);
    }
    
    public String getErrorMessage()
    {
        return super.getErrorMessage();
    }
    
    protected Object doGetValue() {
    	return text.getText();
    }

    /**
     * A writable editor applies its value whether or not it is valid; only a valid value clears
     * the error message. Read-only editors cancel instead.
     */
    protected void focusLost() {
    	if( readOnly ) {
    		fireCancelEditor();
    	}
    	else if (isValueValid()) {
            fireApplyEditorValue();
    		setErrorMessage(null);
    	}
    	else {
    		fireApplyEditorValue();
    	}
    	if( this.tableCursor != null ) {
        	this.tableCursor.setVisible(true);
        }
    }
    
    protected void doSetFocus() {
    	text.setFocus();
    	if( storedPosition != 0 ) 
    	{
    		text.setSelection(storedPosition);
    		storedPosition = 0;
    	}
    }
    
    /**
     * A null value leaves the text unchanged. A non-String value is traced as a warning and shown
     * through toString.
     */
    protected void doSetValue(Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
        	text.setText((String) value);
        } else {
            UiPlugin.trace(1, this,UiPlugin.getString("Editor.Cell.warning.type", new Object[]{value, value.getClass().getName()}), null); //$NON-NLS-1$
            text.setText(value.toString());
        }
    }
    
	/**
	 * Handles every key press in the cell. The caret column is reported first; then one branch is
	 * taken by key. Up/Down moves to the next row that holds a DisplayLine. Left/Right at a text
	 * edge moves to the neighbouring column. Delete and Backspace are blocked at the ends of the
	 * text, and printable characters are limited to the field width. Setting doit to false cancels
	 * the key.
	 */
	protected void keyReleaseOccured(KeyEvent keyEvent) {
        editor.setSelectedColumn(text.getCaretPosition()+1);
        if (keyEvent.doit && (keyEvent.keyCode == KEYCODE_UP || keyEvent.keyCode == KEYCODE_DOWN)) {
        		int dir = 0;
        		if( keyEvent.keyCode == KEYCODE_UP ) {
        			dir = -1;
        		}
        		else
        			dir = 1;
        		int index = table.getSelectionIndex();
        		int origIndex = index;
        		int count = table.getItemCount();
        		Object obj = null;
        		// Skips rows whose element is not a DisplayLine. For example, at index 0 pressing
        		// Up tests -1 < 0, so the original selection is restored and the key is cancelled.
        		// A null element is re-read after selecting its row.
        		do {
        			if(index+dir < 0 || index+dir > count -1 ) {
        				if( table.getSelectionIndex() != origIndex) {
        					table.setSelection(origIndex);
        				}
        				keyEvent.doit = false;
        				return;
           			}
        			else { 
        				index = index + dir;
        			}
        			obj = viewer.getElementAt(index);
        			if( obj == null ) {
        				table.setSelection(index);
        				obj = viewer.getElementAt(index);
					}
        		} while(!(obj instanceof DisplayLine));
        		if(isValueValid()) {
        			fireApplyEditorValue();
        			deactivate();
        		}
        		else {
        			fireCancelEditor();
        		}
        		// Saves the caret so that doSetFocus can put it back at the same offset when
        		// editing resumes on the new row.
        		storedPosition = text.getCaretPosition();
        		viewer.editElement(obj, column);
        	}
        
        else if( keyEvent.keyCode == SWT.ARROW_LEFT ) {
			editor.setSelectedColumn(text.getCaretPosition()-1);
        	// Only at caret 0 and from column 2 or higher does editing move to the previous
        	// column's FieldCellEditor, with the caret at the end of its text. That column's
        	// editor must be a FieldCellEditor.
        	if( text.getCaretPosition() == 0 && column > 1 ) {
				viewer.editElement(viewer.getElementAt(table.getSelectionIndex()) , column-1);
				Text widget = ((FieldCellEditor)viewer.getCellEditors()[column-1]).getText();
				widget.setSelection(widget.getText().length());
				keyEvent.doit = false;
			}
		}
        else if( keyEvent.keyCode == SWT.ARROW_RIGHT ) {
        	// At the end of the text, editing moves one column right, but only in a
        	// FormattedPageTableViewer. The row's data must be a DisplayLine.
        	if( text.getCaretPosition() == text.getText().length() ) {
        		if( viewer instanceof FormattedPageTableViewer ) {
        			int index = table.getSelectionIndex();
            		TableItem item = table.getItem(index);
            		DisplayLine dl = (DisplayLine)item.getData();
            		viewer.editElement(dl, column+1);
            		keyEvent.doit = false;
        		}
        	}
        }
        else if (keyEvent.character == '\r') {
        	if( readOnly ) { deactivate(); }
			else {
            	if (!isValueValid()) {
                    keyEvent.doit = true;
            }
        }
        }
        else if( readOnly ) {
        	keyEvent.doit = false;
        }
        else if (keyEvent.keyCode == SWT.DEL) {
        	// Delete at the end of the text with nothing selected would do nothing, so the key is
        	// cancelled.
        	if( text.getCaretPosition() == text.getText().length() && text.getSelectionCount() == 0 ) {
        		keyEvent.doit = false;
        	}
        	editor.setSelectedColumn(text.getCaretPosition());
        	
        } 
        else if( keyEvent.keyCode == BACKSPACE_CODE ) {
        	if( text.getCaretPosition() == 0 ) {
        		keyEvent.doit = false;
        	}
        	editor.setSelectedColumn(text.getCaretPosition()-1);
        }
        // a typed character; a key without one (Insert, Home, ...) does not change the text
        else if( keyEvent.character != 0 && Character.isDefined(keyEvent.character) && !Character.isISOControl(keyEvent.character) ) {
        	int textLimit;
        	// The width limit comes from the first selected row. If the Text limit equals
        	// Text.LIMIT-1 and the row is a HexRecordWrapper, the limit is the length of the
        	// record field at column-1 (not for column 1 or 0). A HexFieldWrapper uses its field's
        	// len if set, otherwise its symbol's length.
        	Object obj =table.getSelection()[0].getData(); 
        	textLimit = text.getTextLimit();
        	if( textLimit == Text.LIMIT-1 && obj instanceof HexRecordWrapper ) {
				if( column != 1 && column > 0) {
					RecType rec = (RecType)((HexRecordWrapper)obj).getRecord();
					textLimit = ((FieldType)rec.getField().get(column-1)).getValue().length();
				}
			}
        	else if(obj instanceof HexFieldWrapper ){
        		textLimit = ((HexFieldWrapper)obj).getField().isSetLen() ? ((HexFieldWrapper)obj).getField().getLen() : ((HexFieldWrapper)obj).getField().getSymbol().getLength();
        	}
        	int pos = text.getCaretPosition();
        	// Typing at or past the limit with no selection is refused. With a selection the typed
        	// character replaces it, so the length does not grow.
        	if(pos >= textLimit && text.getSelectionCount() == 0 ) {
        		keyEvent.doit = false;
        		return;
        	}
        	if( isOverWriteMode() ) {
        		// Select the next character so that the typed one replaces it.
        		if( text.getSelectionCount() == 0 ) {
        			text.setSelection(pos,pos+1);
        		}
        	}
        	else if( text.getSelectionCount() == 0 ){
        		// text already fills the limit: drop a trailing blank to make room
        		if( textLimit <= text.getText().length() ) {
        			if( text.getText().endsWith(" ") ) { //$NON-NLS-1$ 
        				String str = text.getText();
        				text.setText(str.substring(0, str.length()-1));
        				text.setSelection(pos);
        				keyEvent.doit = true;
        			}
        			else {
        				keyEvent.doit = false;
        			}
        		}
        	}
		}
		
        // Only keys that still go through and carry a character (not arrows, Insert, ...) mark
        // the editor dirty; of the control characters only Delete and Backspace do.
        if( !readOnly && keyEvent.doit && keyEvent.character != 0 && (!Character.isISOControl(keyEvent.character)
        		|| keyEvent.keyCode == SWT.DEL || keyEvent.keyCode == BACKSPACE_CODE) ) {

        	editor.setDirtyFlag(true);
        }
        if (!readOnly) {
        	// The superclass key handling (Enter/Escape apply and cancel) runs only for writable
        	// editors.
        	super.keyReleaseOccured(keyEvent);
        }
    }
    
    public void performCopy() {
        if( isCopyEnabled() ) {
            text.copy();
        }
    }
    
    public void performCut() {
        if( isCutEnabled() ) {
            text.cut();
        }
    }
    
    /**
     * Deletes the selection if there is one. Otherwise it deletes the single character after the
     * caret, and does nothing when the caret is at the end.
     */
    public void performDelete() {
        if( isDeleteEnabled() ) {
            // Need to check selection
            if( text.getSelectionCount()> 0 ) {
                text.insert(""); //$NON-NLS-1$
                
            } else {
                int pos = text.getCaretPosition();
                if( pos < text.getText().length() ) {
                    text.setSelection(pos, pos+1);
                    text.insert(""); //$NON-NLS-1$
                }
            }
        }
    }
    
    /**
     * Without an ICellEditorElementValidator, or with no selected row, any value is accepted.
     * Otherwise the validator's message is stored as the error, and a null or empty message means
     * valid.
     */
    protected boolean isCorrect(Object value)
    {
        if (getValidator() == null || !(getValidator() instanceof ICellEditorElementValidator))
        {
            return true;
        }
        if (table.getSelection().length > 0) {
    		TableItem item = table.getSelection()[0];
    		
    		setErrorMessage(((ICellEditorElementValidator)getValidator()).isValid(item, value));
    		if( getErrorMessage() == null || getErrorMessage().equals("") ) return true; //$NON-NLS-1$
    		else return false;
        }
        else {
        	return true;
        }
    }
    
    public void performPaste() {
        if( isPasteEnabled() ) {
            text.paste();
        }
    }
    
    public void performSelectAll() {
        if( isSelectAllEnabled() ) {
            text.selectAll();
        }
    }

    public boolean isCopyEnabled() {
        return true;
    }
    
    public boolean isCutEnabled() {
    	if( readOnly ) {
    		return false;
    	}
        else return true;
    }
    
    public boolean isDeleteEnabled() {
        if( readOnly ) {
        	return false;
        }
        else return true;
    }

    public boolean isPasteEnabled() {
    	if( readOnly ) {
    		return false;
    	}
        else return true;
    }

    public boolean isSelectAllEnabled() {
        return true;
    }
    
    
    public void setOverwriteMode(boolean isOverwriteMode) {
		this.isOverwriteMode = isOverwriteMode;
	}

	/**
	 * Reads the owning editor's overwrite state each time; the isOverwriteMode field set by
	 * setOverwriteMode is not consulted here.
	 */
	public boolean isOverWriteMode() {
		return editor.isOverwriteMode();
	}

	/**
	 * Returns the free room before the text limit, counting trailing blanks after index as free.
	 * For example, "AB  " with limit 4 and index 1 stops at i=2 and returns 2.
	 */
	protected int insertHelp(int index) {
		String str = text.getText();
		int i;
		for( i = str.length(); i > index; i--) {
			if( str.charAt(i-1) != ' ') break;
		}
		return (text.getTextLimit()-i);
	}
	/**
	 * Inserts str over the selection without changing the text length: remove characters are
	 * trimmed from the end. For example, "AB  " with caret 1 and "X" gives remove=1 and "A"+"X"+"B
	 * " = "AXB ". The inserted span is then selected. Returns false when read-only or out of room.
	 */
	public boolean insert(String str) {
		if( readOnly ) {
			return false;
		}
		Point sel = text.getSelection();
		int remove = str.length() - text.getSelectionCount();
		if( remove > insertHelp(sel.y)) {
			return false;
		}
		else {
			String newString = text.getText(0,sel.x-1) + str + text.getText(sel.y, text.getText().length() - (remove) - 1);
			text.setText(newString);
		}
		sel.y = sel.x + str.length();
		text.setSelection(sel);
		
		return true;
	}

	/**
	 * Only property id 2050 from an FMIFormattedDataEditor is handled; it copies that editor's
	 * overwrite mode into this cell editor.
	 */
	public void propertyChanged(Object source, int propId) {
		if( 2050 == propId && source instanceof FMIFormattedDataEditor ) {
			this.setOverwriteMode(((FMIFormattedDataEditor)source).isOverwriteMode());
		}
	}
	
	public Text getText() {
		return text;
	}

	/**
	 * Returns the wrapping Composite rather than the Text, and null after dispose.
	 */
	public Control getControl() {
		return mainControl;
	}
}
