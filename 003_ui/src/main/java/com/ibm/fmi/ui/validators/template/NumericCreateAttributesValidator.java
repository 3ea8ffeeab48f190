package com.ibm.fmi.ui.validators.template;

import com.ibm.fmi.model.template.CreateNtype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.validators.AbstractStatusValidator;

import java.math.BigDecimal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class NumericCreateAttributesValidator.
 */
public class NumericCreateAttributesValidator extends AbstractStatusValidator {

    /* (non-Javadoc)
     * @see com.ibm.fmi.ui.validators.AbstractStatusValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object o) {
         IStatus status = Status.OK_STATUS;
         if (o instanceof Symboltype) {
            Symboltype s = (Symboltype) o;
            // Only CREATEN is examined here. Start, end and increment values are checked by the
            // methods that take an input string.
            if (s.getCreateN() != null) {
                CreateNtype createN = s.getCreateN();
                // end shouldn't be able to be set without inc
                if (createN.isSetEnd() && !createN.isSetInc())
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                            UiPlugin.getString("NumericCreateAttributesValidator.EndRequiresInc"));
            }
         }        
        return status;
    }

    /**
     * Returns an error status if the STARTC is not valid for the given
     * symbol type and field length.
     *
     * @param symbol the symbol to check
     * @param value the value to check
     * @return the i status
     */
    public IStatus validateStartValueInputString(Symboltype symbol, String value) {
        IStatus status = Status.OK_STATUS;
        
        try {
            // Only the exception matters, and the parsed value is discarded.
            getValue(symbol, value);

        } catch (NumberFormatException nfe) {
            // This branch runs only when the symbol and its type are non-null, because getValue
            // parses nothing otherwise. That makes getType() usable in the message.
            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("NumericCreateAttributesValidator.StartValueInvalid",
                                                   new Object[] {symbol.getName(),
                                                                 symbol.getType().getLiteral(),
                                                                 String.valueOf(symbol.getLength())}));
         }

        return status;
    }

    /**
     * Returns an error status if the ENDC is not valid for the given symbol
     * type and field length.
     *
     * @param symbol the symbol to check
     * @param value the value to check
     * @return the i status
     */
    public IStatus validateEndValueInputString(Symboltype symbol, String value) {
        IStatus status = Status.OK_STATUS;
        
        try {            
            // The parsed value is discarded, and only a parse failure counts here.
            getValue(symbol, value);
            

        } catch (NumberFormatException nfe) {
            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("NumericCreateAttributesValidator.EndValueInvalid",
                                                   new Object[] {symbol.getName(),
                                                                 symbol.getType().getLiteral(),
                                                                 String.valueOf(symbol.getLength())}));
        }
        
        // an end value requires an increment
        if (!status.matches(IStatus.ERROR)) {
            // The END-needs-INC rule reads the model's set flags, not the value passed in. It runs
            // only when the value parsed.
            if (symbol.getCreateN() != null) {
                if (symbol.getCreateN().isSetEnd() && !symbol.getCreateN().isSetInc()) {               
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                        UiPlugin.getString("NumericCreateAttributesValidator.EndRequiresInc"));
                    }
            }
        }
        
        return status;
    }

    /**
     * Returns an error status if the CREATEN INC is not valid for
     * the given symbol type and field length.
     *
     * @param symbol the symbol to check 
     * @param value the value to check
     * @return the i status
     * 
     */
    public IStatus validateIncrementInputString(Symboltype symbol, String value) {
        IStatus status = Status.OK_STATUS;
        
        try {
            getValue(symbol, value);

        } catch (NumberFormatException nfe) {
            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("NumericCreateAttributesValidator.IncrementInvalid",
                                            new Object[] {symbol.getName(),
                                            symbol.getType().getLiteral(),
                                            String.valueOf(symbol.getLength())}));
        }

        return status;
    }

    /**
     * Parses the given string representation of a value to a float.
     * Throws a NumberFormatException if there are any issues handling the string.
     * 
     * @param symbol the symbol containing the version of the value
     * @param value the string to parse into a float
     * @return the float
     * @throws NumberFormatException if value given is invalid (can't be cast as float) 
     * 
     */
    public float getValue(Symboltype symbol, String value)
    throws NumberFormatException {
        // A null or empty value, a null symbol or type, or an unlisted type all return 0 without
        // throwing.
        float fl = 0;
        
        if ((symbol != null) && (symbol.getType() != null)) {
            if ((value != null) && (value.length() > 0)) {
                switch (symbol.getType().getValue()) {
                    case 6:
                        // The field length picks the integer range. For example, "40000" fails for
                        // length 2 because a short tops out at 32767. Lengths other than 2, 4 and
                        // 8 return 0.
                        switch(symbol.getLength()) {
                            case 2:
                                fl = Short.parseShort(value);
                                break;
                            case 4:
                                fl = Integer.parseInt(value);
                                break;
                            case 8:
                                // A float holds about 7 significant digits, so 123456789 comes
                                // back as 1.23456792E8.
                                fl = Long.parseLong(value);
                                break;
                        }
                        break;
                        
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 21:
                        // BigDecimal also throws NumberFormatException on bad text, so every
                        // failure surfaces as the one exception the callers catch.
                        BigDecimal bd = new BigDecimal(value);
                        fl = bd.floatValue();
                        break;        
                    default:
                        break;
                }
            }            
        }
        return fl;
    }
    
    /**
     * Returns the string representation of the given value for the given
     * symbol.
     *
     * @param symbol the symbol containing the version of the value
     * @param value the number to parse into a string
     * @return the string representing the value
     */
    public String getStringFromValue(Symboltype symbol, float value) {
        // Types without an integer form keep Float's text, so 100 becomes "100.0".
        String str = Float.toString(value);
        if ((symbol != null) && (symbol.getType() != null)) {
            switch (symbol.getType().getValue()) {
                // Integer fields cast back without a fraction. For example, 1.23456792E8 with
                // length 8 gives "123456792", and 2.7 truncates to "2".
                case 6:
                    switch(symbol.getLength()) {
                        case 2:
                            str = Short.toString((short)value);
                            break;
                        case 4:
                            str = Integer.toString((int)value);
                            break;
                        case 8:
                            str = Long.toString((long)value);
                            break;
                    }                    
            }
        }
        return str;
    }
}
