/*
 * Builds a property page where the user picks how an edit session on a z/OS file starts, by record
 * number or by key, how many records it loads, and whether in-place edit is on, and saves these as
 * persistent properties of the file's resource. createContents lays the widgets out in a
 * two-column grid, registers the page itself as their listener, and then calls initialize to fill
 * them from the stored properties. Radio clicks toggle which start field is usable, verifyText
 * blocks non-digit keystrokes in the numeric fields, and modifyText parses those fields to set the
 * error message and page validity. performOk applies the values and then asks okToLeave, while
 * performDefaults only resets the widgets.
 */
package com.ibm.fmi.ui.propertyPages;

import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.core.impl.PhysicalPropertyManager;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Page on the File Properties dialog to display and update File Manager-specific field
 * settings.
 */

public class FileManagerEditOptionsPropertyPage extends PropertyPage implements SelectionListener,ISelectionChangedListener,ModifyListener, VerifyListener
{
    
  public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
    Composite thisPage;
    Text numRecordsText ;  
    Text startRecordText ;  
    Text keyName;
    Button RecordNumber;
    Button Key;
    
    Button inPlaceEditButton;
    Button readOnlyButton;
  
    private static int DEFAULT_START_REC = 0;
    private static String DEFAULT_START_KEY = "";
    /**
     * Created with the page but not read or written by any method here.
     */
    private FMIEditSessionProperties sessionProperties = new FMIEditSessionProperties();
        
    /**
     * Each widget is created in row order, so the two-column grid places the radio or label on the
     * left and its text field on the right.
     */
    protected Control createContents(Composite parent)
    {
      FMITrace.trace(this,3, "createContents ENTRY.");
      thisPage = new Composite(parent, SWT.NONE);
      
      GridLayout pageLayout = new GridLayout(2,false);
      thisPage.setLayout(pageLayout);
      
      GridData gddata;
      gddata = new GridData();
      thisPage.setLayoutData(gddata);
      
       
      PlatformUI.getWorkbench().getHelpSystem().setHelp(thisPage, "com.ibm.fmi.cshelp.editEntryOptions");
      
      //
      //***** Start RECORD Entry *****
      //

      RecordNumber = new Button(thisPage, SWT.RADIO );
      RecordNumber.setText(
         Messages.getString("FormattedEditorEditOptionsPage.StartRecord") + ":");  //$NON-NLS-1$
      GridData fqpLabelData = new GridData();
      RecordNumber.setLayoutData(fqpLabelData);
      // Record-number mode is the starting state, matching keyName being disabled below;
      // initialize may switch to key mode afterwards.
      RecordNumber.setSelection(true);   
      RecordNumber.addSelectionListener(this);
      
      startRecordText = new Text(thisPage, SWT.BORDER);
      GridData recData = new GridData();
      recData.widthHint = 225;
      startRecordText.setLayoutData(recData);
      // Ten characters allow values above the int range, for example 9999999999, which modifyText
      // rejects when Integer.parseInt throws.
      startRecordText.setTextLimit(10);
      startRecordText.addModifyListener(this);
      startRecordText.addVerifyListener(this);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(startRecordText, "com.ibm.fmi.cshelp.editEntry_StartRecord");
      
      Label filler = new Label(thisPage,SWT.NONE);
      GridData fillerData = new GridData();
      fillerData.horizontalSpan = 4;
      fillerData.grabExcessHorizontalSpace = true;
      filler.setLayoutData(fillerData);
      
      //
      //***** Start KEY Entry *****
      //
      Key = new Button(thisPage, SWT.RADIO );
      Key.setText(
    		  Messages.getString("FormattedEditorEditOptionsPage.Key") + ":");  //$NON-NLS-1$
      fqpLabelData = new GridData();
      Key.setLayoutData(fqpLabelData);
      // The two radios share the same parent, so SWT keeps only one of them selected at a time.
      Key.setSelection(false);   
      Key.addSelectionListener(this);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(Key, "com.ibm.fmi.cshelp.editEntry_StartKey");
      
      keyName = new Text(thisPage, SWT.BORDER);
      GridData keyData = new GridData();
      keyData.widthHint = 225;
      keyName.setLayoutData(keyData);
      keyName.addModifyListener(this);
      keyName.addVerifyListener(this);
      // Disabled until Key is chosen, either by widgetSelected or by initialize finding a stored
      // start key.
      keyName.setEnabled(false);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(keyName, "com.ibm.fmi.cshelp.editEntry_KeyName");

      // filler
      filler = new Label(thisPage,SWT.NONE);
      fillerData = new GridData();
      fillerData.horizontalSpan = 4;
      fillerData.grabExcessHorizontalSpace = true;
      filler.setLayoutData(fillerData);

      //
      //***** NUMBER OF RECORDS Entry *****
      //
      Label recordLimitText = new Label(thisPage,SWT.NONE);
      recordLimitText.setText(Messages.getString("FormattedEditorEditOptionsPage.NumRecords")); //$NON-NLS-1$

      numRecordsText = new Text(thisPage, SWT.BORDER);
      numRecordsText.addModifyListener(this);
      numRecordsText.addVerifyListener(this);
      // Five digits cap typed input at 99999, and modifyText further rejects anything above 10000.
      numRecordsText.setTextLimit(5);
      GridData numRecData = new GridData();
      numRecData.widthHint = 225;
      numRecordsText.setLayoutData(numRecData);
      numRecordsText.addVerifyListener(this);
      
      PlatformUI.getWorkbench().getHelpSystem().setHelp(numRecordsText, "com.ibm.fmi.cshelp.editEntry_numberOfRecords");

      
      //
      //***** in-place Edit Option Entry *****
      //

      // filler
      filler = new Label(thisPage,SWT.NONE);
      fillerData = new GridData();
      fillerData.horizontalSpan = 4;
      fillerData.grabExcessHorizontalSpace = true;
      filler.setLayoutData(fillerData);


      inPlaceEditButton = new Button(thisPage, SWT.CHECK);
      inPlaceEditButton.setText(Messages.getString("FormattedEditorEditOptionsPage.InPlaceEdit")); //$NON-NLS-1$
      GridData inPlaceData = new GridData();
      GridData checkData = new GridData();
      checkData.horizontalSpan = 4;
      checkData.widthHint = 250;
      inPlaceEditButton.setLayoutData(inPlaceData);
      inPlaceEditButton.addSelectionListener(this);
      
      PlatformUI.getWorkbench().getHelpSystem().setHelp(inPlaceEditButton, "com.ibm.fmi.cshelp.editEntry_inPlaceEditButton");
      // Runs last because it sets the selection, enabled state and text of widgets that must
      // already exist.
      initialize();
      return thisPage;
    }
    
    private void initialize()
    {
  	  // Assumes the page's element is an MVSFileResource; any other element type makes this cast
  	  // throw ClassCastException.
  	  MVSFileResource owner = (MVSFileResource) this.getElement();
	  ZOSResource zosrsc = (ZOSResource) owner.getZOSResource();
	  PhysicalPropertyManager physicalManager = (PhysicalPropertyManager) PhysicalPropertyManager.getManager();

	  //NUMBER OF RECORDS PROPERTY
	  String value = physicalManager.getPersistentProperty(zosrsc, "fmi.numRec");
	  // A missing or empty property counts as unset, which matches performApply storing "" for
	  // blank fields.
	  if(value != null && !value.equals(""))
	  {
		  RecordNumber.setSelection(true);
		  numRecordsText.setText(value);
	  }
	  
	  //START KEY PROPERTY
	  value = physicalManager.getPersistentProperty(zosrsc, "fmi.startKey");
	  // Checked after the record count, so a stored start key overrides the default record-number
	  // mode and enables keyName.
	  if(value != null && !value.equals(""))
	  {
		  Key.setSelection(true);
		  RecordNumber.setSelection(false);
		  keyName.setEnabled(true);
		  keyName.setText(value);
	  }
	  
	  //START POSITION PROPERTY
	  value = physicalManager.getPersistentProperty(zosrsc, "fmi.startPosition");
	  if(value != null && !value.equals(""))
	  {
		  startRecordText.setText(value);
	  }
	  
	  //ENABLE IN-PLACE EDIT FOR UNSUPPORTED FILES
	  value = physicalManager.getPersistentProperty(zosrsc, "fmi.insertDelete");
	  if(value != null && !value.equals(""))
	  {
		  // Boolean.valueOf yields true only for "true", ignoring case; any other stored text
		  // leaves the box unchecked.
		  inPlaceEditButton.setSelection(Boolean.valueOf(value));
	  }
	  
	  //IS KSDS?
	  value = physicalManager.getPersistentProperty(zosrsc, "fmi.isKSDS");
	  
    }
    
    /**
     * Double-clicking or pressing Enter on a button is handled the same way as a plain selection.
     */
    public void widgetDefaultSelected(SelectionEvent se)
    {
    	widgetSelected(se);
    }
    
    /**
     * Branches by source widget only, without reading the button's selection state; events from
     * inPlaceEditButton match neither branch.
     */
    public void widgetSelected(SelectionEvent se)
    {
      FMITrace.trace(this,3, "widgetSelected ENTRY.");
      if(se.getSource() == RecordNumber)
      {
    	  // Switching to record-number mode clears the key so a stale key is not saved by
    	  // performApply.
    	  startRecordText.setEnabled(true);
    	  keyName.setEnabled(false);
    	  keyName.setText("");
      }
      if(se.getSource() == Key)
      {
    	  // Switching to key mode clears the start record, so only one start position stays
    	  // filled.
    	  keyName.setEnabled(true);
    	  startRecordText.setEnabled(false);
    	  startRecordText.setText("");
      }
      FMITrace.trace(this,3, "widgetSelected ENTRY.");
    }
    
    /**
     * Perform the Apply
     */
    protected void performApply()
    {
      // Text is stored as typed, and blank fields are written as empty strings, which initialize
      // later treats as unset.
      MVSFileResource owner = (MVSFileResource) this.getElement();
      ZOSResource zosrsc = (ZOSResource) owner.getZOSResource();
      zosrsc.setPersistentProperty("fmi.startPosition", startRecordText.getText());
      zosrsc.setPersistentProperty("fmi.startKey", keyName.getText());
      zosrsc.setPersistentProperty("fmi.numRec", numRecordsText.getText());
      if(Key.getSelection() && keyName.getText() != null && !keyName.getText().equals(""))
      	zosrsc.setPersistentProperty("fmi.insertDelete", keyName.getText());
	  zosrsc.setPersistentProperty("fmi.insertDelete", Boolean.toString(inPlaceEditButton.getSelection()));
    }

    /**
     * Override the OK button processing to apply the new properties and close the property page.
     */
    public boolean performOk()
    {
      // The values are written before validity is checked, so the return value decides only
      // whether the dialog may close.
      performApply();
      if(okToLeave())
      {
        return true;
      }
      return false;
    }
    
    /**
      * Verify that any modified fields have valid values before changing pages, etc.
      * @return boolean  true if no fields have been modified or if no errors are found; false otherwise.
      */
    public boolean okToLeave()
    {
      FMITrace.trace(this,3, "okToLeave ENTRY.");

      // isValid reflects the last setValid call made by modifyText or performDefaults.
      if(!isValid()) //Verifies that there are any field errors
      {
        return false;
      }
      

      FMITrace.trace(this,3, "okToLeave EXIT.");
      return true;
    }  
    
    /**
     * Override the standard RESTORE DEFAULTS button to set the selections to their default values.
     */
    protected void performDefaults()
    {
    		
      //set up model again
    	numRecordsText.setText(""); //$NON-NLS-1$
    	// Only the widgets are reset here; the stored properties change only when apply or OK runs
    	// performApply.
    	startRecordText.setText(""); //$NON-NLS-1$
    	keyName.setText(""); //$NON-NLS-1$
        inPlaceEditButton.setSelection(false);
    	RecordNumber.setSelection(true);
    	Key.setSelection(false);
    	keyName.setEnabled(false);
    	startRecordText.setEnabled(true);
    	// Clearing the error and forcing validity undoes any state left by modifyText for values
    	// that were just blanked.
    	setErrorMessage(null);
    	setValid(true);
    		
      super.performDefaults();
    }
    

	public void selectionChanged(SelectionChangedEvent se)
	{
		// Registered as a viewer listener but only traces entry and exit.
		FMITrace.trace(this,3, "selectionChanged ENTRY.");
		
		FMITrace.trace(this,3, "selectionChanged EXIT.");
	}
	
	public void modifyText(ModifyEvent event)
	{
        // Blank text is not parsed, so the current error message and validity stay as they were.
        if (event.getSource() == startRecordText)
        { 
        	if(!startRecordText.getText().trim().equals(""))
        	{
        			try
        			{
        				Integer.parseInt(startRecordText.getText());
        				setErrorMessage(null);
        				setValid(true);
        			}
        			catch(java.lang.NumberFormatException e)
        			{
        				setErrorMessage(UiPlugin.getString(
        						"Editor.Validator.badValue", new Object[] {startRecordText.getText(), 
        		         Messages.getString("FormattedEditorEditOptionsPage.StartRecord")}));  //$NON-NLS-1$
        				setValid(false);
        			}
        		}
        	
        	}
        
        // A count is valid when it parses as an int no greater than 10000; for example, 12000 sets
        // the bad-value error and marks the page invalid.
        if (event.getSource() == numRecordsText)
        {
        	if(!numRecordsText.getText().trim().equals(""))
        	{
	            try
	            {
	               int num = Integer.parseInt(numRecordsText.getText());
	               if (num > 10000)
	               {
	                  setErrorMessage(UiPlugin.getString(
	                		  "Editor.Validator.badValue", new Object[] {numRecordsText.getText(), 
	                        Messages.getString("FormattedEditorEditOptionsPage.NumRecords")}));  //$NON-NLS-1$
	                  setValid(false);
	               }
	               else
	               {
	                  setErrorMessage(null);
	                  setValid(true);
	                  // Re-check the start record so its error is not cleared by a valid count.
	                  startRecordText.notifyListeners(SWT.Modify, new Event());
	               }
	            }
	            catch(java.lang.NumberFormatException e)
	            {
	               setErrorMessage(UiPlugin.getString(
	            		   "Editor.Validator.badValue", new Object[] {numRecordsText.getText(), 
	                     Messages.getString("FormattedEditorEditOptionsPage.NumRecords")})); //$NON-NLS-1$
	               setValid(false);
	            }
        	}
        }
	}
	
    /**
    * Create error dialog
    * @param message full error message that is a combination of 
    * the short and long messages
    * @param reason the long message
    */
   public static void createErrorDialog(String message, String reason)
   {
     // Opens a modal error dialog on the active workbench shell, with the long reason as the
     // status detail, and then logs a short error with the same title message.
     ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), 
                 			Messages.getString("CRRZF2003e"), //$NON-NLS-1$
                           message, 
                           new Status(IStatus.ERROR, "FMDialog", 0, reason, null)); //$NON-NLS-1$
     FMILogger.log( new Status(IStatus.ERROR, "com.ibm.fmi.ui", Messages.getString("CRRZF2003e"))); //$NON-NLS-1$ //$NON-NLS-2$
   }
   
   /*
    * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
    * 
    * Verify any key press
    */
   public void verifyText(VerifyEvent ve)
   {
       
       // Backspace and Delete are always allowed, so the user can shorten a field even when its
       // current text is invalid.
       if(ve.keyCode == SWT.BS || ve.keyCode == SWT.DEL )
       {
           ve.doit = true;
           return;
       }
      
       // A non-zero keyCode marks a typed key; pasted or programmatic text arrives with keyCode 0
       // and passes through, leaving modifyText to catch bad values.
       if (ve.keyCode != 0)
       {
    	   if (ve.getSource() == numRecordsText)
           {
    		   // Any non-digit character, for example 'a', cancels the keystroke by setting doit
    		   // to false.
    		   if (!Character.isDigit(ve.character)) 
    		   {                   
               	   ve.doit = false;
               	 
               }
           }
       }
       
       if (ve.keyCode != 0)
       {
    	   if (ve.getSource() == startRecordText)
           {
    		   // The same digit-only rule as the record count, applied to the start record field.
    		   if (!Character.isDigit(ve.character)) 
    		   {                   
               	   ve.doit = false;
               	 
               }
           }
       }

    }

}
