/*
 * Eclipse preference page for the client: it declares the preference keys and defaults, and offers
 * static getters that read the plugin's preference store and fall back to those defaults. An
 * instance binds itself to the plugin's store. Its init registers the defaults and marks the class
 * initialized, and createFieldEditors builds editors that load and save the values. The editors
 * are kept in static fields, so performOk can cross-check the record counts before anything is
 * stored.
 */
package com.ibm.fmi.client.propertyPages;

import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.ui.ClientUiPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FMIPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage
{
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T04, (C) Copyright Example Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /**
     * Static editors are assigned by createFieldEditors and read by performOk, so performOk
     * depends on the editors having been created first; the latest page instance overwrites them.
     */
    protected static IntegerFieldEditor windowSize;

    protected static IntegerFieldEditor stepSize;

    protected static IntegerFieldEditor maxSize;

    protected static BooleanFieldEditor debugMode;

    protected static ColorFieldEditor keyColor;

    protected static BooleanFieldEditor pullVSAMMetadata;
    
    protected static BooleanFieldEditor useTextNavButtons;
    
    protected static ComboFieldEditor compilerLangCombo;

    /**
     * Set only by init; until then getHighlightColor ignores the store and uses the system color.
     */
    private static boolean initialized = false;

    /**
     * These keys tie together the getters, the field editors and the defaults registered in init,
     * so renaming one means changing it in all three places.
     */
    public static String PREF_WINDOW_SIZE = "fmi.default.windowSize"; //$NON-NLS-1$

    public static String PREF_STEP_SIZE = "fmi.default.stepSize"; //$NON-NLS-1$

    public static String PREF_MAX_RECORDS = "fmi.max.records"; //$NON-NLS-1$

    public static String PREF_DEBUG = "fmi.debug"; //$NON-NLS-1$

    public static String PREF_KEY_COLOR = "fmi.key.color"; //$NON-NLS-1$

    public static String PREF_PULL_VSAM_METADATA = "fmi.vsam.pullMetadata"; //$NON-NLS-1$
    
    public static String PREF_USE_SINGLEMODE_TEXT = "fmi.singleMode.useTextButtons";  //$NON-NLS-1$
    
    public static String PREF_COMPILER_LANG = "fmi.compiler.lang";  //$NON-NLS-1$

    public static final int DEFAULT_WINDOW_SIZE = 200;

    public static final int DEFAULT_STEP_SIZE = 50;

    public static final int DEFAULT_MAX_RECORDS = 400;

    public static final boolean DEFAULT_DEBUG = false;

    public static final boolean DEFAULT_PULL_VSAM_METADATA = false;

    // SWT system color id used for key highlighting
    public static final int DEFAULT_COLOR = 9;
    
    public static final boolean DEFAULT_USE_SINGLEMODE_TEXT = false;
    
    /**
     * Same value as AUTO_LANGUAGE; used both as the registered default and as the fallback in
     * getCompilerLanguage.
     */
    public static final String DEFAULT_LANGUAGE = "AUTO";
    
    public static final String COBOL_LANGUAGE = "COBOL";
    
    public static final String PLI_LANGUAGE = "PL/I";
    
    public static final String AUTO_LANGUAGE = "AUTO";

    /**
     * The store's getInt returns 0 for a key with neither a value nor a default, so 0 is treated
     * as unset: stored 0 gives 200, stored 150 gives 150. The page's range of 20 to 10000 keeps a
     * real 0 from being saved through the editor.
     */
    public static int getWindowSize()
    {
        int storedVal = ClientUiPlugin.getDefault().getPreferenceStore()
                .getInt(PREF_WINDOW_SIZE);
        return storedVal == 0 ? DEFAULT_WINDOW_SIZE : storedVal;
    }

    public static int getStepSize()
    {
        int storedVal = ClientUiPlugin.getDefault().getPreferenceStore()
                .getInt(PREF_STEP_SIZE);
        return storedVal == 0 ? DEFAULT_STEP_SIZE : storedVal;
    }

    public static int getMaxNumRecords()
    {
        int storedVal = ClientUiPlugin.getDefault().getPreferenceStore()
                .getInt(PREF_MAX_RECORDS);
        return storedVal == 0 ? DEFAULT_MAX_RECORDS : storedVal;
    }

    /**
     * getBoolean yields false for an absent key, which matches DEFAULT_DEBUG, so no fallback is
     * needed.
     */
    public static boolean getDebugMode()
    {
        boolean storedVal = ClientUiPlugin.getDefault().getPreferenceStore()
                .getBoolean(PREF_DEBUG);
        return storedVal;
    }

    /**
     * If the key has no value or default at all, false is returned; otherwise the stored or
     * default boolean is returned.
     */
    public static boolean getPullVSAMMetadata()
    {
        return ClientUiPlugin.getDefault().getPreferenceStore().contains(
                PREF_PULL_VSAM_METADATA) ? ClientUiPlugin.getDefault()
                .getPreferenceStore()
                .getBoolean(PREF_PULL_VSAM_METADATA)
                : false;
    }
    
    public static boolean useSingleModeText()
    {
        return ClientUiPlugin.getDefault().getPreferenceStore().contains(
                PREF_USE_SINGLEMODE_TEXT) ? ClientUiPlugin.getDefault()
                .getPreferenceStore()
                .getBoolean(PREF_USE_SINGLEMODE_TEXT)
                : false;
    }

    /**
     * Every call allocates a new Color that the caller owns and must dispose. Before init, the
     * system color's RGB is copied into a new Color rather than returning the shared system color,
     * so callers can dispose the result the same way in both branches.
     */
    public static Color getHighlightColor()
    {
        if (initialized)
        {
            RGB rgb = PreferenceConverter.getColor(ClientUiPlugin.getDefault()
                    .getPreferenceStore(), PREF_KEY_COLOR);
            return new Color(Display.getDefault(), rgb);
        }
        else
        {
            Color defaultColor = Display.getDefault().getSystemColor(
                    DEFAULT_COLOR);
            return new Color(Display.getDefault(), defaultColor.getRGB());
        }
    }

    /**
     * GRID layout puts each editor's label and control in columns. Binding the plugin store here
     * is what lets every field editor load from and save to the same keys the static getters read.
     */
    public FMIPreferencePage()
    {
        super(Messages.getString("FMIPreferencePage.ComponentName"), //$NON-NLS-1$
                GRID);
        setPreferenceStore(ClientUiPlugin.getDefault().getPreferenceStore());
    }

    /*
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors()
    {
        windowSize = new IntegerFieldEditor(PREF_WINDOW_SIZE, Messages
                .getString("FMIPreferencePage.WindowSize.Prompt"), //$NON-NLS-1$
                getFieldEditorParent());
        // Values outside 20 to 10000, or non-numeric text, mark the page invalid and show the
        // error message below.
        windowSize.setValidRange(20, 10 * 1000);
        windowSize.setErrorMessage(Messages
                .getString("FMIPreferencePage.WindowSize.Error"));
        addField(windowSize);

        stepSize = new IntegerFieldEditor(PREF_STEP_SIZE, Messages
                .getString("FMIPreferencePage.StepSize.Prompt"),
                getFieldEditorParent());
        // The step has a narrower range of 10 to 1000.
        stepSize.setValidRange(10, 10 * 100);
        stepSize.setErrorMessage(Messages
                .getString("FMIPreferencePage.StepSize.Error"));
        addField(stepSize);

        maxSize = new IntegerFieldEditor(
                PREF_MAX_RECORDS, 
                Messages.getString("FMIPreferencePage.MaxEditorRecs.Prompt"),//$NON-NLS-1$
                getFieldEditorParent());
        // The same 20 to 10000 range as the window size; performOk also requires this value to be
        // at least the window and step sizes.
        maxSize.setValidRange(20, 10 * 1000);
        maxSize.setErrorMessage(Messages
                .getString("FMIPreferencePage.MaxEditorRecs.Error")); //$NON-NLS-1$
        addField(maxSize);

        debugMode = new BooleanFieldEditor(PREF_DEBUG, Messages
                .getString("FMIPreferencePage.Debug.Prompt"), //$NON-NLS-1$
                getFieldEditorParent());
        addField(debugMode);

        pullVSAMMetadata = new BooleanFieldEditor(PREF_PULL_VSAM_METADATA,
                Messages.getString("FMIPreferencePage.PullVSAM.Prompt"),//$NON-NLS-1$
                getFieldEditorParent());
        addField(pullVSAMMetadata);
        
        useTextNavButtons = new BooleanFieldEditor(PREF_USE_SINGLEMODE_TEXT, 
        		Messages.getString("FMIPreferencePage.UseTextNavButtons.Prompt"), //$NON-NLS-1$
                getFieldEditorParent());
        addField(useTextNavButtons);

        keyColor = new ColorFieldEditor(PREF_KEY_COLOR, Messages
                .getString("FMIPreferencePage.KeyColor.Prompt"), //$NON-NLS-1$
                getFieldEditorParent());
        addField(keyColor);
       
        // Each row is {displayed label, stored value}; the combo saves the second element, so the
        // store holds COBOL, PL/I or AUTO regardless of translation.
        String [][] namesAndValues = {{Messages.getString("FMIPreferencePage.Compiler.COBOL"), COBOL_LANGUAGE},
                                      {Messages.getString("FMIPreferencePage.Compiler.PLI"), PLI_LANGUAGE},
                                      {Messages.getString("FMIPreferencePage.Compiler.AUTO"), AUTO_LANGUAGE}};
        compilerLangCombo = new ComboFieldEditor(PREF_COMPILER_LANG, 
        		Messages.getString("FMIPreferencePage.Compiler.Lang"), //$NON-NLS-1$
        		namesAndValues, 
                getFieldEditorParent());
        addField(compilerLangCombo);
        
    }

    /**
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench)
    {
        // Once these defaults are registered, getInt and getBoolean return them for unset keys, so
        // the getters' zero and contains fallbacks matter mainly when init has not run.
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_WINDOW_SIZE, DEFAULT_WINDOW_SIZE);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_STEP_SIZE, DEFAULT_STEP_SIZE);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_MAX_RECORDS, DEFAULT_MAX_RECORDS);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_DEBUG,
                DEFAULT_DEBUG);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_PULL_VSAM_METADATA, DEFAULT_PULL_VSAM_METADATA);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_USE_SINGLEMODE_TEXT, DEFAULT_USE_SINGLEMODE_TEXT);
        ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
                PREF_COMPILER_LANG, DEFAULT_LANGUAGE);
        // The key color default comes from the workbench display's system color and is stored as
        // RGB, because the store cannot hold a Color object.
        Color defaultColor = workbench.getDisplay().getSystemColor(
                DEFAULT_COLOR);
        PreferenceConverter.setDefault(ClientUiPlugin.getDefault()
                .getPreferenceStore(), PREF_KEY_COLOR, defaultColor.getRGB());
        // From here on getHighlightColor reads the stored RGB, which falls back to this default
        // when the user has set none.
        initialized = true;
    }

    @Override
    public boolean performOk()
    {
        String errorMessage = Messages.getString("FMIPreferencePage.GenericError"); //$NON-NLS-1$
        String reason = null;
        int result = 0;
        // Checks the editors' current values, which are not yet saved. With max 300 and window
        // 400, the window error is shown; with max 500, window 200 and step 600, the step check
        // fails instead. Only when both pass does super.performOk store the values.
        if (maxSize.getIntValue() < windowSize.getIntValue())
        // fail
        {
            reason = Messages
                    .getString("FMIPreferencePage.Error.WindowGreaterEditor"); //$NON-NLS-1$
            // 4 is the ERROR severity passed as the first argument of the Status below.
            result = 4;
        }
        else if (maxSize.getIntValue() < stepSize.getIntValue())
        // fail
        {
            reason = Messages
                    .getString("FMIPreferencePage.Error.StepGreaterEditor"); //$NON-NLS-1$
            result = 4;
        }
        else
        {
            // The only path that saves; it returns whatever the superclass reports.
            return super.performOk();
        }
        // The generic message heads the dialog and the specific reason appears as the status
        // detail.
        ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages
                .getString("FMIPreferencePage.GenericError"), errorMessage, //$NON-NLS-1$
                new Status(result, "FMDialog", 0, reason, null)); //$NON-NLS-1$
        // Returning false keeps the dialog open with nothing saved, so the user can correct the
        // values.
        return false;
    }
    
    public static String getCompilerLanguage()
    {
    	// getString gives an empty string for an absent key with no default, which is mapped to
    	// AUTO.
    	String storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getString(PREF_COMPILER_LANG);
    	return storedVal.length() == 0 ? DEFAULT_LANGUAGE : storedVal;
    } 
    
}
