package com.ibm.fmi.ui.validators.template;

import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.util.TemplateModelUtils;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.validators.AbstractStatusValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class UseAttributesValidator.
 */
public class UseAttributesValidator extends AbstractStatusValidator {
    
	/**
	 * The allowed USE width range is 6 to 30. Zero is always accepted, and non-numeric symbols may
	 * get a larger maximum.
	 */
	private static final int DEFAULT_MINWIDTH = 6;
	private static final int DEFAULT_MAXWIDTH = 30;

    /* (non-Javadoc)
     * @see com.ibm.fmi.ui.validators.AbstractStatusValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object o) {
    	
    	if (o instanceof Symboltype) {
    		Symboltype symbol = (Symboltype)o;
    		List<IStatus> stati = new ArrayList<IStatus>();
    		stati.add(validateHeading(symbol));
    		stati.add(validateOutputWidth(symbol));
    		
    		return merge(stati);
    	}
    	
    	return Status.OK_STATUS;
    }
	
	/**
	 * Returns an error status if the USE HEADING is invalid.
	 *
	 * @param symbol the symbol to validate
	 * @return the i status
	 */
	public IStatus validateHeading(Symboltype symbol) {
		
		return Status.OK_STATUS;
	}

	/**
	 * Returns an error status if the USE WIDTH is invalid.
	 *
	 * @param symbol the symbol to validate
	 * @return the i status
	 */
	public IStatus validateOutputWidth(Symboltype symbol) {
		
		IStatus status = Status.OK_STATUS;
		
		if (symbol != null) {
			// An unset width is not checked.
			if (symbol.isSetWidth()) {
				int width = symbol.getWidth();
				int minWidth = DEFAULT_MINWIDTH;
				int maxWidth = DEFAULT_MAXWIDTH;
				if (!TemplateModelUtils.isSymbolNumeric(symbol)) {
					// For non-numeric symbols the maximum grows with the field length. Length 25
					// gives a maximum of 35, while length 10 keeps it at 30.
					maxWidth = Math.max(maxWidth, symbol.getLength() + 10);				
				}
				
				// Zero falls below the minimum but is exempt just below.
				if ((width < minWidth) || (width > maxWidth)) {
					// width of zero is allowed
					if (width != 0) {
						// The message carries the bounds actually applied, including a raised
						// maximum.
						status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
								            UiPlugin.getString("UseAttributesValidate.OutputWidthInvalid",
										    new Object[] {symbol.getName(),
		    		                                              String.valueOf(minWidth),
		    		                                              String.valueOf(maxWidth)}));							
					}
				}
			}
		}
		
		return status;
	}

}
