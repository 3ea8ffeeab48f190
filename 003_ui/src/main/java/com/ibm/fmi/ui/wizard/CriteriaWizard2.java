package com.ibm.fmi.ui.wizard;

import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard for constructing criteria expressions for a template layout.
 */
public class CriteriaWizard2 extends Wizard {

    private CriteriaBuilderWizardPage page1;
    private TemplateLayout layout;
    private final static String windowTitle = UiPlugin.getString("CriteriaWizard.CriteriaBuilder"); //$NON-NLS-1$
	private CriteriaExpression criteria;

    public CriteriaWizard2(TemplateLayout layout) {
       
        super();

        this.layout = layout;
        criteria = new CriteriaExpression(); 
    }

    public String getWindowTitle() {
    	return windowTitle;
    }

    public void addPages() {
    	// Add page 1 - the criteria builder page.
        page1 = new CriteriaBuilderWizardPage(layout);
        addPage(page1);
    }

    public boolean performFinish() {
    	// Get the expression from the page.
    	if (page1.isPageComplete()) {
			// Replaces the empty expression made in the constructor with the page's result.
			criteria = page1.getCriteriaExpression();
    		return true;
    	}
    	// Call getCriteriaExpression only after performFinish returned true, since criteria is
    	// null otherwise.
    	criteria = null;
    	return false;
    }

	/**
	 * Basic expressions are written with reference numbers, not the display text from toString.
	 */
	public String getCriteriaExpression() {
		return criteria.getExpressionWithReferenceNumbers();
	}
}
