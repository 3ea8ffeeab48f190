/*
 * Builds the general preference page, with two checkbox settings, and provides static getters that
 * read them. init registers false defaults in both plugin stores, the constructor points the page
 * at the ClientUiPlugin store, and createFieldEditors adds one editor per setting, so saved values
 * land where the getters look.
 */
package com.ibm.fmi.ui.propertyPages;

import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * General preference page. The editors write to the ClientUiPlugin store, and both getters read
 * the same ClientUiPlugin store.
 */
public class FMIPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
    final static public  String COPY_RIGHT = "  Licensed Materials - Property of Acme, 5724-T07, Copyright Acme Corp. 2007, 2010"+ " All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract"+" with Acme Corp."; 
	
	/**
	 * Static, so these references are shared across page instances and replaced each time the
	 * editors are built.
	 */
	protected static BooleanFieldEditor debugMode;
	protected static BooleanFieldEditor pullVSAMMetadata;
	private static boolean initialized = false;

	public static boolean getDebugMode() {
		// getBoolean returns false when the key has no value and no default, so an unset key reads
		// false here without a contains check.
		boolean storedVal = ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_DEBUG);
		return storedVal;
	}
	
	public static boolean getPullVSAMMetadata() {
		// contains covers both a stored value and a default; with neither, false is returned.
		return ClientUiPlugin.getDefault().getPreferenceStore().contains(UiPlugin.PREF_PULL_VSAM_METADATA)?ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(UiPlugin.PREF_PULL_VSAM_METADATA):false;
	}

	public FMIPreferencePage() {
		super(Messages.getString("FMIPreferencePage.ComponentName"), FieldEditorPreferencePage.GRID);
		setPreferenceStore(ClientUiPlugin.getDefault().getPreferenceStore());
	}
	
	protected void createFieldEditors() {
		debugMode = new BooleanFieldEditor(UiPlugin.PREF_DEBUG,Messages.getString("FMIPreferencePage.Debug.Prompt"),getFieldEditorParent());
		addField(debugMode);
		
		pullVSAMMetadata = new BooleanFieldEditor(UiPlugin.PREF_PULL_VSAM_METADATA,Messages.getString("FMIPreferencePage.PullVSAM.Prompt"),getFieldEditorParent());
		addField(pullVSAMMetadata);
	}
	
	/**
	 * Of these defaults, only the ClientUiPlugin ones are used by this page's editors and getters.
	 */
	public void init(IWorkbench workbench) {
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_DEBUG,false);
		UiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_PULL_VSAM_METADATA,false);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_DEBUG,false);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(UiPlugin.PREF_PULL_VSAM_METADATA,false);
		initialized = true;
	}

	/**
	 * Values are saved by super.performOk; true is returned even if it reports failure.
	 */
	public boolean performOk() {

		super.performOk();

		return true;
	}

}
