package com.ibm.fmi.ui.dialog;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.util.ErrorTracker;
import com.ibm.fmi.ui.viewers.ValidationErrorViewer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class extends the eclipse Dialog class to provide a dialog containing a current list
 * of error messages obtained from a validation process.
 */
public class ValidationErrorViewDialog extends Dialog {
  
  /**
   * Supplies the messages shown by the viewer.
   */
  private ErrorTracker tracker;
  
  /**
   * Constructor which takes an error tracker to obtain a list of errors 
   * to display.
   * 
   * @param parent the parent shell
   * @param tracker an error tracker containing a list of messages
   */
  public ValidationErrorViewDialog(Shell parent, ErrorTracker tracker) {
    super(parent);
    this.tracker = tracker;
  }
  
  /**
   * Customize the shell. Set the title.
   * 
   * @param shell the parent shell associated with the dialog
   */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(UiPlugin.getString("ValidationErrorViewDialog.ValidationErrors"));
  }

  /**
   * Creates the dialog's contents
   *
   * @param parent the parent composite
   * @return Control
   */
  protected Control createDialogArea(Composite parent) {
    // The viewer builds its widgets straight into the dialog area and fills it. The area itself is
    // returned as the dialog's control.
    new ValidationErrorViewer(parent, tracker, new GridData(GridData.FILL_BOTH));
    return parent;
  }
}
