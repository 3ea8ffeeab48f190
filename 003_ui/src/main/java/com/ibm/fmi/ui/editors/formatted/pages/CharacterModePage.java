/*
 * Shows a data set's records in character mode: a virtual, owner-drawn table above a single-record
 * pane in a vertical sash, with the pane updated from the table selection and every selection
 * republished to registered listeners, the editor first among them. If the model has no records,
 * one new filler record of maximum record length is added before the table is built. Saving runs
 * getUpdatedRecords, then getSaveBytes (which records the model index of each record it sends in
 * indices), then the host update, then merge, which writes the returned hex back in that same
 * order. Editor property events switch hex mode, enable or disable the associate-template button,
 * and toggle table maximization. A template can also be associated by dropping a data set member
 * on the table.
 */
package com.ibm.fmi.ui.editors.formatted.pages;

import com.ibm.fmi.client.FMIClientDisconnectedException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMIUpdateRecX_UPDRECX_35_Operation;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.model.util.DataConversionUtils;
import com.ibm.fmi.model.util.StreamUtils;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.cellmodifiers.FMICharModeCellModifier;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.editors.formatted.FieldCellEditor;
import com.ibm.fmi.ui.filters.ExtensionFilter;
import com.ibm.fmi.ui.filters.SystemFilter;
import com.ibm.fmi.ui.listeners.formatted.CharModeTableCursorSelectionListener;
import com.ibm.fmi.ui.listeners.formatted.TableModeTableCursorMouseListener;
import com.ibm.fmi.ui.providers.formatted.FMICharModeLabelProvider;
import com.ibm.fmi.ui.providers.formatted.FMIHexSingleCharModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMISingleCharModeContentProvider;
import com.ibm.fmi.ui.providers.formatted.FMITableModeContentProvider;
import com.ibm.fmi.ui.validators.PDSMemberValidator;
import com.ibm.fmi.ui.validators.formatted.FieldEditorValidator;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;

public class CharacterModePage implements ISelectionProvider, IPropertyListener, SelectionListener, FMIUIConstants
{
	/**
	 * Owning editor; it supplies the model, session properties, toolbar, popup menu and template
	 * handling, and it receives key events from the table and cursor.
	 */
	private FMIFormattedDataEditor editor;
	private Label templateName;
	private Table charTable;
	private TableViewer tableViewer;
	/**
	 * Created once by createTableCursor; the cell editor, the popup menu and record navigation all
	 * depend on it.
	 */
	private TableCursor tc;
	/**
	 * Lower pane of the sash; it is given the first selected element on each table selection
	 * change.
	 */
	private SingleMode singleMode;
	private Button associateTemplate;
	/**
	 * Last selection passed to setSelection; getSelection returns it.
	 */
	private ISelection sel;
	/**
	 * Set by getSaveBytes when nothing is pending and by getUpdatedRecords once an attempt ends;
	 * cleared only when records are about to be sent.
	 */
	private boolean hasBeenUpdated = false;
	/**
	 * Model indices of the records sent in the last save, in send order; merge pairs them
	 * positionally with the returned records.
	 */
	private List<Integer> indices = new ArrayList<Integer>();
	/**
	 * Last template chosen through the browse dialog or a drop.
	 */
	private Object associatedTemplate = null;
	private Button hexMode;
	private boolean isHexMode = false;
	MVSFileSubSystem mvsSS = null;
	SashForm SFTop1;
	
	/**
	 * Filler byte written into every position of a record built by getDefaultValue.
	 */
	private static final byte DEFAULT_CHAR = 0x40;
	public static String TEMPLATE_NAME_SEPARATOR_CHAR = "#"; //$NON-NLS-1$
	
	/**
	 * Pixel margin used in column sizing, item measuring and text painting.
	 */
	final int TEXT_MARGIN = 3;
	
	private List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();

	/**
	 * Two column titles; the array's length sets the column loop, the cell editor array size and
	 * the column properties.
	 */
	protected static final String[] CHAR_MODE_COLUMNS =
	{
		UiPlugin.getString("ICON_TITLE"), UiPlugin.getString("DATA_TITLE") //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	public CharacterModePage(FMIFormattedDataEditor editor, Composite charComposite, String id) {
		this.editor = editor;
		
		// The label is created from a label that has just been made, so it starts with the
		// widget's initial text.
		this.templateName = new Label(charComposite, SWT.NONE);
		this.templateName.setText(templateName.getText());

		// The button exists only when the editor has no template name; propertyChanged and
		// widgetSelected tolerate it being null.
		if (editor.getTemplateName() == null || editor.getTemplateName().equals("")) {
			associateTemplate = new Button(charComposite, SWT.PUSH);
			associateTemplate.setText(UiPlugin.getString("CharPage.AssociateTemplate"));
			associateTemplate.addSelectionListener(this);
		}

		// create toolbar
		editor.createToolbar(charComposite, true);	
		
		// Vertical sash holding the table above the single-record pane, split 60/40 by the weights
		// set below.
		SFTop1 = new SashForm(charComposite, SWT.VERTICAL | SWT.BORDER);
		GridData SFTopData = new GridData(GridData.FILL_BOTH);
		SFTopData.horizontalSpan = 4;
		SFTopData.verticalSpan = 4;
		SFTop1.setLayoutData(SFTopData);
		
		List<String> tableColNames = new ArrayList<String>();
		// Must run before SingleMode is created; the table viewer's selection listener
		// dereferences singleMode, which is assigned only after this returns.
		charTable = createTable(SFTop1, editor.isHexMode(), true);
		this.singleMode = new SingleMode(SFTop1, editor.getActiveModel(), tableColNames, editor, true);
		createContextMenu();
		SFTop1.setWeights(new int[] {60, 40});
		// Registered after createTableViewer has already published its initial selection, so the
		// editor does not receive that first event.
		addSelectionChangedListener(editor);
		setSingleMode(this.singleMode);

		// Applies the editor's current maximize flag straight away, not only on a later property
		// event.
		setMaximizeTable();
		
		// Only PluginTransfer data is accepted, and TemplateDropAdapter turns a member drop into a
		// template association.
		tableViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { PluginTransfer.getInstance() },
				new TemplateDropAdapter(tableViewer));
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(charComposite,
				"com.ibm.fmi.cshelp.char_editor"); //$NON-NLS-1$

	}
		
	private Table createTable( Composite parent, boolean isHex, boolean isShadow )
	{
		// VIRTUAL means items are filled on demand by the viewer; MULTI allows several rows to be
		// selected at once.
		Table table = new Table( parent, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );
		
		Font font = JFaceResources.getTextFont();
		table.setFont(font);
		
		// A temporary GC reads the text font's metrics for column sizing and is disposed
		// immediately after.
		GC gc = new GC(table);
		gc.setFont(font);
		FontMetrics metrics = gc.getFontMetrics();
		gc.dispose();
		
		table.setHeaderVisible( false );
		GridData CAData = new GridData();
		CAData.horizontalSpan = 1;
		table.setLayoutData( CAData );
		
		// Adding a filler record here means the width check below finds a record even for an empty
		// data set.
		if(editor.getActiveModel().getRec().size() ==0 ) {
			createEmptyTable();
		}
		
		// create 2 columns for the Character mode
		TableColumn tableColumn0 = new TableColumn( table, SWT.NONE);
		// Fixed icon column, which cannot be resized.
		tableColumn0.setWidth(40);
		tableColumn0.setResizable(false);
		
		// With two titles this runs once, creating the single data column.
		for( int c = 1; c < CHAR_MODE_COLUMNS.length; c++ )
		{
			TableColumn tableColumn = new TableColumn( table, SWT.LEFT );
			if (editor.getActiveModel().getRec().size() > 0) {
			    // Width is two characters per byte of the first record's hex. For example, 160 hex
			    // digits at an average width of 7 px gives 12 + 7*160/2 = 572 px; the
			    // multiplication happens before the division.
			    tableColumn.setWidth(4*TEXT_MARGIN+ metrics.getAverageCharWidth()*editor.getActiveModel().getRec().get(0).getHex().length()/2);
			}
		}
		
		// Size each cell from its text plus a margin
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				String text = item.getText(event.index);
				// For example, a 100x15 text extent yields width 106 and height at least 18.
				Point size = event.gc.textExtent(text);
				event.width = size.x + 2*TEXT_MARGIN;
				event.height = Math.max(event.height, size.y + TEXT_MARGIN);
			}
		});
		
		// Clear the foreground flag so the text is drawn by the paint listener below
		table.addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				// Without this, SWT would draw the text itself and the PaintItem handler would
				// paint it a second time.
				event.detail &= ~SWT.FOREGROUND;
			}
		});

		// Draw the cell text with a left margin
		table.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;

				String text = item.getText(event.index);
				int yOffset = 0;
				if(event.index == 1) {
					// Center vertically, but not for the first column
					Point size = event.gc.textExtent(text);
					// For example, a row height of 24 and a text height of 15 give an offset of 4
					// by integer division; column 0 stays top-aligned.
					yOffset = Math.max(0, (event.height - size.y) / 2);
				}
				// Transparent drawing keeps the selection and background already painted by the
				// table.
				event.gc.drawText(text, event.x + TEXT_MARGIN, event.y + yOffset, true);
			}
		});
		
		createTableViewer(table, isHex, isShadow);
		return table;
	}
	
	private void createTableViewer(Table table, boolean isHex, boolean isShadow)	{
		this.tableViewer = new TableViewer( table );

		// The cursor must exist before the cell editor below, which is built with tc.
		createTableCursor();
			
		// A read-only editor gets no cell editors or cell modifier, so its cells cannot be edited.
		if ( !editor.readOnly() ) {   // Not read only, so allow editing - setup the editor

			CellEditor[] cellEditors = new CellEditor[CHAR_MODE_COLUMNS.length];
			// Create the cell editors and the cell modifier
			FieldCellEditor textEditor = new FieldCellEditor(editor, tableViewer, tc, SWT.LEFT, 1);
			// One FieldCellEditor instance serves both columns, in overwrite mode.
			textEditor.setValidator(new FieldEditorValidator(-1));
			cellEditors[0] = textEditor;
			cellEditors[1] = textEditor;
			textEditor.setOverwriteMode(true);	
			textEditor.getText().addKeyListener(editor);
			// set maxrecl as text length limit 
			textEditor.getText().setTextLimit(editor.getSessionProperties().getMaxRECL());
		
			tableViewer.setCellModifier( new FMICharModeCellModifier() );

			tableViewer.setColumnProperties( CHAR_MODE_COLUMNS );
			tableViewer.setCellEditors(cellEditors);
		}
		
		// Every filter flag is copied from the editor once here; later, setHexMode changes only
		// the hex flag.
		FMITableModeContentProvider cp = new FMITableModeContentProvider();
		cp.setHex(editor.isHexMode());
		cp.setShadow(editor.isShadowMode());
		cp.setShowAll(editor.isShowAll());
		cp.setShowNot(editor.isShowNot());
		cp.setShowSup(editor.isShowSup());
		cp.setShowEx(editor.isShowEx());
		cp.setActiveLayout(editor.getActiveLayout());
		tableViewer.setContentProvider(cp);
		
		tableViewer.setLabelProvider(new FMICharModeLabelProvider());
		tableViewer.setInput(editor.getActiveModel());
		tableViewer.refresh();
		
		// Republishes the viewer's selection through this page and passes its first element to the
		// single-record pane.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				setSelection(sel);
				CharacterModePage.this.singleMode.update(sel.getFirstElement());
			}			
		});

		// Publishes the viewer's starting selection to whatever listeners are registered at this
		// moment.
		setSelection(tableViewer.getSelection());
		
		tableViewer.getTable().addKeyListener(editor);
		tc.addKeyListener(editor);
	}
	
	private void createEmptyTable()
	{
		// Builds one new record whose length is the data set's maximum record length and whose hex
		// is that many DEFAULT_CHAR bytes in upper case.
		EditType model = editor.getActiveModel();
		RecType rec = FMNXEDITFactory.eINSTANCE.createRecType();
		rec.setNew(true);
		
		FMIEditSessionProperties props = FMIClientUtilities.getDatasetProperties(editor.getZosResource(), editor.getZosResource().getMvsResource());
		rec.setLen(props.getMaxRECL());
		// The only caller runs this on an empty model, so the token and sequence 1 are always set
		// from that path.
		if (model.getRec().size() == 0) {
			rec.setToken("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
			rec.setSeq(1);
		}
		byte[] newBytes = getDefaultValue(props.getMaxRECL(), null);
		try {
		    rec.setHex(DataConversionUtils.getHexString(newBytes).toUpperCase());
		} catch (Exception e)
		{
	    	// A conversion failure is only printed; the record is still added, without hex.
	    	e.printStackTrace();
		}
		
		// The add is bracketed by stop and start calls so the editor's model listening is
		// suspended while this record is inserted.
		editor.stopListeningToModel();
		editor.getActiveModel().getRec().add(rec);	
		editor.startListeningToModel();
	}
	
	/**
	 * Returns length copies of DEFAULT_CHAR; for example, length 3 gives three DEFAULT_CHAR bytes
	 * and length 0 gives an empty array.
	 */
	public byte[] getDefaultValue(int length, Object[] extraparams)
	{
		byte[] bytes = new byte[length];
		for (int i=0;i<bytes.length; i++)
			bytes[i] = DEFAULT_CHAR;
		return bytes;
	}

	private void createTableCursor() {	
		// The null check makes repeated calls reuse the one cursor.
		if( tc == null ) {
			Table t = tableViewer.getTable();
			tc = new TableCursor(t, SWT.NONE);
			tc.setFont(t.getFont());

			// Create the cell selection listener
			tc.addSelectionListener( new CharModeTableCursorSelectionListener(tableViewer, tc));
			tc.addMouseListener(new TableModeTableCursorMouseListener(tableViewer, tc));
		}
	}

	/**
	 * Replaces the pane that the selection listener and record navigation update.
	 */
	public void setSingleMode(SingleMode smtv) {
		singleMode = smtv;
		
	}
	
	public void refresh()
	{
		this.tableViewer.refresh();
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {		
		listeners.add(listener);		
	}

	public ISelection getSelection() {
		return sel;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stores the selection and then sends each registered listener a new event whose source is
	 * this page; a listener added twice is notified twice.
	 */
	public void setSelection(ISelection sel) {
		this.sel = sel;
		for (ISelectionChangedListener listener : listeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, sel));
		}
	}
	
	private void createContextMenu() {
		MenuManager manager = new MenuManager();
		IMenuListener listener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				menuAboutToShow(manager);
			}
		};
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(listener);
		
		// The editor builds the popup menu for the table viewer and it is attached to the cursor,
		// so tc must already exist when this runs.
		Menu menu = editor.createPopupMenu(tableViewer, true);
		tc.setMenu(menu);
	}
	
	/**
	 * Does nothing before the viewer exists, or when the menu is null or already set on the table.
	 */
	public void setMenu(Menu popUpMenu) {
		if (tableViewer == null)
			return;
		if (popUpMenu != null && popUpMenu != tableViewer.getTable().getMenu()) {
			tableViewer.getTable().setMenu(popUpMenu);
		}	
	}
	
	public void contextMenuAboutToShow(IMenuManager manager) {
	}

	public TableViewer getTableViewer() {
		return this.tableViewer;
	}

	@Override
	public void propertyChanged(Object source, int prop) {
		// Only events coming from the owning editor are handled.
		if (source instanceof FMIFormattedDataEditor) {
			// Value 2049 re-reads the editor's hex flag and switches the display.
			if (prop == 2049) {
				setHexMode(editor.isHexMode());
			}
			
			if (prop == IEditorPart.PROP_DIRTY) {
				// While no template is set, the associate button is disabled as long as the editor
				// is dirty and enabled again once it is clean.
				if (editor.getTemplate() == null && associateTemplate != null && !associateTemplate.isDisposed())
				{
					if (editor.isDirty()) {
						associateTemplate.setEnabled(false);
					}
					else {
						associateTemplate.setEnabled(true);
					}
				}	
			}

			// Value 2066 re-applies the editor's maximize flag.
			if (prop == 2066) {
				setMaximizeTable();
			}

		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Sets the table content provider's hex flag, swaps the single pane to the matching hex or
	 * character provider, and then refreshes the table.
	 */
	public void setHexMode(boolean isHex) {
		isHexMode = isHex;
		((FMITableModeContentProvider) this.getTableViewer().getContentProvider()).setHex(isHex);
		if (isHexMode) {
			this.singleMode.setContentProvider(new FMIHexSingleCharModeContentProvider());
		}
		else {
			this.singleMode.setContentProvider(new FMISingleCharModeContentProvider());
		}
		this.refresh();
	}
	
	public boolean isHexMode() {
		return isHexMode;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The associate-template button is the only source handled.
		if (e.getSource() == associateTemplate) {
			MVSBrowseDialog dlg = new MVSBrowseDialog(editor.getSite().getShell(), true);
			dlg.setTitle(Messages.getString("TemplateAssociationPropertyPage.Name")); //$NON-NLS-1$
			dlg.setMessage(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates")); //$NON-NLS-1$
		
			dlg.setAllowMultiple(false);
		
			// Set up the datasets filter
			dlg.addFilter(new SystemFilter(editor.getZosResource().getSystem()));
			dlg.addFilter(new ExtensionFilter(getCopybookExtensions()));
			dlg.setValidator(new PDSMemberValidator());
		
			//	Open the dialog
			if (dlg.open() == Dialog.OK) {
		 		// Get the selected member
				associatedTemplate  = dlg.getFirstResult();
				try {
					// An invalid template, or an exception from validateTemplate, is not associated.
					if (!editor.validateTemplate(associatedTemplate))
						return;
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				// Reached only after validateTemplate has returned true.
				editor.associateTemplate(associatedTemplate);
			}
		}
	}
	
	private String[] getCopybookExtensions()
	{
		// Concatenates the COBOL, PL/I and assembler extensions and then "tmpl", in that order;
		// for example, with two of each the array has 7 entries and "tmpl" is at index 6.
		String[] rc = new String[COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length+ASM_COPYBOOK_EXTENSIONS.length+new String[]{"tmpl"}.length]; //$NON-NLS-1$
		System.arraycopy(COBOL_COPYBOOK_EXTENSIONS, 0, rc, 0, COBOL_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(PLI_COPYBOOK_EXTENSIONS, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length, PLI_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(ASM_COPYBOOK_EXTENSIONS, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length, ASM_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(new String[]{"tmpl"}, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length+ASM_COPYBOOK_EXTENSIONS.length, new String[]{"tmpl"}.length); //$NON-NLS-1$ //$NON-NLS-2$
		return rc;
	}

	/**
	 * @return false when the host refused the changed records
	 */
	public boolean getUpdatedRecords()
	
	{
		EditType edit = null; 
		try {
			byte[] updateBytes = getSaveBytes(editor.getActiveModel());

			// Null means no record is changed or new, so there is nothing to send and the host is
			// not called.
			if (updateBytes == null) {
				return true;
			}
			ZOSResourceImpl resource = editor.getZosResource();
			String sessionID = editor.getSessionID();
			// Sends the count-prefixed record bytes built by getSaveBytes with the command string
			// "UPDRECX ".
			FMIUpdateRecX_UPDRECX_35_Operation updateOp = new FMIUpdateRecX_UPDRECX_35_Operation(resource, sessionID, updateBytes, "UPDRECX "); //$NON-NLS-1$
			try {
				updateOp.run(new NullProgressMonitor());
			} catch (Exception e) {
				// The error dialog is shown before the message is tested, so the disconnect case
				// shows it as well.
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages.getString("FMIClientUtilities.SaveDataError"), Messages.getString("FMIClientUtilities.SaveErrorPrefix"), new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, e.getMessage(), null)); //$NON-NLS-1$ 
				 
				// An error message beginning with "62" is rethrown as
				// FMIClientDisconnectedException. Any other failure is shown and traced, and the
				// records are not merged.
				if(e.getMessage() != null && e.getMessage().startsWith("62")) { //$NON-NLS-1$
					// disconnect
					throw new FMIClientDisconnectedException(e.getMessage());
				}
				FMITrace.trace(FMIClientUtilities.class, 3, "updateTemplateToFM EXIT : FALSE."); //$NON-NLS-1$
				hasBeenUpdated = true;
				return false;
			} 
			
			// The operation leaves its reply in a local workspace file, which is read with the
			// host code page of the resource's system.
			IFile file = updateOp.getFile();
			FileInputStream inStream = null;
			try {
				String localFilePath = file.getLocation().toOSString();
				File localFile = new File(localFilePath);
				inStream = new FileInputStream(localFile);
				edit = EditorDataSerializeUtils.load(inStream,
						PBMVSNameValidator.getSingleton().getHostCodePage(resource.getSystem().getName()),
						URI.createPlatformResourceURI(file.getFullPath().toString(), false));
				
				// Copies the active model's template onto the loaded edit before merging.
				edit.setTemplate(editor.getActiveModel().getAssocitedTemplate());
				
				merge(editor.getActiveModel(), edit);
			}
			catch (Exception e) {
				e.printStackTrace();
				String errorMessage = Messages.getString("CRRZF0008e", new Object[] {file.getName()}); //$NON-NLS-1$
				FMILogger.log(Status.ERROR, errorMessage, "com.ibm.fmi.ui", e); //$NON-NLS-1$
				// A load or merge failure is logged and rethrown as PartInitException; the outer
				// catch then turns it into a false result.
				throw new PartInitException(errorMessage);
			}
			finally {
				// Close failures are ignored so they cannot hide the outcome.
				try { if (inStream != null) inStream.close(); } catch (IOException e) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasBeenUpdated = true;
			return false;
		}		
		// The outer catch also sets this flag, so it means an attempt finished, not that it
		// succeeded.
		hasBeenUpdated = true;
		return true;
	}
	
	public boolean hasBeenUpdated() {
		return hasBeenUpdated;
	}

	private byte[] getSaveBytes(EditType edit) throws Exception
	{
		EditType model = editor.getActiveModel();
		
		// indices describe only the records sent in this save
		indices.clear();
		List<RecType> updatedRecords = new ArrayList<RecType>();		
		Iterator<RecType> iter = model.getRec().iterator();
		RecType r;
		while (iter.hasNext()) {
			r = iter.next();
			// A record is sent only if it is changed or new and not already marked updated; for
			// example, a new record that merge has already marked updated is skipped.
			if ((!r.isChg() && !r.isNew() || r.isUpdated()))
				continue;
			// Each index is the record's position in the model list, and merge later writes back
			// through it.
			indices.add(model.getRec().indexOf(r));
			updatedRecords.add(r.copy());
		}
		
		// hasBeenUpdated is cleared only when there is something to send, and set here when
		// nothing is pending. A null return means "nothing to send"; a serialization failure is
		// thrown to the caller.
		if (updatedRecords.size() > 0) 
		{
			hasBeenUpdated = false;
			EditType newEdit = FMNXEDITFactory.eINSTANCE.createEditType();
			newEdit.getRec().addAll(updatedRecords);
			try {
				InputStream inStream = EditorDataSerializeUtils.save(newEdit,PBMVSNameValidator.getSingleton().getHostCodePage(editor.getZosResource().getSystem().getName()));
				byte[] bytes = StreamUtils.getBytes(inStream);
				// record count followed by the serialized records
				int transmissionWidth = 4 + bytes.length;
				ByteBuffer transmitBuffer = ByteBuffer.allocate(transmissionWidth);
				transmitBuffer.putInt(updatedRecords.size());
				transmitBuffer.put(bytes);
				return transmitBuffer.array();
			}
			catch (Exception e) {
				e.printStackTrace();
				// Rethrown so getUpdatedRecords reports false rather than sending a partial
				// buffer.
				throw e;
			}
		}
		else { 
			hasBeenUpdated = true;
		}


		
		return null;
	}
	
	/**
	 * Pairs the i-th returned record with the model record at indices[i] and stops at whichever
	 * list is shorter, so extra entries on either side are ignored.
	 */
	protected void merge(EditType originalModel, EditType updatedModel) {
		List<RecType> modifiedRecords = updatedModel.getRec();
		editor.stopListeningToModel();
		Iterator<RecType> updIter = modifiedRecords.iterator();
		RecType oldRec, newRec; 
		int i = 0;
		// Assume that the updated records will be returned in 
		// the same order as they appear in with indices
		for (i=0;i<indices.size() && updIter.hasNext(); i++) {
			oldRec = originalModel.getRec().get(indices.get(i));
			newRec = updIter.next().copy();
			oldRec.setHex(newRec.getHex());
			// Marking the record updated keeps getSaveBytes from sending it again while the flag
			// stays set.
			oldRec.setUpdated(true);
		}
		// Listening resumes before the input is reset, so the viewer rebuilds from the merged
		// model.
		editor.startListeningToModel();
		getTableViewer().setInput(originalModel);	
	}

	public void setMaximizeTable() {
		// Maximizing the table hides the single-record pane, and null shows both panes again.
		if (editor.isMaximizeTable()) {
			SFTop1.setMaximizedControl(charTable);
		}
		else {
			SFTop1.setMaximizedControl(null);
		}
	}

	public void selectPreviousRecord() {
		Table upperTable = getTableViewer().getTable();
		int index = upperTable.getSelectionIndex();
		// Walks backward past items whose data is not a DisplayLine or is a HexRecordWrapper. For
		// example, from row 5, with row 4 a hex wrapper and row 3 a record, it selects row 3. With
		// no selection the index starts at -1, so it returns at once.
		while(true) {
			index--;
			if(index < 0) {
				return;
			}
			if(!(upperTable.getItem(index).getData() instanceof DisplayLine) || upperTable.getItem(index).getData() instanceof HexRecordWrapper) {
				continue;
			} else {
				break;
			}
		}
		upperTable.setSelection(index);
		// The cursor keeps its current column on the newly selected row.
		tc.setSelection(upperTable.getItem(index), tc.getColumn());
		if(singleMode!=null) singleMode.update(upperTable.getItem(index));
	}
	
	public void selectNextRecord() {
		Table upperTable = getTableViewer().getTable();
		int index = upperTable.getSelectionIndex();
		// Same walk forward; with no selection the search starts at row 0, and it returns without
		// change when it reaches the end.
		while(true) {
			index++;
			if(index >= upperTable.getItemCount()) {
				return;
			}
			
			if(!(upperTable.getItem(index).getData() instanceof DisplayLine)) {
				continue;
			} else if(upperTable.getItem(index).getData() instanceof HexRecordWrapper) {
				continue;
			} else {
				break;
			}
		}
		upperTable.setSelection(index);
		tc.setSelection(upperTable.getItem(index), tc.getColumn());
		if(singleMode!=null) singleMode.update(upperTable.getItem(index));
	}

	public void moveToRecord(RecType toDisplay) {
		List<DisplayLine> visibleRecords = null;
		// Searches only the lines the content provider currently shows, so a record hidden by the
		// filters is not found and nothing changes.
		visibleRecords = ((FMITableModeContentProvider) tableViewer.getContentProvider()).getVisibleRecords();

		Iterator<DisplayLine> it = visibleRecords.iterator();
		DisplayLine dl = null;

		RecordComparator comparator = new RecordComparator();
		while (it.hasNext()) {
			DisplayLine d = it.next();
			if (d.getRecord() != null && d.getRecord().isSetRecno()) {
				RecType rec1 = d.getRecord();
				// The first visible record with a record number that RecordComparator reports as
				// equal is chosen.
				if (comparator.compare(rec1, toDisplay) == 0) {
					dl = d;
					break;
				}
			}
		}

		if (dl == null)
			return;
		getTableViewer().setSelection(new StructuredSelection(dl), true);
		int index = -1;
		// Finds the row carrying the same record number and scrolls it to the top of the table.
		for(int i = 0; i < getTableViewer().getTable().getItemCount(); i ++) {
			TableItem item = (TableItem) getTableViewer().getTable().getItem(i);
			if (item.getData() instanceof DisplayLine && ((DisplayLine) item.getData()).getRecord() != null){
				if(((DisplayLine) item.getData()).getRecord().getRecno() == dl.getRecord().getRecno()) {
					index = i;
					break;
				}
			}
		}
		if (index != -1)
			getTableViewer().getTable().setTopIndex(index);
	}
	
	public void setFocus() {
		getTableViewer().getControl().setFocus();		
	}

	/**
	 * Turns a data set member dropped on the table into a template association, in the same way as
	 * the browse dialog.
	 */
	class TemplateDropAdapter extends ViewerDropAdapter {
		protected final String RSE_DROP_EXTENSIONID = "org.eclipse.rse.ui.view.DropActions"; //$NON-NLS-1$
		
		protected TemplateDropAdapter(Viewer viewer) {
			super(viewer);
			
		}
		public boolean performDrop(Object object) {
			// Never changes, so performDrop reports true for every drop.
			boolean rc = true;
			if (object instanceof PluginTransferData) {
				PluginTransferData transferData = (PluginTransferData) object;
				List dataStrings = new ArrayList();
				byte[] result = transferData.getData();
				// Decodes the transfer bytes with the platform default charset.
				String data = new String(result);
				// Only drops carrying RSE_DROP_EXTENSIONID are processed; any other plugin
				// transfer is ignored.
				if (RSE_DROP_EXTENSIONID.equals(transferData.getExtensionId())) {
					String dataString = getTemplateName(data);
					if (isMember(dataString)) {
						associatedTemplate = editor.setSelectedTemplateFromString(dataString);
						if (associatedTemplate instanceof ZOSDataSetMemberImpl) {
							String name = ((ZOSDataSetMemberImpl) associatedTemplate).getName();
							// Extension is the text after the last dot, or the whole name when
							// there is no dot; the match against the extension list is
							// case-sensitive.
							String extension = name.substring(name.lastIndexOf(".") + 1); //$NON-NLS-1$
							
							if (Arrays.asList(getCopybookExtensions()).contains(extension)) {
								editor.associateTemplate(associatedTemplate); 
							}
						}
					}
					else {
						String errorMessage = getErrorName(dataString);
					}
				}
			}
			return rc;
		}
		
		protected String getErrorName(String data) {
			// When the marker string is present, returns the text after the last colon; otherwise
			// it returns the data unchanged.
			if (data.contains("ibm.mvs.files")) { //$NON-NLS-1$
				int index = data.lastIndexOf(":"); //$NON-NLS-1$
				return data.substring(index+1);
			}
			return data;
		}
		
		protected String getTemplateName(String data) {
			String name;
			// Keeps the text after the last colon and then after the last slash; for example,
			// "a:b/c/MEM" gives "MEM". A slash at position 0 is kept, and input with no colon is
			// taken whole.
			int index = data.lastIndexOf(":"); //$NON-NLS-1$
			name =  data.substring(index+1);
			index = name.lastIndexOf("/"); //$NON-NLS-1$
			if (index > 0) {
				name = name.substring(index+1);
			}
			return name;
		}
		
		protected boolean isMember(String data) {
			/* A member is recognised by a "(" after the last colon,
			 * or by more than two slashes after it
			 */
			int startName = data.lastIndexOf(":");
			// With no colon, startName is -1 and the search starts at 0, so "HLQ.PDS(MEM)" counts
			// as a member.
			int test = data.indexOf("(",startName);
			if (test != -1) return true;
			int count = 0;
			// Counts slashes after the last colon; three or more mark a member.
			for (int i=startName+1; i<data.length();i++) {
				if (data.charAt(i) == '/') count ++;
			}
			if (count > 2) {
				return true;
			}
			return false;
		}
		
		protected List<String> getDataStrings(String data)
		{
			List<String> dataStrings = new ArrayList<String>();
			// Splits on "|"; StringTokenizer drops empty tokens, so "a||b" gives two entries.
			StringTokenizer tokenizer = new StringTokenizer(data,"|"); //$NON-NLS-1$
			while (tokenizer.hasMoreTokens())
				dataStrings.add(tokenizer.nextToken());
			return dataStrings;
		}
		
		public boolean validateDrop(Object object, int operation,
				TransferData transferData) {
			// Accepts any data type PluginTransfer supports, whatever the drop operation.
			return PluginTransfer.getInstance().isSupportedType(transferData);
			
		}

	}
}
