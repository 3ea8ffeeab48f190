package com.ibm.fmi.ui.validators.template;

import com.ibm.fmi.model.template.Exitprogtype;
import com.ibm.fmi.model.template.Rangetype;
import com.ibm.fmi.model.template.Scrambletype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.Translatetype;
import com.ibm.fmi.model.template.Valuetype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.validators.AbstractStatusValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class ScrambleAttributesValidator.
 */
public class ScrambleAttributesValidator extends AbstractStatusValidator {
    
    /* (non-Javadoc)
     * @see com.ibm.fmi.ui.validators.AbstractStatusValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object o) {
        
        // All ten checks run regardless of earlier failures, and their statuses are merged.
        if (o instanceof Symboltype) {
            Symboltype symbol = (Symboltype)o;

            List<IStatus> stati = new ArrayList<IStatus>();
            stati.add(validateValuesColumnOut(symbol));
            stati.add(validateValuesDSN(symbol));
            stati.add(validateValuesList(symbol));
            stati.add(validateRangeMin(symbol));
            stati.add(validateRangeMax(symbol));
            stati.add(validateTransColumnIn(symbol));
            stati.add(validateTransColumnOut(symbol));
            stati.add(validateTransDSN(symbol));
            stati.add(validateExitProgramName(symbol));
            stati.add(validateExitParameters(symbol));
            
            return merge(stati);
        }
        
        return Status.OK_STATUS;
    }
    
    /**
     * Returns an error status if the OUTCOL is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateValuesColumnOut(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Valuetype value = scramble.getValue();
            // A missing OUTCOL is an error only when the value list is also empty.
            if ((value != null) && 
               (value.isSetOutcol() == false)){
                if (value.getSval().isEmpty()) {
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                            UiPlugin.getString("ScrambleAttributesValidator.ColumnOutReqd"));
                }
            }
        }        
        
        return status;
    }
    
    /**
     * Returns an error status if the DSN is not provided
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateValuesDSN(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Valuetype value = scramble.getValue();
            if (value != null) {
                String dsn = value.getDsn();
                // Only null counts as missing, so an empty string passes. It is an error only when
                // the value list is also empty.
                if (dsn == null) {
                    if (value.getSval().isEmpty()) {
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                                UiPlugin.getString("ScrambleAttributesValidator.DataSet"));
                    }
                }
            }
        }        
        
        return status;
    }
    
    /**
     * Returns an error status if the LIST is empty (could be that subelems
     * were not set).
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateValuesList(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            // The types are not necessarily exclusive in this field
            Valuetype value = scramble.getValue();
            if (value != null) {
                // This is an error only when none of the three sources is present: the value list,
                // a DSN or OUTCOL.
                if (value.getSval().isEmpty()) {
                    if (value.getDsn() == null) {
                        if (!value.isSetOutcol()) {
                            // empty list is an error; any entry either on input list of filename/outcol
                            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                    UiPlugin.getString("ScrambleAttributesValidator.ListEmpty"));
                        }
                    }
                }
            }
        }

        return status;
    }
    
    /**
     * Returns an error status if the MIN is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateRangeMin(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Rangetype range = scramble.getRange();
            if (range != null) {
                // A missing MIN reports the same OutOfRange message as a missing MAX.
                if (range.isSetMin() == false) {
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                            UiPlugin.getString("ScrambleAttributesValidator.OutOfRange"));
                } else {
                    // The order is compared only when both ends are set. Equal MIN and MAX are
                    // accepted.
                    if (range.isSetMax() == true) {
                        // compare values and if min is bigger than max, flag error
                        if (range.getMin() > range.getMax()) {
                            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                                                UiPlugin.getString("ScrambleAttributesValidator.MinGTMax"));
                        }
                    }
                }
            }
        }        
        
        return status;
    }
    
    /**
     * Returns an error status if the MAX is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateRangeMax(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;

        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Rangetype range = scramble.getRange();
            if (range != null) {
                if (range.isSetMax() == false) {
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                            UiPlugin.getString("ScrambleAttributesValidator.OutOfRange"));
                }
            }
        }        
        
        return status;
    }
    
    /**
     * Returns an error status if the INCOL is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateTransColumnIn(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
       
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Translatetype translate = scramble.getTranslate();
            // For TRANSLATE, INCOL, OUTCOL and DSN are each required on their own, with no list
            // alternative.
            if ((translate != null) &&
                    (translate.isSetIncol() == false)) {
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                            UiPlugin.getString("ScrambleAttributesValidator.ColumnInReqd"));
            }
        }        
        
        return status;
    }

    /**
     * Returns an error status if the OUTCOL is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateTransColumnOut(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Translatetype translate = scramble.getTranslate();
            if ((translate != null) &&
                (translate.isSetOutcol() == false)) {
                status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                        UiPlugin.getString("ScrambleAttributesValidator.ColumnOutReqd"));
            }
        }        
        
        return status;
    }
    
    /**
     * Returns an error status if the DSN is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateTransDSN(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Translatetype translate = scramble.getTranslate();
            if (translate != null) {
                String dsn = translate.getDsn();
                // Only null counts as missing, and an empty string passes.
                if (dsn == null) {
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                                UiPlugin.getString("ScrambleAttributesValidator.DataSet"));
                }
            }
        }        
        
        return status;        
    }
    
    /**
     * Returns an error status if the NAME is not set.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */    
    public IStatus validateExitProgramName(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        
        Scrambletype scramble = symbol.getScramble();
        if (scramble != null) {
            Exitprogtype exit = scramble.getExitprog();
            if (exit != null) {
                String name = exit.getName();
                // Only null counts as missing, and an empty name passes.
                if (name == null) {
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                                UiPlugin.getString("ScrambleAttributesValidator.ProgramName"));
                }
            }
        }        
        
        return status;        
    }
    
    /**
     * Returns an error status if parameters are invalid.
     *
     * @param symbol the symbol object containing the scramble to validate
     * @return the i status
     */
    public IStatus validateExitParameters(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        symbol.getScramble();
        return status;        
    }
}
