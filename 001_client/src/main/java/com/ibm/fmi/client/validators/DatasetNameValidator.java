package com.ibm.fmi.client.validators;

import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.util.List;

import org.eclipse.rse.core.subsystems.ISubSystem;

/**
 * Checks data set names by their length and qualifier rules only, without looking at characters,
 * and looks data sets up on the system chosen at construction.
 */
public class DatasetNameValidator implements IRemoteInputValidator
{
    public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    public static final String INVALID_DS_NAME = Messages.getString("DatasetNameValidator.InvalidDatasetName"); //$NON-NLS-1$
    private String systemName = null;

    /**
     * Constructor requires handle to connectd subsystem
     * 
     * @param ss
     */
    public DatasetNameValidator(ISubSystem ss) {
        // The subsystem must be an MVSFileSubSystem, or the cast throws; only its alias name is
        // kept.
        systemName = ((MVSFileSubSystem)ss).getFileSystem().getAliasName();  
    }

    public DatasetNameValidator(String systemName) {
        this.systemName = systemName;  
    }
    
    
    /**
     * Return error message for bad datasetname
     */
    public String isValid(String datasetName) {
        if (validDatasetName(datasetName))
        {
            return null;
        }
        return INVALID_DS_NAME;
    }

    /**
     * Return error message for bad datasetname or member name
     */
    public String isValidDatasetOrMember(String datasetName) {
        if (validDatasetOrMemberName(datasetName))
        {
            return null;
        }
        return INVALID_DS_NAME;
    }

    /**
     * @return true if passed string is a valid datasetname, possible datasetname with member attached
     */
    public boolean validDatasetOrMemberName(String datasetName) {
        String DSname = datasetName;
        String memberName = null;
        // For "A.B(MEM)", DSname is "A.B" and the member is "MEM". The close paren is assumed to
        // be the last character, since one character is dropped from the end.
        if (datasetName.indexOf('(') != -1) {
            if (datasetName.indexOf(')') == -1) {  // must have no parens, or have both open and close
                return false;
            }
            DSname = datasetName.substring(0,datasetName.indexOf('('));
            memberName = datasetName.substring(datasetName.indexOf('(')+1,datasetName.length()-1);
            // A member name must have 1 to 8 characters; its characters are not checked.
            if (memberName.length() == 0 || memberName.length() >8)
            {
                return false;
            }
        }
        return validDatasetName(DSname);
    }

    /**
     * @return true if passed string is a valid datasetname
     */
    public boolean validDatasetName(String datasetName)
    {
        // At most 44 characters and at most 5 qualifiers, each of 1 to 8 characters. For example,
        // "A.B.C.D.E.F" fails on its 6 qualifiers, and "" on its empty one.
        if (datasetName.length() > 44)
        {
            return false;
        }
        String[] names = datasetName.split("\\.", -1); //$NON-NLS-1$
        if (names.length > 5) {
            return false;
        }
        for (String name : names) {
            if (name.length() == 0 || name.length() > 8) {
                return false;
            }
        }
        return true;
    }

    
    /**
     * @return a ZOSDataSet representing the dataset, null if none exists
     */
    public ZOSDataSet getDataset(String datasetName) { 
        FMITrace.trace(this, 3, "getDataset ENTRY."); //$NON-NLS-1$
        String DSname = datasetName;
        // Any member part is dropped, so the lookup is always for the data set itself.
        if (datasetName.indexOf('(') != -1) {     
            DSname = datasetName.substring(0,datasetName.indexOf('('));
        }
        
        ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
        identifier.setDataSetName(DSname);
        identifier.setSystem(systemName);
        ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
        
        return resource;
    }
    
    /**
     * @return true if the Dataset or Member passed in exists
     */
    public boolean datasetExists(String datasetName) {
        FMITrace.trace(this, 3, "datasetExists ENTRY."); //$NON-NLS-1$
        String DSname = datasetName;
        String memberName = null;
        if (datasetName.indexOf('(') != -1) {     
            DSname = datasetName.substring(0,datasetName.indexOf('('));
            memberName = datasetName.substring(datasetName.indexOf('(')+1,datasetName.length()-1);
        }
        
        ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
        identifier.setDataSetName(DSname);
        identifier.setSystem(systemName);
        ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier); 
        // For a partitioned data set with a member given, the member must be found in the
        // refreshed member list.
        if (resource != null && resource instanceof ZOSPartitionedDataSet && memberName != null) {
            ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
            pds.refresh(1, null); 
            List members = pds.getMembers();
            for (int i = 0; i < members.size(); i++) {
                Object memberObject = members.get(i);
                if (memberObject instanceof ZOSDataSetMember) {
                    // Case-sensitive match on the full name or on the name without its extension.
                    if (((ZOSDataSetMember)memberObject).getName().equals(memberName) || ((ZOSDataSetMember)memberObject).getNameWithoutExtension().equals(memberName)) {
                        FMITrace.trace(this, 3, "validateExistence (null A) EXIT."); //$NON-NLS-1$
                        return true;
                    }   
                }
            }
            FMITrace.trace(this, 3, "validateExistence (null B) EXIT."); //$NON-NLS-1$
            return false;
        } else if (resource != null) {
            FMITrace.trace(this, 3, "validateExistence (null C) EXIT."); //$NON-NLS-1$
            return true;
        } else {
            FMITrace.trace(this, 3, "validateExistence (null D) EXIT."); //$NON-NLS-1$
            return false;
        }      
    }
    
    
    /**
     * expected - true if the Dataset or Member passed in is expected to exist
     * returns null if the validation succeeds and error string otherwise
     */
    public String validateExistence(boolean expected, String datasetName) {
        FMITrace.trace(this, 3, "validateExistence ENTRY."); //$NON-NLS-1$
        
        if (datasetExists(datasetName)) {
            // When expected is true, existence means success; when it is false, absence means
            // success.
            return expected?null:Messages.getString("DatasetNameValidator.SpecifiedDatasetExist"); //$NON-NLS-1$
        } else {
           return expected?Messages.getString("DatasetNameValidator.SpecifiedDoesNotExist"):null; //$NON-NLS-1$
        } 
    }


    /**
     * @return true if specified member exists in the fully qualified path provided
     */
    public boolean memberExists(String fqPath) {
        FMITrace.trace(this, 3, "memberExists (null D) ENTRY."); //$NON-NLS-1$
        String DSname = fqPath;
        String memberName = null;
        // A path without '(' names no member, so the result is false without any lookup.
        if (fqPath.indexOf('(') != -1) {     
            DSname = fqPath.substring(0,fqPath.indexOf('('));
            memberName = fqPath.substring(fqPath.indexOf('(')+1,fqPath.length()-1);
        } else {
            return false;
        }
        
        ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
        identifier.setDataSetName(DSname);
        identifier.setSystem(systemName);
        ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier); 
        if (resource != null && resource instanceof ZOSPartitionedDataSet) {
            ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
            pds.refresh(1, null); 
            List members = pds.getMembers();
            for (int i = 0; i < members.size(); i++) {
                Object memberObject = members.get(i);
                if (memberObject instanceof ZOSDataSetMember) {
                    // Unlike datasetExists, this comparison ignores case.
                    if (((ZOSDataSetMember)memberObject).getName().equalsIgnoreCase(memberName) || ((ZOSDataSetMember)memberObject).getNameWithoutExtension().equalsIgnoreCase(memberName)) {
                        FMITrace.trace(this, 3, "memberExists (true A) EXIT."); //$NON-NLS-1$
                        return true;
                    }   
                }
            }
            FMITrace.trace(this, 3, "memberExists (false A) EXIT."); //$NON-NLS-1$
            return false;
        } else if (resource != null) {
            resource.refresh(1, null);
            FMITrace.trace(this, 3, "memberExists (false C) EXIT."); //$NON-NLS-1$
            return false;
        } else {
            FMITrace.trace(this, 3, "memberExists (false B) EXIT."); //$NON-NLS-1$
            return false;
        } 
    }

}
