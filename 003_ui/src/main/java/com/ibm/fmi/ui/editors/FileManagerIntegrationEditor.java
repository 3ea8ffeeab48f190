package com.ibm.fmi.ui.editors;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.TemplattedDataBuilder;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.action.AddRowActions;
import com.ibm.fmi.ui.action.CopyActions;
import com.ibm.fmi.ui.action.EditorAction;
import com.ibm.fmi.ui.action.ExcludeAction;
import com.ibm.fmi.ui.action.FindReplaceAction;
import com.ibm.fmi.ui.action.IncludeAction;
import com.ibm.fmi.ui.action.PasteActions;
import com.ibm.fmi.ui.action.RemoveRowActions;
import com.ibm.fmi.ui.action.ShadowLinesActions;
import com.ibm.fmi.ui.action.SuppressedActions;
import com.ibm.fmi.ui.action.ToggleOverwriteAction;
import com.ibm.fmi.ui.events.FMIEditorFocusEvent;
import com.ibm.fmi.ui.events.FMIEditorMessageEvent;
import com.ibm.fmi.ui.listeners.FMIEditorFocusEventListener;
import com.ibm.fmi.ui.listeners.FMIEditorMessageEventListener;
import com.ibm.fmi.ui.providers.FMIHexSingleModeContentProvider;
import com.ibm.fmi.ui.providers.FMISingleModeContentProvider;
import com.ibm.fmi.ui.providers.FMITableModeContentProvider;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.util.FMIModelIndex;
import com.ibm.fmi.ui.util.FMIModelRegion;
import com.ibm.fmi.ui.util.SearchParameters;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rse.core.subsystems.CommunicationsEvent;
import org.eclipse.rse.core.subsystems.ICommunicationsListener;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * This class is the center of the entire FMI User Interface. Its job is to be
 * the liason between all of the underlying datastructures and the visual
 * implementation. Its intelligence is used to respond to user actions and route
 * their effects to the Model.
 */
public class FileManagerIntegrationEditor extends MultiPageEditorPart implements IResourceChangeListener, 
		IFMIModelListener, ICommunicationsListener, IWorkbenchListener {
	
	public static final String COPY_RIGHT = 
			"  Licensed Materials - Property of Example Vendor, 5724-T04, "  //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2007 All rights reserved."   //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - "   //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by "   //$NON-NLS-1$
			+ "GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	
	/**
	 * Both listener fields are static, so one focus listener and one message listener are shared
	 * by every open editor of this type, not held per instance.
	 */
	private static FMIEditorFocusEventListener listener = null;
	private static FMIEditorMessageEventListener messagelistener = null;
	
	/**
	 * Stores the input which caused this editor to open. This information
	 * should be able to provide all other information required, such as the
	 * resource name etc.
	 */
	private FMIEditorInput fmiInput;

	/**
	 * Stores the Templatted Data held by the actual editor.  This is the hub of
	 * all FMI callbacks and interaction.
	 */
	protected TemplattedData tData;

	/**
	 * Stores the composite that is displayed on the first tab of the editor.
	 */
	private Composite fmiComposite;

	/**
	 * Stores the composite that is displayed on the second tag of the editor.
	 */
	private Composite charComposite;

	/**
	 * Stores the SashForm that displays the Table and SingleMode viewers at the
	 * top of the editor
	 */
	private SashForm SFTop;

	/**
	 * Stores the name of the template attached to the local resource as it
	 * is attached on the MVS system.
	 */
	private String remoteTemplateName;

	/**
	 * Displays the validity state of the table's cell editors.
	 */
	private CLabel tableStatusLabel;
	
	private IPreferenceStore prefStore;
	
	/**
	 *  Controls whether the model is dirty. 
	 */
	private boolean modelDirty = false;

	/**
	 * The view object of the second tab of the editor.  This shows 0x40's and 0xC1's
	 */
	private CharMode charMode;

	/**
	 * The View object of the first tab of the editor.  This can switch between table and
	 * single record modes.
	 */
	private SingleMode singleMode;

	/**
	 * Stores the associated table viewer and holds intelligence on it's own.
	 */
	private TableMode tableMode;

	/**
	 * Stores the RSE file manager system object obtained at initialization.
	 */
	private Object zOSResource;

	/** Stores a reference to the tab 1 label for tab 2 to copy */
	private Label templateName;
	
	/** Stores a reference to the tab 2 label, copied from the tab 1 label */
	private Label templateName2;
	
	/**
	 * Stores a reference to the session properties specific to the edit session
	 * initialized with these editor information object.
	 */
	private FMIEditSessionProperties sessionProperties;

	/**
	 * Retains the ability to set and undo the overwrite mode of the editor. 
	 */
	private ToggleOverwriteAction toggleOverwriteAction;

	/**
	 * Setting for the hex flag
	 */
	public static final int PROP_HEX = 0x801;
	
	/**
	 * Setting for the overwrite flag
	 */
	public static final int PROP_OVERWRITE = 0x802;

	/**
	 * Setting for the shadow flag
	 */
	public static final int PROP_SHADOW = 0x803;

	/**
	 * Setting for the inplace flag
	 */
	public static final int PROP_INPLACE = 0x804;
	
	/**
	 * Indicates that the displayed window has changed
	 */
	public static final int PROP_WINDOW_CHANGE = 0x805;

	private boolean hexMode;

	private boolean overwriteMode;

	private boolean shadowMode;
	
	private boolean dirtyFlag;

	public static final String STRING_NO_FIT = UiPlugin.getString("Editor.Error.large"); //$NON-NLS-1$

	public static final String STRING_CONVERSION_FAILED = UiPlugin.getString("Editor.Error.conversion"); //$NON-NLS-1$

	private static final int TABLE_PAGE = 0;
	private static final int CHAR_PAGE = 1;
	
	// Global id -> action map
	private HashMap <String,IAction>actionMap = new HashMap<String,IAction>();
	public class KeyPressListener extends KeyAdapter {
		public void keyPressed(KeyEvent event) {
			// Only a bare Insert toggles overwrite; Insert with any modifier is passed through.
			if (event.keyCode == SWT.INSERT && event.stateMask == 0) {
				toggleOverwriteAction.run();
				// Take this event out of the system by setting its doit bit to
				// false
				event.doit = false;
			}
		}
	}
	
	/**
	 * One listener instance is shared by the table and all its cell editors.
	 */
	private KeyPressListener keyListener = new KeyPressListener();
	
	public KeyPressListener getKeyPressListener() {
		return keyListener;
	}
	
	/**
	 * This class is a listener for events on the column cell editor. It shows
	 * the validity state of the sending editor in the table status line.
	 */
	public class ColumnCellEditorListener implements ICellEditorListener {

		private CellEditor ce;
		
		/**
		 * Constructor
		 * 
		 * @param ce
		 */
		ColumnCellEditorListener(CellEditor ce) {
			this.ce = ce;
		}

		/**
		 * Required method for implementation of ICellEditorListener interface.
		 * No action needs to occur so the method is empty.
		 * 
		 * @see ICellEditorListener#applyEditorValue()
		 */
		public void applyEditorValue() {
			// Do nothing
		}

		/**
		 * Required method for implementation of ICellEditorListener interface.
		 * 
		 * @see ICellEditorListener#cancelEditor()
		 */
		public void cancelEditor() {
			// Cancelling an edit clears whatever the editor had shown.
			setTableStatus(Status.OK_STATUS);
		}

		/**
		 * Required method for implementation of ICellEditorListener interface.
		 * Shows the error message of the sending cell editor in the table
		 * status line when its value is invalid, otherwise clears it.
		 * 
		 * @see ICellEditorListener#editorValueChanged(boolean, boolean)
		 */
		public void editorValueChanged(boolean oldValidState,
				boolean newValidState) {
			IStatus status = null;
			if (newValidState) {
				status = Status.OK_STATUS;
			} else {
				// The error status carries the sending cell editor's own message.
				status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 0,
						ce.getErrorMessage(), null);
			}
			setTableStatus(status);
		}

	}

	/**
	 * Updates the table status line to display whatever is the most pressing
	 * issue with the editor state whether internal or external
	 * 
	 * @param status
	 */
	public void setTableStatus(IStatus status) {
		// Severities are tested from most to least severe; OK, CANCEL and anything else clears the
		// icon and text.
		if (status.matches(IStatus.ERROR)) {
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_message_error_image")); //$NON-NLS-1$
			tableStatusLabel.setText(status.getMessage());
		} else if (status.matches(IStatus.WARNING)) {
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_messasge_warning_image")); //$NON-NLS-1$
			tableStatusLabel.setText(status.getMessage());
		} else if (status.matches(IStatus.INFO)) {
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_messasge_info_image")); //$NON-NLS-1$
			tableStatusLabel.setText(status.getMessage());
		} else {
			tableStatusLabel.setImage(null);
			tableStatusLabel.setText(""); //$NON-NLS-1$
		}
	} 

	/**
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
	 *      org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		// Any other input fails here, before listeners are registered or the model is built.
		if (!(editorInput instanceof FMIEditorInput))
			throw new PartInitException(UiPlugin.getString("Editor.error.init")); //$NON-NLS-1$

		fmiInput = (FMIEditorInput) editorInput;
		// The workbench part gets a FileEditorInput on the local copy of the data set, while
		// getEditorInput is overridden to return fmiInput itself.
		FileEditorInput fileInput = new FileEditorInput(fmiInput.getFile());
		ZOSResourceImpl zosResourceImpl = fmiInput.getResource();
		
		setSite(site);
		setInput(fileInput);
		setPartName(fmiInput.getName());

		// Must run before the model is built, since buildModel reads zOSResource, and before
		// createPage0, which shows remoteTemplateName.
		setZosResource(zosResourceImpl);
		setSessionProperties(fmiInput.getEditSessionProperties());

		//Prepare for building of model
		final ShadowLine[] sets = getShadowLines();

		//Build model
		try {
			//Retrieve local path to data set.
			String dataset = fmiInput.getFile().getLocation().toOSString();
			//Build templatted model
			
			tData = TemplattedDataBuilder.buildModel(dataset, sets, sessionProperties, zOSResource);
			// An unsupported datatype only informs the user; the editor still opens.
			if(tData.containsUnsupportedDatatype())
				MessageDialog.openInformation(RSEUIPlugin.getActiveWorkbenchShell(), "", UiPlugin.getString("Editor.Warning.UnsupportedType"));
		} catch (FMIConversionException e) {
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.Trace.Error.open"), e); //$NON-NLS-1$
			FMIClientUtilities.closeEditorSaveSession(zosResourceImpl, RSEUIPlugin.getActiveWorkbenchShell());
			throw new PartInitException(UiPlugin.getString("Editor.error.file.msg") + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (FMIParseException e) {
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.error.open"), e);
			// close the edit session, because we won't try to construct another
			// model in
			// this instance (or the ability to edit this file has been lost).
			FMIClientUtilities.closeEditorSaveSession(zosResourceImpl, RSEUIPlugin.getActiveWorkbenchShell());
			throw new PartInitException(UiPlugin.getString("Editor.error.file.msg") + ": " + e.getMessage());

		} catch (FMIKeyException e) {
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.error.open"), e);
			FMIClientUtilities.closeEditorSaveSession(zosResourceImpl, RSEUIPlugin.getActiveWorkbenchShell());
			throw new PartInitException(UiPlugin.getString("Editor.error.file.msg") + ": " + e.getMessage());
		} catch (FMIModelException e) {
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.error.open"), e);
			// close the edit session, because we won't try to construct another
			// model in
			// this instance (or the ability to edit this file has been lost).
			FMIClientUtilities.closeEditorSaveSession(zosResourceImpl, RSEUIPlugin.getActiveWorkbenchShell());
			throw new PartInitException(UiPlugin.getString("Editor.error.file.msg") + ": " + e.getMessage());
		} catch (Exception e) { //any random exception.
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.error.open"), e);
			// close the edit session, because we won't try to construct another
			// model in
			// this instance (or the ability to edit this file has been lost).
			FMIClientUtilities.closeEditorSaveSession(zosResourceImpl, RSEUIPlugin.getActiveWorkbenchShell());
			throw new PartInitException(UiPlugin.getString("Editor.error.file.msg") + ": " + e.getMessage());
		}

		// The editor listens to the model only after it has been built successfully.
		tData.addModelListener(this);

		//add this class as a listener on resources in the workspace
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

		firePropertyChange(PROP_WINDOW_CHANGE);
		
		// Add this class as a workbench listener
		site.getWorkbenchWindow().getWorkbench().addWorkbenchListener(this);
		
		// initialize toggle state of "Hex"
		prefStore = UiPlugin.getDefault().getPreferenceStore();
		// Preference keys are the PROP_ ids as decimal strings, e.g. PROP_HEX 0x801 gives "2049"
		// and PROP_SHADOW 0x803 gives "2051".
		hexMode = prefStore.getBoolean(Integer.toString(PROP_HEX));
		
		// initialize toggle state of "Shadow"
		shadowMode= prefStore.getBoolean(Integer.toString(PROP_SHADOW));
		
		// initialize toggle state of "Overwrite"
		overwriteMode = prefStore.getBoolean(Integer.toString(PROP_OVERWRITE));
		
		// The superclass receives the FileEditorInput, not fmiInput.
		super.init(site, fileInput);
	}
	
	/**
	 * Returns this editor's shadow lines
	 * 
	 * @return editor's shadow lines
	 */
	private ShadowLine[] getShadowLines() {
		// The three shadow line sets are always passed in this order: unselected, excluded,
		// suppressed.
		final ShadowLine[] sets = new ShadowLine[3];
		sets[0] = new UnselectedSet();
		sets[1] = new ExcludedSet();
		sets[2] = new SuppressedSet();
		return sets;
	}

	/**
	 * Simply calls several private functions to initialize the resources used
	 * for portions of the editor. This function is also called when the editor
	 * is closed and a new template is associated, as new resources must be
	 * prepared in that case.
	 * 
	 */
	protected void createPages() {
		// Have to create the actions before any pages are created
		createActions();
		// Page 0 must exist before page 1, which copies the template label text from templateName.
		createPage0();
		createPage1();
	}
	
    public void createPage0() {
    	//Initialize and set up top composite.
		fmiComposite = new Composite(getContainer(), SWT.NONE);
		GridLayout gLayout = new GridLayout();
		// Four columns: template label (1), status label (2) and expansion button (1); the sash
		// form below spans all four.
		gLayout.numColumns = 4; //Poised to place everything.
		fmiComposite.setLayout(gLayout);

		//Add top label
		templateName = new Label(fmiComposite, SWT.NONE);
		Object[]	objectArr;
		objectArr = remoteTemplateName == null ?  
				new Object[]{	UiPlugin.getString("AssociatedTemplate.None")}  //$NON-NLS-1$
				: new Object[]{remoteTemplateName};
		templateName.setText(UiPlugin.getString("Editor.msg.template",objectArr)); //$NON-NLS-1$
		templateName.setLayoutData(new GridData(GridData.BEGINNING,
				GridData.CENTER, false, false, 1, 1));
		
		
		// FOR TABLE STATUS LABEL
		tableStatusLabel = new CLabel(fmiComposite, SWT.NONE);
		tableStatusLabel.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, true, false, 2, 1));
		
		// FOR EXPANSION BUTTON
		Button expansion = new Button(fmiComposite, SWT.NONE);
		expansion.setImage(
				UiPlugin.getDefault().getImageRegistry().get("icons/tgl_obj.gif")); //$NON-NLS-1$
		expansion.setToolTipText(UiPlugin.getString("Editor.Button.singleMode")); //$NON-NLS-1$
		expansion.setLayoutData(
				new GridData(GridData.END));
		expansion.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(SFTop != null){
					// Toggles between showing only the table and restoring the table and
					// single-record view together.
					if( SFTop.getMaximizedControl() != tableMode.getTableViewer().getTable() ){
						SFTop.setMaximizedControl( tableMode.getTableViewer().getTable() );
					} else {
						SFTop.setMaximizedControl(null);
					}
				}
			}
		});
		// Help support
		PlatformUI.getWorkbench().getHelpSystem()
											.setHelp(expansion, "com.ibm.fmi.cshelp.expansion_button"); //$NON-NLS-1$

		SFTop = new SashForm(fmiComposite, SWT.VERTICAL | SWT.BORDER);

		GridData SFTopData = new GridData();
		SFTopData.horizontalSpan = 4;
		SFTopData.horizontalAlignment = GridData.FILL;
		SFTopData.verticalAlignment = GridData.FILL;
		SFTopData.verticalSpan = 4;
		SFTopData.grabExcessVerticalSpace = true;
		SFTopData.grabExcessHorizontalSpace = true;
		SFTop.setLayoutData(SFTopData);

		// String columns.
		RecordLayout layout = tData.getCurLayout();
		// Column 0 is a blank leading column of width 0, so display field n sits at array index n
		// + 1. With 3 display fields both arrays have length 4 and field 0 is at index 1.
		String[] tableColNames = new String[layout.numDisplayFields() + 1];
		int[] widthArray = new int[layout.numDisplayFields() + 1];
		for (int numNames = 0; numNames < layout.numDisplayFields(); numNames++) {
			tableColNames[numNames + 1] = layout.getDisplayField(numNames).getName();
			widthArray[numNames + 1] = layout.getDisplayField(numNames).getMaxEbcdicWidth();
		}
		tableColNames[0] = ""; //$NON-NLS-1$
		widthArray[0] = 0;
		
		tableMode = new TableMode(SFTop, tData, this, tableColNames,
				widthArray, createPopupMenu());
		singleMode = new SingleMode(SFTop, tData, tableColNames, this, tableMode);

		//Manage SingleMode
		tableMode.setSingleMode(singleMode);

		tableMode.getTableViewer().getTable().addFocusListener(
				new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent fe) {
						super.focusGained(fe);
						// Fires only when the table itself gains focus, not a child control.
						if(fe.getSource()==tableMode.getTableViewer().getTable())
							fireFMIEditorFocusEvent();
					}
				});
		
		fmiComposite.getParent().addFocusListener(
				new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent fe) {
						super.focusGained(fe);
						if(fe.getSource()==fmiComposite.getParent())
							fireFMIEditorFocusEvent();
					}
				});
		
		
		// To allow ins key to toggle overwrite in all editors
		
		CellEditor[] editors = tableMode.getTableViewer().getCellEditors();
		// Every cell editor must be a FieldCellEditor. Each one reports validity to the status
		// line and passes Insert to the shared key listener.
		for(int i=0; editors != null && i < editors.length; i++) {
			editors[i].addListener(new ColumnCellEditorListener(editors[i]));
			((FieldCellEditor)editors[i]).getText().addKeyListener(keyListener);
		}
		
		// This is page index 0, matching TABLE_PAGE; createPage1 adds CHAR_PAGE.
		int index = addPage(fmiComposite);
		setPageText(index, UiPlugin.getString("Editor.title.page0")); //$NON-NLS-1$
		tableMode.getTableViewer().getTable().addKeyListener(keyListener);
    }
    
    private void fireFMIEditorFocusEvent() {
    	if(listener!=null) {
    		FMIEditorFocusEvent focusEvent = new FMIEditorFocusEvent(this);
    		listener.handleEditorFocusEvent(focusEvent);
    	}
    }
    
    public void fireFMIEditorMessageEvent(String editorMessage) {
    	if(messagelistener!=null) {
    		FMIEditorMessageEvent messageEvent = new FMIEditorMessageEvent(editorMessage);
    		messagelistener.handleEditorMessageEvent(messageEvent);
    	}
    		
    }
    
    public void addFMIEditorFocusEventListener(FMIEditorFocusEventListener listener) {
    	// Only the first listener is kept; later calls are ignored until
    	// removeFMIEditorFocusEventListener clears the shared field, which affects all editors.
    	if(FileManagerIntegrationEditor.listener==null)
    		FileManagerIntegrationEditor.listener = listener;
    }
    
    public void addFMIEditorMessageEventListener(FMIEditorMessageEventListener messageListener) {
    	if(messagelistener==null)
    		messagelistener=messageListener;
    }

    /**
     * Clears the shared listener whoever registered it.
     */
    public void removeFMIEditorFocusEventListener() {
    	listener=null;
    }
    
    public void removeFMIEditorMessageEventListener() {
    	messagelistener=null;
    }

    public boolean readOnly() {
    	return sessionProperties.noUpdate();
    }
    
	public void createPage1() {
		charComposite = new Composite(getContainer(), SWT.NONE);
		charComposite.setLayout(new GridLayout(1, false));

		templateName2 = new Label(charComposite, SWT.NONE);
		// The text is copied once when the page is built and is not updated afterwards.
		templateName2.setText(templateName.getText());

		charMode = new CharMode(charComposite, tData, isHexMode(), isShadowMode(), this);
		// Registered as a property listener so it receives the PROP_ notifications fired by this
		// editor.
		addPropertyListener(charMode);

		charMode.setMenu(createPopupMenu());

		int index = addPage(charComposite);
		setPageText(index, UiPlugin.getString("Editor.title.page1")); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// A read-only session returns without saving and without touching the dirty flag.
		if (readOnly()) return;
		try {
			boolean saveResult = tData.saveToFM(monitor);
			// The dirty flag is cleared only when the save reports success.
			if (saveResult){
				dirtyFlag = false;
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		} catch (FMIModelException e) {
			// Every FMIModelException from the save is reported with the duplicate-records
			// message, and the monitor is cancelled so the caller can tell the save did not
			// complete.
			MessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					UiPlugin.getString("FileManagerIntegrationEditor.ErrorTitle"),
					UiPlugin.getString("FileManagerIntegrationEditor.ErrorMessageDuplicateRecords")); 
			monitor.setCanceled(true);
			return;
		} catch(FMIClientException ce) {
			// Severities 94 and 96 show the reposition error dialog and leave the dirty flag set;
			// any other client severity is taken to mean changes were written, so the flag is
			// cleared with no dialog.
			if(ce.getSeverity() != 96 && ce.getSeverity() != 94) {
				//reset dirty flag because changes have been made
				dirtyFlag = false;
				firePropertyChange(IEditorPart.PROP_DIRTY);
			} else {
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), 
						UiPlugin.getString("Dialog.FatalError"), 
						UiPlugin.getString("Dialog.RepositionError"), 
						new Status(IStatus.ERROR, "FMIEditor", ce.getCode(), ce.getMessage(), ce));
			}
		}
		
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Returns the current hex mode of the editor
	 * 
	 * @return true if hex mode, false if char mode
	 */
	
	public boolean isHexMode() {
		return hexMode;
	}

	/**
	 * Listens for resource changes and closes the editor for associated files
	 * when the associated project has been closed
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Only a project pre-close is handled. The close is posted to the UI thread because
		// resource change events may arrive on another thread.
		if(event.getType()==IResourceChangeEvent.PRE_CLOSE)
			Display.getDefault().asyncExec(new Runnable(){
				public void run() {
					IWorkbenchPage[] pages = 
						getSite().getWorkbenchWindow().getPages();
					for( int i = 0; i < pages.length; i++ ) {
						// The test does not depend on i, so the editor is closed, with a save
						// prompt, on every page where it is found.
						if(((IFileEditorInput)getEditorInput())
								.getFile().getProject().equals(event.getResource())) {
							IEditorPart editorPart = 
								pages[i].findEditor(getEditorInput());
							pages[i].closeEditor(editorPart, true);
						}
					}
				}
			});
	}
	
	/**
	 * Stores <code>mvsResource</code> as the z/OS resource of this editor and
	 * looks up the name of its remote template.
	 * 
	 * @param mvsResource
	 *            the z/OS resource being edited
	 */
	private void setZosResource(Object mvsResource) {
			// The resource must be a ZOSResource for the cast below; an empty template name is
			// stored as null so the label shows the "none" text.
			zOSResource = (Object)mvsResource;

			//Get template name.
			ZOSResource res = (ZOSResource)mvsResource;
			remoteTemplateName = FMIClientUtilities.getTemplateName(res);
			if (remoteTemplateName != null && remoteTemplateName.equals("")) //$NON-NLS-1$
				remoteTemplateName = null;
	}

	/**
	 * Deselects all selected elements.
	 */
	public void deselectAll() {
		if (getActivePage() == 0) {
			((TableMode)tableMode).getTableViewer().setSelection(new StructuredSelection());
		} else {
			((CharMode)charMode).getTableViewer().setSelection(new StructuredSelection());
		}
	}

	/**
	 * Returns the selection in the active table viewer
	 * 
	 * @return IStructuredSeleciton active table selection
	 */
	public IStructuredSelection getStructuredSelection() {
		if (getActivePage() == 0) {
			return (IStructuredSelection) tableMode.getTableViewer().getSelection();
		}
		return (IStructuredSelection) charMode.getTableViewer().getSelection();
	}

	/**
	 * Gets the data that is currently being displayed in this editor
	 * 
	 * @return the active TemplattedData
	 */
	public TemplattedData getActiveModel() {
		return tData;
	}

	/**
	 * Refreshes whether or not this editor should be in hex mode
	 * 
	 * @param isHexMode
	 *            true for hex mode, false for not hex mode
	 */
	public void setHexMode(boolean isHexMode) {
		// Acts only on a real change. The new state is persisted at once; if saving the store
		// fails the failure is traced and the in-memory mode is kept.
		if (isHexMode != hexMode) {
			hexMode = isHexMode;
			// save toggle state of "Hex"
			this.prefStore.setValue(Integer.toString(PROP_HEX), isHexMode);		
			if( prefStore instanceof IPersistentPreferenceStore ){
				try {
					((IPersistentPreferenceStore)prefStore).save();
				} catch (IOException e) {
					UiPlugin.trace(1, this.prefStore,
							UiPlugin.getString("Editor.Warning.saveFailed"), e); //$NON-NLS-1$
				}
			}
			// Notify listeners of
			// hexMode being changed
			firePropertyChange(PROP_HEX);
			FMITableModeContentProvider cp  = (FMITableModeContentProvider) tableMode.getTableViewer()
					.getContentProvider();
			cp.setHex(isHexMode);
			// Only the first selected element is kept. A hex wrapper is unwrapped so the same
			// DisplayLine can be located in the switched content.
			Object obj = ((IStructuredSelection) tableMode.getTableViewer().getSelection()).getFirstElement();
			if(obj instanceof HexRecordWrapper)
				obj = ((HexRecordWrapper)obj).getRecord();
			if(isHexMode())
				singleMode.setContentProvider(new FMIHexSingleModeContentProvider());
			else
				singleMode.setContentProvider(new FMISingleModeContentProvider());
			
			if(obj != null) {
				StructuredSelection selection = new StructuredSelection(obj);
				// The row index comes from the content provider after setHex, so it refers to the
				// new mode's rows.
				tableMode.getTableViewer().getTable().setSelection(cp.getIndexOf((DisplayLine)obj));
				singleMode.update(selection);
			}
		}
	}
	
	/**
	 * Returns whether or not we are in overwrite mode
	 * 
	 * @return true if overwrite mode, false if insert mode
	 */
	public boolean isOverwriteMode() {
		return overwriteMode;
	}
	
	/**
	 * Returns whether or not we are in shadow mode
	 * 
	 * @return true for shadow mode, false for hide mode
	 */
	public boolean isShadowMode() {
		return shadowMode;
	}
	
	/**
	 * Returns whether or not we are in InPlace mode.
	 * 
	 * @return true for InPlace mode, false for not
	 */
	public boolean isInPlace() {
		// Either restriction is enough to make the session in-place.
		if(sessionProperties.isNoAppend() || sessionProperties.noInsertDelete()) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Switches shadow mode between on and off
	 * 
	 * @param isShadowMode
	 *            true for shadow mode, false for hide mode
	 */

	public void setShadowLines(boolean isShadowMode) {
		// Same persistence rules as hex mode; unlike hex mode, the single-record view is left
		// unchanged.
		if (isShadowMode != shadowMode) {
			shadowMode = isShadowMode;
			// save toggle state of "Shadow"
			this.prefStore.setValue(Integer.toString(PROP_SHADOW), isShadowMode);		
			if( prefStore instanceof IPersistentPreferenceStore ){
				try {
					((IPersistentPreferenceStore)prefStore).save();
				} catch (IOException e) {
					UiPlugin.trace(1, this.prefStore,
							UiPlugin.getString("Editor.Warning.saveFailed"), e); //$NON-NLS-1$
				}
			}
			// Notify listeners of
			// shadowMode being changed
			firePropertyChange(PROP_SHADOW);
			FMITableModeContentProvider cp  = (FMITableModeContentProvider) tableMode.getTableViewer()
					.getContentProvider();
			cp.setShadow(isShadowMode);
		}
	}
	
	/**
	 * Gets the index point (record and column index) that is currently selected
	 * @return record and column index of currently selected area
	 */
	public FMIModelIndex getSelectionPoint() {
		
		FMIResourceIterator<DisplayLine> dlIterator = tData.getDisplayLineIterator();
		// Only the table page outside hex mode has a selection point; every other case returns
		// null.
		if (getActivePage() == TABLE_PAGE && !isHexMode()) {
			
			Iterator<?> it = ((StructuredSelection) tableMode.getTableViewer()
					.getSelection()).iterator();
			int index = 0;
			// The point is taken from the highest display-line index among the selected lines; an
			// empty selection leaves it at 0.
			while (it.hasNext()) {
				DisplayLine dl = (DisplayLine) it.next();
				index = Math.max(index, dlIterator.indexOf(dl));
			}
			// A selected excluded line has no fields, so only its line index is reported.
			if(tData.getDisplayLineIterator().getResource(index) instanceof ExcludedSet)
				return new FMIModelIndex(index, 0L, 0, 0);
			else {
				int fieldIndex = 0;
				int fieldOffset = 0;
				if(tableMode.getTableViewer().isCellEditorActive()) {
					CellEditor[] upperCellEditors = tableMode.getTableViewer().getCellEditors();
					for(int i=0; i < upperCellEditors.length; i++) {
						if(upperCellEditors[i].isActivated()) {
							// Subtracting 1 undoes the blank leading column, so cell editor 3 maps
							// to display field 2. The offset is the end (y) of the text selection
							// in the active editor.
							fieldIndex = i - 1;
							fieldOffset = ((FieldCellEditor)upperCellEditors[i]).getText().getSelection().y;
							break;
						}
					}
				}
				return new FMIModelIndex(index, fieldIndex, fieldOffset);
			}
		}
		// TODO: find the possition in the HEX mode
		return null;
	}
	
	/**
	 * Gets the bounds (record index beginning and end) 
	 * of the currently selected region (normally from the table mode)
	 * @return region from the lowest to the highest selected index
	 */
	public FMIModelRegion getSelectedRegion(){
		if(this.getActivePage() == TABLE_PAGE){
			// For indices {5, 2, 9} the region is (2, 9). An empty selection yields
			// (Integer.MAX_VALUE, 0), and the char page returns null.
			int[] sels = tableMode.getTableViewer().getTable().getSelectionIndices();
			int min = Integer.MAX_VALUE;
			int max = 0;
			for(int i=0; i<sels.length; i++){
				min = Math.min(min,sels[i]);
				max = Math.max(max,sels[i]);
			}
			return new FMIModelRegion(min,max);
		}
		
		return null;
		
	}
	
	/**
	 * Locates and selects the given search parameters in the current document
	 * from the current selection
	 * @param sp parameters to find
	 * @return true if parameters were located, false otherwise
	 */
	public boolean find(SearchParameters sp){
		if(getActivePage() == TABLE_PAGE && !isHexMode())
			return tableMode.find(sp);
		else if(getActivePage() == CHAR_PAGE){
			//TODO: not yet implemented for hex mode
			return false;
		}
		return false;
	}
	
	/**
	 * Selects <code>length</code> characters of <code>field</code> starting at
	 * <code>fieldOffset</code> on the active page. Nothing is selected in hex mode
	 * or when the field does not belong to a record.
	 * @param field field containing the characters to select
	 * @param fieldOffset index along the field to start the selection
	 * @param length number of characters to select
	 */
	protected void setSelection(Field field, int fieldOffset, int length){
		// Only fields whose parent is a Record can be selected.
		if(!(field.getParentResource() instanceof Record))
			return;
			
		UiPlugin.trace(2, this, "Selecting " + field + " at position " + fieldOffset + " for " + length + " characters.", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// In hex mode nothing is selected on either page.
		if(getActivePage() == TABLE_PAGE && !isHexMode())
			tableMode.setSelection(field, fieldOffset, length);
		else if(getActivePage() == CHAR_PAGE && !isHexMode()){
			charMode.setSelection(field, fieldOffset, length);
		}
	}
	
	/**
	 * Replaces the contents of a single selection (must always be the same resource) with
	 * the given search parameters
	 * 
	 * @param sp parameters to replace with
	 * @return true the selection was replaced, false otherwise
	 */
	public boolean replaceSelection(SearchParameters sp){
		if(readOnly()) return false;
		
		if(getActivePage() == TABLE_PAGE)
			return tableMode.replaceSelection(sp);
		else if(getActivePage() == CHAR_PAGE){
			//TODO: implement for hex mode
			return false;
		}

		return false;
	}
	
	/**
	 * Replaces all instances of what is in the search string with the replace string.
	 * @param sp search parameters to replace
	 **/
	public void replaceAll(SearchParameters sp){
		if(readOnly()) return;
		
		if(getActivePage() == TABLE_PAGE && !isHexMode())
			tableMode.replaceAll(sp);
		else if(getActivePage() == CHAR_PAGE)
			;
			
			//TODO: implement for hex view
	}
	
	/**
	 * Loops through all displayed records and, if they match the given search parameters, selects them.
	 * TODO: handle select shadow
	 * @param sp parameters to search again
	 */
	public void selectMatchingRecords(SearchParameters sp){
		if(getActivePage() == TABLE_PAGE && !isHexMode()){
			tableMode.selectMatchingRecords(sp);
		} else if(getActivePage() == CHAR_PAGE){
			//TODO: implement for hex mode
			return;
		}
	}
	
	/**
	 * Creates the actions this editor needs to display this editor and fires action and selection change events.
	 */
	protected void createActions(){
		toggleOverwriteAction = new ToggleOverwriteAction();
        // The toggle action is created first because the Insert key listener runs it.
        toggleOverwriteAction.setEditor(this);

        actionMap.put("ADD_RECORD_BEFORE", new AddRowActions(UiPlugin.getString("ADD_RECORD_BEFORE"), sessionProperties.noRecLenChange(), tData));
		actionMap.put("ADD_RECORD_AFTER", new AddRowActions(UiPlugin.getString("ADD_RECORD_AFTER"), sessionProperties.noRecLenChange(), tData));
		// The boolean tells CopyActions apart: false for cut, true for copy.
		actionMap.put(ActionFactory.CUT.getId(), new CopyActions(UiPlugin.getString("CUT"), false)); //$NON-NLS-1$
		actionMap.put(ActionFactory.COPY.getId(), new CopyActions(UiPlugin.getString("COPY"), true)); //$NON-NLS-1$
		actionMap.put(ActionFactory.PASTE.getId(), new PasteActions(UiPlugin.getString("PASTE")));
		actionMap.put(ActionFactory.DELETE.getId(), new RemoveRowActions(UiPlugin.getString("REMOVE_RECORD")));
		actionMap.put("EXCLUDE", new ExcludeAction(UiPlugin.getString("EXCLUDE"), this));
		actionMap.put("INCLUDE", new IncludeAction(UiPlugin.getString("INCLUDE"), this));
		
		actionMap.put("SHADOWLINES", new ShadowLinesActions(this, UiPlugin.getString("SHADOWLINES")));
		actionMap.put("SUPPRESSED", new SuppressedActions(this, UiPlugin.getString("SUPPRESSED_RECORDS")));
		
		actionMap.put(ActionFactory.FIND.getId(), new FindReplaceAction(UiPlugin.getString("FIND_REPLACE"), this));
	}
	
	/**
	 * Returns the action with identification key matching <code>key</code>.  Will return null if non-existent.
	 * @param key
	 * @return action with <code>key</code> or null
	 */
	public IAction getAction(String key){
		return actionMap.get(key);
	}
	
	/**
	 * Defines which actions should go with which menu groups
	 */
	protected Menu createPopupMenu() {
		MenuManager manager = new MenuManager();
		

		// Group ids are the targets used by addAction below. "group.save" is a GroupMarker, so it
		// draws no line, and "additions" is the standard contribution group.
		manager.add(new Separator("group.undo"));
		manager.add(new Separator("group.add"));
		manager.add(new Separator("group.copy"));
		manager.add(new Separator("group.print"));
		manager.add(new GroupMarker("group.save"));
		manager.add(new Separator("group.edit"));
		manager.add(new Separator("group.find"));
		manager.add(new Separator("group.rest"));
		manager.add(new Separator("additions"));
		
		addAction(manager, "group.add", actionMap.get("ADD_RECORD_BEFORE"));
		addAction(manager, "group.add", actionMap.get("ADD_RECORD_AFTER"));
		
		addAction(manager, "group.copy", actionMap.get(ActionFactory.CUT.getId())); //$NON-NLS-1$
		addAction(manager, "group.copy", actionMap.get(ActionFactory.COPY.getId())); //$NON-NLS-1$
		addAction(manager, "group.copy", actionMap.get(ActionFactory.PASTE.getId())); //$NON-NLS-1$
		addAction(manager, "group.copy", actionMap.get(ActionFactory.DELETE.getId())); //$NON-NLS-1$
		
		addAction(manager, "group.edit", actionMap.get("EXCLUDE")); //$NON-NLS-1$
		addAction(manager, "group.edit", actionMap.get("INCLUDE")); //$NON-NLS-1$
		
		addAction(manager, "group.edit", actionMap.get("SHADOWLINES")); //$NON-NLS-1$
		addAction(manager, "group.edit", actionMap.get("SUPPRESSED")); //$NON-NLS-1$
		
		addAction(manager, "group.find", actionMap.get(ActionFactory.FIND.getId())); //$NON-NLS-1$
		
		// In-place and read-only sessions disable adding, cut, copy, paste and delete; exclude,
		// include, shadow, suppressed and find stay usable. Each of these entries must be an
		// EditorAction for the cast to succeed.
		if(isInPlace() || readOnly()) {
			((EditorAction)actionMap.get("ADD_RECORD_BEFORE")).setGlobalEnabled(false); //$NON-NLS-1$
			((EditorAction)actionMap.get("ADD_RECORD_AFTER")).setGlobalEnabled(false); //$NON-NLS-1$
			((EditorAction)actionMap.get(ActionFactory.COPY.getId())).setGlobalEnabled(false); //$NON-NLS-1$
			((EditorAction)actionMap.get(ActionFactory.CUT.getId())).setGlobalEnabled(false); //$NON-NLS-1$
			((EditorAction)actionMap.get(ActionFactory.PASTE.getId())).setGlobalEnabled(false); //$NON-NLS-1$
			((EditorAction)actionMap.get(ActionFactory.DELETE.getId())).setGlobalEnabled(false); //$NON-NLS-1$
		}
		
		// Both pages' menus are created on fmiComposite and share the same action instances.
		return manager.createContextMenu(fmiComposite);
	}
	
	/**
	 * Adds the <code>action</code> to <code>groupName</code> in <code>menuManager</code>.  If <code>groupName</code> represents
	 * a valid menu location the action will be added to the submenu represented by <code>groupName</code>.
	 * 
	 * @param menuManager
	 * @param groupName
	 * @param action
	 */
	protected void addAction(IMenuManager menuManager, String groupName, IAction action) {
		// If groupName names a submenu the action goes into it; otherwise the group must already
		// exist, or appendToGroup throws IllegalArgumentException.
		IMenuManager subMenu = menuManager.findMenuUsingPath(groupName);
		if (subMenu == null) {
			menuManager.appendToGroup(groupName, action);
		} else {
			subMenu.add(action);
		}
	}
	
	/**
	 * Sets the dirty flag appropriately
	 * 
	 * @param dirty
	 */
	public void setDirtyFlag(boolean dirty) {
		// Fires PROP_DIRTY only when the flag actually changes.
		if(dirty && !dirtyFlag || !dirty && dirtyFlag) {
			dirtyFlag  = dirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}
	
	@Override
	public int getActivePage() {
		return super.getActivePage();
	}
	
	@Override
	public void setActivePage(int num) {
		super.setActivePage(num);
	}
	
	/**
	 * Refreshes whether or not this editor should be in overwrite mode
	 * 
	 * @param isOverwriteMode
	 *            true for overwrite mode, false for insert mode
	 */
	public void setOverwriteMode(boolean isOverwriteMode) {
		if (isOverwriteMode != overwriteMode) {
			overwriteMode = isOverwriteMode;
			// save toggle state of "Overwrite"
			this.prefStore.setValue(Integer.toString(PROP_OVERWRITE), isOverwriteMode);		
			if( prefStore instanceof IPersistentPreferenceStore ){
				try {
					((IPersistentPreferenceStore)prefStore).save();
				} catch (IOException e) {
					UiPlugin.trace(1, this.prefStore,
							UiPlugin.getString("Editor.Warning.saveFailed"), e); //$NON-NLS-1$
				}
			}
			// Notify listeners of
			// overwriteMode being changed
			firePropertyChange(PROP_OVERWRITE);
		}
	}
	
	// Implementation of IFMIModelListener interface
	/**
	 * @see com.ibm.fmi.model.event.IFMIModelListener#handleFieldChangeEvent(com.ibm.fmi.model.event.FMIModelFieldChangeEvent)
	 */
	public void handleFieldChangeEvent(FMIModelFieldChangeEvent event) {
		refresh();
	}
	/**
	 * @see com.ibm.fmi.model.event.IFMIModelListener#handleDisplayLineChangeEvent(com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent)
	 */
	public void handleDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent event) {

	}
	/**
	 * @see com.ibm.fmi.model.event.IFMIModelListener#handleMultiDisplayLineChangeEvent(com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent)
	 */
	public void handleMultiDisplayLineChangeEvent(
			FMIModelMultiDisplayLineChangeEvent event) {

	}
	
	/**
	 * Moves every selection-listening action to the viewer of the newly active page, so actions
	 * follow only the visible selection.
	 */
	protected void switchSelectionListeners(){
		// Page that is being switched to
		int page = getActivePage();
		Iterator<String> it = actionMap.keySet().iterator();
		while(it.hasNext()){
			IAction action = actionMap.get(it.next());
			if(action instanceof ISelectionChangedListener){
				ISelectionChangedListener listener = (ISelectionChangedListener)action;
				if(page == 0){
					charMode.getTableViewer().removeSelectionChangedListener(listener);
					tableMode.getTableViewer().addSelectionChangedListener(listener);
				} else {
					tableMode.getTableViewer().removeSelectionChangedListener(listener);
					charMode.getTableViewer().addSelectionChangedListener(listener);
				}
			}
		}
	}
	
	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		
		// Runs after super.pageChange so getActivePage already reports the new page.
		this.switchSelectionListeners();
	}
	
	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}
	

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		// Be sure to clean up the model
		tData.cleanUp(getSite().getShell());
		getSite().getWorkbenchWindow().getWorkbench().removeWorkbenchListener(this);
		
		tableMode.dispose();
		
		super.dispose();
	}
	
	/**
	 * Sets the session properties for this editor. 
	 * @param properties The session properties including edit limitations.
	 */
	private void setSessionProperties(FMIEditSessionProperties properties) {
		sessionProperties = properties;
	}

	/**
	 * @see org.eclipse.rse.core.subsystems.ICommunicationsListener#communicationsStateChange(org.eclipse.rse.core.subsystems.CommunicationsEvent)
	 */
	public void communicationsStateChange(CommunicationsEvent e) {
	}

	/**
	 * @see org.eclipse.rse.core.subsystems.ICommunicationsListener#isPassiveCommunicationsListener()
	 */
	public boolean isPassiveCommunicationsListener() {
		return false;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forceClose) {
		// Closes with a save prompt; returning false when the user cancels vetoes the shutdown.
		return getSite().getPage().closeEditor(this, true);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
	 */
	public void postShutdown(IWorkbench workbench) {
		// By this point any prompt has already happened, so the editor closes without saving.
		getSite().getPage().closeEditor(this, false);

	}

	/**
	 * Returns the local index of the first displayed line in the FMI Window
	 * 
	 * @return local index of the first displayed line in the FMI Window
	 */
	public int getStartRecord() {
		return tData.getTopLocalIndex();
	}

	/**
	 * Returns the local index of the last displayed line in the FMI Window
	 * 
	 * @return local index of the last displayed line in the FMI Window
	 */
	public int getEndRecord() {
		return tData.getBottomLocalIndex();
	}

	/**
	 * Returns the total number of virtual records in effect for this model
	 * 
	 * @return total number of virtual records in this editor
	 */
	public int getTotalNumRecords() {
		return tData.getTotalNumRecords();
	}
    
    public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event) throws FMIModelException {
    	firePropertyChange(PROP_WINDOW_CHANGE);    
    }
    
    /**
     * Moves the FMI window up one step. Informs the user when the window
     * cannot be moved further up.
     */
    public void stepUp() {
    	// FMI WINDOW MOVEMENT
    	try {
			// A false result means the window could not move, which is reported to the user;
			// exceptions are only traced.
			if (!tData.stepWindowUp(new NullProgressMonitor(), zOSResource)) {
				MessageDialog
						.openInformation(RSEUIPlugin.getActiveWorkbenchShell(),
						UiPlugin.getString("Actions.StepUp"), UiPlugin.getString("MoveError.StepUp")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			UiPlugin.trace(0, this,
					UiPlugin.getString("Editor.error.step"), e);
		}
    	
    }
    
    /**
     * Moves the FMI window down one step. Informs the user when the window
     * cannot be moved further down.
     */

    public void stepDown() {
    	// FMI WINDOW MOVEMENT
    	try {
			if (!tData.stepWindowDown(new NullProgressMonitor(), zOSResource)) {
				MessageDialog.openInformation(RSEUIPlugin.getActiveWorkbenchShell(),
						UiPlugin.getString("Actions.StepDown"), UiPlugin.getString("MoveError.StepDown")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			UiPlugin.trace(0, this, UiPlugin.getString("Editor.error.step"), e);
		}
    }

	/**
	 * Returns the FMI input rather than the FileEditorInput given to setInput.
	 */
	public IEditorInput getEditorInput() {
		return fmiInput;
	}
	
    /**
     * Causes a refresh of the data currently being displayed in the GUI element
     * for the active porition of the editor.
     */
    public void refresh() {
    	//Refresh the currently activatedmode.
    	int active = getActivePage();
    	// Only the active page is refreshed.
    	if (active == 0) {
    		((TableMode)tableMode).refresh();
    		((SingleMode)singleMode).refresh();
    	} else if (active == 1) {
    		((CharMode)charMode).refresh();
    	}
    }
    
    /**
     * Call back method for the Model to call when its model is no longer dirty.
     */
    public void handleModelCleanEvent() {
 		// modelDirty tracks the model's own state separately from the editor's dirty flag.
 		setDirtyFlag(false);
   		modelDirty = false;
    }
    
    /**
     * Call back method for the Model to call when its model is dirty.
     */
    public void handleModelDirtyEvent() {
 		setDirtyFlag(true);
   		modelDirty = true;
    }
    
    // TODO We may need a api to mark model clean independent of dirty flag.
    /**
     * update dirty flag
     * 
     * only used for update priority fields values
     */
    public void updateDirtyFlag() {
    	// Clears the editor's dirty flag only when the model itself is clean; otherwise it is left
    	// as is.
    	if ( !modelDirty ) {
    		setDirtyFlag(false);
    	}
    }
    
    public void setTableModeCursorVisible(boolean visible) {
    	tableMode.setTableCursorVisible(visible);
    }
}
