/*
 * Builds and runs a non-modal find and replace window for one editor at a time. createContents
 * lays out the search and replace combos, a checkable list of fields, scope and direction radios,
 * option checkboxes, action buttons and a status label. Each action button leads to
 * widgetSelected, which copies the current widget state into the one shared SearchParameters
 * object and passes it to the editor's find, replace, replace-all or select-matching call, then
 * reports the result on the status label. An editor must be supplied through setEditor or an
 * editor focus event before any action runs, and setOriginatingAction must be called before the
 * window closes. Edits to either combo and changes of editor focus decide which buttons are
 * enabled.
 */
package com.ibm.fmi.ui.dialog;

import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.action.FindReplaceAction;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;
import com.ibm.fmi.ui.events.FMIEditorFocusEvent;
import com.ibm.fmi.ui.events.FMIEditorMessageEvent;
import com.ibm.fmi.ui.listeners.FMIEditorFocusEventListener;
import com.ibm.fmi.ui.listeners.FMIEditorMessageEventListener;
import com.ibm.fmi.ui.providers.FMIFindReplaceProvider;
import com.ibm.fmi.ui.util.SearchParameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class FindReplaceWindow extends Window implements ModifyListener, SelectionListener, FMIEditorFocusEventListener, FMIEditorMessageEventListener
 {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Software, 5724-T04, (C) Copyright Acme Software 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
	
	/**
	 * Six action buttons, all handled by widgetSelected; all but bCloseWindow are enabled or
	 * disabled by modifyText and setReadOnlyMode.
	 */
	private Button bFind;
	private Button bReplaceFind;
	private Button bReplace;
	private Button bReplaceAll;
	private Button bSelectMatching;
	private Button bCloseWindow;
	
	private Combo findCombo;
	private Combo replaceCombo;
	
	/**
	 * The two radios share a group, so SWT keeps at most one selected; only forwardButton is read
	 * when the parameters are built, so backward simply means forward is unselected.
	 */
	private Button forwardButton;
	private Button backwardButton;
	
	/**
	 * Scope radios in a single group; buildSearchParameters turns the chosen one into the visible
	 * and excluded flags, and selectedButton also brings in the editor's selected region.
	 */
	private Button selectedButton;
	private Button visibleButton;
	private Button excludedButton;
	private Button excludedVisibleButton;
	
	/**
	 * Checkable list of the editor's fields, filled by the viewer with the editor as its input;
	 * the data string of each checked row is what getSelectedFields collects.
	 */
	private Table fieldTable;
	private TableViewer fieldTableViewer;
	private Button selectAllButton;
	private Button deselectAllButton;
	
	private Button caseSensitiveButton;
	private Button regExButton;
	
	private Label  statusMessage;
	/**
	 * Record layout of the active model, stored by setLayout each time setEditor runs.
	 */
	private RecordLayout layout;
	
	/**
	 * Editor that receives every search; null until setEditor or an editor focus event supplies
	 * one, and most methods use it without a null check.
	 */
	private FileManagerIntegrationEditor editor;
	/**
	 * Action that opened this window; close calls its setClosed, so it must be set through
	 * setOriginatingAction first.
	 */
	private FindReplaceAction fmifra;
	/**
	 * Created once in the constructor and overwritten field by field before each editor call, so
	 * the editor always gets the widget state at the moment of the click.
	 */
	private SearchParameters sp;
	
	/**
	 * Localized status texts, looked up once when the class loads.
	 */
	private static final String NO_MATCH_FOUND = UiPlugin.getString("FindReplace.noMatch");
	private static final String NO_PREVIOUS_MATCH = UiPlugin.getString("FindReplace.noPrevMatch");
	private static final String MATCH_REPLACED = UiPlugin.getString("FindReplace.matchReplaced");
	private static final String MATCH_FOUND = UiPlugin.getString("FindReplace.matchFound");	
	
	/**
	 * Calls super.setShellStyle directly because this class's own setShellStyle override discards
	 * its argument, which would drop SWT.MODELESS.
	 */
	public FindReplaceWindow(Shell parentShell) {
		super(parentShell);
		
		//Ensures the dialog is non-modal so that the user can select the 
		//editor pane in addition to the window itself.
		//Also sets the window to only title and CLOSE.
		super.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MODELESS);
		
		sp = new SearchParameters();
		
	}	
	
	/**
	 * Builds every widget straight onto the parent in a two-column grid of equal widths, then
	 * applies the default settings; this runs when JFace creates the window's shell.
	 */
	protected Control createContents(Composite parent) {
	
		
		GridLayout gl = new GridLayout(2, true);
		parent.setLayout(gl);
		
		//Search Fields composite
		Composite searchStringComp = new Composite(parent, SWT.NONE);
		searchStringComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		searchStringComp.setLayout(new GridLayout(2, false));
		
		//find label
	    Label findLabel = new Label(searchStringComp, SWT.LEFT);
	    findLabel.setText(UiPlugin.getString("FindReplace.findField"));
	    findLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

	    //find combo, label
		findCombo = new Combo(searchStringComp, SWT.DROP_DOWN);
		findCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Typing in either combo calls modifyText, which works out again which action buttons are
		// enabled.
		findCombo.addModifyListener(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(findCombo, "com.ibm.fmi.cshelp.find_combo");
		//find and replace label
	    Label findRLabel = new Label(searchStringComp, SWT.LEFT);
	    findRLabel.setText(UiPlugin.getString("FindReplace.replaceWith"));
	    findRLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

	    //find and replace combo
		replaceCombo = new Combo(searchStringComp, SWT.DROP_DOWN);
		replaceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		replaceCombo.addModifyListener(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(replaceCombo, "com.ibm.fmi.cshelp.replace_combo");

		//fields area composite
		Group fieldGroup = new Group(parent, SWT.NONE);
		GridData fieldGD = new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1);
		fieldGroup.setLayoutData(fieldGD);
		fieldGroup.setLayout(new GridLayout(3, false));
		fieldGroup.setText(UiPlugin.getString("FindReplace.withinFields"));
		
		// SWT.CHECK gives each row a checkbox; the checked state, not the row selection, decides
		// which fields are searched.
		fieldTableViewer = new TableViewer(fieldGroup, SWT.MULTI | SWT.CHECK | SWT.V_SCROLL);
		fieldTable = fieldTableViewer.getTable();
		fieldTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 3, 1));
		//create the table columns
		TableColumn tc = new TableColumn(fieldTable, SWT.LEFT);
		tc.setWidth(200);

		// One provider instance serves the viewer as both content and label provider.
		FMIFindReplaceProvider ftvProvider = new FMIFindReplaceProvider();	
		fieldTableViewer.setContentProvider(ftvProvider);
		fieldTableViewer.setLabelProvider(ftvProvider);

		//select all button
		selectAllButton = new Button(fieldGroup, SWT.NONE);
		selectAllButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		selectAllButton.setText(UiPlugin.getString("FindReplace.selectAll"));
		selectAllButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// Returns quietly if a click arrives after the table is gone.
				if((fieldTable == null) || fieldTable.isDisposed()) return;
				
				TableItem[] items = fieldTable.getItems();
				// Checks every row, so all fields take part in the next search.
				for(int i=0; i<items.length; i++){
					items[i].setChecked(true);
				}
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(selectAllButton, "com.ibm.fmi.cshelp.select_all");
		
		deselectAllButton = new Button(fieldGroup, SWT.NONE);
		deselectAllButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
		deselectAllButton.setText(UiPlugin.getString("FindReplace.deselectAll"));
		deselectAllButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				if((fieldTable == null) || fieldTable.isDisposed()) return;
				
				TableItem[] items = fieldTable.getItems();
				// Unchecks every row; getSelectedFields then yields an empty set rather than null.
				for(int i=0; i<items.length; i++){
					items[i].setChecked(false);
				}
			}
		});	
		PlatformUI.getWorkbench().getHelpSystem().setHelp(deselectAllButton, "com.ibm.fmi.cshelp.deselect_all");

		
		//Scope area composite
		Group scopeGroup = new Group(parent, SWT.NONE);
		scopeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		scopeGroup.setText(UiPlugin.getString("FindReplace.Scope"));
		RowLayout scopeLayout = new RowLayout(SWT.VERTICAL);
		scopeGroup.setLayout(scopeLayout);
		
		// SWT radio buttons in the same Group exclude each other, so only one scope can be chosen
		// at a time.
		selectedButton = new Button(scopeGroup, SWT.RADIO);
		selectedButton.setText(UiPlugin.getString("FindReplace.selectedRecs"));
		selectedButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
			}});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(selectedButton, "com.ibm.fmi.cshelp.selected_records_scope");
		
		visibleButton = new Button(scopeGroup, SWT.RADIO);
		visibleButton.setText(UiPlugin.getString("FindReplace.visibleRecs"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(visibleButton, "com.ibm.fmi.cshelp.visible_records_scope");
		
		excludedButton = new Button(scopeGroup, SWT.RADIO);
		excludedButton.setText(UiPlugin.getString("FindReplace.excludedRecs"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(excludedButton, "com.ibm.fmi.cshelp.excluded_records_scope");

		excludedVisibleButton = new Button(scopeGroup, SWT.RADIO);
		excludedVisibleButton.setText(UiPlugin.getString("FindReplace.excludedAndVisibleRecs"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(excludedVisibleButton, "com.ibm.fmi.cshelp.excluded_visible_records_scope");

		//direction area composite
		Group directionGroup = new Group(parent, SWT.NONE);
		directionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		directionGroup.setText(UiPlugin.getString("FindReplace.direction"));
		RowLayout directionLayout = new RowLayout(SWT.VERTICAL);
		directionGroup.setLayout(directionLayout);
		
		forwardButton = new Button(directionGroup, SWT.RADIO);
		forwardButton.setText(UiPlugin.getString("FindReplace.forward"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(forwardButton, "com.ibm.fmi.cshelp.forward_direction");
		
		backwardButton = new Button(directionGroup, SWT.RADIO);
		backwardButton.setText(UiPlugin.getString("FindReplace.backward"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(backwardButton, "com.ibm.fmi.cshelp.backward_direction");

		//options area composite
		Group optionsGroup = new Group(parent, SWT.NONE);
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		optionsGroup.setText(UiPlugin.getString("FindReplace.options"));
		GridLayout optionsLayout = new GridLayout(1, true);
		optionsGroup.setLayout(optionsLayout);
	    
		//case sensitive checkbox
		caseSensitiveButton = new Button(optionsGroup, SWT.CHECK);
		caseSensitiveButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 1, 1));
		caseSensitiveButton.setText(UiPlugin.getString("FindReplace.case"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(caseSensitiveButton, "com.ibm.fmi.cshelp.case_sensitive");
		
		//regular expressions checkbox
		regExButton = new Button(optionsGroup, SWT.CHECK);
		regExButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 1, 1));
		regExButton.setText(UiPlugin.getString("FindReplace.regExp"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(regExButton, "com.ibm.fmi.cshelp.reg_ex");
		
		//buttons area composite
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout(2, true);
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		buttonBar.setLayout(buttonBarLayout);
		
		//add the buttons to the buttonbar
		bFind = new Button(buttonBar, SWT.NONE);
		bFind.setText(UiPlugin.getString("FindReplace.findButton"));
		// The window itself is the listener; widgetSelected tells the buttons apart by comparing
		// the event source with each field.
		bFind.addSelectionListener(this);
		bFind.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bFind, "com.ibm.fmi.cshelp.find_button");
		
		bReplaceFind = new Button(buttonBar, SWT.NONE);
		bReplaceFind.setText(UiPlugin.getString("FindReplace.replaceFindButton"));
		bReplaceFind.addSelectionListener(this);
		bReplaceFind.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bReplaceFind, "com.ibm.fmi.cshelp.replace_find_button");
		
		bReplace = new Button(buttonBar, SWT.NONE);
		bReplace.setText(UiPlugin.getString("FindReplace.replaceButton"));
		bReplace.addSelectionListener(this);
		bReplace.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bReplace, "com.ibm.fmi.cshelp.replace_button");

		bReplaceAll = new Button(buttonBar, SWT.NONE);
		bReplaceAll.setText(UiPlugin.getString("FindReplace.replaceAllButton"));
		bReplaceAll.addSelectionListener(this);
		bReplaceAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bReplaceAll, "com.ibm.fmi.cshelp.replace_all_button");

		bSelectMatching = new Button(buttonBar, SWT.NONE);
		bSelectMatching.setText(UiPlugin.getString("FindReplace.selectMatchesButton"));
		bSelectMatching.addSelectionListener(this);
		bSelectMatching.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bSelectMatching, "com.ibm.fmi.cshelp.select_matches_button");

		//we add the Close button
		bCloseWindow = new Button(buttonBar, SWT.NONE);
		// Close uses the platform's standard label rather than a plugin string.
		bCloseWindow.setText(IDialogConstants.CLOSE_LABEL);
		bCloseWindow.addSelectionListener(this);
		bCloseWindow.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bCloseWindow, "com.ibm.fmi.cshelp.close_button");

	    // Status line spanning both columns; doFind, doReplace and handleEditorMessageEvent write
	    // to it.
	    statusMessage = new Label(parent, SWT.NONE);
	    statusMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		// While the window's content area has focus the editor's table-mode cursor is hidden, and
		// it is shown again when focus leaves; both handlers need editor to be set by then.
		parent.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				super.focusGained(e);
				editor.setTableModeCursorVisible(false);
			}
			
			@Override
			public void focusLost(FocusEvent e){
				super.focusLost(e);
				editor.setTableModeCursorVisible(true);
			}
		});
			
        // Runs last because it touches the field table, the radios and the action buttons, which
        // must all exist by this point.
        initializeDialogSettings();

		// Returns the parent itself as the contents control, since every widget was placed
		// directly on it.
		return parent;
}

	//This method returns null if the field table is not available
	private Set<String> getSelectedFields(){
		if((fieldTable == null) || fieldTable.isDisposed()) return null;

		// Collects the data of each checked row, cast to String; duplicates collapse in the set
		// and no checked row gives an empty set. Example: rows A, B and C with A and C checked
		// give {A, C}.
		TableItem[] items = fieldTable.getItems();
	    HashSet<String> fields = new HashSet<String>();
		
		for(int i=0; i<items.length; i++){
			if(items[i].getChecked()){
				fields.add((String)items[i].getData());
			}
		}		

		// Wrapped read-only, so code that receives it through sp.fields cannot change it.
		return Collections.unmodifiableSet(fields);
	}

	/**
	 * Runs on every change to either combo and ignores the event. Find and Select Matching are
	 * enabled only for non-empty find text; the three replace buttons also need an editor that is
	 * set and not read-only. Example: find ABC with an empty replacement on a writable editor
	 * enables all five, while empty find text disables all five whatever else holds.
	 */
	public void modifyText(ModifyEvent e){
		//if the findCombo has valid text, we enable the find, select matches buttons
		if((findCombo != null) && !findCombo.isDisposed() && (findCombo.getText() != null) && !(findCombo.getText().equals(""))){
			bFind.setEnabled(true);
			bSelectMatching.setEnabled(true);
			
			//if the replace combo has text also, we enable the replace related Buttons
			if((replaceCombo != null) && !replaceCombo.isDisposed() && (replaceCombo.getText() != null) && (editor != null) && !editor.readOnly())
			{
				bReplaceAll.setEnabled(true);
				bReplace.setEnabled(true);
				bReplaceFind.setEnabled(true);
			}
			else
			{
				bReplaceAll.setEnabled(false);
				bReplace.setEnabled(false);
				bReplaceFind.setEnabled(false);
			}
		}
		else{
			bFind.setEnabled(false);
			bSelectMatching.setEnabled(false);
			bReplaceAll.setEnabled(false);
			bReplace.setEnabled(false);
			bReplaceFind.setEnabled(false);
		}
	}
	
	/**
	 * Applies the defaults: all fields of the current editor checked, forward direction,
	 * visible-records scope, and read-only limits when an editor is present. The field list is
	 * filled from whatever editor is set at this moment, which may still be null.
	 */
	protected void initializeDialogSettings() {
        //set the field table viewer
        //user can select all fields by default
		
		if(fieldTableViewer != null){
			fieldTableViewer.setInput(editor);
			TableItem[] items = fieldTable.getItems();
			for(int i=0; i<items.length; i++){
				items[i].setChecked(true);
			}
		}
		
		//Initialize the search direction buttons
		if((forwardButton != null) && !forwardButton.isDisposed()){
			forwardButton.setSelection(true);
			backwardButton.setSelection(false);
		}

		//user specifies to search all visible records by default
		if((visibleButton != null) && !visibleButton.isDisposed()){
			visibleButton.setSelection(true);
		}
		
		//if the editor is readonly we must disable a few options
		if(editor != null){
			setReadOnlyMode();
		}
}  

	public FileManagerIntegrationEditor getEditor() {
		return editor;
	}

	/**
	 * Also stores the active model's current layout, so it needs a non-null editor that has an
	 * active model.
	 */
	public void setEditor(FileManagerIntegrationEditor editor) {
		this.editor = editor;
		setLayout(editor.getActiveModel().getCurLayout());
	}
	
	/**
	 * Picks the action by the identity of the clicked button; every branch except Close rebuilds
	 * sp before calling the editor. Replace+Find searches only after a successful replace, so a
	 * failed replace keeps its message on the status line instead of having it overwritten by the
	 * find result.
	 */
	public void widgetSelected(SelectionEvent se) {

		Button bSource = (Button)se.getSource();
		//if the user clicks close, close the window
		if(bSource == bCloseWindow){
			//close the find replace window 

			close();
		}
		//if the user clicks the find button, the appropriate search should be done
		else if(bSource == bFind){
			doFind();
		}
		
		//if the user clicks the replace button, a search should be done
		else if(bSource == bReplace){
			doReplace();
		}
		
		//if the user clikcs Replace + Find, we replace and then find
		else if(bSource == bReplaceFind){
			boolean replaced = doReplace();
			if(replaced)doFind();
		}
		
		//if the user clicks the replace all button, a search for all strings 
		//matching given Find should be done and each replaced by the given 
		//replace string
		else if(bSource == bReplaceAll){
			// Replace All and Select Matching set no status text here.
			buildSearchParameters();
			editor.replaceAll(sp);
		}
		else if(bSource == bSelectMatching){
			buildSearchParameters();
			editor.selectMatchingRecords(sp);
			
		}
	}

	//method attempts replace operation. Returns true if an operation 
	//did take place and false otherwise
	private boolean doReplace() {
		// Rebuilt on each click so changes made since the last search are picked up.
		buildSearchParameters();
		// A false result is shown as the no-previous-match text and returned, so the caller can
		// skip the following find.
		boolean result = editor.replaceSelection(sp);
		if(result){
			statusMessage.setText(MATCH_REPLACED);
		}
		else
			statusMessage.setText(NO_PREVIOUS_MATCH);
		return result;
	}

	private void doFind() {
		statusMessage.setText("");
		buildSearchParameters();
		boolean found = editor.find(sp);
		if(found){
			statusMessage.setText(MATCH_FOUND);
		}
		else
			statusMessage.setText(NO_MATCH_FOUND);
	}

	/**
	 * Default selection, such as pressing Enter on a focused button, does nothing for the action
	 * buttons.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		//do nothing by default
	}
	
	/**
	 * Compares by reference, so only a different layout object replaces the stored one.
	 */
	private void setLayout(RecordLayout layout) {
		if(this.layout == layout)return;
		
		this.layout = layout;
	}

	/* (non-Javadoc)                          
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		// JFace creates the shell from the stored style before calling configureShell, so the
		// setShellStyle call below changes only the stored style, which the override sets to CLOSE
		// and TITLE.
		super.configureShell(shell);
		shell.setText(UiPlugin.getString("FindReplace.findReplaceTitle"));
		setShellStyle(SWT.NONE);
	}
	
	/**
	 * Ignores the requested style and always stores CLOSE and TITLE without RESIZE, so the window
	 * cannot be resized; the constructor bypasses this override to add MODELESS.
	 */
	protected void setShellStyle(int style) {
	    //we set the shell to be the OPPOSITE of resizeable
		super.setShellStyle(SWT.CLOSE | SWT.TITLE);	
    }
	
	/**
	 * Tells the originating action first, then lets JFace close the shell; fmifra must already be
	 * set.
	 */
	public boolean close()
	{
		fmifra.setClosed();
		return super.close();
		
	}
	
	public void setOriginatingAction(FindReplaceAction fra){
		this.fmifra = fra;
	}

	/**
	 * Called when another editor gains focus. setEditor must run first because setReadOnlyMode and
	 * updateListedFields both read editor, and the cast requires the source to be a
	 * FileManagerIntegrationEditor.
	 */
	public void handleEditorFocusEvent(FMIEditorFocusEvent e) {		
		//Get the editor with focus and set it as the current editor
		FileManagerIntegrationEditor ed = (FileManagerIntegrationEditor) e.getSourceEditor();
		setEditor(ed);
		setReadOnlyMode();
		updateListedFields();
	}
	
	/**
	 * Needs a non-null editor. For a writable editor the replace buttons are enabled only when
	 * there is find text.
	 */
	private void setReadOnlyMode(){
		if(editor.readOnly()){
			bReplaceAll.setEnabled(false);
			bReplaceFind.setEnabled(false);
			bReplace.setEnabled(false);
		}
		else{
			boolean hasFind = !findCombo.getText().equals("");
			bReplaceAll.setEnabled(hasFind);
			bReplaceFind.setEnabled(hasFind);
			bReplace.setEnabled(hasFind);
		}
		
	}

	/**
	 * Shows the message the editor sends, replacing the current status text.
	 */
	public void handleEditorMessageEvent(FMIEditorMessageEvent e) {
		statusMessage.setText(e.getEditorMessage());
	}

//Helper method
	private void updateListedFields() {
		fieldTableViewer.setInput(editor);
		TableItem[] items = fieldTable.getItems();
		for(int i=0; i<items.length; i++){
			items[i].setChecked(true);
		}
	}

	/**
	 * Copies every option into the shared sp. Region is the editor's selection for the
	 * selected-records scope and cleared otherwise, and fields is null when the table is
	 * unavailable.
	 */
	private void buildSearchParameters() {
	    //Selected / Visible / Excluded / Both
		if(selectedButton.getSelection() || visibleButton.getSelection()){
			sp.visible = true;
			sp.excluded = false;
		}
		else if(excludedButton.getSelection()){
			sp.excluded = true;
			sp.visible = false;
		}
		else if(excludedVisibleButton.getSelection()){
			// Both flags are set, so excluded and visible records are searched together.
			sp.excluded = sp.visible = true;
		}
		
		//Case Sensitive?
		sp.caseSensitive = caseSensitiveButton.getSelection();
		//Selected Field Strings
		sp.fields = this.getSelectedFields();
		//Regular expression?
		sp.regEx = regExButton.getSelection();
		//Region
		sp.region = selectedButton.getSelection() ? editor.getSelectedRegion() : null;
		
		//Searching forward?
		sp.searchForward = forwardButton.getSelection();
		//Search String
		sp.searchString = findCombo.getText();
		//Replacement String
		sp.replacementString = replaceCombo.getText();
		
	}
}
