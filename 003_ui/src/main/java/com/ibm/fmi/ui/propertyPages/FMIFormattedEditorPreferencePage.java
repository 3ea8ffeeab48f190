/*
 * Builds the formatted-editor preference page and gives the rest of the program the editor's
 * settings through static getters. init registers defaults in both the UiPlugin and ClientUiPlugin
 * stores and sets a static flag that the two color getters check. createFieldEditors then builds
 * the field editors, which load and save through the ClientUiPlugin store set in the constructor.
 * The editors are kept in static fields, so propertyChange, which switches which view options can
 * be edited, acts on the editors of the most recently built page. The static getters read the
 * ClientUiPlugin store directly and fall back to fixed values when a setting is zero or absent.
 */
package com.ibm.fmi.ui.propertyPages;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Besides the JFace page events, it keeps its own list of Preferences listeners, which are
 * notified only through firePropertyChangeEvent.
 */
public class FMIFormattedEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, Preferences.IPropertyChangeListener {
	
    final static public  String COPY_RIGHT = "  Licensed Materials - Property of Acme, 5724-T07, Copyright Acme Corp. 2007, 2010"+ " All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract"+" with Acme Corp."; 
	
	/**
	 * Static, so every instance of the page shares these references, and each call to
	 * createFieldEditors replaces them.
	 */
	protected static IntegerFieldEditor windowSize;
	protected static IntegerFieldEditor stepSize;
	protected static BooleanFieldEditor useTextNavButtons;
	protected static IntegerFieldEditor undoLimit;
	protected static ColorFieldEditor keyColor;
	protected static ColorFieldEditor editedRecordColor;
	/**
	 * Parent of the view-option editors; every setEnabled call on those editors passes it because
	 * enabling works on the editor's controls inside this parent.
	 */
	protected static Group namingConventionInfo;
	protected static BooleanFieldEditor useSingleModeBF;
	protected static BooleanFieldEditor useShowNotSelectedBF;
	protected static BooleanFieldEditor useShowSuppressedBF;
	protected static BooleanFieldEditor useShowExcludedBF;
	protected static BooleanFieldEditor useShowAllRecordsBF;
	protected static BooleanFieldEditor useHexModeBF;

	/**
	 * Set by init and never cleared; until it is true, the color getters return system blue and
	 * cyan instead of reading the store.
	 */
	private static boolean initialized = false;
	
	/**
	 * Notified in the order listeners were added; the same listener may be added more than once
	 * and is then called once for each entry.
	 */
	private List listeners = new ArrayList();

	/**
	 * JFace calls this only when no store has been set; the constructor sets the ClientUiPlugin
	 * store, so the editors do not use this UiPlugin store.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return UiPlugin.getInstance().getPreferenceStore();
	}
	
	// this method looks up the value from the ClientUiPlugin store instead of UiPlugin
	public static int getWindowSize() {
		// getInt yields 0 when the key has neither a value nor a default, so 0 maps to the
		// fallback: with nothing stored this returns 200, and a stored 500 returns 500.
		int storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getInt(UiPlugin.PREF_WINDOW_SIZE);
		return storedVal==0?200:storedVal;
	}

	// this method looks up the value from the ClientUiPlugin store instead of UiPlugin
	public static int getStepSize() {
		int storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getInt(UiPlugin.PREF_STEP_SIZE);
		return storedVal==0?200:storedVal;
	}

	// this method looks up the value from the ClientUiPlugin store instead of UiPlugin
	public static int getMaxNumRecords() {
		// No editor on this page writes this key, so its value comes only from a default or from
		// other code; 0 or absent gives 400.
		int storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getInt(UiPlugin.PREF_MAX_RECORDS);
		return storedVal==0?400:storedVal;
	}

	public static int getUndoLimit() {
		// The editor limits input to 1–50, so 0 here means no value and no default, and 10 is
		// returned.
		int storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getInt(UiPlugin.PREF_UNDO_LIMIT);
		return storedVal==0?10:storedVal;
	}
	
	public static boolean useSingleModeText() {
		// contains is true when the key has a stored value or a default; when it is false, false
		// is returned without calling getBoolean.
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_USE_SINGLEMODE_TEXT)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_USE_SINGLEMODE_TEXT):false;
	}

	public static boolean useSingleMode() {
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_SINGLE_MODE)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_SINGLE_MODE):false;
	}

	public static boolean useHexMode() {
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_HEX_MODE)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_HEX_MODE):false;
	}

	public static boolean useShowNotSelected() {
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_SHOW_NOT_SELECTED)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_SHOW_NOT_SELECTED):false;
	}
	
	public static boolean useShowSuppressed() {
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_SHOW_SUPPRESSED)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_SHOW_SUPPRESSED):false;
	}
	
	public static boolean useShowExcluded() {
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_SHOW_EXCLUDED)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_SHOW_EXCLUDED):false;
	}
	
	public static boolean useShowAllRecords() {
		// Unlike the other view options, an absent key reads as true, which matches the default
		// that init registers.
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_SHOW_ALL_RECORDS)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_SHOW_ALL_RECORDS):true;
	}

	/**
	 * GRID style lays out each editor's label and control in aligned columns.
	 */
	public FMIFormattedEditorPreferencePage() {
		super(Messages.getString("FMIFormattedEditorPreferencePage.ComponentName"), FieldEditorPreferencePage.GRID);
		setPreferenceStore(ClientUiPlugin.getDefault().getPreferenceStore());
	}
	
	/**
	 * Each call allocates a new Color that the caller must dispose. Before init, the RGB of system
	 * blue is copied into a new Color, so callers can dispose every result the same way without
	 * disposing a system color.
	 */
	public static Color getHighlightColor() {
		if (initialized) {
			RGB highlightRGB = PreferenceConverter.getColor(ClientUiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_KEY_COLOR);
			return new Color(Display.getDefault(),highlightRGB);
		} else {
			Color defaultColor = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
			return new Color(Display.getDefault(),defaultColor.getRGB());
		}
	}

	public static Color getEditedRecordColor() {
		if (initialized) {
			RGB editedRecordRGB = PreferenceConverter.getColor(ClientUiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_EDITEDRECORD_COLOR);
			return new Color(Display.getDefault(),editedRecordRGB);
		} else {
			// Same pattern as getHighlightColor, with cyan as the color used before init.
			Color defaultColor = Display.getDefault().getSystemColor(SWT.COLOR_CYAN);
			return new Color(Display.getDefault(),defaultColor.getRGB());
		}
	}

	protected void createFieldEditors() {
		windowSize = new IntegerFieldEditor(UiPlugin.PREF_WINDOW_SIZE,Messages.getString("FMIPreferencePage.WindowSize.Prompt"),getFieldEditorParent());
		// Input outside 20–10000 marks the editor invalid and shows the error message below, which
		// keeps the page from being saved until it is corrected.
		windowSize.setValidRange(20, 10000);
		windowSize.setErrorMessage(Messages.getString("FMIPreferencePage.WindowSize.Error"));
		addField(windowSize);
		// getTextControl returns the text field already created by the constructor, so context
		// help is attached to the field the user types in.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(windowSize.getTextControl(getFieldEditorParent()), "com.ibm.fmi.cshelp.formattedDataPreferences_windowSize");

		stepSize = new IntegerFieldEditor(UiPlugin.PREF_STEP_SIZE,Messages.getString("FMIPreferencePage.StepSize.Prompt"),getFieldEditorParent());
		// The step range, 10–1000, is narrower than the window range; the default of 200 fits
		// both.
		stepSize.setValidRange(10, 1000);
		stepSize.setErrorMessage(Messages.getString("FMIPreferencePage.StepSize.Error"));
		addField(stepSize);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(stepSize.getTextControl(getFieldEditorParent()), "com.ibm.fmi.cshelp.formattedDataPreferences_stepSize");

		undoLimit = new IntegerFieldEditor(UiPlugin.PREF_UNDO_LIMIT,Messages.getString("FMIPreferencePage.UndoLimit"),getFieldEditorParent());
		// No custom error message is set, so an entry outside 1–50 shows the editor's built-in
		// message.
		undoLimit.setValidRange(1, 50);
		addField(undoLimit);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(undoLimit.getTextControl(getFieldEditorParent()), "com.ibm.fmi.cshelp.formattedDataPreferences_undoLimit");

		useTextNavButtons = new BooleanFieldEditor(UiPlugin.PREF_USE_SINGLEMODE_TEXT,Messages.getString("FMIPreferencePage.UseTextNavButtons.Prompt"),getFieldEditorParent());
		addField(useTextNavButtons);
		
		keyColor = new ColorFieldEditor(UiPlugin.PREF_KEY_COLOR,Messages.getString("FMIPreferencePage.KeyColor.Prompt"),getFieldEditorParent());
		addField(keyColor);
		// Puts the current key color into the selector. Only the RGB is needed, so the Color from
		// getHighlightColor is disposed right away; leaving it would keep a graphics resource
		// allocated.
		Color highlightColor = getHighlightColor();
		keyColor.getColorSelector().setColorValue(highlightColor.getRGB());
		highlightColor.dispose();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(keyColor.getColorSelector().getButton(), "com.ibm.fmi.cshelp.formattedDataPreferences_keyColor");

		editedRecordColor = new ColorFieldEditor(UiPlugin.PREF_EDITEDRECORD_COLOR,UiPlugin.getString("FMIPreferencePage.EditedRecordColor"),getFieldEditorParent());
		addField(editedRecordColor);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(editedRecordColor.getColorSelector().getButton(), "com.ibm.fmi.cshelp.formattedDataPreferences_editedRecordColor");

		// create group for naming Conventions
		GridLayout layout = new GridLayout();
		// Gives the field editor parent a zero-width margin so the group below lines up with the
		// editors above it.
		layout.marginWidth = 0;
		Composite control = getFieldEditorParent();
		control.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL|GridData.VERTICAL_ALIGN_BEGINNING);
		control.setLayoutData(data);
		namingConventionInfo = new Group(control,  SWT.NONE);
		namingConventionInfo.setText(Messages.getString("FMIPreferencePage.defaultViewOptions"));
		layout = new GridLayout(1, false);
		namingConventionInfo.setLayout(layout);
		useSingleModeBF = new BooleanFieldEditor(UiPlugin.PREF_SINGLE_MODE,Messages.getString("FMIPreferencePage.SingleMode.Prompt"),namingConventionInfo);
		addField(useSingleModeBF);
		
		useHexModeBF = new BooleanFieldEditor(UiPlugin.PREF_HEX_MODE,Messages.getString("FMIPreferencePage.HexMode.Prompt"),namingConventionInfo);
		addField(useHexModeBF);

		useShowNotSelectedBF = new BooleanFieldEditor(UiPlugin.PREF_SHOW_NOT_SELECTED,Messages.getString("FMIPreferencePage.ShowNotSelected.Prompt"),namingConventionInfo);
		addField(useShowNotSelectedBF);
		// The filter editors start disabled; the block after the show-all editor decides their
		// final state from the stored values.
		useShowNotSelectedBF.setEnabled(false,namingConventionInfo);

		useShowSuppressedBF = new BooleanFieldEditor(UiPlugin.PREF_SHOW_SUPPRESSED,Messages.getString("FMIPreferencePage.ShowSuppressed.Prompt"),namingConventionInfo);
		addField(useShowSuppressedBF);
		useShowSuppressedBF.setEnabled(false,namingConventionInfo);

		useShowExcludedBF = new BooleanFieldEditor(UiPlugin.PREF_SHOW_EXCLUDED,Messages.getString("FMIPreferencePage.ShowExcluded.Prompt"),namingConventionInfo);
		addField(useShowExcludedBF);
		useShowExcludedBF.setEnabled(false,namingConventionInfo);

		useShowAllRecordsBF = new BooleanFieldEditor(UiPlugin.PREF_SHOW_ALL_RECORDS,Messages.getString("FMIPreferencePage.ShowAllRecords.Prompt"),namingConventionInfo);
		addField(useShowAllRecordsBF);
		
		// The starting state comes from the static getters. If show-all is stored as true, all
		// three filters are disabled. If show-all is false and not-selected is true, the filters
		// are enabled and show-all is disabled, so this page never opens with both sides editable
		// while a filter is on.
		if (useShowAllRecords()) {
			useShowNotSelectedBF.setEnabled(false, namingConventionInfo);
			useShowSuppressedBF.setEnabled(false, namingConventionInfo);
			useShowExcludedBF.setEnabled(false, namingConventionInfo);
		} else {
			useShowNotSelectedBF.setEnabled(true, namingConventionInfo);
			useShowSuppressedBF.setEnabled(true, namingConventionInfo);
			useShowExcludedBF.setEnabled(true, namingConventionInfo);
			if (useShowNotSelected() || useShowSuppressed() || useShowExcluded()) {
				useShowAllRecordsBF.setEnabled(false, namingConventionInfo);
			} else {
				useShowAllRecordsBF.setEnabled(true, namingConventionInfo);
			}
		}
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.getControl(), "com.ibm.fmi.cshelp.formattedEditor_preferences");
	}
	
	/**
	 * The workbench calls this before the page controls are built. It registers defaults in both
	 * stores; Restore Defaults and the static getters then have values to use.
	 */
	public void init(IWorkbench workbench) {

		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_WINDOW_SIZE,200);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_STEP_SIZE,200);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_MAX_RECORDS,400);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_USE_SINGLEMODE_TEXT,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_UNDO_LIMIT, 10);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SINGLE_MODE,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_HEX_MODE,false);
		
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_NOT_SELECTED,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_SUPPRESSED,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_EXCLUDED,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_ALL_RECORDS,true);
		// In the ClientUiPlugin store, show-all is the only view option given a default here; the
		// other view options there depend on the getters' contains fallback.
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_ALL_RECORDS,true);

		// These defaults use FMIClientUtilities key constants, while the static getters above read
		// UiPlugin key constants.
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(FMIClientUtilities.PREF_WINDOW_SIZE,200);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(FMIClientUtilities.PREF_STEP_SIZE,200);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(FMIClientUtilities.PREF_MAX_RECORDS,400);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(FMIClientUtilities.PREF_USE_SINGLEMODE_TEXT,false);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(FMIClientUtilities.PREF_UNDO_LIMIT,10);

		// Only the RGB of the system color is taken; system colors are owned by the display and
		// are not disposed here.
		Color defaultColor = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
		PreferenceConverter.setDefault(ClientUiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_KEY_COLOR,defaultColor.getRGB());
		PreferenceConverter.setDefault(UiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_KEY_COLOR,defaultColor.getRGB());

		Color defaultEditedColor = Display.getDefault().getSystemColor(SWT.COLOR_CYAN);
		PreferenceConverter.setDefault(ClientUiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_EDITEDRECORD_COLOR,defaultEditedColor.getRGB());
		PreferenceConverter.setDefault(UiPlugin.getDefault().getPreferenceStore(),UiPlugin.PREF_EDITEDRECORD_COLOR,defaultEditedColor.getRGB());

		initialized = true;
	}
	
	/**
	 * super keeps the page's validity tracking for its editors. The setDefault calls below change
	 * the ClientUiPlugin store's default values, not its stored values, so they change a key's
	 * reading only when that key has no stored value.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// The event source is compared by identity with the static editor fields, so only events
		// from the editors of the current page match.
		if (event.getSource() == useShowAllRecordsBF) {
			if (useShowAllRecordsBF.getBooleanValue()) {
				useShowNotSelectedBF.setEnabled(false,namingConventionInfo);
				useShowSuppressedBF.setEnabled(false,namingConventionInfo);
				useShowExcludedBF.setEnabled(false,namingConventionInfo);
				// Example: after show-all is checked, a filter key with no stored value in the
				// ClientUiPlugin store now reads false through its getter.
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_NOT_SELECTED,false);
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_SUPPRESSED,false);
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_EXCLUDED,false);
			} else {
				useShowNotSelectedBF.setEnabled(true,namingConventionInfo);
				useShowSuppressedBF.setEnabled(true,namingConventionInfo);
				useShowExcludedBF.setEnabled(true,namingConventionInfo);
			}
		} else if (event.getSource() == useShowNotSelectedBF) {
			// All three filters are checked again, not only the one that changed: show-all stays
			// disabled while any filter is on and becomes editable once all three are cleared.
			if (useShowNotSelectedBF.getBooleanValue() || useShowSuppressedBF.getBooleanValue() || useShowExcludedBF.getBooleanValue()) {
				useShowAllRecordsBF.setEnabled(false,namingConventionInfo);
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_ALL_RECORDS,false);
			} else {
				useShowAllRecordsBF.setEnabled(true,namingConventionInfo);
			}
		} else if (event.getSource() == useShowSuppressedBF) {
			// Same rule as the not-selected branch; it gives the same result whichever of the
			// three filters fired.
			if (useShowNotSelectedBF.getBooleanValue() || useShowSuppressedBF.getBooleanValue() || useShowExcludedBF.getBooleanValue()) {
				useShowAllRecordsBF.setEnabled(false,namingConventionInfo);
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_ALL_RECORDS,false);
			} else {
				useShowAllRecordsBF.setEnabled(true,namingConventionInfo);
			}
		} else if (event.getSource() == useShowExcludedBF) {
			// Same rule again; here the default is set before the editor is disabled, and the
			// result is the same.
			if (useShowNotSelectedBF.getBooleanValue() || useShowSuppressedBF.getBooleanValue() || useShowExcludedBF.getBooleanValue()) {
				ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_SHOW_ALL_RECORDS,false);
				useShowAllRecordsBF.setEnabled(false,namingConventionInfo);
			} else {
				useShowAllRecordsBF.setEnabled(true,namingConventionInfo);
			}
		}
	}
	
	/**
	 * super.performOk stores each field editor's value in the ClientUiPlugin store; true is
	 * returned whatever super returns, so the dialog is allowed to close.
	 */
	public boolean performOk() {
		String reason = Messages.getString("FMIPreferencePage.GenericError");
		
		super.performOk();
		

		return true;
	}
    
    public void addPropertyListener(Preferences.IPropertyChangeListener listener) {
    	listeners.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    public void removePropertyChangeListener(Preferences.IPropertyChangeListener listener) {
    	listeners.remove(listener);
    }

    public void propertyChange(Preferences.PropertyChangeEvent event) {
    	
    }

    /**
     * Calls each listener in order on the calling thread; an exception from one listener stops the
     * remaining ones from being called.
     */
    public void firePropertyChangeEvent(Preferences.PropertyChangeEvent event) {
    	Iterator it = listeners.iterator();
    	while (it.hasNext()) {
    		((Preferences.IPropertyChangeListener)it.next()).propertyChange(event);
    	}
    }

}
