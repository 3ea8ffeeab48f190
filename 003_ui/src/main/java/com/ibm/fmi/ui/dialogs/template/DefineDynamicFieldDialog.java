/*
 * A JFace title-area dialog edits a Symboltype that describes a dynamic field: its name, a data
 * type from a fixed list, a start position and a length. createDialogArea builds a three-column
 * grid of label, status marker and input for each field, fills the inputs from the symbol, then
 * attaches one listener that reruns validate on every edit or selection. validate sets each
 * field's marker, shows the first error as the dialog's error message and enables OK only when
 * there is no error. okPressed writes the control values back into the same symbol object that
 * getSymbol returns.
 */
package com.ibm.fmi.ui.dialogs.template;

import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.template.ITemplateEditorConstants;
import com.ibm.fmi.ui.listeners.DynamicStartVerifyListener;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.fmi.ui.util.UIUtils;
import com.ibm.fmi.ui.widgets.StatusMarker;

import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

public class DefineDynamicFieldDialog extends TitleAreaDialog implements ITemplateEditorConstants {

	/**
	 * Combo items are added in this order, so combo index i stands for DYNAMIC_TYPES[i]; validate
	 * and okPressed rely on that to turn the selection index back into a type.
	 */
	private static final TypeType[] DYNAMIC_TYPES = new TypeType[] {
		TypeType.AN,
		TypeType.AX,
		TypeType.B,
		TypeType.BI,
		TypeType.BT,
		TypeType.C,
		TypeType.DB,
		TypeType.FE,
		TypeType.FP,
		TypeType.G,
		TypeType.P,
		TypeType.PD,
		TypeType.VB,
		TypeType.VC,
		TypeType.VD,
		TypeType.VG,
		TypeType.Z2,
		TypeType.ZC,
		TypeType.ZD,
		TypeType.ZG
	};

	private Symboltype symbol;
	private Text name;
	private Combo type;
	private Text start;
	private Text length;

	/**
	 * Keys are the input widgets and values are the markers created just before them in the same
	 * row; validate looks up each marker here by its widget.
	 */
	private HashMap<Widget,StatusMarker> widgetToStatusMarkerMap;

	public DefineDynamicFieldDialog(Shell parentShell, Symboltype symbol) {
		super(parentShell);
		this.symbol = symbol;
		this.widgetToStatusMarkerMap = new HashMap<Widget,StatusMarker>();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// sets the dialog title and message
		setTitle(UiPlugin.getString("DefineDynamicFieldDialog.Title")); //$NON-NLS-1$
		setMessage(UiPlugin.getString("DefineDynamicFieldDialog.Message")); //$NON-NLS-1$

		// sets context sensitive help for this dialog
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
			"com.ibm.fmi.cshelp" + ".template_editor"); //$NON-NLS-1$ //$NON-NLS-2$

		// composite for the entire dialog
		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// set the composite layout
		GridLayout layout = new GridLayout(3, false);
		composite.setLayout(layout);
		
		Label l;
		StatusMarker marker;

		l = new Label(composite, SWT.NONE);
		l.setText(UiPlugin.getString("FieldTableViewer.Name")); //$NON-NLS-1$
		marker = new StatusMarker(composite);
		// create the name text field
		name = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// The name is capped at 30 characters, and the width hint sizes the field for 30 average
		// characters to match.
		name.setTextLimit(30);
		UIUtils.setTextWidthHint(name,
				UIUtils.getAvgCharSize(name),
				30);
		widgetToStatusMarkerMap.put(name,marker);
		
		l = new Label(composite, SWT.NONE);
		l.setText(UiPlugin.getString("FieldTableViewer.Type")); //$NON-NLS-1$
		marker = new StatusMarker(composite);
		// create the type combo box
		type = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (TypeType t : DYNAMIC_TYPES) {
			type.add(t.getLiteral());
			// Each literal also carries its TypeType as widget data, although the rest of the
			// class maps the selection back to a type by index.
			type.setData(t.getLiteral(),t);
		}
		widgetToStatusMarkerMap.put(type,marker);

		l = new Label(composite, SWT.NONE);
		l.setText(UiPlugin.getString("FieldTableViewer.Start")); //$NON-NLS-1$
		marker = new StatusMarker(composite);
		// create the start text field
		start = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// Start is capped at 6 characters; its text may carry a leading "+" that marks an offset,
		// as populateControls and okPressed show.
		start.setTextLimit(6);
		UIUtils.setTextWidthHint(start,
				UIUtils.getAvgCharSize(start),
				6);
		start.addVerifyListener(new DynamicStartVerifyListener());
		widgetToStatusMarkerMap.put(start,marker);

		l = new Label(composite, SWT.NONE);
		l.setText(UiPlugin.getString("FieldTableViewer.Length")); //$NON-NLS-1$
		marker = new StatusMarker(composite);
		// create the length text field
		length = new Text(composite, SWT.SINGLE | SWT.BORDER);
		length.setTextLimit(6);
		UIUtils.setTextWidthHint(length,
				UIUtils.getAvgCharSize(length),
				6);
		length.addVerifyListener(new NumericVerifyListener());
		widgetToStatusMarkerMap.put(length,marker);

		// populate the controls
		populateControls();
		
		// add modifier for text fields
		ValidateNotifier notifier = new ValidateNotifier();
		start.addModifyListener(notifier);
		// The combo is read-only, so its value changes only through selection, which is why it
		// gets a selection listener instead of a modify listener.
		type.addSelectionListener(notifier);
		name.addModifyListener(notifier);
		length.addModifyListener(notifier);
		
		return composite;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		// super.createContents has already built the button bar, so this first validate can
		// disable OK when the initial values are invalid.
		validate();
		return c;
	}
	
	/**
	 * Validate data for this dialog.
	 */
	private void validate() {
		IStatus status;
		StatusMarker marker;
		String errMsg = null;

		// check type
		marker = widgetToStatusMarkerMap.get(type);
		status = new Status(IStatus.OK, "com.ibm.fmi.ui", new String()); //$NON-NLS-1$

		// The four varying types only raise a warning. A warning never blocks OK, because only
		// ERROR statuses fill errMsg, so the type check can never disable the button.
		int vbIndex = type.indexOf(TypeType.VB.getLiteral());
		int vcIndex = type.indexOf(TypeType.VC.getLiteral());
		int vdIndex = type.indexOf(TypeType.VD.getLiteral());
		int vgIndex = type.indexOf(TypeType.VG.getLiteral());
		if (type.getSelectionIndex() == vbIndex   ||
			type.getSelectionIndex() == vcIndex   ||
			type.getSelectionIndex() == vdIndex   ||
			type.getSelectionIndex() == vgIndex) {
			status = new Status(IStatus.WARNING, "com.ibm.fmi.ui",//$NON-NLS-1$
			UiPlugin.getString("DefineDynamicFieldDialog.VaryingTypeWarning")); //$NON-NLS-1$
		}

		if (marker != null && !marker.isDisposed())
			marker.setStatus(status);
		// errMsg keeps only the first error found, checking type, then start, then length.
		if (errMsg == null && status.matches(IStatus.ERROR))
			errMsg = status.getMessage();

		// check start
		marker = widgetToStatusMarkerMap.get(start);
		status = new Status(IStatus.OK, "com.ibm.fmi.ui", new String()); //$NON-NLS-1$

		// A non-blank start is an error only when every character is '0': "000" fails, while "+0"
		// or "+" passes because the first character is '+'. A blank start fails with the same
		// message.
		if (start.getText().trim().length() >= 1) {
			String val = start.getText().trim();

			boolean allZeros = true;
			for (int i=0; i<val.length(); i++) {
			  if (val.charAt(i) != '0') {
			    allZeros = false;
			    break;
			  }
			}
			if (allZeros) {
				status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",//$NON-NLS-1$
					UiPlugin.getString("DefineDynamicFieldDialog.StartIsZeroError")); //$NON-NLS-1$
			}
		}
		else {
			status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",//$NON-NLS-1$
				UiPlugin.getString("DefineDynamicFieldDialog.StartIsZeroError")); //$NON-NLS-1$
		}

		if (marker != null && !marker.isDisposed())
			marker.setStatus(status);
		if (errMsg == null && status.matches(IStatus.ERROR))
			errMsg = status.getMessage();

		// check length
		marker = widgetToStatusMarkerMap.get(length);
		status = new Status(IStatus.OK, "com.ibm.fmi.ui", new String()); //$NON-NLS-1$

		// A blank length is always an error; the type-specific rules below run only when a type is
		// selected, so with no type any non-blank length passes.
		if (length.getText().trim().length() < 1) {
			status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",//$NON-NLS-1$
				UiPlugin.getString("DefineDynamicFieldDialog.LengthError")); //$NON-NLS-1$
		}
		// the length rules depend on the type, so they need a selected type
		else if (type.getSelectionIndex() >= 0) {
			int val = Integer.valueOf(length.getText().trim());
			int typeIndex = type.getSelectionIndex();
			// B and BI accept only 1, 2, 4 or 8; for example 3 is rejected.
			if (TypeType.B.equals(DYNAMIC_TYPES[typeIndex]) ||
				TypeType.BI.equals(DYNAMIC_TYPES[typeIndex])) {
					if (val != 1 && val != 2 && val != 4 && val != 8)
						status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthBIError",
									new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral()})); //$NON-NLS-1$
			}
			else if (TypeType.BT.equals(DYNAMIC_TYPES[typeIndex]) ||
					TypeType.VB.equals(DYNAMIC_TYPES[typeIndex])  ||
					TypeType.VC.equals(DYNAMIC_TYPES[typeIndex])  ||
					TypeType.ZC.equals(DYNAMIC_TYPES[typeIndex])) {
				// These types need any positive length.
				if (val <= 0)
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthIsZeroError",
									new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral()})); //$NON-NLS-1$
			}
			else if (TypeType.DB.equals(DYNAMIC_TYPES[typeIndex]) ||
					 TypeType.G.equals(DYNAMIC_TYPES[typeIndex])  ||
					 TypeType.VD.equals(DYNAMIC_TYPES[typeIndex]) ||
					 TypeType.VG.equals(DYNAMIC_TYPES[typeIndex]) ||
					 TypeType.Z2.equals(DYNAMIC_TYPES[typeIndex]) ||
					 TypeType.ZG.equals(DYNAMIC_TYPES[typeIndex])) { 
				// These types need a positive even length: 6 passes, while 5 and 0 fail.
				if (val <= 0 || val % 2 != 0)
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthEvenError",
									new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral()})); //$NON-NLS-1$
			}
			else if (TypeType.FE.equals(DYNAMIC_TYPES[typeIndex])) {
				// FE accepts 7 through 23 inclusive. AN, AX and C match no branch, so any
				// non-blank length is accepted for them.
				if (val < 7 || val > 23)
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthRangeError", //$NON-NLS-1$
							new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral(),new Integer(7),new Integer(23)}));
			}
			else if (TypeType.FP.equals(DYNAMIC_TYPES[typeIndex])) {
				if (val != 4 && val != 8) {
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthFPError",
									new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral()})); //$NON-NLS-1$
				}
			}
			else if (TypeType.P.equals(DYNAMIC_TYPES[typeIndex]) ||
					 TypeType.PD.equals(DYNAMIC_TYPES[typeIndex])) {
				// P and PD accept 1 through 16, and ZD below accepts 1 through 32.
				if (val <= 0 || val > 16) 
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthRangeError", //$NON-NLS-1$
							new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral(),new Integer(1),new Integer(16)}));
			}
			else if (TypeType.ZD.equals(DYNAMIC_TYPES[typeIndex])) {
				if (val <= 0 || val > 32)
					status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", //$NON-NLS-1$
							UiPlugin.getString("DefineDynamicFieldDialog.LengthRangeError", //$NON-NLS-1$
							new Object[]{DYNAMIC_TYPES[typeIndex].getLiteral(),new Integer(1),new Integer(32)}));
			}
		}
		
		if (marker != null && !marker.isDisposed())
			marker.setStatus(status);
		if (errMsg == null && status.matches(IStatus.ERROR))
			errMsg = status.getMessage();

		// A null errMsg clears the error line, so the dialog's normal message shows again.
		setErrorMessage(errMsg);
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null && !okButton.isDisposed())
			okButton.setEnabled(errMsg == null);
	}
	
	/**
	 * Populate the dialog controls from the given symbol value.
	 */
	private void populateControls() {
		name.setText(symbol.getName());
		// A symbol whose type is not one of DYNAMIC_TYPES leaves the combo unselected.
		if (type.indexOf(symbol.getType().getLiteral()) >= 0) {
			type.select(type.indexOf(symbol.getType().getLiteral()));
		}
		// An offset start shows as "+" plus the number, so offset 5 becomes "+5". A non-offset
		// start of 0 or less shows as empty text, which validate then reports as an error.
		start.setText(symbol.isOffset() ?
				"+"+String.valueOf(symbol.getStart())  //$NON-NLS-1$
				: symbol.getStart() > 0 ? String.valueOf(symbol.getStart()) : new String());
		// An unset length shows as empty text, which validate reports as an error.
		length.setText(symbol.isSetLength() ? 
				String.valueOf(symbol.getLength()) : new String());
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UiPlugin.getString("DefineDynamicFieldDialog.WindowTitle")); //$NON-NLS-1$
	}

	/**
	 * Save the symbol if OK was pressed.
	 */
	protected void okPressed() {
		// save values from the controls to the symbol
		symbol.setName(name.getText().trim());
		int typeIndex = type.getSelectionIndex();
		// With no selection, the symbol keeps its previous type.
		if (typeIndex >= 0)
			symbol.setType(DYNAMIC_TYPES[typeIndex]);
		String strt = start.getText().trim();
		// A leading "+" marks an offset: "+12" sets offset with start 12, and "+" alone sets
		// offset with start 0. Any other text is parsed as an absolute start.
		if (strt.startsWith("+")) { //$NON-NLS-1$
			symbol.setOffset(true);
			strt = strt.substring(1);
			if (strt.length() == 0)
				symbol.setStart(0);
			else
				symbol.setStart(Integer.valueOf(strt));
		}
		else {
			symbol.setOffset(false);
			symbol.setStart(Integer.valueOf(strt));
		}
		// validate has already made sure the length is non-blank before OK can be pressed.
		symbol.setLength(Integer.valueOf(length.getText().trim()));
		// The superclass closes the dialog with the OK return code once the symbol has been
		// updated.
		super.okPressed();
	}
	
	public Symboltype getSymbol() {
		return symbol;
	}
	
	/**
	 * A single instance serves all four inputs, so any change to any field revalidates the whole
	 * dialog.
	 */
	private class ValidateNotifier extends SelectionAdapter implements ModifyListener {
		public void widgetSelected(SelectionEvent e) {
			validate();
		}
		
		public void modifyText(ModifyEvent event) {
			validate();
		}
	}
}
