package com.ibm.fmi.ui.editors.template;

import com.ibm.fmi.ui.UiPlugin;

/**
 * Ids and column names shared by the template editor and its dialogs.
 */
public interface ITemplateEditorConstants {

	/** The request type of a template upload. */
	public static final String TEMPLATE_UPDATE_REQUEST = "PUTRECX"; //$NON-NLS-1$

	/** The columns of the field table, in the order they are shown. */
	public static final String[] FIELD_COLUMNS = { UiPlugin.getString("FieldTableViewer.Reference"), //$NON-NLS-1$
			UiPlugin.getString("FieldTableViewer.Name"), UiPlugin.getString("FieldTableViewer.Picture"), //$NON-NLS-1$ //$NON-NLS-2$
			UiPlugin.getString("FieldTableViewer.Type"), UiPlugin.getString("FieldTableViewer.Start"), //$NON-NLS-1$ //$NON-NLS-2$
			UiPlugin.getString("FieldTableViewer.Length"), UiPlugin.getString("TemplateEditor.FieldHeading") }; //$NON-NLS-1$ //$NON-NLS-2$
}
