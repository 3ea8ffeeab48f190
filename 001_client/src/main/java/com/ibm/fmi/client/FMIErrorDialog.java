package com.ibm.fmi.client;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to show error, with zos error detail if available.
 */
public class FMIErrorDialog extends IconAndMessageDialog {
	
	public static final String							COPY_RIGHT		= Copyright.COPY_RIGHT;
	
	/**
	 * This must not equal IDialogConstants.OK_ID, because buttonPressed checks this ID first and
	 * would toggle the details instead of closing.
	 */
	private static final int DETAIL_BUTTON_ID = 22;

	  private String detail;

	  private String title;

	  private Button detailsButton;

	  private boolean detailsBuilt;
	  
	  private Text detailsWidget;

	
	/**
	 * The constructor.
	 * @param parentShell the parent shell, or null to create a top-level shell
	 * @param dialogTitle the dialog's title, or <code>null</code> if no title
	 * @param message the message
	 * @param status the status object to show in the details area
	 */
	public FMIErrorDialog(Shell parentShell, String dialogTitle, String message,
			IStatus status) throws FMIClientException {
		super(parentShell);
		// status must be non-null, since its message is read whichever branch runs.
		FMITrace.trace(this, 3, "FMIErrorDialog ENTRY.");		
		this.title = dialogTitle;
		// When a message is given, it is combined with the status message through the Reason
		// pattern; otherwise the status message is shown on its own.
		if (message != null) {
			this.message = JFaceResources.format(Messages.getString("FMIErrorDialog.Reason"),
					new Object[] { message, status.getMessage() });
		} else {
			this.message = status.getMessage();
		}
		this.detailsBuilt = false;
		// Only a MultiStatus with at least one child is accepted. Anything else ends construction
		// with an INTERNAL_ERROR exception, the shape that FMIClientException.getStatus builds
		// when a detail exists.
		if (status instanceof MultiStatus) {
			MultiStatus ms = (MultiStatus) status;

			if (ms.getChildren() == null || ms.getChildren().length == 0) {
				// throwInternalError always throws, so execution never reaches the next lines with
				// an empty child array.
				throwInternalError();
			}
			// The first child must be a Status, or the cast fails. Only its message is shown; any
			// further children are ignored.
			Status detailStatus = (Status) ms.getChildren()[0];
			this.detail = detailStatus.getMessage();
		} else {
			throwInternalError();
		}
		// The error dialog should be resizable.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		FMITrace.trace(this, 3, "FMIErrorDialog EXIT.");	
	}
	
	/*
	 * (non Javadoc, inherited)
	 */
	public boolean close() {
		return super.close();
	}
	
	
	/**
	 * Static convenience method to open the dialog.
	 * @param parentShell
	 * @param title
	 * @param message
	 * @param status
	 * @return
	 * @throws FMIClientException
	 */
	public static int openError(Shell parentShell, String title, String message,
	      IStatus status) throws FMIClientException {
		// The FMIClientException from a malformed status comes from the constructor, before any
		// window opens.
		FMIErrorDialog dialog = new FMIErrorDialog(parentShell, title, message, status);
		return dialog.open();
	}
	
	/**
	 * Throws an FM Client exception indicating that something has gone
	 * wrong in the error dialog.
	 * @throws FMIClientException
	 */
	private void throwInternalError() throws FMIClientException {
		throw new FMIClientException(0, FMIClientException.INTERNAL_ERROR,
				Messages.getString("FMIErrorDialog.InternalError")); //$NON-NLS-1$
	}
	
	  
	  /**
	   * Keeping the Details button reference lets its label be switched between show and hide.
	   */
	  protected void createButtonsForButtonBar(Composite parent) {
	    // create OK and Details buttons
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    detailsButton = createButton(parent, DETAIL_BUTTON_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
	  }

	  protected void buttonPressed(int id) {
	    if (id == DETAIL_BUTTON_ID) {
	      toggleDetailsArea();
	    } else {
	      super.buttonPressed(id);
	    }
	  }

	  protected void configureShell(Shell shell) {
	    super.configureShell(shell);
	    shell.setText(title);
	  }
	  
	  /**
	   * The returned composite is a two-column grid spanning both columns. The details text is
	   * later added to getContents(), not to this composite.
	   */
	  protected Control createDialogArea(Composite parent) {
		    // create image and message
		    createMessageArea(parent);
		    // create the top level composite for the dialog area
		    Composite composite = new Composite(parent, SWT.NONE);
		    GridLayout layout = new GridLayout();
		    layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		    layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		    layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		    layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		    layout.numColumns = 2;
		    composite.setLayout(layout);
		    GridData childData = new GridData(GridData.FILL_BOTH);
		    childData.horizontalSpan = 2;
		    composite.setLayoutData(childData);
		    composite.setFont(parent.getFont());
		    return composite;
	}
	  
	  
	  protected Image getImage() {
		 return getErrorImage();
	  }

	  /**
	   * Details are disposed and rebuilt rather than hidden, so each show creates a new Text from
	   * the current detail.
	   */
	  private void toggleDetailsArea() {
		    Point windowSize = getShell().getSize();
		    
		    if (this.detailsBuilt) {
		    	detailsWidget.dispose();
		    	detailsBuilt = false;
		    	detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		    }
		    else {
		    	createDetails((Composite)getContents());
		    	detailsBuilt = true;
		    	detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		    }
		    
		    // Only the height follows the computed size; the width is kept. For example, a 400x200
		    // window with a computed height of 350 becomes 400x350.
		    Point newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		    getShell().setSize(new Point(windowSize.x, windowSize.y
		        + (newSize.y - windowSize.y)));
	  }
	  
	  private void createDetails(Composite parent) {
		    detailsWidget = new Text(parent,SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		    detailsWidget.setText(detail);
		    	      
		    GridData gridData = new GridData(GridData.FILL_BOTH);
		    // This fixes the details area at 150 pixels high, whatever the length of the detail
		    // text.
		    gridData.heightHint = 150;
		    gridData.widthHint = detailsWidget.getTextLimit();
		    gridData.horizontalSpan = 2;
		    detailsWidget.setLayoutData(gridData);
	 }
	
}
