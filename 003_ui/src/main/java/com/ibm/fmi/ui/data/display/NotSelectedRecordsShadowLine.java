package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;

/**
 * A run of records not selected by the template's selection criteria.
 */
public class NotSelectedRecordsShadowLine extends ShadowLine {

	public NotSelectedRecordsShadowLine(RecType record) {
		super(record);
	}

	public String getMessage() {
		return UiPlugin.getString("ShadowLine.notSelected", new Object[] { Integer.valueOf(getRecordsInShadowLine().size()) }); //$NON-NLS-1$
	}
}
