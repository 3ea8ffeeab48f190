package com.ibm.fmi.ui.wizards.template;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMICoreException;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMIUpdateTemplateXML;
import com.ibm.fmi.client.properties.FMIPropertyGroupUtils;
import com.ibm.fmi.model.template.CopybooksType;
import com.ibm.fmi.model.template.MemberType;
import com.ibm.fmi.model.template.Redefinetype;
import com.ibm.fmi.model.template.Sourcerangetype;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.FMIErrorDialog;
import com.ibm.fmi.ui.editoropener.FMITemplateEditorOpener;
import com.ibm.fmi.ui.editors.template.TemplateEditor;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.mapping.MVSFileMapping;
import com.ibm.ftt.resources.zos.mapping.MappingFactory;
import com.ibm.ftt.resources.zos.mapping.impl.MVSFileMappingImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class UpdateTemplateWizard extends Wizard implements IWorkbenchWizard, IUpdateTemplateDataChangedListener, FMIUIConstants{

  
  public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007, 2010 All rights reserved.  "
    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
    + "Contract with Example Vendor."; //$NON-NLS-1$
  
  private IStructuredSelection selection;
  private IWorkbench workbench;

  private UpdateTemplateSelectionPage selectionPage;
  private UpdateTemplateCopybookPage copybookPage;
  private UpdateTemplateOptionsPage optionsPage;
  //Shared by all pages; notifies this wizard when it changes
  private UpdateTemplateData updateTemplateData;
  
  @Override
  public void addPages() {   
    setWindowTitle(UiPlugin.getString("UpdateTemplateWizard.windowTitle"));
    setNeedsProgressMonitor(true);
  
    // Must exist before the pages are built, because every page is given this shared instance.
    updateTemplateData = new UpdateTemplateData();              
    updateTemplateData.addUpdateTemplateDataChangedListener(this);
    
    //Add selection page to wizard
    selectionPage = new UpdateTemplateSelectionPage(selection, updateTemplateData);    
    addPage(selectionPage);
    
    //Add copybook import page to wizard
    copybookPage = new UpdateTemplateCopybookPage(selection, updateTemplateData);    
    addPage(copybookPage);
    
    //Add options page to wizard
    optionsPage = new UpdateTemplateOptionsPage(selection, updateTemplateData);
    addPage(optionsPage);
    
    
  }
  
  
  /**
   * Called before addPages, so the selection handed to the pages is already set.
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
    this.workbench = workbench;
    this.selection = currentSelection;
  }

  public boolean performFinish() { 
    
    // Only stays null when construction throws, and that path returns before saveBytes is used.
    byte[] saveBytes = (byte[])null;
    try {
      
      //Construct the FMITemplateType model
      TemplateType template = constructTemplate();
        
      //Get save bytes (serializes model in right code page)
      saveBytes = TemplateEditor.getSaveBytes(template,
          PBMVSNameValidator.getSingleton().getHostCodePage(updateTemplateData.getTemplate().getSystem().getName()));
      
    }
    catch(Exception e) {
      //Display error      
      String errorMsg = Messages.getString("CRRZF2019e");
      IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", errorMsg, e);
      //Log error
      FMILogger.log(status);
      ErrorDialog.openError(getShell(), UiPlugin.getString("TemplateWizard.error"), null, status);
      // Returning false keeps the wizard open after the error, so the user can change input and
      // try again.
      return false;
      
    }

    
    // Create the FMIUpdateTemplate class for code generation
    String fmFunctionCommands = contructCompilationOptionsCommands();
    FMIUpdateTemplateXML updateTemplate = new FMIUpdateTemplateXML((ZOSDataSetMemberImpl) updateTemplateData.getTemplate(), saveBytes, fmFunctionCommands );
    
    try {
      try{
        MVSResource mvsRes = ((ZOSResourceImpl) updateTemplateData.getTemplate()).getMvsResource();
        // A non-null result is shown as the error text and stops the finish before anything is
        // sent to the host; null lets the update go ahead.
        String fM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(mvsRes, "10.1", "7.6");
        if(fM_FMIServer_Version != null){
          //Display error dialog with the message. 
          ErrorDialog.openError(getShell(),
              UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"),
              UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"),
              new Status(IStatus.ERROR, "com.ibm.fmi.ui", fM_FMIServer_Version));
          return false;
        }
      }catch(FMIClientException fmi_exception){
        displayError(fmi_exception);
        return false;
      }
      //This is the call to the host to do the update.
      getContainer().run(true, false, (IRunnableWithProgress) updateTemplate);
          
    }
    catch(InvocationTargetException ite){
       
      
      //Report the exception thrown by the update operation
      displayError(ite.getTargetException());
      return false;
    } catch(InterruptedException ie) {      
      displayError(ie);
      return false;
    }
    
    //This code opens the template editor

    //If template mapping override is not set, we need to set it, so the editor knows how to download
    //the actual template
    MVSFileMapping mapping = ((ZOSDataSetMemberImpl)updateTemplateData.getTemplate()).getMVSFileMappingOverride();
    
    // A member with no override gets a new mapping whose criterion is the member name, so the
    // opener can download it as a local "tmpl" file.
    if(mapping == null) {
      //If it doesn't exist, create one
      mapping = MappingFactory.eINSTANCE.createMapping();
      ((MVSFileMappingImpl) mapping).setCriterion(((ZOSDataSetMemberImpl)updateTemplateData.getTemplate()).getName());
    }
    
    //Set the local file extension
    mapping.setLocalFileExtension("tmpl");
    
    //Set the mapping override on the resource object
    ((ZOSDataSetMemberImpl)updateTemplateData.getTemplate()).setMVSFileMappingOverride(mapping);

    // The registry returns null when no editor with this id is registered; the null descriptor is
    // passed on as is.
    IEditorDescriptor editorDesc = workbench.getEditorRegistry()
    .findEditor("com.ibm.fmi.ui.editors.template.TemplateEditor");

    // By this point the host update has succeeded, so an editor-open failure only shows a dialog
    // and the wizard still returns true and closes.
    try {
      FMITemplateEditorOpener.getInstance().open(updateTemplateData.getTemplate(), editorDesc);
    } catch(Exception e) {
       
      ErrorDialog.openError(getShell(), UiPlugin.getString("EditorOpener.ErrorDownloading"),
          null, new Status(IStatus.ERROR, "FMIEditor", 0, e.getMessage(), null));
    }
     
    return true;
    
  }




  /**
   * Every failure is logged. A compiler listing, when the host returns one, is shown in its own
   * dialog instead of the plain one.
   */
  private void displayError(Throwable e) {
    //Create a status carrying the throwable, so there is always a traceback
    String errorMsg = Messages.getString("CRRZF2019e");
    IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", errorMsg, e);
    //log error
    FMILogger.log(status);
    
    //If we've got a FMICoreException with a compiler listing, we display it, otherwise a plain error dialog
    if(e instanceof FMICoreException && ((FMICoreException)e).getCompilerListing() != null){
      //Display dialog because we've got a compiler listing
      FMIErrorDialog dlg = new FMIErrorDialog(getShell(), UiPlugin.getString("TemplateWizard.error"), null,
        status, IStatus.INFO | IStatus.WARNING | IStatus.ERROR, ((FMICoreException)e).getCompilerListing());
      dlg.open();
      
    } else {
      ErrorDialog.openError(getShell(), UiPlugin.getString("TemplateWizard.error"), null, status);
    }
     
  }

  /**
   * Builds the "|"-separated command list. COBOL with options "X" gives "SETL LANG=COBOL|X". Any
   * language starting with "PL" maps to PLI, and ASM maps to HLASM. Any other language gives "SETL
   * LANG=" with no options part. The language must not be null, or toUpperCase throws.
   */
  private String contructCompilationOptionsCommands() {
    //Construct compilation options commands
    String setLangCommand = "SETL LANG=";
    String setOptionsCommand = null;
    String templateLang = updateTemplateData.getTemplateModel().getLang().toUpperCase();
        
    if(templateLang.equals("COBOL")) {
      setLangCommand += "COBOL";
      // Property-group options replace the options stored with the template only when the override
      // flag is set.
      setOptionsCommand = (updateTemplateData.isOverrideStoredOptions()) ? 
          FMIPropertyGroupUtils.getCobolCompilationOptionsCommand(updateTemplateData.getPropertyGroupCompilationOptions())
          : FMIPropertyGroupUtils.getCobolCompilationOptionsCommand(updateTemplateData.getStoredCompilationOptions());      
    } else if(templateLang.startsWith("PL")) {
      setLangCommand += "PLI";
      setOptionsCommand = (updateTemplateData.isOverrideStoredOptions()) ? 
          FMIPropertyGroupUtils.getPLICompilationOptionsCommand(updateTemplateData.getPropertyGroupCompilationOptions())
          : FMIPropertyGroupUtils.getPLICompilationOptionsCommand(updateTemplateData.getStoredCompilationOptions());      
    } else if(templateLang.equals("ASM") || templateLang.equals("HLASM")) {
      setLangCommand += "HLASM";
      setOptionsCommand = (updateTemplateData.isOverrideStoredOptions()) ? 
          FMIPropertyGroupUtils.getHLASMCompilationOptionsCommand(updateTemplateData.getPropertyGroupCompilationOptions())
          : FMIPropertyGroupUtils.getHLASMCompilationOptionsCommand(updateTemplateData.getStoredCompilationOptions());
    }
  
    //Combine to commands for final commands list
    String allCommands = setLangCommand;
    // An empty or null options command adds no separator, so the list never ends in "|".
    if(setOptionsCommand != null && setOptionsCommand.length() > 0)
      allCommands += "|" + setOptionsCommand;
    
    return allCommands;
  }
 
  /**
   * Copies the header fields of the loaded template model unchanged; only the copybook section is
   * rebuilt from the wizard's entries.
   */
  private TemplateType constructTemplate() {
    
    //Construct the FMITemplateType model
    TemplateType template = com.ibm.fmi.model.template.TemplateFactory.eINSTANCE.createTemplateType();
    
    //Set Elements of the Template
    template.setCdate(updateTemplateData.getTemplateModel().getCdate());
    template.setCtime(updateTemplateData.getTemplateModel().getCtime());
    template.setDb2object(updateTemplateData.getTemplateModel().getDb2object());
    template.setDb2rel(updateTemplateData.getTemplateModel().getDb2rel());
    template.setDbd(updateTemplateData.getTemplateModel().getDbd());
    template.setImstp(updateTemplateData.getTemplateModel().getImstp());
    template.setLang(updateTemplateData.getTemplateModel().getLang());
    template.setSegmented(updateTemplateData.getTemplateModel().isSegmented());
    template.setSsid(updateTemplateData.getTemplateModel().getSsid());
    template.setType(updateTemplateData.getTemplateModel().getType());
    template.setUdate(updateTemplateData.getTemplateModel().getUdate());
    template.setUtime(updateTemplateData.getTemplateModel().getUtime());
    template.getDbdlib().addAll(updateTemplateData.getTemplateModel().getDbdlib());
    template.getDescribe().addAll(updateTemplateData.getTemplateModel().getDescribe());
    
    //Set copybooks
    CopybooksType copybooks = com.ibm.fmi.model.template.TemplateFactory.eINSTANCE.createCopybooksType();
    //add unique copybook sets
    HashMap<String,Integer> libraryMap = new HashMap<String,Integer>(); //This maps a library to a unique integer index
    Integer nextInteger = Integer.valueOf(1);
    
    // Members are written in the order of the advanced copybook entries; each entry yields exactly
    // one member.
    for(AdvancedCopybookEntry entry : updateTemplateData.getAdvancedCopybookEntries()){ 
      
      //This is the copybook that is being added to the template
      ZOSDataSetMemberImpl copybookResource = (ZOSDataSetMemberImpl)entry.copybook;      
      
      //Get the library of the copybook      
      String library = FMIClientUtilities.getRemoteDataset(copybookResource.getMvsResource());    
         
      //Check if we've plugged this library before or not
      Integer lib = (Integer)libraryMap.get(library);
      // Libraries are deduplicated and numbered from 1 in first-seen order, so an index is its
      // position in the library list plus one. For copybooks A in LIB1, B in LIB2 and C in LIB1,
      // the libraries are [LIB1, LIB2] and the member libs are 1, 2, 1.
      if(lib == null) {
        //We haven't seen the library before
        lib = nextInteger;
        libraryMap.put(library, lib);
        nextInteger = Integer.valueOf(nextInteger.intValue() + 1);
        //Add the new library to the library set
        copybooks.getLibrary().add(library);
      }
                  
      //Now create a member type per copybook      
      MemberType member = com.ibm.fmi.model.template.TemplateFactory.eINSTANCE.createMemberType();  
      member.setName(FMIClientUtilities.getRemoteMember(copybookResource.getMvsResource()));
      member.setLib(lib);
      
      //Now we need to add insert01 field. We only add it if we are to ask for it
      if(entry.insert01)
        member.setName01(entry.insert01FieldName);
      else
        member.setName01(null);
      
      //If one of the elements is set on the redefines group, then we generate a redefines      
      if(entry.redefinesCOBOLLevelChange || entry.redefinesSetOffset || 
         (entry.redefinesFieldName != null && !entry.redefinesFieldName.equals(new String())) ||
         entry.redefinesLevel  > 0){
        // The redefine element is only created when at least one value is set. Within it, false
        // flags, empty or null names and non-positive levels are left unset.
        Redefinetype redefines = com.ibm.fmi.model.template.TemplateFactory.eINSTANCE.createRedefinetype();
        
        if(entry.redefinesCOBOLLevelChange) redefines.setChglvl(entry.redefinesCOBOLLevelChange);
        if(entry.redefinesSetOffset) redefines.setOffset(entry.redefinesSetOffset);
        if(entry.redefinesFieldName != null && !entry.redefinesFieldName.equals(new String())) redefines.setName(entry.redefinesFieldName);
        if(entry.redefinesLevel > 0) redefines.setLevel(entry.redefinesLevel);        
        
        //Add the redefines element to the member
        member.setRedefine(redefines);
      }//End of IF for redefines 
      
      //If any of the range values is set, we construct a source range element
      if(entry.rangeFromStatement > 0 || entry.rangeToStatement > 0 ||
          (entry.rangeFromString != null && !entry.rangeFromString.equals(new String()))
          || (entry.rangeToString != null && !entry.rangeToString.equals(new String()))){
        
        // Same rule as redefines: zero or negative statement numbers and null or empty strings
        // count as not given, and no range element is added if none is given.
        Sourcerangetype range = com.ibm.fmi.model.template.TemplateFactory.eINSTANCE.createSourcerangetype();
        
        if(entry.rangeFromStatement > 0)
          range.setFromstmt(entry.rangeFromStatement);
        
        if(entry.rangeToStatement > 0)
          range.setTostmt(entry.rangeToStatement);
        
        if(entry.rangeFromString != null && !entry.rangeFromString.equals(new String()))
          range.setFromstr(entry.rangeFromString);
        
        if(entry.rangeToString != null && !entry.rangeToString.equals(new String()))
          range.setTostr(entry.rangeToString);
        
        member.setSourcerange(range);
      } //End of IF for range 
      
      copybooks.getMember().add(member);      
    }
    template.setCopybooks(copybooks);
    
    return template;
  }

  /**
   * Any change to the shared data re-validates all three pages, so a page's completeness can
   * depend on input made on another page.
   */
  public void updateTemplateDataChanged(UpdateTemplateData updateTemplateData) {
    //Tell the page to re-validate itself 
    selectionPage.validatePage();
    copybookPage.validatePage();
    optionsPage.validatePage();
  }

}
