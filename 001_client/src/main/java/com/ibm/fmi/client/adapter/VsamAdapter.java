/*
 * Adapts VSAM data sets in the MVS file tree: it adds catalog attributes to the Properties view
 * and provides browse, open, delete and rename. When FMIClientUtilities.getPullVSAMMetadata is
 * false, descriptor and value lookups go straight to the superclass. Otherwise
 * internalGetPropertyDescriptors pulls the attribute strings into the attributes array and appends
 * the VSAM descriptors to the superclass ones. getPropertyValue then serves each key from that
 * array, turning two date slots into Date objects. Delete and rename first change the cluster on
 * the host and then update the local model object, reporting failures through showError on the
 * display thread.
 */
package com.ibm.fmi.client.adapter;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIErrorDialog;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.ui.FMIClientUIResources;
import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.zos.ZosPlugin;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.filesystem.VsamDataSet;
import com.ibm.ftt.resources.zos.filesystem.impl.VsamDataSetImpl;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.util.MVSPropertiesChangeListener;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.client.ui.MVSClientUIResources;
import com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSEditFilesAction;
import com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSFileOpenWithMenu;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rse.internal.ui.SystemResources;
import org.eclipse.rse.ui.SystemMenuManager;
import org.eclipse.rse.ui.view.AbstractSystemViewAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.views.navigator.ResourceNavigatorMessages;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class VsamAdapter extends MVSFileResourceAdapter {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	
	/**
	 * Shared by all instances and overwritten by every buildPropertyDescriptors call; each
	 * instance copies it into descriptorsInstanceData right after building, so a later rebuild
	 * does not alter an array already cached.
	 */
	private static PropertyDescriptor vsamPropertyDescriptors[] = null;

	/**
	 * Each instance of VsamAdapter will create its own set of property descriptors this
	 * is used to cache those descriptors
	 */
	private PropertyDescriptor descriptorsInstanceData[] = null;
    
    /**
     * Attribute strings indexed through PropertiesConstants.indexForKey;
     * internalGetPropertyDescriptors replaces the whole array, so after a pull its length and
     * contents are whatever pullVsamProperties returned.
     */
    private String attributes[] = new String[77];

	{
		// Every slot starts with the same message text, so a value read before the first pull
		// shows that text rather than null.
		for (int i=0; i<attributes.length; i++)
			attributes[i]=Messages.getString("VsamAdapter.0"); //$NON-NLS-1$
	}

	/**
	 * Constructs a new instance of this class, but does not build the static
	 * set of PropertyDescriptors.
	 */
	public VsamAdapter() {
	}
	
	/**
	 * Creates the VSAM PropertyDescriptors and stores them in the static array.
	 */
	private void buildPropertyDescriptors() {

		FMITrace.trace(this, 3, "buildPropertyDescriptors ENTRY."); //$NON-NLS-1$
		
		//
		// Categories
		//
		String CATEGORY_ATTR = MVSClientUIResources.MVSFileResourceAdapter_24;
		String CATEGORY_INDEX_ALLOC = FMIClientUIResources.VSAMAdapterCategory_1; 
		String CATEGORY_VSAM_KEY = FMIClientUIResources.VSAMAdapterCategory_2;
		String CATEGORY_SHARE_OPTIONS = FMIClientUIResources.VSAMAdapterCategory_3;
		String CATEGORY_PROCESS_OPTIONS = FMIClientUIResources.VSAMAdapterCategory_4;

		// The add order is the display order within each category; the ids given here are the keys
		// the Properties view later passes back to getPropertyValue.
		ArrayList<PropertyDescriptor> tmpArrayList = new ArrayList<PropertyDescriptor>();
		PropertyDescriptor pd = null;
		pd = new PropertyDescriptor("vsam_id_datacomponent", "DATA COMPONENT"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_14);
		pd.setCategory(CATEGORY_ATTR); 
		tmpArrayList.add(pd);
        
        pd = new PropertyDescriptor("vsam_id_indexcomponent", "INDEX COMPONENT"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_15);
		pd.setCategory(CATEGORY_ATTR); 
		tmpArrayList.add(pd);
        
		pd = new PropertyDescriptor("vsam_id_cisize", FMIClientUIResources.VSAMPropertyName_1); //$NON-NLS-1$
		pd.setDescription(FMIClientUIResources.VSAMDescription_1);
		pd.setCategory(CATEGORY_ATTR); 
		tmpArrayList.add(pd);

		// Same display name and description as vsam_id_cisize but a distinct id and category, so a
		// value is listed once under each of the two categories.
		pd = new PropertyDescriptor("vsam_id_cisize2", FMIClientUIResources.VSAMPropertyName_1); //$NON-NLS-1$
		pd.setDescription(FMIClientUIResources.VSAMDescription_1);
		pd.setCategory(CATEGORY_INDEX_ALLOC);
		tmpArrayList.add(pd);

		pd = new PropertyDescriptor("vsam_id_vsamkeyoffset", "OFFSET"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_2);
		pd.setCategory(CATEGORY_VSAM_KEY); 
		tmpArrayList.add(pd);
		
		pd = new PropertyDescriptor("vsam_id_vsamkeylen", "LENGTH"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_3);
		pd.setCategory(CATEGORY_VSAM_KEY); 
		tmpArrayList.add(pd);

		pd = new PropertyDescriptor("vsam_id_xregion",FMIClientUIResources.VSAMPropertyName_2); //$NON-NLS-1$
		pd.setDescription(FMIClientUIResources.VSAMDescription_4);
		pd.setCategory(CATEGORY_SHARE_OPTIONS); 
		tmpArrayList.add(pd);		
		
		pd = new PropertyDescriptor("vsam_id_xsystem",FMIClientUIResources.VSAMPropertyName_3); //$NON-NLS-1$
		pd.setDescription(FMIClientUIResources.VSAMDescription_5);
		pd.setCategory(CATEGORY_SHARE_OPTIONS); 
		tmpArrayList.add(pd);
		
		pd = new PropertyDescriptor("vsam_id_reuse", "REUSE"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_6);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);		

		pd = new PropertyDescriptor("vsam_id_spanned", "SPANNED"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_7);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);
		
		pd = new PropertyDescriptor("vsam_id_extended", "EXTENDED"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_8);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);		
		
		pd = new PropertyDescriptor("vsam_id_compressed", "COMPRESSED"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_9);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);				

		pd = new PropertyDescriptor("vsam_id_recovery", "RECOVERY"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_10);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);		

		pd = new PropertyDescriptor("vsam_id_erase", "ERASE"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_11);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);						

		pd = new PropertyDescriptor("vsam_id_extendedaddr", "EXTENDED ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_12);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);								

		pd = new PropertyDescriptor("vsam_id_writecheck", "WRITECHECK"); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setDescription(FMIClientUIResources.VSAMDescription_13);
		pd.setCategory(CATEGORY_PROCESS_OPTIONS); 
		tmpArrayList.add(pd);											

		// Length equals the number of descriptors added above, 16.
		vsamPropertyDescriptors = new PropertyDescriptor[tmpArrayList.size()];
		for (int i=0; i < vsamPropertyDescriptors.length; i++)
			vsamPropertyDescriptors[i] = (PropertyDescriptor) tmpArrayList.get(i);

		FMITrace.trace(this, 3, "buildPropertyDescriptors EXIT."); //$NON-NLS-1$
	}
	
	/**
	 * Walks from the selected MVSFileResource to its ZOSResource and then to the MVSResource,
	 * returning null as soon as any step gives null; the input must be an MVSFileResource whose
	 * ZOSResource is a ZOSResourceImpl, or the casts throw ClassCastException.
	 */
	private MVSResource toMVSResource(Object propertySourceInput) {
		
		FMITrace.trace(this, 3, "buildPropertyDescriptors Entry."); //$NON-NLS-1$	
		
		MVSFileResource fileRsc = (MVSFileResource) propertySourceInput;		
		if (fileRsc == null) {
			FMITrace.trace(this, 3, "buildPropertyDescriptors (propertySourceInput holds the currently selected object) EXIT."); //$NON-NLS-1$						
			return null;
		}
		
		ZOSResource zRsc = fileRsc.getZOSResource();
		if (zRsc==null) {
			FMITrace.trace(this, 3, "buildPropertyDescriptors (switch to ZOSResource from RSE Object) EXIT."); //$NON-NLS-1$						
			return null;
		}
		
		MVSResource mRsc = ((ZOSResourceImpl)zRsc).getMvsResource();
		if (mRsc ==null) {
			FMITrace.trace(this, 3, "buildPropertyDescriptors (go to mvs resource) EXIT."); //$NON-NLS-1$									
			return null;
		}
		
		FMITrace.trace(this, 3, "buildPropertyDescriptors EXIT."); //$NON-NLS-1$	
		return mRsc;
	}
	
	/**
	 * The superclass's internal lookup is routed through the formatted variant, so property sheet
	 * values come from the VSAM logic below.
	 */
	protected Object internalGetPropertyValue(Object key) {
		return getPropertyValue(key, true);
	}
	
    public Object getPropertyValue(Object key, boolean formatted) {
		
		FMITrace.trace(this, 3, "buildPropertyDescriptors ENTRY."); //$NON-NLS-1$
		// With metadata pulling off, every key, VSAM or not, is answered by the superclass.
		if (!FMIClientUtilities.getPullVSAMMetadata()) {
		   return super.internalGetPropertyValue(key);
		}
				
		if (key == null) return null;
		
		MVSFileResource fileRsc = (MVSFileResource) propertySourceInput;
		if (fileRsc == null) {
			return null;
		}

		MVSResource mRsc = toMVSResource(propertySourceInput);
		if (mRsc ==null) {
			return null;
		}
        if (mRsc instanceof VsamDataSet) {					
        	
        	// These four keys are served from the resource itself; when its value is null the key
        	// falls through to the attributes lookup below.
        	if (key.equals("id_ext") && mRsc.getExtension()!=null) { //$NON-NLS-1$
        		return mRsc.getExtension();
        	}
        	            	
        	if (key.equals("id_transfer") && mRsc.getTransfer()!=null) { //$NON-NLS-1$
        		return mRsc.getTransfer();
        	}
        	
        	if (key.equals("id_hostcp") && mRsc.getHostCp()!=null) { //$NON-NLS-1$
        		return mRsc.getHostCp();
        	}
        	
        	if (key.equals("id_localcp") && mRsc.getLocalCp()!=null) { //$NON-NLS-1$
        		return mRsc.getLocalCp();
        	}
        	
            // attributes is non-null from construction, so the resource's own getPropertyValue is
            // reached only after a pull has set the array to null.
            if (attributes!=null) {          	
            	FMITrace.trace(this, 3, "buildPropertyDescriptors (attributes not null) EXIT.");
            	return getVSAMPropertyValue(key, this, fileRsc);
            }
            
        	FMITrace.trace(this, 3, "buildPropertyDescriptors EXIT."); //$NON-NLS-1$
        	return mRsc.getPropertyValue(key, this, fileRsc, formatted);
		}
		else {
        	FMITrace.trace(this, 3, "buildPropertyDescriptors (not instance of VSAMSET) EXIT."); //$NON-NLS-1$	
		    // Non-VSAM resources keep the superclass behaviour even with metadata pulling on.
		    return super.internalGetPropertyValue(key);
		}		
	}

    protected IPropertyDescriptor[]
       internalGetPropertyDescriptors() {
		// Must match the check in getPropertyValue, so descriptors and values come from the same
		// source.
		if (!FMIClientUtilities.getPullVSAMMetadata()) {
		   return super.internalGetPropertyDescriptors();
		}
		// Runs on every call, even when descriptors are cached, so later value lookups read the
		// most recent pull; values read before any descriptor request see only the initial text.
		attributes = FMIClientUtilities.pullVsamProperties(toMVSResource(propertySourceInput));
		// Built once per instance; the superclass descriptors are fetched only at this point, so
		// later changes in the superclass list are not picked up.
		if (descriptorsInstanceData == null) {
			buildPropertyDescriptors();

			IPropertyDescriptor[] superPDs = super.internalGetPropertyDescriptors();
			// Superclass descriptors come first, VSAM ones after; with 10 superclass descriptors
			// the array has 26 entries and the VSAM ones occupy slots 10 to 25.
			descriptorsInstanceData = new PropertyDescriptor[superPDs.length + vsamPropertyDescriptors.length];
			System.arraycopy(superPDs, 0, descriptorsInstanceData, 0, superPDs.length);
			System.arraycopy(vsamPropertyDescriptors, 0, descriptorsInstanceData, superPDs.length, vsamPropertyDescriptors.length);
		}

		return descriptorsInstanceData;
	}
    
    /*
     * Return the value for the attribute
     */
    private Object getVSAMPropertyValue(Object key, MVSPropertiesChangeListener listener, Object source) {

    	FMITrace.trace(this, 3, "getVSAMPropertyValue ENTRY."); //$NON-NLS-1$				

    	// Any exception inside, such as an index beyond the length of attributes, is logged to
    	// both the ZosPlugin log and FMILogger and makes the method return null.
    	try {

	    	// Get the key value as an integer, if valid continue
	    	int index = PropertiesConstants.indexForKey(key);
	    	// An index of -1 means the key is not a VSAM attribute, and such keys get an empty
	    	// string.
	    	if (index != -1) {

		    	// Date attributes are returned as Date values when they can be parsed
		    	if ((index == 40) || (index == 14)) {
		    		// A null slot skips parsing and the final return hands back null.
		    		if (attributes[index]!=null) {
				    	Date date = null;
				    	// Drops a space and parenthesised suffix, so "2010/05/03 12:34:56.78
				    	// (local)" becomes "2010/05/03 12:34:56.78".
				    	String tmp = attributes[index].replaceAll(" \\(.*\\)","");
				    	try {
				    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss.SSS"); //$NON-NLS-1$
							sdf.setLenient(true);
		        			// Appends a zero after exactly two fraction digits, because SSS reads
		        			// the digits as a count of milliseconds: "56.78" would give 78 ms,
		        			// while "56.780" gives 780 ms; three digits are left unchanged by the
		        			// negative lookahead.
		        			date = sdf.parse(tmp.replaceFirst("(?<=:\\d\\d\\.\\d\\d)(?!\\d)", "0")); //$NON-NLS-1$ //$NON-NLS-2$
				    	}
					    catch (Exception e) {
					    	// Date-only fallback; parse needs only a leading match, so "2010/05/03
					    	// 12:34" (no seconds) still yields midnight of that day.
					    	try {
					    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); //$NON-NLS-1$
								sdf.setLenient(true);
		        				date = sdf.parse(tmp);
					    	}
						    catch (Exception ee) {
						    }
					    }
	
						// If neither pattern parses, the raw string, suffix included, is returned.
						if (date!=null) {
							return date;
						}
		    		}
		    	}

		    	return attributes[index];
	    	}

		    FMITrace.trace(this, 3, "getVSAMPropertyValue (' ') EXIT."); //$NON-NLS-1$					    	
		    return ""; //$NON-NLS-1$
    	} catch (Exception e) {
    		ZosPlugin.logError(e.toString(),e);
    		FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
    					             Messages.getString("CRRZF2002e"), //$NON-NLS-1$
    					             e));
	    	FMITrace.trace(this, 3, "getVSAMPropertyValue null EXIT."); //$NON-NLS-1$					
			return null;
    	}
    }

	public boolean canEdit(Object element) {
		// Always true, so addActions always adds the open actions for a VSAM file selection.
		return true;
	}

	/**
	 * Adds the browse, open and open-with actions for the selected VSAM data set.
	 */
	public void addActions(SystemMenuManager menu, IStructuredSelection selection, Shell parent, String menuGroup)
	{
		FMITrace.trace(this, 3, "addActions ENTRY."); //$NON-NLS-1$			
		
		// Only the first selected element is examined; if it is not an MVSFileResource, no actions
		// are added.
		Object firstSelection = selection.getFirstElement();
		ZOSResource firstFile = null;
		MVSFileResource fileRsc = null;

		if (firstSelection != null && firstSelection instanceof MVSFileResource)
		{
			fileRsc = (MVSFileResource) firstSelection;
			firstFile = fileRsc.getZOSResource();

			((ZOSResourceImpl)firstFile).getMvsResource();			

			boolean canEdit = canEdit(fileRsc);
			
			getSubSystem(fileRsc);

			if (canEdit)
			{
				String label = MVSClientUIResources.MappingViewEditDialog_18;
				String tooltip = SystemResources.ACTION_CASCADING_BROWSEWITH_TOOLTIP;
				// Browse and Open both go into group.open, with Browse added first.
				SystemMVSEditFilesAction action = new BrowseAction(label, tooltip, shell);
				menu.add("group.open", action); //$NON-NLS-1$

				label = SystemResources.ACTION_CASCADING_OPEN_LABEL;
				tooltip = SystemResources.ACTION_CASCADING_OPEN_TOOLTIP;
				action = new SystemMVSEditFilesAction(label,tooltip, shell);
				menu.add("group.open", action); //$NON-NLS-1$
			
				MenuManager submenu = new MenuManager(ResourceNavigatorMessages.ResourceNavigator_openWith, "group.openwith"); //$NON-NLS-1$
				// The open-with menu is created once and reused, and updateSelection runs on every
				// call so it reflects the current selection.
				if (openWithMenu == null)
				{
					openWithMenu = new SystemMVSFileOpenWithMenu();
				}
				openWithMenu.updateSelection(selection);
				submenu.add(openWithMenu);
				menu.getMenuManager().appendToGroup("group.openwith", submenu); //$NON-NLS-1$
			}
			
			FMITrace.trace(this, 3, "addActions EXIT."); //$NON-NLS-1$
		}
	}

	/**
	 * Override so that the data set can be deleted.
	 */
  	 public boolean canDelete(Object element) {
		return true;
	}
  	 
  	 /**
  	  * Delete.
  	  * Delete the VSAM cluster on the host and update the local object.
  	  */
	public boolean doDelete(Shell shell, Object element, IProgressMonitor monitor) throws Exception {
		
		// Resources that FMIClientUtilities reports as unavailable get an error dialog and nothing
		// is deleted; msgB is null, so ErrorDialog shows the status message as the primary
		// message.
		if (!FMIClientUtilities.actionsAvailable(element)) {
			showError(new Status(IStatus.ERROR, "org.eclipse.rse.ui", Messages.getString("VsamAdapter.DeleteOrFileUnavailable")), Messages.getString("VsamAdapter.DeleteOperationUnavailable"), null); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		// Perform the actual delete
		try {
			// The host delete comes first; if it throws FMIClientException the local object is
			// left untouched, and any other exception propagates to the caller.
			FMIClientUtilities.deleteVSAMCluster(element);

			// Adjust the in-memory local host object to be consistent with what now exists
			// on the mainframe by using the delete method to do it.

			MVSFileResource fileRes = (MVSFileResource)element;			
			ZOSResourceImpl fileImpl = (ZOSResourceImpl)fileRes.getZOSResource();
			VsamDataSetImpl vsam = (VsamDataSetImpl)fileImpl.getMvsResource();
			// Assumes the ZOSResource is a ZOSResourceImpl backed by a VsamDataSetImpl; other
			// types throw ClassCastException after the host cluster has already been deleted.
			vsam.deleted(monitor);
			
			return true;
		} catch (FMIClientException ce) {
			// Host failures become an error dialog and a false return rather than an exception.
			Status errorStatus = ce.getStatus(Messages.getString(Messages.getString("VsamAdapter.5"))); //$NON-NLS-1$
			showError(errorStatus,Messages.getString(Messages.getString("VsamAdapter.6")),Messages.getString(Messages.getString("VsamAdapter.7")));				 //$NON-NLS-1$ //$NON-NLS-2$
			return false;
    	}
	}	

	/**
	 * Override so that the data set can be renamed.
	 */
	public boolean canRename(Object element) {
		return true;
	}
	
	/**
	 * Rename.
	 * Rename the VSAM cluster on the host and perform the corresponding rename
	 * action against the object's host representative.
	 */
	public boolean doRename(Shell shell, Object element, String name, IProgressMonitor monitor) throws Exception {

		FMITrace.trace(this, 3, "doRename ENTRY."); //$NON-NLS-1$
		
		// Same availability gate as doDelete; an unavailable resource is reported and left with
		// its old name.
		if (!FMIClientUtilities.actionsAvailable(element)) {
			showError(new Status(IStatus.ERROR, "org.eclipse.rse.ui", Messages.getString("VsamAdapter.RenameOrFileUnavailable")), Messages.getString("VsamAdapter.RenameOperationUnavailable"), null); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		PBResourceUtils.getShell();

		// Perform the actual rename
		try {
			((MVSFileResource)element).getName();
			// The host rename must succeed before the local model is changed, so a failure leaves
			// the local name as it was.
			FMIClientUtilities.renameVSAMCluster(element,name);

			// Adjust the in-memory local host object to be consistent with what now exists
			// on the mainframe by using the rename method.
			
			MVSFileResource fileRes = (MVSFileResource)element;
			ZOSResourceImpl fileImpl = (ZOSResourceImpl)fileRes.getZOSResource();
			VsamDataSetImpl vsam = (VsamDataSetImpl)fileImpl.getMvsResource();
			// renamed updates the model object and setName then updates the tree element, so both
			// show the new name.
			vsam.renamed(name, monitor);
			fileRes.setName(name);
			
			FMITrace.trace(this, 3, "doRename EXIT."); //$NON-NLS-1$		
			
			return true;
		} catch (FMIClientException ce) {
			// Unlike doDelete, the failure is also logged before the dialog is shown.
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
		             Messages.getString("CRRZF2002e"), //$NON-NLS-1$
		             ce));
			Status errorStatus = ce.getStatus(Messages.getString(Messages.getString("VsamAdapter.10"))); //$NON-NLS-1$
			showError(errorStatus,Messages.getString(Messages.getString("VsamAdapter.11")),Messages.getString(Messages.getString("VsamAdapter.12")));				 //$NON-NLS-1$ //$NON-NLS-2$
			FMITrace.trace(this, 3, "doRename false EXIT."); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Shows an error dialog for the given status on the display thread.
	 * @param errorStatus the status to show
	 * @param msgA the dialog title
	 * @param msgB the dialog message
	 */
	public void showError(final Status errorStatus, final String msgA, final String msgB) throws FMIClientException {
		FMITrace.trace(this, 3, "showError ENTRY/EXIT."); //$NON-NLS-1$
		// syncExec runs the dialog on the display thread, so this can be called from any thread;
		// the caller waits until the dialog closes.
		Display.getDefault().syncExec(new Runnable(){
			@Override
			public void run() {				
				try {
					// A MultiStatus goes to FMIErrorDialog; any other status uses the standard
					// JFace ErrorDialog.
					if (errorStatus instanceof MultiStatus) {
						FMIErrorDialog.openError(shell, msgA, msgB, errorStatus);
					} else {				
						ErrorDialog.openError(shell, msgA, msgB, errorStatus);
					}
				} catch (Exception e) {
					// Failures while opening the dialog are only logged and are not passed back to
					// the caller.
					FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
				               Messages.getString("CRRZF2002e"), //$NON-NLS-1$
				               e));					 					
				}
			}
		});
	}
}
