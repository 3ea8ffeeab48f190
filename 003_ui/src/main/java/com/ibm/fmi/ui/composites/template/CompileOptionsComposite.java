package com.ibm.fmi.ui.composites.template;

import com.ibm.fmi.client.properties.FMIPropertyGroupConstants;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The compile options of one copybook language (keys of FMIPropertyGroupConstants): the SYSLIB
 * data sets, the language's flags and the highest return code accepted. As property-group
 * settings the values live in the client plug-in's preferences under "FILEMANAGER_SETTINGS."
 * plus the key (where FMIPropertyGroupUtils registers their defaults); for one template (in the
 * update wizard) they live in the Properties given as the instance.
 */
public abstract class CompileOptionsComposite extends Composite implements FMIPropertyGroupConstants {

	public static final String SETTINGS_PREFIX = "FILEMANAGER_SETTINGS."; //$NON-NLS-1$

	private final Properties options;

	/**
	 * @param instanceHelper the Properties holding the options when forTemplate, else the host's property instance
	 * @param toolkitHelper the host's form toolkit helper (the controls are plain SWT)
	 * @param forTemplate whether the options are those of one template rather than property-group settings
	 */
	protected CompileOptionsComposite(Composite parent, Object instanceHelper, Object toolkitHelper, boolean forTemplate) {
		super(parent, SWT.NONE);
		options = forTemplate && instanceHelper instanceof Properties ? (Properties) instanceHelper : null;
		setLayout(new GridLayout(4, false));
	}

	public String getOption(String key) {
		if (options != null)
			return options.getProperty(key);
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		return store.contains(SETTINGS_PREFIX + key) ? store.getString(SETTINGS_PREFIX + key) : null;
	}

	public void setOption(String key, String value) {
		if (options != null) {
			if (value == null || value.length() == 0)
				options.remove(key);
			else
				options.setProperty(key, value);
		} else
			ClientUiPlugin.getDefault().getPreferenceStore().setValue(SETTINGS_PREFIX + key, value == null ? "" : value); //$NON-NLS-1$
	}

	/** The options of a language as the update wizard takes them, read from the property-group settings. */
	public static Properties getSettings(String[] keys) {
		Properties p = new Properties();
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		for (String key : keys)
			if (store.getString(SETTINGS_PREFIX + key).length() > 0)
				p.setProperty(key, store.getString(SETTINGS_PREFIX + key));
		return p;
	}

	/** The ten SYSLIB fields of the keys prefix + "01" to "10". */
	protected void createSyslibFields(String prefix) {
		for (int i = 1; i <= 10; i++)
			createText(prefix + (i < 10 ? "0" + i : "" + i), UiPlugin.getString("CompileOptions.syslib", new Object[] { Integer.toString(i) }), 44); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected Text createText(final String key, String label, int limit) {
		new Label(this, SWT.NONE).setText(label);
		final Text text = new Text(this, SWT.SINGLE | SWT.BORDER);
		text.setTextLimit(limit);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(getOption(key) == null ? "" : getOption(key)); //$NON-NLS-1$
		text.addModifyListener(e -> setOption(key, text.getText().trim()));
		return text;
	}

	protected Button createCheck(final String key, String labelKey) {
		final Button check = new Button(this, SWT.CHECK);
		check.setText(UiPlugin.getString(labelKey));
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		check.setLayoutData(gd);
		check.setSelection(Boolean.parseBoolean(getOption(key)));
		check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setOption(key, Boolean.toString(check.getSelection()));
			}
		});
		return check;
	}

	protected Text createMaxReturnCode(String key) {
		Text text = createText(key, UiPlugin.getString("CompileOptions.maxRC"), 2); //$NON-NLS-1$
		text.addVerifyListener(new NumericVerifyListener());
		return text;
	}
}
