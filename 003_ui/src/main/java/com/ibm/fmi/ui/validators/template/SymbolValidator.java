/*
 * Checks a template symbol by running several attribute validators and merging their statuses into
 * one result. Numeric symbols get the use-attribute and numeric create checks, other symbols get
 * the use-attribute and character create checks, and every symbol gets the scramble checks. Each
 * validator is built fresh per call, so no state is kept between validations.
 */
package com.ibm.fmi.ui.validators.template;

import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.util.TemplateModelUtils;
import com.ibm.fmi.ui.validators.AbstractStatusValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A symbol is valid when its individual elements are validated. In other 
 * words, SymbolValidator delegates to other tiered validations
 */
public class SymbolValidator extends AbstractStatusValidator {
	
    /* (non-Javadoc)
     * @see com.ibm.fmi.ui.validators.AbstractStatusValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object o) {
        
        if (o instanceof Symboltype) {
            Symboltype symbol = (Symboltype)o;
            List<IStatus> stati = new ArrayList<IStatus>();
            // The numeric test decides which create rules apply.
            if (TemplateModelUtils.isSymbolNumeric(symbol)) {
                stati.add((new UseAttributesValidator()).validate(symbol));
                stati.add((new NumericCreateAttributesValidator()).validate(symbol));
            } else {
                stati.add((new UseAttributesValidator()).validate(symbol));
                stati.add((new CreateAttributesValidator()).validate(symbol));
            }
            // Scramble rules do not depend on the numeric test.
            stati.add((new ScrambleAttributesValidator()).validate(symbol));
            return merge(stati);
        }
        
        // Input that is not a symbol has nothing to check, so it passes.
        return Status.OK_STATUS;
    }
   
}
