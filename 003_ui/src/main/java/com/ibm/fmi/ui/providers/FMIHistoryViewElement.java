/*
 * Holds one entry of the data set history: a data set name, a template name, a system name and a
 * time stamp, plus the z/OS resource when one is found. One constructor only stores the strings it
 * is given. The other derives the names from a resource identifier by looking up its physical
 * resource. getZosResource looks the data set up again by system and name, after making sure the
 * system is connected. When either step fails it shows an error dialog and returns null, and
 * isConnected tries to connect a known but disconnected system first.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physicalfactory.PhysicalSystemRegistryFactory;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.internal.Workbench;

public class FMIHistoryViewElement {

	private String datasetName;
	private String templateName;
	private String systemName;
	private ZOSResourceIdentifier zosrscId;
	private ZOSResource zosrsc;
	private FMIFormattedDataEditor editor;
	private String dateStamp;
	

	/**
	 * Stores the strings as given and looks up no resource, so getResourceIdentifier returns null
	 * for an entry made this way.
	 */
	public FMIHistoryViewElement(String dateStamp, String datasetName, String templateName, String systemName){
		this.datasetName = datasetName;
		this.templateName = templateName;
		this.systemName = systemName;
		this.dateStamp = dateStamp;
	}

	public FMIHistoryViewElement(ZOSResourceIdentifier zosRsc, FMIFormattedDataEditor editor,String dateStamp){
		super();
		zosrscId = zosRsc;
		this.editor = editor;
		// The data set name is the identifier's full name, and only a found ZOSResourceImpl is
		// kept as the resource.
		this.datasetName= zosrscId.getFullNameString();
		IPhysicalResource pr = ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(zosrscId);
		if (pr instanceof ZOSResourceImpl)
			zosrsc = (ZOSResourceImpl) pr;		
		this.templateName= zosrsc != null ? FMIClientUtilities.getTemplateName(zosrsc) : null;
		// A missing or blank template name becomes an empty string, so callers that compare names
		// get a non-null value.
		if (this.templateName == null || this.templateName.trim().equals("")) {
			this.templateName= "";
		}
	
		// Without a found resource, the system name falls back to the identifier's own system
		// string.
		this.systemName = zosrsc != null ? zosrsc.getSystem().getName() : zosrscId.getSystem();
		this.dateStamp= dateStamp;
	}

	public String getDatasetName(){
		return datasetName;
	}

	public String getTemplateName(){
		return templateName;
	}

	public String getSystemName(){
		return systemName;
	}

	public ZOSResource getZosResource(){
		
		if (!isConnected(getSystemName())){
			MessageDialog.openError(Workbench.getInstance().getActiveWorkbenchWindow().getShell(),"CRRZF0021e",UiPlugin.getString("FMIHistoryView.SystemDisconnected"));
			return null;
		}
		
		// The data set is looked up again on each call and cached in zosrsc, replacing any
		// resource found by the constructor; findDataSet checks the connection a second time.
		zosrsc= findDataSet(systemName, datasetName); 
		if(zosrsc == null){
			MessageDialog.openError(Workbench.getInstance().getActiveWorkbenchWindow().getShell(),"CRRZF0020e",UiPlugin.getString("FMIHistoryView.DatasetError"));
			return null;
		}
		
			
		return zosrsc;
	}	
	
	public String getDateStamp(){
		return dateStamp;
	}
	
	public ZOSResourceIdentifier getResourceIdentifier() {
		return zosrscId;
	}
	
	protected ZOSResource findDataSet(String system, String name) {
		if (!isConnected(system)) {
			MessageDialog.openError(Workbench.getInstance().getActiveWorkbenchWindow().getShell(),"CRRZF0021e",UiPlugin.getString("FMIHistoryView.SystemDisconnected"));
			return null;
		}
		ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		identifier.setSystem(system);		
		// A member name in parentheses is split off: "A.B(MEM)" gives data set "A.B" and member
		// "MEM". A name that holds "(" must also hold a ")" after it.
		if (name.indexOf("(")!= -1){
			identifier.setDataSetName(name.substring(0, name.indexOf("(")));
			identifier.setMemberName(name.substring(name.indexOf("(")+1, name.indexOf(")")));
		}
		else {
			identifier.setDataSetName(name);
		}
			
		ZOSResource dataSet = (ZOSResource)
				ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
	

		return dataSet;
	}
			
	protected boolean isConnected(String systemName) {
		// Scans the registry's systems for a ZOSSystemImage with exactly this name; no match gives
		// false.
		Object[] osImages = PhysicalSystemRegistryFactory.getSingleton().getSystems(2);
	    for (int i = 0; i < osImages.length; i++) {
	    	if (osImages[i] instanceof ZOSSystemImage) {
	    		ZOSSystemImage systemImage = (ZOSSystemImage) osImages[i];
	    		if (systemImage.getName().equals(systemName)) {
	    			// A disconnected system is connected first. An exception from connect gives
	    			// false; otherwise the result is the connection state after the attempt.
	    			if (!systemImage.isConnected()) {
	    				try {
							systemImage.connect();
	    				} catch (Exception e) {
	    					return false;
	    				}
	    			}
	    			return systemImage.isConnected();
	    		}
	    	}
	    }
	    return false;
	}
}
