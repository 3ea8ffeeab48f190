/*
 * Wizard page that gathers the inputs for generating records. These are a record count, either a
 * fill pattern (a type combo plus an optional one- or two-character value) or a template data set
 * member, and an append checkbox. Every edit or selection on the count, fill fields and template
 * radio goes through one shared listener to validatePage, which sets the page's error message and
 * completeness. The getters turn the widget state into parameter strings such as C'x', X'0A', MOD
 * or OLD. They and setTargetResource read widgets, so createControl must run before any of them.
 */
package com.ibm.fmi.ui.wizards.alloc;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.filters.SystemFilter;
import com.ibm.fmi.ui.listeners.DataSetNameVerifyListener;
import com.ibm.fmi.ui.listeners.IntegerVerifyListener;
import com.ibm.fmi.ui.validators.PDSMemberValidator;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GeneratePage extends WizardPage {
	private Composite composite;
	private ZOSResource zOSResource;
	private ZOSResource zTemplate;
	private String systemName;
	private Composite templateSel;
	private Text template;
	private Button browse;
	private Button useFillChar;
	private Button useTemplates;
	private Button append;
    /**
     * Sends every modify and selection event it receives to validatePage, so completeness is
     * recomputed after each change.
     */
    private class GeneratePageListener implements ModifyListener, SelectionListener {
    	
        public void modifyText(ModifyEvent me) {
            validatePage();        	
        }
        public void  widgetDefaultSelected(SelectionEvent se) {
            validatePage();
        }
        public void  widgetSelected(SelectionEvent se) {
            validatePage();        	
        }
        
    }
	
    /**
     * One instance is attached to nlrec, fillChar, fillCharType and useTemplates.
     */
    private GeneratePageListener generalListener = new GeneratePageListener();
    private DatasetNameValidator dsnv;
    private DataSetNameVerifyListener dataSetVerifier;
    private Text nlrec;
    private Combo fillCharType;
    private Text fillChar;
    private boolean partitioned;
    private Text memberName;
	
	/**
	 * The record count is checked first and any failure returns at once. Then only the active
	 * source is checked: the template name when the template radio is selected, otherwise the hex
	 * fill value.
	 */
	protected void validatePage() {
		
		try {
			// Empty or non-numeric text throws and is reported with the same message as an
			// out-of-range count, so "" fails and "100" passes.
			Integer intRecs = new Integer(nlrec.getText());
			if (intRecs.intValue() < 0 || intRecs.intValue() > 99999999) {
				setErrorMessage(UiPlugin.getString("FMI.GeneratePage.Empty.NLRECS"));
				setPageComplete(false);
				return;
			}
		} catch (NumberFormatException e) {
			setErrorMessage(UiPlugin.getString("FMI.GeneratePage.Empty.NLRECS"));
			setPageComplete(false);
			return;			
		}
		
		if (useTemplates.getSelection()) {
			String str = template.getText();
			
			if(str != null && !str.isEmpty()) {
				// The validator's result becomes the error message directly, and completeness
				// below is decided by whether that message is null.
				setErrorMessage(dsnv.isValidDatasetOrMember(str));
			} else {
				setErrorMessage(UiPlugin.getString("FMI.GeneratePage.Empty.Template"));
			}

			if (getErrorMessage() == null)
				setPageComplete(true);
			else
				setPageComplete(false);
		} else {
			// Index 2 is the hex entry in the combo built in createControl. "FF" parses, while
			// "G1" or an empty field fails.
			if (fillCharType.getSelectionIndex() == 2) { // HEX
				try {
					Integer.valueOf(fillChar.getText(), 16);
				} catch (NumberFormatException e) {
					setErrorMessage(UiPlugin.getString("FMI.GeneratePage.Invalid.Hex"));
					setPageComplete(false);
					return;
				}								
			}
			// Clears any message left from an earlier template or count error.
			setErrorMessage(null);
			setPageComplete(true);
		}
	}
	
	
	public GeneratePage(Object resource) {
		super(UiPlugin.getString("FMI.GeneratePage.Description"), UiPlugin.getString("FMI.GeneratePage.Description"), null);
		setDescription(UiPlugin.getString("FMI.GeneratePage.Message"));
		if (resource instanceof ZOSResource) {
			// A resource with the extension tmpl is kept as the preset template. Either way the
			// resource supplies the system name.
			if ("tmpl".equals(PBResourceUtils.getExtension((ZOSResource)resource))) {
				zTemplate = (ZOSResource)resource;
			}
			zOSResource = (ZOSResource)resource;
			systemName = zOSResource.getSystem().getName();
		} else if (resource instanceof MVSFileSubSystem) {
			systemName = ((MVSFileSubSystem)resource).getSystemProfileName();
		}
		dsnv = new DatasetNameValidator(systemName);
		dataSetVerifier = new DataSetNameVerifyListener(true, false);
		dataSetVerifier.setSystem(systemName);
	}
	
	public String templateString() {
		if (useTemplates.getSelection()) {
			return template.getText();
		} else
			return null;
	}
	
	/**
	 * MOD when the append box is checked, otherwise OLD.
	 */
	public String dispositionString() {
		if (append.getSelection())
			return "MOD";
		else
			return "OLD";
	}
	
	public String nlrecs() {
		return nlrec.getText();
	}

	/**
	 * Builds the fill operand from the combo index and returns null while a template is in use.
	 */
	public String fillChar() {
		if (!useTemplates.getSelection()) {
			switch(fillCharType.getSelectionIndex()) {
			case 0:
				// Index 0 is the empty first entry, so its text is returned as is.
				return fillCharType.getText();
			case 1:	// Character string
				// For example, Z becomes C'Z'.
				return "C'" + fillChar.getText() + "'";
			case 2:	// Hex string
				// A single hex digit is left-padded in the field itself, so A becomes 0A and the
				// result is X'0A'.
				while (fillChar.getText().length() < 2) {
					fillChar.setText("0" + fillChar.getText());	// Left pad with 0
				}
				return "X'" + fillChar.getText() + "'";
			default:
				return fillCharType.getText(); // no quotes RAND, BIN, AN
			}
		} else {
			return null;
		}
	}
	
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		// Three columns: one for each prompt or radio and two for its inputs.
		composite.setLayout(new GridLayout(3, false));
		
		Label nlrecLabel = new Label(composite, SWT.NONE);
		nlrecLabel.setText(UiPlugin.getString("FMI.GeneratePage.NLRECS.prompt"));
		nlrec = new Text(composite, SWT.BORDER);
		nlrec.addVerifyListener(new IntegerVerifyListener(false));
		nlrec.addModifyListener(generalListener);
		// Eight digits match the upper bound of 99999999 checked in validatePage.
		nlrec.setTextLimit(8);
		GridData gd = new GridData();
		gd.minimumWidth = 80;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		nlrec.setLayoutData(gd);
		
		useFillChar = new Button(composite, SWT.RADIO);
		useFillChar.setText(UiPlugin.getString("FMI.GeneratePage.FillChar.Prompt"));
		useFillChar.setSelection(true);
		useFillChar.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent se) {
				widgetSelected(se);
			}

			public void widgetSelected(SelectionEvent se) {
				// Clears the template radio when fill is chosen. Template widgets are enabled or
				// disabled only by the useTemplates listener.
				if (useFillChar.getSelection()) {
					useTemplates.setSelection(false);
				}
			}
		});
		
		// The order of these items fixes the indexes used in fillChar, validatePage and both
		// switch listeners: 0 empty, 1 character, 2 hex, 3 to 5 the keyword fills.
		fillCharType = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		fillCharType.add("");
		fillCharType.add(UiPlugin.getString("FMI.GeneratePage.character.prompt"));
		fillCharType.add(UiPlugin.getString("FMI.GeneratePage.hex.prompt"));
		fillCharType.add("RAND");
		fillCharType.add("BIN");
		fillCharType.add("AN");
		fillCharType.select(0);
		fillChar = new Text(composite, SWT.BORDER);
		fillChar.setTextLimit(2);
		fillChar.setEnabled(false);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.minimumWidth = 20;
		fillChar.setLayoutData(gd);
		fillChar.addModifyListener(generalListener);
		
		// Listeners run in the order added, so validatePage sees the new index before the field is
		// adjusted below. A text change made there revalidates through fillChar's modify listener.
		fillCharType.addSelectionListener(generalListener);
		fillCharType.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent se) {
            	widgetSelected(se);
            }
            public void widgetSelected(SelectionEvent se) {
    			switch (fillCharType.getSelectionIndex()) {
			    default: // Regular entry, RAND, BIN, AN
					fillChar.setText("");
					fillChar.setEnabled(false);
			    	break;
    			case 1:	// Character string
    				fillChar.setEnabled(true);
    				fillChar.setTextLimit(1);
    				// Cuts a value such as a two-digit hex entry down to its first character so it
    				// fits the one-character form.
    				if (fillChar.getText().length() > 1)
    					fillChar.setText(fillChar.getText(0, 1));
    				break;
    			case 2:								
    				fillChar.setEnabled(true);
    				fillChar.setTextLimit(2);
    			}
    		};
        });

		
		useTemplates = new Button(composite, SWT.RADIO );
		useTemplates.setText(UiPlugin.getString("FMI.GeneratePage.Use.Template"));
		useTemplates.addSelectionListener(new SelectionListener(){
			
			// To disable/enable template widgets base on whether Use Template selected
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				// Enables the template group's widgets only while the template radio is selected.
				for (Control ctr : templateSel.getChildren()) {
					ctr.setEnabled(useTemplates.getSelection());
				}
				
				fillCharType.setEnabled(!useTemplates.getSelection());
				if (useTemplates.getSelection()) {
					fillChar.setEnabled(false);
					useFillChar.setSelection(false);
				} else {
					// Going back to fill mode restores the fill field's state from the current
					// combo index, with the same rules as the combo's own listener.
					switch (fillCharType.getSelectionIndex()) {
					default:
						fillChar.setText("");
						fillChar.setEnabled(false);
						break;
					case 1:
						fillChar.setEnabled(true);
						fillChar.setTextLimit(1);
						if (fillChar.getText().length() > 1)
							fillChar.setText(fillChar.getText(0, 1));
						break;
					case 2:								
						fillChar.setEnabled(true);
						fillChar.setTextLimit(2);
					}
				}
			}

		});
		useTemplates.addSelectionListener(generalListener);
		
		templateSel = new Group(composite, SWT.NONE);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.horizontalSpan = 3;
		templateSel.setLayoutData(gd);
		templateSel.setLayout(new GridLayout(3, false));		
		
		Label fromLabel = new Label(templateSel, SWT.NONE);
		fromLabel.setText(UiPlugin.getString("FMI.GeneratePage.Template.Prompt"));
		template = new Text(templateSel, SWT.SINGLE | SWT.BORDER);
		template.addVerifyListener(dataSetVerifier);
		template.addModifyListener(generalListener);
		// A preset template fills the field only when it is a member, as DATASET(MEMBER), for
		// example USER.TEMPLATES(T1). When a preset exists, the template name looked up from the
		// resource is not used.
		if (zTemplate != null) {
			if (zTemplate instanceof ZOSDataSetMember) {
				String name = ((ZOSDataSetMember) zTemplate).getDataset().getName();
				name = name + '(' + ((ZOSDataSetMember) zTemplate).getNameWithoutExtension() + ')';
				template.setText(name);
			} 
		} else if (zOSResource != null) {
			String templateName = FMIClientUtilities.getTemplateName(zOSResource);
			if (templateName != null) {
				template.setText(templateName);		
			}
		}
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 100;
		template.setLayoutData(gd);
		browse = new Button(templateSel, SWT.PUSH);
		browse.setText(UiPlugin.getString("FMI.Util.Browse"));
		browse.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				browse(template);
			}
			
		});
		// The template radio starts unselected, so the template widgets start disabled.
		for (Control ctr : templateSel.getChildren()) {
			ctr.setEnabled(useTemplates.getSelection());
		}
		
		append = new Button(composite, SWT.CHECK);
		append.setText(UiPlugin.getString("FMI.Util.Append"));

		// The count field is empty at this point, so the page starts incomplete with the count
		// error shown.
		validatePage();
		setControl(composite);
		
	}
	
	/**
	 * Partitioned data sets and members cannot be appended to, so the box is both disabled and
	 * cleared. The new resource also sets the system filter used by browse.
	 */
	public void setTargetResource(ZOSResource res) {
		zOSResource = res;
		if (res instanceof ZOSPartitionedDataSet || res instanceof ZOSDataSetMember) {
			append.setEnabled(false);
			append.setSelection(false);
		} else {
			append.setEnabled(true);
		}
	}
	
	protected void browse(Text field) {
		
		MVSBrowseDialog dlg = new MVSBrowseDialog(getShell(), true);
		dlg.setTitle(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberTitle")); //$NON-NLS-1$
		dlg.setMessage(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberMessage")); //$NON-NLS-1$
		dlg.setAllowMultiple(false);
		dlg.setValidator(new PDSMemberValidator());

		// Without a resource the dialog has no system filter.
		if (zOSResource != null) {
			dlg.addFilter(new SystemFilter(zOSResource.getSystem()));
		}

		// Zero is the dialog's OK result. Only a single member selection fills the field, in
		// DATASET(MEMBER) form, and other selections leave it unchanged.
		if (dlg.open() == 0) {
			Object result = dlg.getFirstResult();

			if (result instanceof MVSFileResource) {
				ZOSResource resource = ((MVSFileResource) result).getZOSResource();
				if (resource instanceof ZOSDataSetMember) {
					String name = ((ZOSDataSetMember) resource).getDataset().getName();
					name = name + '(' + ((ZOSDataSetMember) resource).getNameWithoutExtension() + ')';
					field.setText(name);
				}
			}

		}
		
	}
	
	public String memberName() {
		if (partitioned)
			return memberName.getText();		
		else
			return null;
	}
}
