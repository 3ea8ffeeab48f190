package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;

/**
 * A run of excluded records (records hidden by Exclude).
 */
public class ExcludedRecordsShadowLine extends ShadowLine {

	public ExcludedRecordsShadowLine(RecType record) {
		super(record);
	}

	public String getMessage() {
		return UiPlugin.getString("ShadowLine.excluded", new Object[] { Integer.valueOf(getRecordsInShadowLine().size()) }); //$NON-NLS-1$
	}
}
