/*
 * Builds and runs a column sort on the data shown in a formatted data editor, from a modeless
 * dialog. The user picks either a key sort or up to five sort keys, each a range of column numbers
 * with an ascending or descending direction. Each key list's selection handler stores its range in
 * sortListParameters, checks it against the other keys' stored selections, and calls
 * buildSortParameters, which joins all stored ranges into one command string and enables or
 * disables OK. OK runs doSort, which rebuilds the string, sends it through
 * FMIClientUtilities.Generic27 and refreshes the editor when the reply is a single empty string.
 * setEditor and setOriginatingAction must be called before the dialog is created, since building
 * the dialog uses the editor and closing it uses both.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.FMISortAction;
import com.ibm.fmi.ui.actions.SortRefreshDataAction;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.events.FMIEditorFocusEvent;
import com.ibm.fmi.ui.events.FMIEditorMessageEvent;
import com.ibm.fmi.ui.listeners.FMIEditorFocusEventListener;
import com.ibm.fmi.ui.listeners.FMIEditorMessageEventListener;
import com.ibm.fmi.ui.providers.formatted.FMISortProvider;
import com.ibm.fmi.ui.util.FMISortListParameters;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog to create and run an FMI sort.
 */
public class FMISortWindowChar extends TitleAreaDialog implements ModifyListener, SelectionListener, IPropertyListener, FMIEditorFocusEventListener, FMIEditorMessageEventListener {

	public final static String COPY_RIGHT = ("  Licensed Materials - Property of Example Corp, " +
			"5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users " +
			"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "+
	"Schedule Contract with Example Corp."); //$NON-NLS-1$

	/**
	 * Appended after a key's range when that key's Descending button is selected; because the
	 * range already ends with a space, a descending single column reads like "7 7  D " in the
	 * command.
	 */
	private static final String KEY_SORT_DESCENDING = " D "; //$NON-NLS-1$

	/**
	 * Appended alone after SORT when the key radio button is selected; with SORT's trailing space
	 * the whole key-sort command is "SORT  KEY", with two spaces.
	 */
	private static final String KEY = " KEY"; //$NON-NLS-1$
	/**
	 * Prefix of every command buildSortParameters produces; column ranges are appended directly
	 * after its trailing space.
	 */
	private static final String SORT = "SORT "; //$NON-NLS-1$

	/**
	 * Each key list shows the column numbers 1 to columns as strings; key 1 is the primary key and
	 * keys 2 to 5 follow it in that order in the command.
	 */
	private List keySort1List;
	private List keySort2List;
	private List keySort3List;
	private List keySort4List;
	private List keySort5List;
	/**
	 * Zero-based selection indices last read from each key list. They stay null until the user
	 * first changes that list, and a null array makes the overlap checks in the other keys'
	 * handlers skip that key. Once a list's selection is cleared its stored array is empty rather
	 * than null.
	 */
	private int[] keySort1ListSelectedItems = null;
	private int[] keySort2ListSelectedItems = null;
	private int[] keySort3ListSelectedItems = null;
	private int[] keySort4ListSelectedItems = null;
	private int[] keySort5ListSelectedItems = null;
	/**
	 * Ascending/Descending radio pairs, one pair per key. Only the Descending state is read, in
	 * buildSortParameters; initializeDialogSettings starts every pair on Ascending.
	 */
	private Button keySort1AscendingRButton;
	private Button keySort1DescendingRButton;
	private Button keySort2AscendingRButton;
	private Button keySort2DescendingRButton;
	private Button keySort3AscendingRButton;
	private Button keySort3DescendingRButton;
	private Button keySort4AscendingRButton;
	private Button keySort4DescendingRButton;
	private Button keySort5AscendingRButton;
	private Button keySort5DescendingRButton;
	/**
	 * Sort type choice. simpleSelectionRButton has no listener of its own, so switching between
	 * the two types is handled only by keyRButton's listener, which SWT notifies both when it
	 * becomes selected and when it loses selection to the other radio in the same group.
	 */
	private Button simpleSelectionRButton;
	private Button keyRButton;
	/**
	 * Source of the title, column count, active model, session and resource; supplied by setEditor
	 * before the dialog is created.
	 */
	private FMIFormattedDataEditor editor;
	/**
	 * Told through setClosed when the dialog closes, so it must be set before close can run.
	 */
	private FMISortAction fmiSortAction;
	/**
	 * Column count reported by FMISortProvider for the editor; it sizes listOfColumns in
	 * createDialogArea.
	 */
	private int columns = 0;
	private String[] listOfColumns = null;
	/**
	 * Active model read in initializeDialogSettings; its key location decides whether the key sort
	 * radio can be chosen.
	 */
	private EditType editType;
	/**
	 * Holds one "start end " string per key, or "" when that key has no range; the list handlers
	 * write it and buildSortParameters reads it.
	 */
	private FMISortListParameters sortListParameters;
	/**
	 * Command last built by buildSortParameters; null when simple mode has no key range, in which
	 * case doSort sends nothing.
	 */
	private String outSortString = ""; //$NON-NLS-1$

	/**
	 * Kept as the parent for the error dialog in doSort.
	 */
	private Shell parentShell;

	/**
	 * Per-key range mode flags. A flag is set when a mouse or key event on that list carries the
	 * Ctrl mask, and cleared only when a key is released with Ctrl still in the mask; while set,
	 * the list's handler widens the selection to the whole span from the first to the last
	 * selected item.
	 */
	private boolean cntrlFlagKeySort1 = false;
	private boolean cntrlFlagKeySort2 = false;
	private boolean cntrlFlagKeySort3 = false;
	private boolean cntrlFlagKeySort4 = false;
	private boolean cntrlFlagKeySort5 = false;

	/**
	 * Only the sort parameter holder is created here; widgets are created later by create, after
	 * setEditor has supplied the editor.
	 */
	public FMISortWindowChar(Shell parentShell) {
		super(parentShell);
		this.parentShell = parentShell;
		sortListParameters = new FMISortListParameters();
	}

	@Override
	public void create() {
		// super.create builds the shell, the dialog area and the button bar, so createDialogArea
		// and createButtonsForButtonBar have both run before the lines below and the OK button
		// exists. The editor must already be set, since the title and the column count come from
		// it.
		super.create();
		setTitle(UiPlugin.getString("SortWindow.sort")+ "  " + editor.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
		setMessage( "", IMessageProvider.NONE); //$NON-NLS-1$

		//now grey out the OK button
		Button okButton = getButton(IDialogConstants.OK_ID);

		// OK starts disabled because simple mode has no key range yet; buildSortParameters enables
		// it once some key gets a range, and the key radio listener enables it for key sort.
		if ( okButton != null && !okButton.isDisposed() ) {
			okButton.setEnabled(false);
		}
	}

	/**
	 * Creates the content of the dialog.
	 *
	 * @param parent the parent
	 * @return the dialog control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayout gridLayout = new GridLayout(1, false);
		parent.setLayout(gridLayout);

		Group globalGroup = new Group(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData globalGroupGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2);
		GridLayout globalGroupGridLayout = new GridLayout(1, true);
		globalGroupGridLayout.makeColumnsEqualWidth = true;
		globalGroupGridLayout.verticalSpacing = 3;
		globalGroup.setLayoutData(globalGroupGridData);
		globalGroup.setLayout(globalGroupGridLayout);
		globalGroup.setText(UiPlugin.getString("SortWindow.sortTypeGroup")); //$NON-NLS-1$

		// The radio buttons are created before the key lists exist; their listener touches the
		// lists only when fired, which happens after the whole area is built.
		setRadioButtons(globalGroup);

		FMISortProvider sortProvider = new FMISortProvider();
		// The column count must be known before the key groups are built, because each group's
		// list is filled from listOfColumns. With zero columns every list is empty. Items are
		// one-based labels: for 4 columns the lists show "1", "2", "3", "4", and selection index i
		// stands for column i+1.
		columns = sortProvider.getColumns(editor);
		listOfColumns = new String[columns];
		for( int i=0; i<columns; i++ ){
			listOfColumns[i] = Integer.toString(i+1);
		}

		Group keySortAscendingDescendingGroup = new Group(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData  keySortAscendingDescendingGroupGridData= new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySortAscendingDescendingGroupGridLayout = new GridLayout(1, true);
		keySortAscendingDescendingGroupGridLayout.numColumns = 1;
		keySortAscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySortAscendingDescendingGroup.setLayoutData(keySortAscendingDescendingGroupGridData);
		keySortAscendingDescendingGroup.setLayout(keySortAscendingDescendingGroupGridLayout);
		keySortAscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.sortColumnsBy")); //$NON-NLS-1$

		// The five key groups are stacked in the same outer group in key order; the first is
		// titled as the primary key and the other four share the follow-by title.
		firstKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		secondKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		thirdKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		fourthKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		fifthKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		parent.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
			}
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
			}
		});

		// Defaults are applied only after every widget exists, since initializeDialogSettings sets
		// the direction buttons and the sort type radios. The parent composite itself is returned
		// as the dialog area.
		initializeDialogSettings();
		return parent;
	}

	protected void setRadioButtons(Group globalGroup){
		simpleSelectionRButton = new Button(globalGroup, SWT.RADIO);
		simpleSelectionRButton.setText(UiPlugin.getString("SortWindow.simpleSort")); //$NON-NLS-1$

		keyRButton = new Button(globalGroup, SWT.RADIO);
		keyRButton.setText(UiPlugin.getString("SortWindow.key")); //$NON-NLS-1$
		// SWT notifies a radio button both when it is selected and when it is deselected, so this
		// listener also handles the user going back to simple sort.
		keyRButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Button okButton = getButton(IDialogConstants.OK_ID);
				try{
					// Key sort needs no column choice: all key lists and direction buttons are
					// disabled and OK is enabled directly. The command string is not built here;
					// doSort builds "SORT  KEY" when OK is pressed.
					if ( keyRButton.getSelection() ) {
						keySort1List.setEnabled(false);
						keySort2List.setEnabled(false);
						keySort3List.setEnabled(false);
						keySort4List.setEnabled(false);
						keySort5List.setEnabled(false);
						keySort1AscendingRButton.setEnabled(false);
						keySort1DescendingRButton.setEnabled(false);
						keySort2AscendingRButton.setEnabled(false);
						keySort2DescendingRButton.setEnabled(false);
						keySort3AscendingRButton.setEnabled(false);
						keySort3DescendingRButton.setEnabled(false);
						keySort4AscendingRButton.setEnabled(false);
						keySort4DescendingRButton.setEnabled(false);
						keySort5AscendingRButton.setEnabled(false);
						keySort5DescendingRButton.setEnabled(false);


						if ( okButton != null && !okButton.isDisposed() ) {
							okButton.setEnabled(true);
						}
					}
					else if ( ! keyRButton.getSelection() ) {
						keySort1List.setEnabled(true);
						keySort2List.setEnabled(true);
						keySort3List.setEnabled(true);
						keySort4List.setEnabled(true);
						keySort5List.setEnabled(true);
						keySort1AscendingRButton.setEnabled(true);
						keySort1DescendingRButton.setEnabled(true);
						keySort2AscendingRButton.setEnabled(true);
						keySort2DescendingRButton.setEnabled(true);
						keySort3AscendingRButton.setEnabled(true);
						keySort3DescendingRButton.setEnabled(true);
						keySort4AscendingRButton.setEnabled(true);
						keySort4DescendingRButton.setEnabled(true);
						keySort5AscendingRButton.setEnabled(true);
						keySort5DescendingRButton.setEnabled(true);

						buildSortParameters();
					}
				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error.
				}
			}
		});

	}

	/**
	 * Builds the primary key group: a multi-select list of column numbers spanning both grid
	 * columns, and an Ascending/Descending pair below it. The list's listeners maintain
	 * cntrlFlagKeySort1, keySort1ListSelectedItems and the first key's entry in
	 * sortListParameters.
	 */
	protected void firstKeySortedByGroup(Composite parent, org.eclipse.swt.widgets.Group keySortAscendingDescendingGroup){

		Group keySort1AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData keySort1AscendingDescendingGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySort1AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		keySort1AscendingDescendingGroupGridLayout.numColumns = 2;
		keySort1AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort1AscendingDescendingGroup.setLayoutData(keySort1AscendingDescendingGroupGridData);
		keySort1AscendingDescendingGroup.setLayout(keySort1AscendingDescendingGroupGridLayout);
		keySort1AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFirstBy")); //$NON-NLS-1$


		GridData gridDataKeySort1List = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		// A small height hint keeps the five stacked lists compact; each list scrolls, and its
		// grab flags let it grow when the dialog is resized.
		gridDataKeySort1List.heightHint = 20;
		keySort1List = new List(keySort1AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		keySort1List.setLayoutData(gridDataKeySort1List);
		keySort1List.setItems( listOfColumns );
		keySort1List.setToolTipText(UiPlugin.getString("SortWindow.selectOneOrMultipleColumns")); //$NON-NLS-1$
		// This mouse listener only turns range mode on when Ctrl is held; it never turns it off.
		keySort1List.addMouseListener( new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort1=true;
				}
				System.out.println("Mouse event, clickDown "); //$NON-NLS-1$
			}

			public void mouseUp(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort1=true;
				}
				System.out.println("Mouse event, clickUp "); //$NON-NLS-1$
			}
		});

		// Range mode ends when a key is released while Ctrl is still in the state mask, which
		// covers releasing Ctrl itself.
		keySort1List.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort1=true;
				}
			}

			public void keyReleased(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort1=false;
				}
			}
		});

		keySort1List.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			// Reads the new selection, stores its range for the first key, optionally widens the
			// selection to a contiguous span, then rejects it if it overlaps any other key's
			// selection. Only a selection with no overlap rebuilds the command.
			public void widgetSelected(SelectionEvent e) {
				Boolean errorFlag = false;
				try{
					keySort1ListSelectedItems = keySort1List.getSelectionIndices();

					int startIndex = 0;
					int endIndex = keySort1ListSelectedItems.length-1;
					// When the list has no selection the array is empty. The index is clamped to
					// 0, so reading element 0 below throws ArrayIndexOutOfBoundsException, and the
					// catch at the end swallows it. The range stored earlier for this key is
					// cleared from sortListParameters and the command is rebuilt first.
					if( endIndex < 0 ) {
						sortListParameters.setSort1ListParameters(""); //$NON-NLS-1$
						buildSortParameters();
						endIndex = 0;
					}

					// The range sent for a key is only its first and last selected column,
					// one-based; items in between are not read. Selecting columns 2 and 6 with a
					// plain multi-select stores "2 6 ", the same as selecting 2 through 6.
					int startValue = keySort1ListSelectedItems[startIndex] + 1;
					int endValue = keySort1ListSelectedItems[endIndex] + 1;

					sortListParameters.setSort1ListParameters(startValue + " " + endValue + " "); //$NON-NLS-1$ //$NON-NLS-2$

					// From here startIndex and endIndex hold the zero-based list indices of the
					// first and last selected items, not array positions; the overlap tests below
					// compare these values.
					startIndex = keySort1ListSelectedItems[startIndex];
					endIndex = keySort1ListSelectedItems[endIndex];

					// In range mode the list selection is made to match the stored range:
					// Ctrl-selecting columns 2 and 5 (indices 1 and 4) ends with 2, 3, 4 and 5
					// selected.
					if(cntrlFlagKeySort1) {
						keySort1List.setSelection(startIndex,endIndex);
					}

					// Re-read so the stored array, which the other keys' handlers compare against,
					// reflects the widened selection.
					keySort1ListSelectedItems = keySort1List.getSelectionIndices();


					// Two spans overlap when each starts at or before the other ends. Example:
					// this key holds columns 3 to 5 (indices 2 to 4) and key 2 holds 5 to 7
					// (indices 4 to 6); 4 <= 4 and 6 >= 2, so the overlap is reported. Against
					// columns 6 to 7 the test 5 <= 4 fails and the selection is accepted. If key
					// 2's stored array is empty, reading element 0 throws and the catch below ends
					// the handler.
					if(keySort2ListSelectedItems!=null){

						int startIndex2 = 0;
						int endIndex2 = keySort2ListSelectedItems.length-1;
						if( endIndex2 < 0 ){
							endIndex2 = 0;
						}
						startIndex2 = keySort2ListSelectedItems[startIndex2];
						endIndex2 = keySort2ListSelectedItems[endIndex2];

						if(startIndex2<=endIndex && endIndex2>=startIndex){
							// The first call clears this list's whole selection; a warning is then
							// shown, and the later checks still run and may set the same warning
							// again.
							keySort1List.deselect(keySort1List.getSelectionIndices());
							keySort1List.deselect(keySort2List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort3ListSelectedItems!=null){

						int startIndex3 = 0;
						int endIndex3 = keySort3ListSelectedItems.length-1;
						if( endIndex3 < 0 ){
							endIndex3 = 0;
						}
						startIndex3 = keySort3ListSelectedItems[startIndex3];
						endIndex3 = keySort3ListSelectedItems[endIndex3];

						if(startIndex3<=endIndex && endIndex3>=startIndex){
							keySort1List.deselect(keySort1List.getSelectionIndices());
							keySort1List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}

					if(keySort4ListSelectedItems!=null){

						int startIndex4 = 0;
						int endIndex4 = keySort4ListSelectedItems.length-1;
						if( endIndex4 < 0 ){
							endIndex4 = 0;
						}
						startIndex4 = keySort4ListSelectedItems[startIndex4];
						endIndex4 = keySort4ListSelectedItems[endIndex4];

						if(startIndex4<=endIndex && endIndex4>=startIndex){
							keySort1List.deselect(keySort1List.getSelectionIndices());
							keySort1List.deselect(keySort4List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort5ListSelectedItems!=null){

						int startIndex5 = 0;
						int endIndex5 = keySort5ListSelectedItems.length-1;
						if( endIndex5 < 0 ){
							endIndex5 = 0;
						}
						startIndex5 = keySort5ListSelectedItems[startIndex5];
						endIndex5 = keySort5ListSelectedItems[endIndex5];

						if(startIndex5<=endIndex && endIndex5>=startIndex){
							keySort1List.deselect(keySort1List.getSelectionIndices());
							keySort1List.deselect(keySort5List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}

					// buildSortParameters clears the dialog message first, so it is skipped on
					// overlap to keep the warning visible. On overlap this key's stored range is
					// emptied instead, and the command is rebuilt on the next list change or when
					// OK runs doSort.
					if(!errorFlag){
						buildSortParameters();
					}
					else{
						sortListParameters.setSort1ListParameters(""); //$NON-NLS-1$
					}



				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error without showing exception.
				}
			}

		});

		// The direction pair sits in its own group so the two radio buttons form a separate radio
		// set per key; radio buttons under different parents do not unselect each other.
		Group keySort1AscendingDescendingGroupRadioButton = new Group(keySort1AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout keySort1AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		GridData keySort1AscendingRButtonGridData= new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		keySort1AscendingDescendingGroupRadioButton.setLayoutData(keySort1AscendingRButtonGridData);
		keySort1AscendingDescendingGroupRadioButton.setLayout(keySort1AscendingDescendingGroupGridLayoutRadioButton);

		keySort1AscendingRButton = new Button(keySort1AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort1AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending")); //$NON-NLS-1$

		keySort1DescendingRButton = new Button(keySort1AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort1DescendingRButton.setText(UiPlugin.getString("SortWindow.descending")); //$NON-NLS-1$

	}

	/**
	 * Builds the second key group on the same pattern as the primary key group, storing its range
	 * through setSort2ListParameters and titling it as a follow-by key.
	 */
	protected void secondKeySortedByGroup(Composite parent, org.eclipse.swt.widgets.Group keySortAscendingDescendingGroup){

		Group keySort2AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SHADOW_IN);
		GridData keySort2AscendingDescendingGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySort2AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		keySort2AscendingDescendingGroupGridLayout.numColumns = 2;
		keySort2AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort2AscendingDescendingGroup.setLayoutData(keySort2AscendingDescendingGroupGridData);
		keySort2AscendingDescendingGroup.setLayout(keySort2AscendingDescendingGroupGridLayout);
		keySort2AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy")); //$NON-NLS-1$

		GridData gridDataKeySort2List = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gridDataKeySort2List.heightHint = 20;
		keySort2List = new List(keySort2AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		keySort2List.setLayoutData(gridDataKeySort2List);
		keySort2List.setItems( listOfColumns );
		keySort2List.setToolTipText(UiPlugin.getString("SortWindow.selectOneOrMultipleColumns")); //$NON-NLS-1$
		keySort2List.addMouseListener( new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort2=true;
				}
				System.out.println("Mouse event, clickDown "); //$NON-NLS-1$
			}

			public void mouseUp(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort2=true;
				}
				System.out.println("Mouse event, clickUp "); //$NON-NLS-1$
			}


		});


		keySort2List.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				System.out.println("Mouse event, clickCount = "); //$NON-NLS-1$
				cntrlFlagKeySort2=true;
			}
		});


		keySort2List.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort2=true;
				}
			}

			public void keyReleased(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort2=false;
				}
			}
		});



		keySort2List.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Boolean errorFlag = false;
				// Same flow as the first key's handler: an empty selection clears the second key's
				// range and rebuilds before the read of element 0 fails; otherwise the range is
				// stored, possibly widened, and tested against keys 1, 3, 4 and 5.
				try{
					keySort2ListSelectedItems = keySort2List.getSelectionIndices();

					int startIndex = 0;
					int endIndex = keySort2ListSelectedItems.length-1;
					if( endIndex < 0 ){
						sortListParameters.setSort2ListParameters(""); //$NON-NLS-1$
						buildSortParameters();
						endIndex=0;
					}
					// One-based range for the second key, e.g. indices 0 and 2 give "1 3 ", which
					// buildSortParameters appends after the first key's range.
					int startValue = keySort2ListSelectedItems[startIndex] + 1;
					int endValue = keySort2ListSelectedItems[endIndex] + 1;

					sortListParameters.setSort2ListParameters(startValue + " " + endValue + " "); //$NON-NLS-1$ //$NON-NLS-2$

					startIndex = keySort2ListSelectedItems[startIndex];
					endIndex = keySort2ListSelectedItems[endIndex];


					// Range mode widens the second list's selection in the same way, e.g. indices
					// 3 and 6 select 3 through 6.
					if(cntrlFlagKeySort2) {
						keySort2List.setSelection(startIndex,endIndex);
					}

					keySort2ListSelectedItems = keySort2List.getSelectionIndices();

					// Overlap with key 1 is tested with key 1's first and last stored indices
					// against this key's span; on a match this list's selection is cleared and the
					// warning shown.
					if(keySort1ListSelectedItems!=null){

						int startIndex1 = 0;
						int endIndex1 = keySort1ListSelectedItems.length-1;
						if( endIndex1 < 0 ){
							endIndex1 = 0;
						}
						startIndex1 = keySort1ListSelectedItems[startIndex1];
						endIndex1 = keySort1ListSelectedItems[endIndex1];

						if(startIndex1<=endIndex && endIndex1>=startIndex){
							keySort2List.deselect(keySort2List.getSelectionIndices());
							keySort2List.deselect(keySort1List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort3ListSelectedItems!=null){

						int startIndex3 = 0;
						int endIndex3 = keySort3ListSelectedItems.length-1;
						if( endIndex3 < 0 ){
							endIndex3 = 0;
						}
						startIndex3 = keySort3ListSelectedItems[startIndex3];
						endIndex3 = keySort3ListSelectedItems[endIndex3];

						if(startIndex3<=endIndex && endIndex3>=startIndex){
							keySort2List.deselect(keySort2List.getSelectionIndices());
							keySort2List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort4ListSelectedItems!=null){

						int startIndex4 = 0;
						int endIndex4 = keySort4ListSelectedItems.length-1;
						if( endIndex4 < 0 ){
							endIndex4 = 0;
						}
						startIndex4 = keySort4ListSelectedItems[startIndex4];
						endIndex4 = keySort4ListSelectedItems[endIndex4];

						if(startIndex4<=endIndex && endIndex4>=startIndex){
							keySort2List.deselect(keySort2List.getSelectionIndices());
							keySort2List.deselect(keySort4List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort5ListSelectedItems!=null){

						int startIndex5 = 0;
						int endIndex5 = keySort5ListSelectedItems.length-1;
						if( endIndex5 < 0 ){
							endIndex5 = 0;
						}
						startIndex5 = keySort5ListSelectedItems[startIndex5];
						endIndex5 = keySort5ListSelectedItems[endIndex5];

						if(startIndex5<=endIndex && endIndex5>=startIndex){
							keySort2List.deselect(keySort2List.getSelectionIndices());
							keySort2List.deselect(keySort5List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}

					// Skipping the rebuild on overlap keeps the warning on screen, since
					// buildSortParameters resets the message.
					if(!errorFlag){
						buildSortParameters();
					}
					else{
						sortListParameters.setSort2ListParameters(""); //$NON-NLS-1$
					}
				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error without showing exception.
				}
			}
		});

		Group keySort2AscendingDescendingGroupRadioButton = new org.eclipse.swt.widgets.Group(keySort2AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout keySort2AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		GridData keySort2AscendingRButtonGridData= new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		keySort2AscendingDescendingGroupRadioButton.setLayoutData(keySort2AscendingRButtonGridData);
		keySort2AscendingDescendingGroupRadioButton.setLayout(keySort2AscendingDescendingGroupGridLayoutRadioButton);

		keySort2AscendingRButton = new Button(keySort2AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort2AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending")); //$NON-NLS-1$

		keySort2DescendingRButton = new Button(keySort2AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort2DescendingRButton.setText(UiPlugin.getString("SortWindow.descending")); //$NON-NLS-1$
	}

	/**
	 * Builds the third key group on the same pattern, storing its range through
	 * setSort3ListParameters.
	 */
	protected void thirdKeySortedByGroup(Composite parent, org.eclipse.swt.widgets.Group keySortAscendingDescendingGroup){

		Group keySort3AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SHADOW_NONE);
		GridData keySort3AscendingDescendingGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySort3AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		keySort3AscendingDescendingGroupGridLayout.numColumns = 2;
		keySort3AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort3AscendingDescendingGroup.setLayoutData(keySort3AscendingDescendingGroupGridData);
		keySort3AscendingDescendingGroup.setLayout(keySort3AscendingDescendingGroupGridLayout);
		keySort3AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy")); //$NON-NLS-1$

		GridData gridDataKeySort3List = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gridDataKeySort3List.heightHint = 20;
		keySort3List = new List(keySort3AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		keySort3List.setLayoutData(gridDataKeySort3List);
		keySort3List.setItems( listOfColumns );
		keySort3List.setToolTipText(UiPlugin.getString("SortWindow.selectOneOrMultipleColumns")); //$NON-NLS-1$
		keySort3List.addMouseListener( new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort3=true;
				}
				System.out.println("Mouse event, clickDown "); //$NON-NLS-1$
			}

			public void mouseUp(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort3=true;
				}
				System.out.println("Mouse event, clickUp "); //$NON-NLS-1$
			}

		});

		keySort3List.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort3=true;
				}
			}

			public void keyReleased(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort3=false;
				}
			}
		});


		keySort3List.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Boolean errorFlag = false;
				// Stores the third key's range and tests it against keys 1, 2, 4 and 5 in that
				// order; any overlap clears this list's selection and empties the stored range,
				// while a clean selection rebuilds the command.
				try{
					keySort3ListSelectedItems = keySort3List.getSelectionIndices();

					int startIndex = 0;
					int endIndex = keySort3ListSelectedItems.length-1;
					if( endIndex < 0 ){
						sortListParameters.setSort3ListParameters(""); //$NON-NLS-1$
						buildSortParameters();
						endIndex=0;
					}
					// A single selected item gives equal ends, e.g. index 4 alone stores "5 5 ",
					// so one column is sent as a one-column range.
					int startValue = keySort3ListSelectedItems[startIndex] + 1;
					int endValue = keySort3ListSelectedItems[endIndex] + 1;

					sortListParameters.setSort3ListParameters(startValue + " " + endValue + " "); //$NON-NLS-1$ //$NON-NLS-2$

					startIndex = keySort3ListSelectedItems[startIndex];
					endIndex = keySort3ListSelectedItems[endIndex];


					if(cntrlFlagKeySort3) {
						keySort3List.setSelection(startIndex,endIndex);
					}

					keySort3ListSelectedItems = keySort3List.getSelectionIndices();


					// Same span test as the other handlers: key 1's first and last stored indices
					// against this key's first and last selected indices.
					if(keySort1ListSelectedItems!=null){

						int startIndex1 = 0;
						int endIndex1 = keySort1ListSelectedItems.length-1;
						if( endIndex1 < 0 ){
							endIndex1 = 0;
						}
						startIndex1 = keySort1ListSelectedItems[startIndex1];
						endIndex1 = keySort1ListSelectedItems[endIndex1];

						if(startIndex1<=endIndex && endIndex1>=startIndex){
							keySort3List.deselect(keySort3List.getSelectionIndices());
							keySort3List.deselect(keySort1List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort2ListSelectedItems!=null){

						int startIndex2 = 0;
						int endIndex2 = keySort2ListSelectedItems.length-1;
						if( endIndex2 < 0 ){
							endIndex2 = 0;
						}
						startIndex2 = keySort2ListSelectedItems[startIndex2];
						endIndex2 = keySort2ListSelectedItems[endIndex2];

						if(startIndex2<=endIndex && endIndex2>=startIndex){
							keySort3List.deselect(keySort3List.getSelectionIndices());
							keySort3List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort4ListSelectedItems!=null){

						int startIndex4 = 0;
						int endIndex4 = keySort4ListSelectedItems.length-1;
						if( endIndex4 < 0 ){
							endIndex4 = 0;
						}
						startIndex4 = keySort4ListSelectedItems[startIndex4];
						endIndex4 = keySort4ListSelectedItems[endIndex4];

						if(startIndex4<=endIndex && endIndex4>=startIndex){
							keySort3List.deselect(keySort3List.getSelectionIndices());
							keySort3List.deselect(keySort4List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort5ListSelectedItems!=null){

						int startIndex5 = 0;
						int endIndex5 = keySort5ListSelectedItems.length-1;
						if( endIndex5 < 0 ){
							endIndex5 = 0;
						}
						startIndex5 = keySort5ListSelectedItems[startIndex5];
						endIndex5 = keySort5ListSelectedItems[endIndex5];

						if(startIndex5<=endIndex && endIndex5>=startIndex){
							keySort3List.deselect(keySort3List.getSelectionIndices());
							keySort3List.deselect(keySort5List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					// As in the other handlers, the rebuild runs only without overlap so the
					// warning is not cleared.
					if(!errorFlag){
						buildSortParameters();
					}
					else{
						sortListParameters.setSort3ListParameters(""); //$NON-NLS-1$
					}
				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error without showing exception.
				}
			}
		});

		Group keySort3AscendingDescendingGroupRadioButton = new org.eclipse.swt.widgets.Group(keySort3AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout keySort3AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		GridData keySort3AscendingRButtonGridData= new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		keySort3AscendingDescendingGroupRadioButton.setLayoutData(keySort3AscendingRButtonGridData);
		keySort3AscendingDescendingGroupRadioButton.setLayout(keySort3AscendingDescendingGroupGridLayoutRadioButton);

		keySort3AscendingRButton = new Button(keySort3AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort3AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending")); //$NON-NLS-1$

		keySort3DescendingRButton = new Button(keySort3AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort3DescendingRButton.setText(UiPlugin.getString("SortWindow.descending")); //$NON-NLS-1$
	}

	/**
	 * Builds the fourth key group on the same pattern, storing its range through
	 * setSort4ListParameters.
	 */
	protected void fourthKeySortedByGroup(Composite parent, org.eclipse.swt.widgets.Group keySortAscendingDescendingGroup){

		Group keySort4AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData keySort4AscendingDescendingGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySort4AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		keySort4AscendingDescendingGroupGridLayout.numColumns = 2;
		keySort4AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort4AscendingDescendingGroup.setLayoutData(keySort4AscendingDescendingGroupGridData);
		keySort4AscendingDescendingGroup.setLayout(keySort4AscendingDescendingGroupGridLayout);
		keySort4AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy")); //$NON-NLS-1$

		GridData gridDataKeySort4List = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gridDataKeySort4List.heightHint = 20;
		keySort4List = new List(keySort4AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		keySort4List.setLayoutData(gridDataKeySort4List);
		keySort4List.setItems( listOfColumns );
		keySort4List.setToolTipText(UiPlugin.getString("SortWindow.selectOneOrMultipleColumns")); //$NON-NLS-1$
		keySort4List.addMouseListener( new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort4=true;
				}
				System.out.println("Mouse event, clickDown "); //$NON-NLS-1$
			}

			public void mouseUp(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort4=true;
				}
				System.out.println("Mouse event, clickUp "); //$NON-NLS-1$
			}

		});

		keySort4List.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort4=true;
				}
			}

			public void keyReleased(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort4=false;
				}
			}
		});


		keySort4List.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Boolean errorFlag = false;
				// Stores the fourth key's range and tests it against keys 1, 2, 3 and 5; an empty
				// selection follows the same clear-and-rebuild path as the first key.
				try{
					keySort4ListSelectedItems = keySort4List.getSelectionIndices();

					int startIndex = 0;
					int endIndex = keySort4ListSelectedItems.length-1;
					if( endIndex < 0 ){
						sortListParameters.setSort4ListParameters(""); //$NON-NLS-1$
						buildSortParameters();
						endIndex=0;
					}
					// One-based ends of the fourth key's range, e.g. indices 1 and 3 store "2 4 ".
					int startValue = keySort4ListSelectedItems[startIndex] + 1;
					int endValue = keySort4ListSelectedItems[endIndex] + 1;

					sortListParameters.setSort4ListParameters(startValue + " " + endValue + " "); //$NON-NLS-1$ //$NON-NLS-2$

					startIndex = keySort4ListSelectedItems[startIndex];
					endIndex = keySort4ListSelectedItems[endIndex];

					if(cntrlFlagKeySort4) {
						keySort4List.setSelection(startIndex,endIndex);
					}

					keySort4ListSelectedItems = keySort4List.getSelectionIndices();

					// Overlap with any earlier key rejects this key's selection, so each column
					// can belong to at most one key range that passed these checks.
					if(keySort1ListSelectedItems!=null){

						int startIndex1 = 0;
						int endIndex1 = keySort1ListSelectedItems.length-1;
						if( endIndex1 < 0 ){
							endIndex1 = 0;
						}
						startIndex1 = keySort1ListSelectedItems[startIndex1];
						endIndex1 = keySort1ListSelectedItems[endIndex1];

						if(startIndex1<=endIndex && endIndex1>=startIndex){
							keySort4List.deselect(keySort4List.getSelectionIndices());
							keySort4List.deselect(keySort1List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort2ListSelectedItems!=null){

						int startIndex2 = 0;
						int endIndex2 = keySort2ListSelectedItems.length-1;
						if( endIndex2 < 0 ){
							endIndex2 = 0;
						}
						startIndex2 = keySort2ListSelectedItems[startIndex2];
						endIndex2 = keySort2ListSelectedItems[endIndex2];

						if(startIndex2<=endIndex && endIndex2>=startIndex){
							keySort4List.deselect(keySort4List.getSelectionIndices());
							keySort4List.deselect(keySort2List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort3ListSelectedItems!=null){

						int startIndex3 = 0;
						int endIndex3 = keySort3ListSelectedItems.length-1;
						if( endIndex3 < 0 ){
							endIndex3 = 0;
						}
						startIndex3 = keySort3ListSelectedItems[startIndex3];
						endIndex3 = keySort3ListSelectedItems[endIndex3];

						if(startIndex3<=endIndex && endIndex3>=startIndex){
							keySort4List.deselect(keySort4List.getSelectionIndices());
							keySort4List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort5ListSelectedItems!=null){

						int startIndex5 = 0;
						int endIndex5 = keySort5ListSelectedItems.length-1;
						if( endIndex5 < 0 ){
							endIndex5 = 0;
						}
						startIndex5 = keySort5ListSelectedItems[startIndex5];
						endIndex5 = keySort5ListSelectedItems[endIndex5];

						if(startIndex5<=endIndex && endIndex5>=startIndex){
							keySort4List.deselect(keySort4List.getSelectionIndices());
							keySort4List.deselect(keySort5List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(!errorFlag){
						buildSortParameters();
					}
					else{
						sortListParameters.setSort4ListParameters(""); //$NON-NLS-1$
					}
				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error without showing exception.
				}
			}
		});

		Group keySort4AscendingDescendingGroupRadioButton = new org.eclipse.swt.widgets.Group(keySort4AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout keySort4AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		GridData keySort4AscendingRButtonGridData= new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		keySort4AscendingDescendingGroupRadioButton.setLayoutData(keySort4AscendingRButtonGridData);
		keySort4AscendingDescendingGroupRadioButton.setLayout(keySort4AscendingDescendingGroupGridLayoutRadioButton);

		keySort4AscendingRButton = new Button(keySort4AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort4AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending")); //$NON-NLS-1$

		keySort4DescendingRButton = new Button(keySort4AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort4DescendingRButton.setText(UiPlugin.getString("SortWindow.descending")); //$NON-NLS-1$
	}

	/**
	 * Builds the fifth and last key group on the same pattern, storing its range through
	 * setSort5ListParameters.
	 */
	protected void fifthKeySortedByGroup(Composite parent, org.eclipse.swt.widgets.Group keySortAscendingDescendingGroup){

		Group keySort5AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData keySort5AscendingDescendingGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.FILL_VERTICAL  );
		GridLayout keySort5AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		keySort5AscendingDescendingGroupGridLayout.numColumns = 2;
		keySort5AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort5AscendingDescendingGroup.setLayoutData(keySort5AscendingDescendingGroupGridData);
		keySort5AscendingDescendingGroup.setLayout(keySort5AscendingDescendingGroupGridLayout);
		keySort5AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy")); //$NON-NLS-1$

		GridData gridDataKeySort5List = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gridDataKeySort5List.heightHint = 20;
		keySort5List = new List(keySort5AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		keySort5List.setLayoutData(gridDataKeySort5List);
		keySort5List.setItems( listOfColumns );
		keySort5List.setToolTipText(UiPlugin.getString("SortWindow.selectOneOrMultipleColumns")); //$NON-NLS-1$
		keySort5List.addMouseListener( new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort5=true;
				}
				System.out.println("Mouse event, clickDown "); //$NON-NLS-1$
			}

			public void mouseUp(MouseEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort5=true;
				}
				System.out.println("Mouse event, clickUp "); //$NON-NLS-1$
			}

		});

		keySort5List.addKeyListener( new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort5=true;
				}
			}

			public void keyReleased(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					cntrlFlagKeySort5=false;
				}
			}
		});


		keySort5List.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				Boolean errorFlag = false;
				// Stores the fifth key's range and tests it against keys 1 to 4; the resulting
				// range is the last one appended to the command.
				try{
					keySort5ListSelectedItems = keySort5List.getSelectionIndices();

					int startIndex = 0;
					int endIndex = keySort5ListSelectedItems.length-1;
					if( endIndex < 0 ){
						sortListParameters.setSort5ListParameters(""); //$NON-NLS-1$
						buildSortParameters();
						endIndex=0;
					}
					// One-based ends of the fifth key's range, e.g. indices 7 and 9 store "8 10 ".
					int startValue = keySort5ListSelectedItems[startIndex] + 1;
					int endValue = keySort5ListSelectedItems[endIndex] + 1;

					sortListParameters.setSort5ListParameters(startValue + " " + endValue + " "); //$NON-NLS-1$ //$NON-NLS-2$

					startIndex = keySort5ListSelectedItems[startIndex];
					endIndex = keySort5ListSelectedItems[endIndex];

					if(cntrlFlagKeySort5) {
						keySort5List.setSelection(startIndex,endIndex);
					}

					keySort5ListSelectedItems = keySort5List.getSelectionIndices();

					if(keySort1ListSelectedItems!=null){

						int startIndex1 = 0;
						int endIndex1 = keySort1ListSelectedItems.length-1;
						if( endIndex1 < 0 ){
							endIndex1 = 0;
						}
						startIndex1 = keySort1ListSelectedItems[startIndex1];
						endIndex1 = keySort1ListSelectedItems[endIndex1];

						if(startIndex1<=endIndex && endIndex1>=startIndex){
							keySort5List.deselect(keySort5List.getSelectionIndices());
							keySort5List.deselect(keySort1List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort2ListSelectedItems!=null){

						int startIndex2 = 0;
						int endIndex2 = keySort2ListSelectedItems.length-1;
						if( endIndex2 < 0 ){
							endIndex2 = 0;
						}
						startIndex2 = keySort2ListSelectedItems[startIndex2];
						endIndex2 = keySort2ListSelectedItems[endIndex2];

						if(startIndex2<=endIndex && endIndex2>=startIndex){
							keySort5List.deselect(keySort5List.getSelectionIndices());
							keySort5List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort3ListSelectedItems!=null){

						int startIndex3 = 0;
						int endIndex3 = keySort3ListSelectedItems.length-1;
						if( endIndex3 < 0 ){
							endIndex3 = 0;
						}
						startIndex3 = keySort3ListSelectedItems[startIndex3];
						endIndex3 = keySort3ListSelectedItems[endIndex3];

						if(startIndex3<=endIndex && endIndex3>=startIndex){
							keySort5List.deselect(keySort5List.getSelectionIndices());
							keySort5List.deselect(keySort3List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					if(keySort4ListSelectedItems!=null){

						int startIndex4 = 0;
						int endIndex4 = keySort4ListSelectedItems.length-1;
						if( endIndex4 < 0 ){
							endIndex4 = 0;
						}
						startIndex4 = keySort4ListSelectedItems[startIndex4];
						endIndex4 = keySort4ListSelectedItems[endIndex4];

						if(startIndex4<=endIndex && endIndex4>=startIndex){
							keySort5List.deselect(keySort5List.getSelectionIndices());
							keySort5List.deselect(keySort4List.getSelectionIndices());
							setMessage(UiPlugin.getString("SortWindow.columnAlreadySelectedStatusMessage"), IMessageProvider.WARNING); //$NON-NLS-1$
							errorFlag = true;
						}
					}
					// Rebuilt only without overlap; on overlap the fifth key's stored range is
					// emptied instead.
					if(!errorFlag){
						buildSortParameters();
					}
					else{
						sortListParameters.setSort5ListParameters(""); //$NON-NLS-1$
					}
				}catch(ArrayIndexOutOfBoundsException e1){
					//Recover from error without showing exception.
				}
			}
		});

		Group keySort5AscendingDescendingGroupRadioButton = new org.eclipse.swt.widgets.Group(keySort5AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout keySort5AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		GridData keySort5AscendingRButtonGridData= new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		keySort5AscendingDescendingGroupRadioButton.setLayoutData(keySort5AscendingRButtonGridData);
		keySort5AscendingDescendingGroupRadioButton.setLayout(keySort5AscendingDescendingGroupGridLayoutRadioButton);

		keySort5AscendingRButton = new Button(keySort5AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort5AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending")); //$NON-NLS-1$

		keySort5DescendingRButton = new Button(keySort5AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort5DescendingRButton.setText(UiPlugin.getString("SortWindow.descending")); //$NON-NLS-1$
	}

	/**
	 * Sets the starting state after all widgets exist: every key Ascending, simple sort selected,
	 * and the key sort radio left selectable only when the active model's key location is greater
	 * than zero; with zero or less it is disabled, so key sort cannot be chosen.
	 */
	protected void initializeDialogSettings(){
		if ( keySort1AscendingRButton != null && !keySort1AscendingRButton.isDisposed() ) {
			keySort1AscendingRButton.setSelection(true);
			keySort1DescendingRButton.setSelection(false);
		}


		if ( keySort2AscendingRButton != null && !keySort2AscendingRButton.isDisposed() ) {
			keySort2AscendingRButton.setSelection(true);
			keySort2DescendingRButton.setSelection(false);
		}

		if ( keySort3AscendingRButton != null && !keySort3AscendingRButton.isDisposed() ) {
			keySort3AscendingRButton.setSelection(true);
			keySort3DescendingRButton.setSelection(false);
		}
		if ( keySort4AscendingRButton != null && !keySort4AscendingRButton.isDisposed() ) {
			keySort4AscendingRButton.setSelection(true);
			keySort4DescendingRButton.setSelection(false);
		}
		if ( keySort5AscendingRButton != null && !keySort5AscendingRButton.isDisposed() ) {
			keySort5AscendingRButton.setSelection(true);
			keySort5DescendingRButton.setSelection(false);
		}

		if ( simpleSelectionRButton != null && !simpleSelectionRButton.isDisposed() ) {
			simpleSelectionRButton.setSelection(true);

			// The active model is read here rather than at construction, once setEditor has
			// supplied the editor.
			editType = editor.getActiveModel();

			if ( editType.getKeyloc() > 0 ){
				keyRButton.setSelection(false);
			}
			else{
				keyRButton.setEnabled(false);
			}
		}
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell sh) {
		super.configureShell(sh);
		// Window title plus a help context id, so the help system can show this dialog's topic.
		sh.setText(UiPlugin.getString("SortWindow.sort")); //$NON-NLS-1$

		//register for the help system
		PlatformUI.getWorkbench().getHelpSystem().setHelp(sh,"com.ibm.fmi.cshelp.sort_fields"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	protected void setShellStyle(int newShellStyle) {
		// The requested style is ignored and replaced: the dialog is modeless so the editor stays
		// usable while it is open, and it has a title bar, a close box and a resizable border.
		super.setShellStyle(SWT.TITLE | SWT.CLOSE
				| SWT.MODELESS
				| SWT.RESIZE);
	}

	/**
	 * Undoes what opening set up before the shell is disposed: the originating action is told the
	 * dialog is closed, the editor's selection is cleared, its sort-running state is turned off,
	 * and this dialog stops listening to it. Reached through the Close button, the window close
	 * box and propertyChanged.
	 */
	public boolean close() {
		fmiSortAction.setClosed();
		editor.clearSelection();
		editor.setSortRunning(false);
		editor.removePropertyListener(this);
		return super.close();
	}

	/**
	 * super.okPressed is not called, so the dialog stays open after a sort and can run another
	 * one.
	 */
	protected void okPressed() {
		doSort();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object, int)
	 */
	public void propertyChanged(Object source, int propId) {
		// Closes the dialog when the watched editor reports property id 64; other ids and other
		// sources are ignored.
		if ( source instanceof FMIFormattedDataEditor) {
			if ( propId == 64 ) {
				close();
			}
		}
	}

	/**
	 * Lets the user resize the dialog, matching the resizable shell style.
	 */
	protected boolean isResizable() {
		return true;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		//creates the OK and Close buttons
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// The cancel id keeps the dialog's standard cancel handling, which ends in close, but is
		// labelled Close; OK is the default button, so Enter runs the sort whenever OK is enabled.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	/**
	 * Must be set before the dialog can close, since close calls setClosed on it.
	 */
	public void setOriginatingAction(FMISortAction fmiSortAction) {
		this.fmiSortAction = fmiSortAction;
	}

	public void handleEditorFocusEvent(FMIEditorFocusEvent e) {
		//nothing to do
	}

	/**
	 * Messages from the editor replace the dialog's message line and are shown as errors.
	 */
	public void handleEditorMessageEvent(FMIEditorMessageEvent e) {
		setMessage(e.getEditorMessage(), IMessageProvider.ERROR);
	}

	public void modifyText(ModifyEvent e) {
		//nothing to do
	}

	/**
	 * Registers for editor property changes so propertyChanged can close the dialog; close removes
	 * the registration. Must run before create.
	 */
	public void setEditor(FMIFormattedDataEditor editor){
		this.editor = editor;
		editor.addPropertyListener(this);
	}

	public void widgetSelected(SelectionEvent se) {
		//nothing to do here
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		//nothing to do
	}

	/**
	 * Build the sort command from the user selections. Grey out the OK
	 * button if no column is selected.
	 */
	private void buildSortParameters(){
		// Clearing the message first means a warning from an earlier overlap disappears once a
		// valid selection rebuilds the command.
		setMessage("", IMessageProvider.NONE); //$NON-NLS-1$
		boolean nothingSelectedFlag = true;

		outSortString = SORT;

		// In key mode the command is just "SORT  KEY"; ranges are not appended and the OK button
		// is left as the key radio listener set it.
		if( keyRButton.getSelection() ){

			outSortString = outSortString + KEY;


		}
		else{
			// Ranges are appended in key order 1 to 5, each followed by " D " when that key is
			// descending and by nothing when ascending. Example: key 1 holds "2 4 " ascending and
			// key 2 holds "7 7 " descending, giving "SORT 2 4 7 7  D ". Keys with an empty range
			// are skipped, so a gap does not shift the later keys.
			if( ! sortListParameters.getSort1ListParameters().equals("") ){ //$NON-NLS-1$
				nothingSelectedFlag = false;
				outSortString += sortListParameters.getSort1ListParameters();
				if( keySort1DescendingRButton.getSelection() ){
					outSortString += KEY_SORT_DESCENDING;
				}
			}
			if( ! "".equals(sortListParameters.getSort2ListParameters()) ){ //$NON-NLS-1$
				nothingSelectedFlag = false;
				outSortString += sortListParameters.getSort2ListParameters();
				if( keySort2DescendingRButton.getSelection() ){
					outSortString += KEY_SORT_DESCENDING;
				}
			}
			if( ! "".equals(sortListParameters.getSort3ListParameters()) ){ //$NON-NLS-1$
				nothingSelectedFlag = false;
				outSortString += sortListParameters.getSort3ListParameters();
				if( keySort3DescendingRButton.getSelection() ){
					outSortString += KEY_SORT_DESCENDING;
				}
			}
			if( ! "".equals(sortListParameters.getSort4ListParameters()) ){ //$NON-NLS-1$
				nothingSelectedFlag = false;
				outSortString += sortListParameters.getSort4ListParameters();
				if( keySort4DescendingRButton.getSelection() ){
					outSortString += KEY_SORT_DESCENDING;
				}
			}
			if( ! "".equals(sortListParameters.getSort5ListParameters()) ){ //$NON-NLS-1$
				nothingSelectedFlag = false;
				outSortString += sortListParameters.getSort5ListParameters();
				if( keySort5DescendingRButton.getSelection() ){
					outSortString += KEY_SORT_DESCENDING;
				}
			}


			Button okButton = getButton(IDialogConstants.OK_ID);

			// With no key range the command becomes null so doSort sends nothing, and OK stays
			// disabled until some key gets a range.
			if ( nothingSelectedFlag ) {
				if ( okButton != null && !okButton.isDisposed() ){
					okButton.setEnabled(false);
				}
				outSortString = null;
			}
			else {
				if ( okButton != null && !okButton.isDisposed() ) {
					okButton.setEnabled(true);
				}
			}
		}
	}

	/** Perform the Sort.
	 */
	private void doSort() {
		// Runs before the sort call so the sort works on the edits the user currently sees.
		if(editor.isDirty()) {
			//save the current data to the FM without actually saving the dataset
			editor.updateCurrentChangesToFMWithoutSave();
		}

		//locate the first record of the current data
		try{
			// Positions on the first record currently loaded, using the record number of the
			// active model's first record. A client failure here is ignored and the sort still
			// runs.
			FMIClientUtilities.locateRecord(editor.getZosResource(), null, editor.getSessionID(),
					Integer.toString( ((RecType) editor.getActiveModel().getRec().get(0)).getRecno() ));
		}catch(FMIClientException e){
			//Recover from error without showing exception.
		}


		//rebuild the sort parameter string
		buildSortParameters();
		//Generic27 does the sort and returns either an empty result or the message text
		if ( outSortString != null ) {
			// The command is shown in the sort-requested message before the call and also fills
			// the sort-completed message on success.
			Object[] objectArr = {outSortString};
			setMessage(UiPlugin.getString("SortWindow.sortRequestedStatusMessage", objectArr), IMessageProvider.INFORMATION); //$NON-NLS-1$
			String[] results = null;
			String tempName = null;
			String messages = ""; //$NON-NLS-1$
			try {
				//make the Generic27 call
				results = FMIClientUtilities.Generic27(editor.getZosResource(), tempName, outSortString, editor.getSessionID());
				// A reply of exactly one empty string means success. Any other reply, including an
				// empty array, is treated as message text: the elements are joined with newlines,
				// e.g. {"A", "B"} becomes "A\nB\n", then shown in the dialog and logged at info
				// level.
				int size = results.length;
				if ( size != 1 || ! results[0].isEmpty() ) { //okay would have nothing here
					for(int i=0; i<size; i++ ){
						messages += results[i] + "\n"; //$NON-NLS-1$
					}
					setMessage(messages, IMessageProvider.INFORMATION);
					Status errorStatus = new Status(IStatus.INFO, "com.ibm.fmi.ui", messages, null ); //$NON-NLS-1$
					FMILogger.log(errorStatus);
				}
				else{
					// On success the editor is reloaded through SortRefreshDataAction so it shows
					// the sorted data.
					setMessage(UiPlugin.getString("SortWindow.sortCompleted", objectArr), IMessageProvider.INFORMATION);	 //$NON-NLS-1$
					//refresh the editor with the sorted data
					SortRefreshDataAction sortRefreshDataAction = new SortRefreshDataAction(UiPlugin.getString("SortWindow.sort"), null, Action.AS_PUSH_BUTTON); //$NON-NLS-1$
					sortRefreshDataAction.setEditor(editor);
					sortRefreshDataAction.run();
				}
			} catch (FMIClientException e) {
				// A client failure is reported from its cause: an error dialog over the parent
				// shell plus a log entry with the same status.
				Status errorStatus = new Status(IStatus.ERROR, "com.ibm.fmi.ui", e.getCause().getMessage(), e.getCause()); //$NON-NLS-1$
				ErrorDialog.openError(parentShell, "", null, errorStatus); //$NON-NLS-1$
				FMILogger.log(errorStatus);
			}
		}
	}
}
