/*
 * Shows a tree of language sections (COBOL, PL/I, assembler) on a property editor page and builds
 * the matching settings content for whichever section is picked. At first the tree lists all three
 * sections. Each time the editor changes page, the tree is rebuilt from the category instances in
 * the editor's property group, and a placeholder section takes their place when none is present.
 * The selection then moves to an entry the old and new lists share, or to the first entry.
 * createPartControl must run before pageChanged, because it stores the property group that
 * pageChanged reads and registers the listener itself.
 */
package com.ibm.fmi.ui.properties.formpages;

import com.ibm.fmi.client.properties.FMIPropertyGroupConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.ui.properties.editor.BaseFormEditor;
import com.ibm.ftt.ui.properties.editor.EditorPropertyGroup;
import com.ibm.ftt.ui.properties.formpages.core.FormPageContent;
import com.ibm.ftt.ui.properties.formpages.core.TreeFormPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public class FMIPropertiesFormPage extends TreeFormPage implements FMIPropertyGroupConstants, IPageChangedListener {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved." +
	"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Set in createPartControl from the owning editor. It stays null until then, and pageChanged
	 * relies on it.
	 */
	private EditorPropertyGroup group;
	/**
	 * Localized labels are used directly as tree elements and are compared with equals in
	 * createSection, so each label must be distinct.
	 */
	private static final String SECTION_COBOL = UiPlugin.getString("FMIPropertiesFormPage.sectionCobol");
        private static final String SECTION_PLI = UiPlugin.getString("FMIPropertiesFormPage.sectionPLI");        
        private static final String SECTION_HLASM = UiPlugin.getString("FMIPropertiesFormPage.sectionHLASM");
        private static final String SECTION_NONE = UiPlugin.getString("FMIPropertiesFormPage.sectionNone");
	/**
	 * The initial tree input. SECTION_NONE is left out here and is only shown when pageChanged
	 * finds no language category.
	 */
	private static final String[] sections = {SECTION_COBOL, SECTION_PLI, SECTION_HLASM};
	
	/**
	 * Property names that enableOverrides ties to the COBOL section. There are 25: ten SYSLIB
	 * entries, five REPLACE_FROM, five REPLACE_TO, four flags and the maximum return code.
	 */
	private static final String[] SECTION_COBOL_PROPERTIES = {
		"COBOL_COMPILE_SYSLIB01", "COBOL_COMPILE_SYSLIB02", "COBOL_COMPILE_SYSLIB03", "COBOL_COMPILE_SYSLIB04", "COBOL_COMPILE_SYSLIB05",
		"COBOL_COMPILE_SYSLIB06", "COBOL_COMPILE_SYSLIB07", "COBOL_COMPILE_SYSLIB08", "COBOL_COMPILE_SYSLIB09", "COBOL_COMPILE_SYSLIB10", 
		"COBOL_COMPILE_REPLACE_FROM01", "COBOL_COMPILE_REPLACE_FROM02", "COBOL_COMPILE_REPLACE_FROM03", "COBOL_COMPILE_REPLACE_FROM04", "COBOL_COMPILE_REPLACE_FROM05",
		"COBOL_COMPILE_REPLACE_TO01", "COBOL_COMPILE_REPLACE_TO02", "COBOL_COMPILE_REPLACE_TO03", "COBOL_COMPILE_REPLACE_TO04", "COBOL_COMPILE_REPLACE_TO05",
		"COBOL_COMPILE_DBCS", "COBOL_COMPILE_DECIMALPOINT_IS_COMMA", "COBOL_COMPILE_ARITH_EXTEND", "COBOL_COMPILE_MIXED_CASE_FIELD_NAMES",
		"COBOL_COMPILE_MAX_RETURN_CODE"		
	};

	/**
	 * There are fifteen PL/I property names: ten SYSLIB entries, four flags and the maximum return
	 * code.
	 */
	private static final String[] SECTION_PLI_PROPERTIES = {
                "PLI_COMPILE_SYSLIB01", "PLI_COMPILE_SYSLIB02", "PLI_COMPILE_SYSLIB03", "PLI_COMPILE_SYSLIB04", "PLI_COMPILE_SYSLIB05",
                "PLI_COMPILE_SYSLIB06", "PLI_COMPILE_SYSLIB07", "PLI_COMPILE_SYSLIB08", "PLI_COMPILE_SYSLIB09", "PLI_COMPILE_SYSLIB10",             
		"PLI_COMPILE_GRAPHIC", "PLI_COMPILE_63BIT_BINARY", 
                "PLI_COMPILE_UNALIGNED", "PLI_COMPILE_31DIGIT_DECIMAL", "PLI_COMPILE_MAX_RETURN_CODE"
	};

  /**
   * There are thirteen assembler property names: ten SYSLIB entries, two flags and the maximum
   * return code.
   */
  private static final String[] SECTION_HLASM_PROPERTIES = {
		"HLASM_COMPILE_SYSLIB01", "HLASM_COMPILE_SYSLIB02", "HLASM_COMPILE_SYSLIB03", "HLASM_COMPILE_SYSLIB04", "HLASM_COMPILE_SYSLIB05",
		"HLASM_COMPILE_SYSLIB06", "HLASM_COMPILE_SYSLIB07", "HLASM_COMPILE_SYSLIB08", "HLASM_COMPILE_SYSLIB09", "HLASM_COMPILE_SYSLIB10", 
		"HLASM_COMPILE_DBCS", 
		"HLASM_COMPILE_NOALIGN", "HLASM_COMPILE_MAX_RETURN_CODE"		
	};

	public void createPartControl(Composite parent) 
	{
		// The superclass builds the controls first. The cast that follows assumes the editor is a
		// BaseFormEditor and throws ClassCastException if it is not.
		super.createPartControl(parent);
		this.group = ((BaseFormEditor) getEditor()).getEditorPropertyGroup();
		// The listener is registered only after group is set, so pageChanged never sees a null
		// group from here.
		getEditor().addPageChangedListener(this);
	}

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// Gives the tree its first input of all three sections before any page change has been
		// seen.
		treeViewer.setInput(sections);
		managedForm.reflow(true);	
	}
	
    protected void createSection(String name, Composite parent)
    {
	// Any name that is not one of the four labels creates nothing.
	if (name.equals(SECTION_COBOL)) {
		createCobolSection(parent);
	}
        else if (name.equals(SECTION_PLI)) {
                createPLISection(parent);
        }
	else if (name.equals(SECTION_HLASM)) {
		createHLASMSection(parent);
	}
	else if (name.equals(SECTION_NONE)) {
		createNoneSection(parent);
	}
    }
	
	protected void createCobolSection(Composite parent) {
		// A new content object is built on each call. initialize receives the managed form, the
		// parent and the inherited instance.
		FormPageContent content = new COBOLSettingsFormPageContent();
		content.initialize(getManagedForm(), parent, instance);
	}

        protected void createPLISection(Composite parent) {
                FormPageContent content = new PLISettingsFormPageContent();
                content.initialize(getManagedForm(), parent, instance);
        }

	protected void createHLASMSection(Composite parent) {
		FormPageContent content = new HLASMSettingsFormPageContent();
		content.initialize(getManagedForm(), parent, instance);
	}

	protected void createNoneSection(Composite parent) {
		FormPageContent content = new NoLanguageFormPageContent();
		content.initialize(getManagedForm(), parent, instance);
	}

	/**
	 * Links each language section with its property list. SECTION_NONE gets no overrides.
	 */
	protected void enableOverrides()
	{
		enableOverrides(SECTION_COBOL, SECTION_COBOL_PROPERTIES);
                enableOverrides(SECTION_PLI, SECTION_PLI_PROPERTIES);
		enableOverrides(SECTION_HLASM, SECTION_HLASM_PROPERTIES);
	}
	
	public void pageChanged(PageChangedEvent event) {
		// Returns early when the editor has no page with this page's id.
		if (getEditor().findPage(getId()) == null) {
			// nothing to update while this page is not part of the editor
			return;
		}
		ICategoryInstance c = null;
                ICategoryInstance p = null;
		ICategoryInstance h = null;
		// Category names are matched exactly. If a name appears twice, the later instance wins,
		// and any other category is ignored.
		ICategoryInstance[] cs = group.getCategoryInstances();
		for (ICategoryInstance ci : cs) {
			if (ci.getCategory().getName().equals("COBOL_SETTINGS"))    {
				c = ci;
			}
                        else if (ci.getCategory().getName().equals("PLI_SETTINGS")) {
                                p = ci;
                        }
			else if (ci.getCategory().getName().equals("ASSEMBLER_SETTINGS")) {
				h = ci;
			}
		}
		
		// The list order is always COBOL, PL/I, assembler, whatever the order of the instances in
		// the group.
		List<String> u = new ArrayList<String>();
		if (c != null) {
			u.add(SECTION_COBOL);
		}
                if (p != null) {
                        u.add(SECTION_PLI);
                }
		if (h != null) {
			u.add(SECTION_HLASM);
		}
		String[] input = (String[])u.toArray(new String[0]);
		// With no language category, the tree shows only the placeholder. This also keeps input[0]
		// valid further down.
		if (input.length == 0) {
			input = new String[] {SECTION_NONE};
		}
		
		//find a match
		String[] oldInput = (String[])treeViewer.getInput();
		String match = null;
		// Picks the first new entry that was also in the old input. For example, old [COBOL, PL/I,
		// assembler] and new [PL/I, assembler] gives PL/I. Old [none] and new [COBOL] gives no
		// match.
		find: for (String s1 : input) {
			for (String s2 : oldInput) {
				if (s1.equals(s2)) {
					match = s1;
					break find;
				}
			}
		}  
		
		// The new input is set before selecting, because the selection must name an element of the
		// new input.
		treeViewer.setInput(input);
		
		//select the matched item, or first in the list
		ISelection selection = null;
		if (match == null) {
			// With no shared entry, the first entry is selected. In the example above, [COBOL]
			// selects COBOL.
			selection = new StructuredSelection(input[0]);
		} else {
			selection = new StructuredSelection(match);
		}
		this.treeViewer.setSelection(selection);
		// Lays the form out again, since the selected section may show different content.
		getManagedForm().reflow(true);
	}
	
    /**
     * Passes on only non-empty selections.
     */
    public void selectionChanged(SelectionChangedEvent event)
    {
	// An empty selection, which can occur while the tree input is being replaced, never reaches
	// the superclass's handling.
	if (!event.getSelection().isEmpty())
	{
		super.selectionChanged(event);
	}
    }

}
