/*
 * Extends the member picker with a layout combo. Whenever a resource is set, by Browse or by a
 * caller, the template is read from the host as read-only and its layouts are listed in the combo.
 * Listeners hear of a new member through the base browse and of each new layout choice through the
 * combo. Combo item i is layout i of the template, and getRecordLayout relies on that.
 */
package com.ibm.fmi.ui.composites.template;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.composites.PDSMemberSelectionComposite;
import com.ibm.fmi.ui.utils.TemplateUtils;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A template member picked as in PDSMemberSelectionComposite, read from the host, and one of its
 * record layouts picked in a combo.
 */
public class TemplateLayoutSelectionComposite extends PDSMemberSelectionComposite {

	private Combo layoutCombo;
	private TemplateType template;

	public TemplateLayoutSelectionComposite(Composite parent, String label) {
		super(parent, label);
		// The label and the two-column combo fill the next row of the base class's three-column
		// grid.
		new Label(this, SWT.NONE).setText(UiPlugin.getString("TemplateEditor.Layout")); //$NON-NLS-1$
		layoutCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		layoutCombo.setLayoutData(gd);
		layoutCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				firePDSMemberChanged();
			}
		});
	}

	/** Reads the template and offers its layouts; the first is selected. */
	public void setZOSResource(ZOSResource resource) {
		super.setZOSResource(resource);
		// Cleared before the read, so a resource that is not a ZOSResourceImpl, or a failed read,
		// leaves it null; validateFields then reports the template as not read.
		template = null;
		layoutCombo.removeAll();
		if (resource instanceof ZOSResourceImpl) {
			try {
				template = TemplateUtils.loadTemplateReadOnly((ZOSResourceImpl) resource);
			} catch (Exception e) {
				// String.valueOf turns a null message into "null"; the error is logged and the
				// combo stays empty.
				FMILogger.log(new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e));
			}
		}
		if (template != null)
			for (Layouttype layout : template.getLayout())
				layoutCombo.add(UiPlugin.getString("TemplateEditor.LayoutName", new Object[] { //$NON-NLS-1$
						Integer.toString(layout.getId()), Integer.toString(layout.getSymbol().size()) }));
		if (layoutCombo.getItemCount() > 0)
			layoutCombo.select(0);
	}

	public Layouttype getRecordLayout() {
		int i = layoutCombo.getSelectionIndex();
		// A template with no layouts leaves the index at -1, which gives null.
		return template == null || i < 0 ? null : template.getLayout().get(i);
	}

	public String validateFields() {
		String error = super.validateFields();
		// The base class error comes first. For example, a member that is chosen but whose
		// template could not be read gives the not-read message.
		return error != null || template != null ? error : UiPlugin.getString("TemplateLayoutSelectionComposite.notRead"); //$NON-NLS-1$
	}
}
