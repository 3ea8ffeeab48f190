package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;

/**
 * A run of records suppressed because their layout is not the one shown.
 */
public class SuppressedSetShadowLine extends ShadowLine {

	public SuppressedSetShadowLine(RecType record) {
		super(record);
	}

	/**
	 * @return the layout id of the suppressed records
	 */
	public int getLayout() {
		return getRecord().getId();
	}

	public String getMessage() {
		return UiPlugin.getString("ShadowLine.suppressed", new Object[] { Integer.valueOf(getRecordsInShadowLine().size()) }); //$NON-NLS-1$
	}
}
