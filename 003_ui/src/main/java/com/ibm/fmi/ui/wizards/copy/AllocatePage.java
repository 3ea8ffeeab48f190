package com.ibm.fmi.ui.wizards.copy;

import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.listeners.DataSetNameVerifyListener;
import com.ibm.fmi.ui.listeners.IntegerVerifyListener;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for the name and attributes of a new data set. Allocated like a model data set, each
 * attribute left empty is the model's; otherwise the page defines a VSAM cluster (KSDS, ESDS or
 * RRDS). The page builds the function and syntax of the generic call, for example
 * <code>ALLOCATE</code> with <code>LIKE=USER.CUST.DATA RECFM=FB LRECL=60</code>.
 */
public class AllocatePage extends WizardPage {

	public static final String ALLOCATE_FUNCTION = "ALLOCATE"; //$NON-NLS-1$
	private static final String[] ORGANIZATIONS = { "", "PS", "PO", "KSDS", "ESDS", "RRDS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final String[] VSAM_ORGANIZATIONS = { "KSDS", "ESDS", "RRDS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String[] RECORD_FORMATS = { "", "F", "FB", "V", "VB" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private ZOSResource model;
	private boolean like;
	private DatasetNameValidator dsnValidator;
	private DataSetNameVerifyListener dataSetVerifier;
	private Text name;
	private Combo dsorg;
	private Combo recfm;
	private Text lrecl;
	private Text keylen;
	private Text keyoff;

	/**
	 * @param resource the model data set; its system is the system of the new data set
	 * @param like true to allocate like the model, false to define a VSAM cluster
	 */
	public AllocatePage(ZOSResource resource, boolean like) {
		super("", UiPlugin.getString(like ? "FMI.AllocatePage.like.title" : "FMI.AllocatePage.vsam.title"), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setDescription(UiPlugin.getString(like ? "FMI.AllocatePage.like.description" : "FMI.AllocatePage.vsam.description")); //$NON-NLS-1$ //$NON-NLS-2$
		this.model = resource;
		this.like = like;
		String system = resource.getSystem().getName();
		dsnValidator = new DatasetNameValidator(system);
		dataSetVerifier = new DataSetNameVerifyListener(false, false);
		dataSetVerifier.setSystem(system);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validatePage();
			}
		};
		name = text(composite, "FMI.AllocatePage.name"); //$NON-NLS-1$
		name.addVerifyListener(dataSetVerifier);
		name.addModifyListener(listener);
		if (like) {
			Text likeName = text(composite, "FMI.AllocatePage.like"); //$NON-NLS-1$
			likeName.setText(model.getName());
			likeName.setEditable(false);
		}
		dsorg = combo(composite, "FMI.AllocatePage.dsorg", like ? ORGANIZATIONS : VSAM_ORGANIZATIONS); //$NON-NLS-1$
		dsorg.addModifyListener(listener);
		if (like) {
			recfm = combo(composite, "FMI.AllocatePage.recfm", RECORD_FORMATS); //$NON-NLS-1$
		}
		lrecl = text(composite, "FMI.AllocatePage.lrecl"); //$NON-NLS-1$
		keylen = text(composite, "FMI.AllocatePage.keylen"); //$NON-NLS-1$
		keyoff = text(composite, "FMI.AllocatePage.keyoff"); //$NON-NLS-1$
		for (Text number : new Text[] { lrecl, keylen, keyoff }) {
			number.addVerifyListener(new IntegerVerifyListener(false));
			number.addModifyListener(listener);
		}
		validatePage();
		setControl(composite);
	}

	private static Text text(Composite composite, String key) {
		new Label(composite, SWT.NONE).setText(UiPlugin.getString(key));
		Text text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 100;
		text.setLayoutData(gd);
		return text;
	}

	private static Combo combo(Composite composite, String key, String[] items) {
		new Label(composite, SWT.NONE).setText(UiPlugin.getString(key));
		Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.setItems(items);
		combo.select(0);
		return combo;
	}

	/**
	 * The name must be valid and not yet allocated. A VSAM cluster needs its record length, and a
	 * KSDS defined here its key length. The key fields are open only where a key applies.
	 */
	protected void validatePage() {
		boolean keyed = "KSDS".equals(dsorg.getText()) || like && dsorg.getText().length() == 0; //$NON-NLS-1$
		keylen.setEnabled(keyed);
		keyoff.setEnabled(keyed);
		String dsn = name.getText();
		String error = null;
		if (dsn.length() == 0 || dsn.endsWith(".")) { //$NON-NLS-1$
			error = UiPlugin.getString("FMI.AllocatePage.noName"); //$NON-NLS-1$
		} else {
			error = dsnValidator.isValid(dsn);
			if (error == null) {
				error = dsnValidator.validateExistence(false, dsn);
			}
		}
		if (error == null && !like && lrecl.getText().length() == 0) {
			error = UiPlugin.getString("FMI.AllocatePage.noLrecl"); //$NON-NLS-1$
		}
		if (error == null && !like && keyed && keylen.getText().length() == 0) {
			error = UiPlugin.getString("FMI.AllocatePage.noKey"); //$NON-NLS-1$
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	public String getTargetDataset() {
		return name.getText();
	}

	public String getAllocCommand() {
		return ALLOCATE_FUNCTION;
	}

	/**
	 * The attributes given, as keywords: LIKE (the model), DSORG, RECFM, LRECL, KEYLEN, KEYOFF.
	 */
	public String getAllocSyntax() {
		StringBuffer sb = new StringBuffer();
		append(sb, "LIKE", like ? model.getName() : null); //$NON-NLS-1$
		append(sb, "DSORG", dsorg.getText()); //$NON-NLS-1$
		append(sb, "RECFM", recfm == null ? null : recfm.getText()); //$NON-NLS-1$
		append(sb, "LRECL", lrecl.getText()); //$NON-NLS-1$
		if (keylen.isEnabled()) {
			append(sb, "KEYLEN", keylen.getText()); //$NON-NLS-1$
			append(sb, "KEYOFF", keyoff.getText()); //$NON-NLS-1$
		}
		return sb.toString().trim();
	}

	private static void append(StringBuffer sb, String keyName, String val) {
		if (val != null && val.length() != 0) {
			sb.append(' ').append(keyName).append('=').append(val);
		}
	}
}
