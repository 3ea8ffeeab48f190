package com.ibm.fmi.client.validators;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Adds an existence check to the JFace input validator, with the same rule that null means
 * success.
 */
public interface IRemoteInputValidator extends IInputValidator
{
    public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * derive success or failure from need for something to exist or not (according to expected parameter)
     * @param expected - which expectation?
     * @param data - which thing?
     * @return Null for success. Any custom message or empty string otherwise
     */
    public String validateExistence(boolean expected, String data);

}
