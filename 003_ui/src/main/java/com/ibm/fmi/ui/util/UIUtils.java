/*
 * Static SWT helpers that measure a control's average character width and size a text box's grid
 * layout hint for a given number of characters.
 */
package com.ibm.fmi.ui.util;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class UIUtils {

	public static int getAvgCharSize(Control control) {
		Font f = control.getFont();
		GC gc = new GC(control);
		gc.setFont(f);
		FontMetrics metrics = gc.getFontMetrics();
		gc.dispose();
		return metrics.getAverageCharWidth();
	}
	
	public static void setTextWidthHint(Text txt, int avgCharSize, int numChars) {
		GridData gd = new GridData();
		// Example: 10 characters at 7 pixels gives 70 + 7 + 5 = 82.
		gd.widthHint = (numChars * avgCharSize) + avgCharSize + 5;    // allow for a little padding
		txt.setLayoutData(gd);
	}
}
