/*
 * One-page wizard that collects a remote path for saving the given resource. `addPages` must run
 * first, since `canFinish` and `performFinish` both dereference the page it creates.
 */
package com.ibm.fmi.ui.wizard;

import com.ibm.fmi.client.ui.SaveAsWizardPage;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class SaveAsWizard extends Wizard {

    private IWizardPage page1;
    private String remotePath;
    private ZOSResourceImpl resource;
    
    private final static String windowTitle = UiPlugin.getString("SaveAsWizard.SaveAs");

    public SaveAsWizard(ZOSResourceImpl resource) {  
        super();
        this.resource = resource;
    }

    public String getWindowTitle() {
    	return windowTitle;
    }
	
    public boolean performFinish() {
    	// The cast holds because addPages stores a SaveAsWizardPage here.
    	this.remotePath = ((SaveAsWizardPage)page1).getRemotePath();
        return true;
    }

    public void addPages() {
   		page1 = new SaveAsWizardPage(resource);
    	addPage(page1);
    }

    /**
     * Null until performFinish has run.
     */
    public String getRemotePath() {
    	return remotePath;
    }
    
    public boolean canFinish() {
    	if (page1.isPageComplete()) {
    		return true;
    	}
    	return false;
    }

}
