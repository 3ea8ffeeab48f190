package com.ibm.fmi.client.validators;

import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resource.utils.PBTextFieldValidationUtil;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.util.List;

import org.eclipse.rse.core.subsystems.ISubSystem;

/**
 * takes validations from MVSNameValidator, but applies them to a fully qualified
 * PDSMember path, rather than a PDS or member name alone.
 * Takes advantages of rules specified in MVSNameValidator, namely host codepage
 * dependent definitions of valid MVS chars
 */
public class ValidatorPdsMemberFQPath extends PBTextFieldValidationUtil implements IRemoteInputValidator {

    public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * validateFQPdsMemberName also returns the codes from validateDataSetName, which the default
     * branch of getFQMemberValidationErrorMessage resolves.
     */
    final static int SUCCESS                    = 0;
    final static int NO_MEMBER_PROVIDED                    = 10;
    final static int INVALID_MEMBER_LENGTH                 = 11;
    final static int INVALID_MEMBER_CHARS                  = 12;

    ISubSystem ss = null;

    /**
     * Constructor:
     * 
     */
    public ValidatorPdsMemberFQPath(ISubSystem ss)
    {
        // The subsystem must be an MVSFileSubSystem, because the validation and lookup methods
        // cast it.
        this.ss = ss;
    }

    
    /**
     * determine whether the template (fqPath String) is suitable as member name
     * arg: fqPath **should** look sort of like: MY.FILE.HERE(MEMBERHERE) but
     * may not validate as such
     * 
     * @return success (indicated by code 0), or failure according to codes
     *         above.
     */
    public int validateFQPdsMemberName(String fqPath)
    {
        FMITrace.trace(this, 3, "validateFQPdsMemberName ENTRY."); //$NON-NLS-1$
        int openParenInd = fqPath.indexOf('(');
        int closeParenInd = fqPath.indexOf(')');
       
        // The close paren must be the last character. "A.B(M)X", or a name with no parens, gives
        // NO_MEMBER_PROVIDED.
        if (openParenInd == -1 || closeParenInd == -1 || closeParenInd != fqPath.length()-1) {
            return NO_MEMBER_PROVIDED;
        } 
        String memberName = fqPath.substring(openParenInd+1, closeParenInd);
        String pdsName = fqPath.substring(0, openParenInd);
        
        // If the memberName contains a ".", set memberName equal to the memberName without extensions.
        int extIndex;
        // For "A.B(MEM.cbl)", only "MEM" is checked for length and characters.
        if ((extIndex = memberName.indexOf('.')) != -1) {
        	String extension = memberName.substring(extIndex);
        	memberName = memberName.substring(0, extIndex);
        }

        String aliasName = ((MVSFileSubSystem)ss).getFileSystem().getAliasName();  
        // Which characters are allowed depends on the code page of the connected host.
        String hostCpString = PBMVSNameValidator.getSingleton().getHostCodePage(aliasName);
        String allowedChars = PBMVSNameValidator.getSingleton().getCodeVariants(hostCpString);

        int retCode;
        // The data set part is checked first, and its error code is returned unchanged.
        if ((retCode = validateDataSetName(pdsName, allowedChars)) != SUCCESS) {
            return retCode;
        }
        
        if (memberName.length() < 1 || memberName.length() > 8)
        {
            return INVALID_MEMBER_LENGTH;
        }

        // must be valid mvs chars
        if (!validateMvsChars(memberName, allowedChars))
        {
            return INVALID_MEMBER_CHARS;
        }

        FMITrace.trace(this, 3, "validateFQPdsMemberName EXIT."); //$NON-NLS-1$
        return SUCCESS;
    }

    /**
     * Checks that the retCode passed in corresponds to a successful validation
     * 
     * @param retCode
     *            - return code from a validation method
     * @return error string corresponding to retCode passed in
     */
    public String getFQMemberValidationErrorMessage(int retCode)
    {
        FMITrace.trace(this, 3, "getFQMemberValidationErrorMessage ENTRY/EXIT."); //$NON-NLS-1$
        switch (retCode)
        {
            case SUCCESS :
                return Messages.getString("ValidatorPdsMemberFQPath.Success"); //$NON-NLS-1$
            case NO_MEMBER_PROVIDED :
                return Messages.getString("ValidatorPdsMemberFQPath.InvalidMember"); //$NON-NLS-1$
            case INVALID_MEMBER_LENGTH :
                return Messages.getString("ValidatorPdsMemberFQPath.InvalidLen"); //$NON-NLS-1$
            case INVALID_MEMBER_CHARS :
                return Messages.getString("ValidatorPdsMemberFQPath.InvalidChars"); //$NON-NLS-1$
            default :
                return getPdsValidationErrorMessage(retCode);
        }
    }

    /**
     * For use with a TextCellEditor only at this time
     * @param val
     * @return null for success, the error message for anything else
     */
    public String isValid(String val)
    {
        int retCode;

        // Returns null on success. That differs from getFQMemberValidationErrorMessage(SUCCESS),
        // which returns a message.
        if ((retCode = validateFQPdsMemberName(val)) != SUCCESS)
            return getFQMemberValidationErrorMessage(retCode);

        return null;
    }

    

    /**
     * @return null if the existence of the template matches expected,
     *         otherwise an error message
     */
    public String validateExistence(boolean expected, String template) {
        FMITrace.trace(this, 3, "validateExistence ENTRY."); //$NON-NLS-1$
        // The template must contain '(' and end with ')'; without '(' the substring call throws.
        // Call this only after isValid has accepted the template.
        String PDSname = template.substring(0, template.indexOf('('));
        String memberName = template.substring(template.indexOf('(')+1, template.length()-1);
        
        ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
        identifier.setDataSetName(PDSname);
        identifier.setMemberName(memberName);
        String alias = ((MVSFileSubSystem)ss).getFileSystem().getAliasName();
        identifier.setSystem(alias);
        // The lookup includes the member name. When the result is a member itself, null is
        // returned without checking expected.
        ZOSResource resource = (ZOSResource) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
        if (resource != null && resource instanceof ZOSPartitionedDataSet) {
            ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
            pds.refresh(1, null); 
            List members = pds.getMembers();
            for (int i = 0; i < members.size(); i++) {
                Object memberObject = members.get(i);
                if (memberObject instanceof ZOSDataSetMember) {
                    // Case-sensitive match on the full name or on the name without its extension.
                    if (((ZOSDataSetMember)memberObject).getName().equals(memberName) || ((ZOSDataSetMember)memberObject).getNameWithoutExtension().equals(memberName)) {
                        return expected?null:Messages.getString("ValidatorPdsMemberFQPath.TemplateAlreadyExist"); //$NON-NLS-1$
                    }   
                }
            }
        } else if (resource != null && resource instanceof ZOSDataSetMember) {
            FMITrace.trace(this, 3, "validateExistence (member) EXIT."); //$NON-NLS-1$
            return expected?null:Messages.getString("ValidatorPdsMemberFQPath.TemplateAlreadyExist"); //$NON-NLS-1$
        }   
        FMITrace.trace(this, 3, "validateExistence EXIT."); //$NON-NLS-1$
        // Reached when nothing was found, or when the partitioned data set lacks the member.
        return expected?Messages.getString("ValidatorPdsMemberFQPath.TemplateDesNotExist"):null; //$NON-NLS-1$
    }

}
