package com.ibm.fmi.ui.dialog;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Custom dialog to prompt the user for removing records.
 */
public class RemoveRecordDialog extends MessageDialog {
  /** Copyright statement */
  public static final String COPY_RIGHT = "  "
      + "Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007 "
      + "All rights reserved.  US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule "
      + "Contract with Example Corp." ;
  /**
   * Consumed by the first Yes press, so a dialog instance removes a given set only once.
   */
  Iterator it;
  DisplayLine dispLine;

  /** Constructor.
   *  Passing in an iterator so that multiple records can be deleted at
   *  once (table mode editor). 
   * @param parentShell parent shell
   * @param input An iterator over records to remove
   */
  public RemoveRecordDialog (Shell parentShell, Iterator input ) {
    // Yes is index 0 and No is index 1; only index 0 removes anything.
    super(parentShell, UiPlugin.getString("Dialog.remove.title"), null, 
        UiPlugin.getString("Dialog.remove.message"), MessageDialog.QUESTION,
        new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
    it = input;
  }
  
  /** 
   * Closes the dialog properly, passing back the appropriate return value.
   * @param buttonId  number representing the button pressed by the user
   */
  protected void buttonPressed(int buttonId) {
    setReturnCode(buttonId);
    // No, or closing the dialog, leaves every record in place.
    if (buttonId == 0) {
      while (it.hasNext()) {
        Object obj = it.next();
        DisplayLine dLine = null;
        // Selections hold plain display lines or hex-mode wrappers. Other elements are skipped.
        if (obj instanceof DisplayLine) {
          dLine = (DisplayLine) obj; 
        } else if (obj instanceof HexRecordWrapper) {
          dLine = ((HexRecordWrapper) obj).getRecord();
        }
        if (dLine != null) {
          try {
            ((TemplattedData) dLine.getParent()).removeDisplayLine(dLine);
          } catch (FMIKeyException e) {
            // A failed removal is traced and the loop goes on with the remaining records.
            UiPlugin.trace(1, this, UiPlugin.getString("Error.removeLine"), e);
          } catch (FMIModelException e) {
            UiPlugin.trace(1, this, UiPlugin.getString("Error.removeLine"), e);
          }
        }
      }
    }
    close();
  }
}
