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

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;

/**
 * Sort dialog for the formatted data editor. It offers either a key sort or a sort on up to five
 * fields, each ascending or descending, and builds the command string in outSortString. setEditor
 * and setOriginatingAction must be called before the dialog is created or closed, because create,
 * createDialogArea, close and doSort all dereference both without null checks.
 */
public class FMISortWindowFormatted extends TitleAreaDialog implements ModifyListener, SelectionListener, IPropertyListener, 
														   FMIEditorFocusEventListener, FMIEditorMessageEventListener 
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07," +
	" Copyright Example Vendor 2007, 2010 All rights reserved." +
	"  US Government Users Restricted Rights - Use, duplication or" +
	" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * The fragments are joined with no separator. A key sort yields "SORT " + " KEY", which is
	 * "SORT  KEY" with two spaces. A field sort yields "SORT " followed by each selected
	 * fieldsList[i][1], each followed by " D" when descending.
	 */
	private static final String KEY_SORT_DESCENDING = " D";
	private static final String KEY = " KEY";
	private static final String SORT = "SORT ";

	private Combo 	   keySort1List;
	private Combo 	   keySort2List;
	private Combo 	   keySort3List;
	private Combo 	   keySort4List;
	private Combo 	   keySort5List;
	
	private Button	   keySort1AscendingRButton;
	private Button	   keySort1DescendingRButton;
	private Button	   keySort2AscendingRButton;
	private Button	   keySort2DescendingRButton;
	private Button	   keySort3AscendingRButton;
	private Button	   keySort3DescendingRButton;
	private Button	   keySort4AscendingRButton;
	private Button	   keySort4DescendingRButton;
	private Button	   keySort5AscendingRButton;
	private Button	   keySort5DescendingRButton;

	private Button	   simpleSelectionRButton;
	private Button	   keyRButton;


    /** The editor */
    private FMIFormattedDataEditor editor;
    
    /** The originating action */
    private FMISortAction fmiSortAction;
    
	/**
	 * Row i backs combo item i in every key combo. Column 0 is the text shown in the combo and
	 * column 1 is the fragment appended to the sort string, so both arrays must keep the same
	 * order.
	 */
	private String[][] fieldsList  = null;
	private String[]   comboList   = null;
	private EditType   editType;
	
	/**
	 * Null means there is nothing valid to sort, either because no field is chosen or because a
	 * field is chosen twice. doSort checks for this before it submits anything.
	 */
	private String 	   outSortString = null;		// the constructed/built sort parms to sort the data
	private Shell      parentShell;

	public FMISortWindowFormatted(Shell parentShell) {
		super(parentShell);
        // This calls Window's setShellStyle directly and skips the override below, which would
        // otherwise discard SHELL_TRIM and leave only CLOSE|TITLE.
        super.setShellStyle(SWT.SHELL_TRIM);
        this.parentShell = parentShell;
	}
	
    /**
     * {@inheritDoc}
     */
   public void create() {
        super.create();
        // The title reads editor, so setEditor must already have been called.
        setTitle(UiPlugin.getString("SortWindow.sort") + "  " + editor.getTitle());
        setMessage("", DialogPage.NONE);
        
		// OK starts disabled. Only a key sort or at least one valid field selection enables it.
		final Button okButton = getButton(IDialogConstants.OK_ID);
        if(null != okButton && !okButton.isDisposed()){
        	okButton.setEnabled(false);
        }
    }

	protected Control createDialogArea(Composite parent) {
		
        /** set up the layout of the dialog area */
        GridLayout gridLayout = new GridLayout(1, true);
        parent.setLayout(gridLayout);
        
        /** create global group with Radio Buttons */
		Group globalGroup = new Group(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		GridData globalGroupGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2);
		GridLayout globalGroupGridLayout = new GridLayout(1, true);
		globalGroupGridLayout.makeColumnsEqualWidth = true;
		globalGroupGridLayout.verticalSpacing = 3;
		
		globalGroup.setLayoutData(globalGroupGridData);
		globalGroup.setLayout(globalGroupGridLayout);
		globalGroup.setText(UiPlugin.getString("SortWindow.sortTypeGroup"));
		
		/** create background group with Radio Buttons for sort type selection */
		setRadioButtons(globalGroup);
		
		
		/** determine set of elements to be sorted for the comboBoxes and then populate the combo lists */
		final FMISortProvider sortProvider = new FMISortProvider();
		// Rows from this call fill every combo. If it returns no rows, the combos are empty and OK
		// can only be enabled through the key sort button.
		fieldsList  = sortProvider.getElementsText(editor);

		
		/** get the static comboBox list (rows) data from the fieldsList */
		comboList = new String[fieldsList.length];
		
		for (int i = 0; i < fieldsList.length; i++) {
			comboList[i] = fieldsList[i][0];
		}

		/** create background group with 'Sort Fields By' */
		Group keySortAscendingDescendingGroup = new Group(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData keySortAscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 
		
		GridLayout keySortAscendingDescendingGroupGridLayout = new GridLayout(1, true);
	
		keySortAscendingDescendingGroupGridLayout.numColumns = 1;
		
		keySortAscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySortAscendingDescendingGroup.setLayoutData(keySortAscendingDescendingGroupGridData);
		keySortAscendingDescendingGroup.setLayout(keySortAscendingDescendingGroupGridLayout);
		keySortAscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.sortFieldsBy"));
		
		/** show the 'First Sorted By' group for Sort Fields By */ 
		firstKeySortedByGroup(parent, keySortAscendingDescendingGroup);
		
		/** show the 'Second Sorted By' group for Sort Fields By */
		secondKeySortedByGroup(parent, keySortAscendingDescendingGroup);
		
		/** show the 'Third Sorted By' group for Sort Fields By */
		thirdKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		/** show the 'Fourth Sorted By' group for Sort Fields By */
		fourthKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		/** show the 'Fifth Sorted By' group for Sort Fields By */
		fifthKeySortedByGroup(parent, keySortAscendingDescendingGroup);

		parent.addFocusListener(new FocusAdapter() { 
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
			}
			
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
			}
		});
		
		/** set dialog settings; in particular initialize radio buttons to selected values (ascending for keys and SIMPLE SELECTION) */
        initializeDialogSettings();

        return parent;
	}

	protected void setRadioButtons(Group globalGroup) {
		simpleSelectionRButton = new Button(globalGroup, SWT.RADIO);
		simpleSelectionRButton.setText(UiPlugin.getString("SortWindow.simpleSort"));
		keyRButton = new Button(globalGroup, SWT.RADIO);
		keyRButton.setText(UiPlugin.getString("SortWindow.key"));
		
		// SWT sends a selection event to a radio button when it loses selection as well as when it
		// gains it. That is why this one listener on keyRButton also handles the switch back to
		// the simple sort.
		keyRButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		/** forward data to main method */
			}
			   public void widgetSelected(SelectionEvent e) {	
				    
					final Button okButton = getButton(IDialogConstants.OK_ID);
					
					// A key sort ignores the field combos and direction buttons, so they are
					// disabled. Their selections stay in place and apply again when the user
					// switches back.
					if (keyRButton.getSelection()) {
						
					    /** if key button is selected, then disable all other buttons */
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
					    
					    /** key sort selected, enable okayPush button */
						if(null != okButton && !okButton.isDisposed()){
							// outSortString is not rebuilt here. doSort calls buildSortParameters
							// again before sending, so the key branch is applied at that point.
							okButton.setEnabled(true);
						}
					}
					else
					if (!keyRButton.getSelection()) {
						
					    /** if key button is NOT selected (simple selection is), then enable all other buttons */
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
					    
					    /** rebuild the sort parameters, which also sets the okayPush button state */
					      buildSortParameters();
						}
				}
		});
	}
	
	protected void firstKeySortedByGroup(Composite parent, Group keySortAscendingDescendingGroup) {
	
						/** create the 'Sort Fields By' (key sort fields) group shell */
						final Group keySort1AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, 769);

						GridData keySort1AscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 
						
						GridLayout keySort1AscendingDescendingGroupGridLayout = new GridLayout(2, false);
					
						keySort1AscendingDescendingGroupGridLayout.numColumns = 2;
						
						keySort1AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
						keySort1AscendingDescendingGroup.setLayoutData(keySort1AscendingDescendingGroupGridData);
						keySort1AscendingDescendingGroup.setLayout(keySort1AscendingDescendingGroupGridLayout);
						keySort1AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFirstBy"));

						/** create the key sort fields list combo box */
						GridData gridDataKeySort1List = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
														
						keySort1List = new Combo(keySort1AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
						keySort1List.setLayoutData(gridDataKeySort1List);
						// A combo's selection index is used directly as a row index into
						// fieldsList, so the item list must be exactly comboList.
						keySort1List.setItems(comboList);
						keySort1List.addSelectionListener(new SelectionListener() {
							public void widgetDefaultSelected(SelectionEvent e) {
								widgetSelected(e);		/** forward data to main method */
							}

							public void widgetSelected(SelectionEvent e) {
								buildSortParameters();	/** build sort parameter string */											
							}
						});
						

						/** create the radio buttons for key sort fields group shell */
						final Group     keySort1AscendingDescendingGroupRadioButton = new Group(keySort1AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
						GridLayout      keySort1AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
						GridData keySort1AscendingRButtonGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
						
						keySort1AscendingDescendingGroupRadioButton.setLayoutData(keySort1AscendingRButtonGridData);
						keySort1AscendingDescendingGroupRadioButton.setLayout(keySort1AscendingDescendingGroupGridLayoutRadioButton);
												
						keySort1AscendingRButton  = new Button(keySort1AscendingDescendingGroupRadioButton, SWT.RADIO | SWT.H_SCROLL);
						keySort1AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending"));
						keySort1DescendingRButton = new Button(keySort1AscendingDescendingGroupRadioButton, SWT.RADIO | SWT.H_SCROLL);
						keySort1DescendingRButton.setText(UiPlugin.getString("SortWindow.descending"));

	}
	
	protected void secondKeySortedByGroup(Composite parent, Group keySortAscendingDescendingGroup) {
	
		/** create the 'Sort Fields By' (key sort fields) group shell */
		final Group keySort2AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.SHADOW_IN);

		GridData keySort2AscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 

		GridLayout keySort2AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		
		keySort2AscendingDescendingGroupGridLayout.numColumns = 2;
	
		keySort2AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort2AscendingDescendingGroup.setLayoutData(keySort2AscendingDescendingGroupGridData);
		keySort2AscendingDescendingGroup.setLayout(keySort2AscendingDescendingGroupGridLayout);
		keySort2AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy"));
		
		/** create the key sort fields list combo box */
		GridData gridDataKeySort2List = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		
		keySort2List = new Combo(keySort2AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		keySort2List.setLayoutData(gridDataKeySort2List);
		keySort2List.setItems(comboList);
		keySort2List.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		/** forward data to main method */
			}

			public void widgetSelected(SelectionEvent e) {
				buildSortParameters();	/** build sort parameter string */											
			}
		});
						

		/** create the radio buttons for key sort fields group shell */
		final Group     keySort2AscendingDescendingGroupRadioButton = new Group(keySort2AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout      keySort2AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		
		GridData keySort2AscendingRButtonGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		
		keySort2AscendingDescendingGroupRadioButton.setLayoutData(keySort2AscendingRButtonGridData);
		keySort2AscendingDescendingGroupRadioButton.setLayout(keySort2AscendingDescendingGroupGridLayoutRadioButton);
		keySort2AscendingRButton  = new Button(keySort2AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort2AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending"));
		keySort2DescendingRButton = new Button(keySort2AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort2DescendingRButton.setText(UiPlugin.getString("SortWindow.descending"));
	
	}
	
	protected void thirdKeySortedByGroup(Composite parent, Group keySortAscendingDescendingGroup) {
	
		/** create the 'Sort Fields By' (key sort fields) group shell */
		final Group keySort3AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.SHADOW_NONE);
		
		GridData keySort3AscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 
		
		GridLayout keySort3AscendingDescendingGroupGridLayout = new GridLayout(2, false);			
		
		keySort3AscendingDescendingGroupGridLayout.numColumns = 2;
	
		keySort3AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort3AscendingDescendingGroup.setLayoutData(keySort3AscendingDescendingGroupGridData);
		keySort3AscendingDescendingGroup.setLayout(keySort3AscendingDescendingGroupGridLayout);
		keySort3AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy"));
		
		/** create the key sort fields list combo box */
		GridData gridDataKeySort3List = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		
		keySort3List = new Combo(keySort3AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		keySort3List.setLayoutData(gridDataKeySort3List);
		keySort3List.setItems(comboList);
		keySort3List.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		/** forward data to main method */
			}

			public void widgetSelected(SelectionEvent e) {
				buildSortParameters();	/** build sort parameter string */											
			}
		});
						
		/** create the radio buttons for key sort fields group shell */
		final Group     keySort3AscendingDescendingGroupRadioButton = new Group(keySort3AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout      keySort3AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		
		GridData keySort3AscendingRButtonGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		
		keySort3AscendingDescendingGroupRadioButton.setLayoutData(keySort3AscendingRButtonGridData);
		keySort3AscendingDescendingGroupRadioButton.setLayout(keySort3AscendingDescendingGroupGridLayoutRadioButton);
		keySort3AscendingRButton  = new Button(keySort3AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort3AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending"));
		keySort3DescendingRButton = new Button(keySort3AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort3DescendingRButton.setText(UiPlugin.getString("SortWindow.descending"));
	}
	
	
	protected void fourthKeySortedByGroup(Composite parent, Group keySortAscendingDescendingGroup) {
	
		/** create the 'Sort Fields By' (key sort fields) group shell */
		final Group keySort4AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.NONE);
		GridData keySort4AscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 
	
		GridLayout keySort4AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		
		keySort4AscendingDescendingGroupGridLayout.numColumns = 2;
	
		keySort4AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort4AscendingDescendingGroup.setLayoutData(keySort4AscendingDescendingGroupGridData);
		keySort4AscendingDescendingGroup.setLayout(keySort4AscendingDescendingGroupGridLayout);
		keySort4AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy"));
		
		/** create the key sort fields list combo box */
		GridData gridDataKeySort4List = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		
		keySort4List = new Combo(keySort4AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		keySort4List.setLayoutData(gridDataKeySort4List);
		keySort4List.setItems(comboList);
		keySort4List.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		/** forward data to main method */
			}
		

			public void widgetSelected(SelectionEvent e) {
				buildSortParameters();	/** build sort parameter string */											
			}
		});
						
		/** create the radio buttons for key sort fields group shell */
		final Group     keySort4AscendingDescendingGroupRadioButton = new Group(keySort4AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout      keySort4AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		
		GridData keySort4AscendingRButtonGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		
		keySort4AscendingDescendingGroupRadioButton.setLayoutData(keySort4AscendingRButtonGridData);
		keySort4AscendingDescendingGroupRadioButton.setLayout(keySort4AscendingDescendingGroupGridLayoutRadioButton);
		keySort4AscendingRButton  = new Button(keySort4AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort4AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending"));
		keySort4DescendingRButton = new Button(keySort4AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort4DescendingRButton.setText(UiPlugin.getString("SortWindow.descending"));


	}
	
	
	protected void fifthKeySortedByGroup(Composite parent, Group keySortAscendingDescendingGroup) {

		/** create the 'Sort Fields By' (key sort fields) group shell */
		final Group keySort5AscendingDescendingGroup = new Group(keySortAscendingDescendingGroup, SWT.NONE);

		GridData keySort5AscendingDescendingGroupGridData = new GridData(GridData.FILL_BOTH); 
	
		GridLayout keySort5AscendingDescendingGroupGridLayout = new GridLayout(2, false);
		
		keySort5AscendingDescendingGroupGridLayout.numColumns = 2;
	
		keySort5AscendingDescendingGroupGridLayout.makeColumnsEqualWidth = true;
		keySort5AscendingDescendingGroup.setLayoutData(keySort5AscendingDescendingGroupGridData);
		keySort5AscendingDescendingGroup.setLayout(keySort5AscendingDescendingGroupGridLayout);
		keySort5AscendingDescendingGroup.setText(UiPlugin.getString("SortWindow.keySortFollowBy"));
		
		/** create the key sort fields list combo box */
		GridData gridDataKeySort5List = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		
		keySort5List = new Combo(keySort5AscendingDescendingGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		keySort5List.setLayoutData(gridDataKeySort5List);
		keySort5List.setItems(comboList);
		keySort5List.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		/** forward data to main method */
			}

			public void widgetSelected(SelectionEvent e) {
				buildSortParameters();	/** build sort parameter string */											
			}
		});
						
		/** create the radio buttons for key sort fields group shell */
		final Group     keySort5AscendingDescendingGroupRadioButton = new Group(keySort5AscendingDescendingGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout      keySort5AscendingDescendingGroupGridLayoutRadioButton = new GridLayout(2, false);
		
		GridData        keySort5AscendingRButtonGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false, 1, 2);
		
		keySort5AscendingDescendingGroupRadioButton.setLayoutData(keySort5AscendingRButtonGridData);
		keySort5AscendingDescendingGroupRadioButton.setLayout(keySort5AscendingDescendingGroupGridLayoutRadioButton);
		keySort5AscendingRButton  = new Button(keySort5AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort5AscendingRButton.setText(UiPlugin.getString("SortWindow.ascending"));
		keySort5DescendingRButton = new Button(keySort5AscendingDescendingGroupRadioButton, SWT.RADIO);
		keySort5DescendingRButton.setText(UiPlugin.getString("SortWindow.descending"));


	}
	
	
	/**
	 * initializeDialogSettings sets certain radio buttons to selected as a
	 * default. Typically this is called after all the various
	 * button/listener/widget/etc. is constructed/displayed/etc.
	 */
	protected void initializeDialogSettings() {
		
		// Only the ascending button is null-checked. The matching descending button is created
		// right after it in the same method, so both exist together.
		if (null != keySort1AscendingRButton && !keySort1AscendingRButton.isDisposed()) {
			keySort1AscendingRButton. setSelection(true);
			keySort1DescendingRButton.setSelection(false);
		}
		
		if (null != keySort2AscendingRButton && !keySort2AscendingRButton.isDisposed()) {
			keySort2AscendingRButton. setSelection(true);
			keySort2DescendingRButton.setSelection(false);
		}
		
		if (null != keySort3AscendingRButton && !keySort3AscendingRButton.isDisposed()) {
			keySort3AscendingRButton. setSelection(true);
			keySort3DescendingRButton.setSelection(false);
		}
		
		if (null != keySort4AscendingRButton && !keySort4AscendingRButton.isDisposed()) {
			keySort4AscendingRButton. setSelection(true);
			keySort4DescendingRButton.setSelection(false);
		}
		
		if (null != keySort5AscendingRButton && !keySort5AscendingRButton.isDisposed()) {
			keySort5AscendingRButton. setSelection(true);
			keySort5DescendingRButton.setSelection(false);
		}
		
		if (null != simpleSelectionRButton && !simpleSelectionRButton.isDisposed()) {
			simpleSelectionRButton.setSelection(true);
			
            // editType is only assigned here, after the widgets exist.
            editType  = editor.getActiveModel();
			// A key sort is only offered when the active model reports a key location greater than
			// 0. Otherwise the key button stays disabled and only the simple sort is available.
			if (editType.getKeyloc() > 0) {
				keyRButton.setSelection(false); 
			}
			else {
				keyRButton.setEnabled(false);
			}
		}
	
	}

    /**
     * Configures the shell. Sets the title. Sets the context-sensitive help
     * id.
     * 
     * @param sh
     *            The shell
     */
    protected void configureShell(Shell sh) {
        super.configureShell(sh);
                sh.setText(UiPlugin.getString("SortWindow.sort"));//$NON-NLS-1$
                PlatformUI.getWorkbench().getHelpSystem().setHelp(sh, "com.ibm.fmi.cshelp.sort_fields");//$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.window.Window#setShellStyle(int)
     */
    protected void setShellStyle(int newShellStyle) {
        // The argument is always ignored. Any style request that goes through this override
        // becomes CLOSE|TITLE.
        super.setShellStyle(SWT.CLOSE | SWT.TITLE);
    }
    
    /**
     * fmiSortAction and editor must both be set, because neither is null-checked. The editor
     * cleanup runs before super.close so that it still happens whether the user closes the dialog
     * or the editor property event closes it.
     */
    public boolean close() {
		fmiSortAction.setClosed();
		editor.removePropertyListener(this);
		editor.clearSelection();
		
		editor.setSortRunning(false);	// now allow background tasks - from refresh - to start once more
		
		return super.close();
    }
	
	/**
	 * super.okPressed is not called, so the dialog stays open after a sort. The user can check the
	 * result message and sort again, and only Close or the editor event ends the dialog.
	 */
	protected void okPressed() {
		doSort();
    }
	
    
    /**
     * Closes this dialog when the editor reports property change 64.
     */
    public void propertyChanged(Object source, int propertyId) {
        // Closing here runs the close override, which clears the sort-running flag on the editor.
        if (source instanceof FMIFormattedDataEditor && propertyId == 64) {
        	close();
        }

    }

    /**
     * Method declared on Window.
     */
    protected boolean isResizable() {
        return true;
    }

    /**
     * Constructs the OK and Close buttons for this panel.
     * 
     * @param parent
     *            The parent composite
     */
    protected void createButtonsForButtonBar(Composite parent) {
    	
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,true);
      
        // The cancel id carries the Close label. Pressing it goes through close() and its editor
        // cleanup, not through a separate cancel step.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);        
    }

	public void setOriginatingAction(FMISortAction fmiSortAction) {
		this.fmiSortAction = fmiSortAction;
	}

	public void handleEditorFocusEvent(FMIEditorFocusEvent e) {
		// Do Nothing
	}

	public void handleEditorMessageEvent(FMIEditorMessageEvent e) {
		 setMessage(e.getEditorMessage(), DialogPage.ERROR);
	}
	
	public void modifyText(ModifyEvent e) {
		// Do Nothing - this dialog does not edit data
	}
	
	/**
	 * This registers the dialog for editor property events. One of those events (id 64) closes the
	 * dialog.
	 */
	public void setEditor(FMIFormattedDataEditor editor) {
		this.editor = editor;
		editor.addPropertyListener(this);
	}

	public void widgetSelected(SelectionEvent se) {
	    // Do Nothing
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	    // Do Nothing
	}
		
	/**
	 * This rebuilds outSortString from the widgets and sets both the OK button state and the
	 * dialog message to match. It runs on every combo selection, when the user switches back from
	 * a key sort, and again in doSort just before sending.
	 */
	private void buildSortParameters() {
		
		final Button okButton = getButton(IDialogConstants.OK_ID);
		
		/** set to false once any sort field has been selected */
		boolean			  nothingSelectedFlag  = true;
		// The string is reset each time so that fragments from an earlier call never carry over.
		outSortString = SORT;	// init to the type of sort to execute

		if (keyRButton.getSelection()) {
			setMessage("", DialogPage.NONE);
			outSortString = outSortString + KEY;
		}
		else {
			// getSelectionIndex returns -1 when nothing is chosen. Index 0 is also treated as "no
			// field": it never counts as a duplicate and is never appended. Only indices greater
			// than 0 reach fieldsList, so row 0 can never be a sort key.
			int selection1 = keySort1List.getSelectionIndex();
			int selection2 = keySort2List.getSelectionIndex();
			int selection3 = keySort3List.getSelectionIndex();
			int selection4 = keySort4List.getSelectionIndex();
			int selection5 = keySort5List.getSelectionIndex();

		/** the same field must not be selected for more than one sort order */ 
			if ( (selection1 > 0 && (selection1 == selection2 || selection1 == selection3 || selection1 == selection4 || selection1 == selection5)) ||
				 (selection2 > 0 && (selection2 == selection1 || selection2 == selection3 || selection2 == selection4 || selection2 == selection5)) ||
				 (selection3 > 0 && (selection3 == selection1 || selection3 == selection2 || selection3 == selection4 || selection3 == selection5)) ||
				 (selection4 > 0 && (selection4 == selection1 || selection4 == selection2 || selection4 == selection3 || selection4 == selection5)) ||
				 (selection5 > 0 && (selection5 == selection1 || selection5 == selection2 || selection5 == selection3 || selection5 == selection4)) ) {
					
				/** field selected more than once, disable okayPush button */
					if(null != okButton && !okButton.isDisposed()){
						okButton.setEnabled(false);
					}
					setMessage(UiPlugin.getString("SortWindow.fieldAlreadySelectedStatusMessage"), DialogPage.ERROR);
					// This clears the string even if part of it was built, so doSort sends nothing
					// while a duplicate exists.
					outSortString = null;
				}

				else {
					// Fields are appended in combo order 1 to 5, and empty combos are skipped. For
					// example, combo 1 on row 4 descending plus combo 3 on row 2 gives "SORT " +
					// fieldsList[4][1] + " D" + fieldsList[2][1].
					setMessage("", DialogPage.NONE);
					if (selection1 > 0) {
						nothingSelectedFlag = false;
						// No separator is added between entries, so any spacing between fields has
						// to come from the fieldsList values themselves.
						outSortString = outSortString + fieldsList[selection1][1];
						if (keySort1DescendingRButton.getSelection()) {
							outSortString += KEY_SORT_DESCENDING;
						}
					}
					if (selection2 > 0) {
						nothingSelectedFlag = false;
						outSortString = outSortString + fieldsList[selection2][1];
						if (keySort2DescendingRButton.getSelection()) {
							outSortString += KEY_SORT_DESCENDING;
						}
					}
					if (selection3 > 0) {
						nothingSelectedFlag = false;
						outSortString = outSortString + fieldsList[selection3][1];
						if (keySort3DescendingRButton.getSelection()) {
							outSortString += KEY_SORT_DESCENDING;
						}
					}
					if (selection4 > 0) {
						nothingSelectedFlag = false;
						outSortString = outSortString + fieldsList[selection4][1];
						if (keySort4DescendingRButton.getSelection()) {
							outSortString += KEY_SORT_DESCENDING;
						}
					}
					if (selection5 > 0) {
						nothingSelectedFlag = false;
						outSortString = outSortString + fieldsList[selection5][1];
						if (keySort5DescendingRButton.getSelection()) {
							outSortString += KEY_SORT_DESCENDING;
						}
					}
				// If every combo is empty or on index 0, this is treated the same as a duplicate:
				// OK is disabled and the string becomes null.
				if(nothingSelectedFlag){
					/** no sort selected, disable okayPush button */
					if(null != okButton && !okButton.isDisposed()){
						okButton.setEnabled(false);
					}
					outSortString = null;
				} else {
					/** sort selected, enable okayPush button */
					if(null != okButton && !okButton.isDisposed()){
						okButton.setEnabled(true);
					}
				}
			  }
			}
		}
	   	  
	/**
	 * request for sort of the designated file-id data.
	 */
	private void doSort() {
		
		String	   templateName = null;
        String[]   result;
        String	   completeResult	  = "";
		
		// The same template name is used for both record locates and for the sort request.
		templateName =  FMIClientUtilities.getTemplateName(editor.getZosResource());

		/** push pending editor changes before sorting */
		if( editor.isDirty()) {
			editor.updateCurrentChangesToFMWithoutSave(); }
		

	    // The record number comes from the first record in the active model, so the model needs at
	    // least one record. A failure of this locate is swallowed and the sort still goes ahead.
	    try {
			/** force return to the expected record content, since user may have put the cursor in a different record */
			FMIClientUtilities.locateRecord(editor.getZosResource(), templateName, editor.getSessionID(),
					Integer.toString((((RecType)editor.getActiveModel().getRec().get(0)).getRecno())));
		} catch (FMIClientException exception) {
			// not critical to abort the sort action
		}

		/**
		 * build the sort parms from the selected sort buttons ready to submit
		 * to the DDM API - and - assure something was selected on which to base
		 * the sort here
		 */
		buildSortParameters();

		// If buildSortParameters produced null (nothing chosen or a duplicate), the method returns
		// and nothing is sent. The error message it set stays visible.
		if (outSortString != null) {

			String statusMessage = null;
			
			// The sort string is passed as the argument to both the "requested" and the
			// "completed" message texts.
			Object[] message = new Object[] {outSortString };
			statusMessage = UiPlugin.getString("SortWindow.sortRequestedStatusMessage", message);
			
			/** acknowledge the sort request */
			setMessage(statusMessage, DialogPage.INFORMATION);

			/** perform the sort which returns any messages in String[] form */
			result	   = null;
        	completeResult = "";

        	try {
        	// The call returns message lines. It signals failure either through that array or by
        	// throwing FMIClientException.
        	result =
        		FMIClientUtilities.Generic27(editor.getZosResource(),
        				templateName,
        				outSortString,
        				editor.getSessionID());

        	int sortMessageLength = result.length;

        	// Success is defined as exactly one element that is an empty string. Any other shape,
        	// including several empty strings, is shown and logged as messages.
        	if (sortMessageLength == 1 && result[0].isEmpty()) {

        		statusMessage = UiPlugin.getString("SortWindow.sortCompleted", message);
        		
        		setMessage(statusMessage, DialogPage.INFORMATION);
        		
			    /**
				 * successful sort, now force return to the expected record content, since user may have selected a different record
				 */
				FMIClientUtilities.locateRecord(editor.getZosResource(),
						templateName, editor.getSessionID(),
						Integer.toString((((RecType)editor.getActiveModel().getRec().get(0)).getRecno())));
				
				/** refresh view display content with sorted data from file */
				SortRefreshDataAction sortRefreshDataAction = new SortRefreshDataAction(UiPlugin
						.getString("SortWindow.sort"), null,
						1);
				
				// After a successful sort the displayed data is refreshed from the server. The
				// later locate means the refresh starts from the same record as before.
				sortRefreshDataAction.setEditor(editor);
				sortRefreshDataAction.run();
        	} else {
        		// Each message line ends with a newline, so two lines "A" and "B" become "A\nB\n".
        		for (int i=0; i < sortMessageLength; i++) {
        			completeResult += result[i] + "\n";   // build the messages from multiple string array
        		}
        		setMessage(completeResult, DialogPage.INFORMATION);
        		// Server messages are logged at INFO level, not as errors, and no error dialog is
        		// opened for them.
        		Status errorStatus = new Status(IStatus.INFO, "com.ibm.fmi.ui", completeResult, null);
        		FMILogger.log(errorStatus);
			}

			} catch (FMIClientException exception) {
				// Client failures, including a failure of the second locate, are shown in an error
				// dialog and logged. The dialog itself stays open.
				Status errorStatus = new Status(IStatus.ERROR, "com.ibm.fmi.ui", exception.getCause().getMessage(), exception.getCause());
				ErrorDialog.openError(parentShell, "", null, errorStatus);  //$NON-NLS-1$
				FMILogger.log(errorStatus);
			}
       }
	}	
}
