package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.FMICharModeCellModifier;
import com.ibm.fmi.ui.providers.FMICharModeLabelProvider;
import com.ibm.fmi.ui.providers.FMITableModeContentProvider;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.validators.FieldEditorValidator;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPropertyListener;

//  *******START OF TABLE VIEWER*********
public class FMICharTableViewer implements IPropertyListener 
{
	// Character Table Viewer (for character mode)
	private Table		table;
	public TableViewer	tableViewer;		// So other classes can set the label providers

	public TemplattedData input;			// So other classes can set the file template
	
	private FileManagerIntegrationEditor	editor;

	/**
	 * Column 0 holds the row icon and column 1 the record data; the column and cell editor arrays
	 * follow this order.
	 */
	protected final static String [] CHAR_MODE_COLUMNS = {UiPlugin.getString("ICON_TITLE"),	// title for index column
								  									 			 UiPlugin.getString("DATA_TITLE")};

	/**
	 * Creates the character mode table and its viewer for the given data.
	 * @param parent
	 */
	public FMICharTableViewer(Composite parent, TemplattedData input, boolean isHex, boolean isShadow, FileManagerIntegrationEditor editor)
	{
		// Get the template
		this.input = input;
		
		this.editor = editor;
		createTable(parent, isHex, isShadow);
	}

	/**
	 * Create Char table and buttons.
	 * @param parent
	 */
	public void createTable(Composite parent, boolean isHex, boolean isShadow)
	{
		//Create the table

		table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);

		// Set the font for the table

		Font font = JFaceResources.getTextFont();
		table.setFont(font);
		// The GC exists only to measure the text font and is disposed at once, since it holds a
		// native resource.
		GC gc = new GC(table);
		gc.setFont(font);
		FontMetrics metrics = gc.getFontMetrics();
		gc.dispose();

		//Set number of columns and column size taking ebcdic record into consideration.
		table.setHeaderVisible(false);		// no column names

		GridData CAData = new GridData();
		CAData.grabExcessHorizontalSpace = true;
		CAData.grabExcessVerticalSpace = true;
		CAData.horizontalAlignment = GridData.FILL;
	    CAData.verticalAlignment = GridData.FILL;
	    CAData.horizontalSpan = 1;
		
		table.setLayoutData(CAData);

	
		TableColumn tableColumn0 = new TableColumn(table, SWT.NONE);
	    // The icon column has a fixed width and cannot be resized.
	    tableColumn0.setWidth(40);
	    tableColumn0.setResizable(false);
	    
	  
		// Create the data columns
	
		for (int c = 1; c < CHAR_MODE_COLUMNS.length; c++) 
		{
			TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
			// Width fits one record: average char width times EBCDIC record width plus 12 pixels,
			// so 8-pixel chars and an 80-byte record give 652.
			tableColumn.setWidth(metrics.getAverageCharWidth() * input.getCurLayout().getEbcdicWidth() + 12);
		}

		// Create table viewer
		createTableViewer(isHex, isShadow);		
	}

	private void createTableViewer(boolean isHex, boolean isShadow) 
	{
		// create table viewer
		tableViewer = new TableViewer(table);

		// Sets cell editor for data column only if file isn't opened
		// in READ-ONLY mode.
		if (!editor.readOnly()){
			// In read-only mode no cell editors or modifier are attached, so no cell can be
			// edited.
			CellEditor[] cellEditors = new CellEditor[CHAR_MODE_COLUMNS.length];
			
			// Column 1 is the data, use the (custom) field cell editor
			FieldCellEditor textEditor = new FieldCellEditor(editor, tableViewer, new TableCursor(table, SWT.NONE), SWT.LEFT, 1);
		
			// The edit text cannot exceed the record width.
			textEditor.getText().setTextLimit(input.getCurLayout().getEbcdicWidth());
			textEditor.setValidator(new FieldEditorValidator(-1));
			
			// Both columns share one editor instance.
			cellEditors[0] = textEditor;		// Set icon to text editor (probably will never be edited)
			cellEditors[1] = textEditor;
			
			// Attach editing components to the viewer
			tableViewer.setCellModifier(new FMICharModeCellModifier());
			tableViewer.setColumnProperties(CHAR_MODE_COLUMNS);
			tableViewer.setCellEditors(cellEditors);
		}
		// Add the content provider to the viewer
		FMITableModeContentProvider cp = new FMITableModeContentProvider();
		cp.setHex(isHex);
		cp.setShadow(isShadow);

		tableViewer.setContentProvider(cp);

		// Add the label provider to the viewer
		tableViewer.setLabelProvider(new FMICharModeLabelProvider());
		// Input is set last, after the content and label providers exist.
		tableViewer.setInput(input);
	}
	
	// Returns the underlying table
	public Table getTable(){
		return table;
	}
	
	/**
	 * Mouse-move handler. This inner class adds tooltips to character
	 * mode views only when the icon is present in the table. (Image objects.)
	 */
	Listener getTableListener() 
	{
		// Only MouseMove is handled. The tooltip is recomputed only when the hovered row changes,
		// and only rows showing an image get one.
		return new Listener() 
		{
			// Keep track of last hovered item
			protected TableItem oldItem = null;

			
			public void handleEvent(Event event) 
			{
				switch (event.type) 
				{
					case SWT.MouseMove:
						TableItem item = tableViewer.getTable().getItem(new Point(event.x, event.y));
						// Tooltip label allocations (skip over recreation)
						if (item != oldItem) {
							oldItem = item;
							// Icon present
							if (item != null && item.getImage() != null) {
								Object isel = item.getData();
								tableViewer.getTable().setToolTipText(getLabelFor(isel));
							} else {
								tableViewer.getTable().setToolTipText(null);
							}
						}
						break;
						
					default:
						break;
				}
			}
			
			private String getLabelFor(Object isel) {
				String label = null;
				if (isel instanceof ShadowLine) {
					// Shadow lines report their hidden-record message; any other row with an image
					// is labelled as a duplicate key.
					Object type = ((ShadowLine) isel).getMessage();
					label = UiPlugin.getString("Editor.hidden", new Object[]{type});
				} else {
					label = "Duplicate Keys found!";
				}
				return label;
			}
		};
	}

	/**
	 * @return tableViewer
	 */
	public TableViewer getTableViewerC() {
		return tableViewer;
	}

	public void propertyChanged(Object source, int propId) {
		FileManagerIntegrationEditor editor = (FileManagerIntegrationEditor)source;
		ISelection isel = null;
		Object selectionLine = null;
		// 2049: hex mode changed
		if (2049 == propId && source instanceof FileManagerIntegrationEditor ) 
		{			
			 // Only the first selected element is kept. It is unwrapped from HexRecordWrapper so
			 // the same record can be selected again after the hex change.
			 isel = tableViewer.getSelection();
			 selectionLine = ((IStructuredSelection) isel).getFirstElement();
			 if (selectionLine instanceof HexRecordWrapper )
			 {
			 	selectionLine = ((HexRecordWrapper)selectionLine).getRecord();
			 }
			FMITableModeContentProvider cp = (FMITableModeContentProvider)(tableViewer.getContentProvider());
			cp.setHex(editor.isHexMode()); // stash the updated hexMode value in the content provider
			if (selectionLine != null )
			{
				// Restores the selection by the record's new row index from the updated content
				// provider.
				tableViewer.getTable().setSelection(cp.getIndexOf((DisplayLine) selectionLine));
			}
		}
		// 2051: shadow mode changed
		else if (2051 == propId && source instanceof FileManagerIntegrationEditor)
		{
			FMITableModeContentProvider cp = (FMITableModeContentProvider)(tableViewer.getContentProvider());
			// Unlike the hex change, no selection is restored here.
			cp.setShadow(editor.isShadowMode()); // stash the updated shadow setting.
		}
	}
}
//	******END OF TABLE VIEWER**********
