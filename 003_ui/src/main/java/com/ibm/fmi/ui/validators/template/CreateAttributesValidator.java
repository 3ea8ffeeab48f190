package com.ibm.fmi.ui.validators.template;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.model.template.ActType;
import com.ibm.fmi.model.template.CreateCtype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.validators.AbstractStatusValidator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class CreateAttributesValidator.
 */
public class CreateAttributesValidator extends AbstractStatusValidator {

    /**
     * The star lets an empty string match too, so an empty hex part passes these checks.
     */
    private static final String HEX_REGEX = "[A-F0-9]*";
    private static final String AL_REGEX = "[A-Z]*";
    private static final String AN_REGEX = "[A-Z0-9]*";

    /* (non-Javadoc)
     * @see com.ibm.fmi.ui.validators.AbstractStatusValidator#validate(java.lang.Object)
     */
    @Override
    public IStatus validate(Object o) {
        // Any other object, null included, gets OK_STATUS without being checked.
        if (o instanceof Symboltype) {
            Symboltype symbol = (Symboltype)o;

            // Every check runs even after an earlier one fails, so all five results reach merge
            // together.
            List<IStatus> stati = new ArrayList<IStatus>();
            stati.add(validateFiller(symbol));
            stati.add(validateAction(symbol));
            stati.add(validateStartCharacter(symbol));
            stati.add(validatePattern(symbol));
            stati.add(validateRepeat(symbol));
            
            return merge(stati);
        }
        
        return Status.OK_STATUS;
    }

    /**
     * Returns an error status if the CREATEC FILLER is of an invalid format.
     * The format should be either a single character or the hex form X'nn'.
     *
     * @param symbol CREATEC FILLER to validate
     * @return the i status
     */
    public IStatus validateFiller(Symboltype symbol) {
        
        IStatus status = Status.OK_STATUS;
        // A null symbol or a symbol without CREATEC gives OK, as in every check below.
        CreateCtype createC = (symbol == null) ? null : symbol.getCreateC();
        if (createC != null) {
            String filler = createC.getFiller();
            if (filler != null) {
                // Lengths 0 and 1 are accepted as they are. Length 5 must be the quoted hex form,
                // and any other length is an error.
                switch (filler.length()) {
                    case 0:
                    case 1:
                        break;
                        
                    case 5:
                        // This is safe to take before the framing check because the length is
                        // exactly 5. For example, "X'AB'" gives "AB".
                        String hexPart = filler.substring(2, 4);
                        // The quote framing is checked first, so FillerBadHex is reported only
                        // when the X'..' shape is right.
                        if (!(filler.toUpperCase().startsWith("X\'") && filler.endsWith("\'"))) {
                            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                    UiPlugin.getString("CreateAttributesValidator.FillerInvalid",
                                            new Object[] {symbol.getName()}));
                        }
                        else if (!(hexPart.toUpperCase().matches(HEX_REGEX))) {
                            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                    UiPlugin.getString("CreateAttributesValidator.FillerBadHex",
                                            new Object[] {symbol.getName()}));
                        }
                        break;
                        
                    default:
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("CreateAttributesValidator.FillerInvalid",
                                        new Object[] {symbol.getName()}));
                        break;
                }
            }
        }
        
        return status;
    }
    
    /**
     * Returns an error status if the CREATEC ACT attribute is set and a
     * pattern did not also get set.
     *
     * @param symbol CREATEC ACTION attribute 
     * @return the i status
     */
    public IStatus validateAction(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        CreateCtype createC = (symbol == null) ? null : symbol.getCreateC();
        // An error is raised only when ACT is set and non-null and the pattern is null or empty.
        if ((createC != null) && createC.isSetAct()) {
            ActType at = createC.getAct();
            if (at != null) {
                if ((createC.getPattern() == null) ||
                        (createC.getPattern().length() == 0)) {
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", 
                            UiPlugin.getString("CreateAttributesValidator.ActionPatternReq",
                                                new Object[] {symbol.getName()}));
                }
            }
        }
        
        return status;
    }
    
    /**
     * Returns an error status if the CREATEC START character is not included 
     * in either IBM supplied pattern is used or if the pattern is a user-supplied one.
     * 
     * Rules: The start character must be a character in the user pattern.
     *        Or it must fall with one of the subsets for the IBM pat (AL, AN, or CO).
     * @param symbol CREATEC START attribute 
     * @return the i status
     */
    public IStatus validateStartCharacter(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        CreateCtype createC = (symbol == null) ? null : symbol.getCreateC();
        if (createC != null) {
            String startChar = createC.getStart();
            // With no start character there is nothing to check, and a missing pattern is not
            // reported here.
            if (startChar == null || (startChar.length() <= 0))
                return status;
            
            String pattern = createC.getPattern();
            // A start character needs some pattern to belong to.
            if (pattern == null || (pattern.length() == 0)) {
                status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                        UiPlugin.getString("CreateAttributesValidator.StartCharPatternReq",
                                            new Object[] {symbol.getName()}));
                return status;
            }
            
            if (isUserPattern(pattern)) {
                // This strips the enclosing quotes, and the start string must then appear inside
                // the quoted text as a substring.
                pattern = pattern.substring(1,(pattern.length()-1));
                if (pattern.indexOf(startChar) < 0) {                    
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                            UiPlugin.getString("CreateAttributesValidator.StartCharNotInPattern",
                                    new Object[] {symbol.getName()}));
                    return status;
                }
            } else if (isHexPattern(pattern)) {
                // For example, "X'C1C2'" becomes "C1C2", which is compared two digits at a time.
                pattern = pattern.substring(2,(pattern.length()-1));
                // An odd digit count skips this check; validatePattern reports that case.
                if (pattern.length()%2 == 0)
                {
                    boolean asc0FoundInPat = false;
                    
                    // convert start char to its EBCDIC hex value
                    try {
                        // Only the first byte of the encoded start character is compared.
                        byte[] hexBytes = startChar.getBytes("IBM-037");
                        if (hexBytes.length > 0) {
                            // Java bytes are signed, so they are shifted to 0..255. For example,
                            // -63 + 256 = 193, which is "C1".
                            int hexInt = (hexBytes[0] < 0) ? hexBytes[0] + 256 : hexBytes[0];
                            String hex = String.format("%02X", hexInt);
                            for (int i = 0; i < pattern.length(); i += 2) {
                                String s = pattern.substring(i, i+2);
                                if (s.toUpperCase().equals(hex)) {
                                    asc0FoundInPat = true;
                                }
                            }
                            if (!asc0FoundInPat)
                                status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                                UiPlugin.getString("CreateAttributesValidator.StartCharNotInPattern",
                                                        new Object[] {symbol.getName()}));
                        }
                        
                    } catch (UnsupportedEncodingException exc) {
                        String errorMessage = Messages.getString("CRRZF2010e",
                                new Object[] { "IBM-037", startChar });
                        FMILogger.log(IStatus.ERROR, errorMessage, "com.ibm.fmi.ui", exc);
                    }
                }
            } else if (isIBMSuppliedPattern(pattern)) {
                // compare to pattern list and see if start char is member of pattern
                int asc0;   // unsigned EBCDIC value of the start character
                // matches() tests the whole string, so each character of a longer start value must
                // be in the set. Case is folded first.
                if (pattern.equals("AL")) {
                    if (!(startChar.toUpperCase().matches(AL_REGEX)))
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("CreateAttributesValidator.StartCharNotInPattern",
                                new Object[] {symbol.getName()}));
                } else if (pattern.equals("AN") || pattern.equals("AX")) {
                    if (!(startChar.toUpperCase().matches(AN_REGEX)))
                        status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                UiPlugin.getString("CreateAttributesValidator.StartCharNotInPattern",
                                new Object[] {symbol.getName()}));
                } else if (pattern.equals("CO")) {
                    try {
                        byte[] cobol = startChar.getBytes("IBM-037");
                        if (cobol.length > 0) {
                            // The first byte is made unsigned and must lie between 64 and 249
                            // inclusive.
                            asc0 = (cobol[0] < 0) ? (cobol[0] + 256) : cobol[0];
                            // check against the allowed range
                             if (!(asc0 >= 64 && asc0 <= 249))
                                 status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                                UiPlugin.getString("CreateAttributesValidator.StartCharNotInPattern",
                                                new Object[] {symbol.getName()}));
                        }
                    } catch (UnsupportedEncodingException exc) {
                        String errorMessage = Messages.getString("CRRZF2010e",
                                new Object[] { "IBM-037", startChar });
                        FMILogger.log(IStatus.ERROR, errorMessage, "com.ibm.fmi.ui", exc);
                    }
                }
            }
        }
        
        return status;
    }
    
    /**
     * Returns an error status if the CREATEC PATTERN is an IBM pattern 
     * and a user-specified scramble action is set in the ACT attribute,
     * or if the pattern is of an invalid format.
     * 
     * @param symbol CREATEC PATTERN attribute 
     * @return the i status
     */
    public IStatus validatePattern(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        CreateCtype createC = (symbol == null) ? null : symbol.getCreateC();
        if (createC == null)
            return status;
        
        String pattern = createC.getPattern();
        if ((pattern == null) || (pattern.length() <= 0)) {
            return status;
        }
        
        // For the four built-in patterns, only the ACT value is checked, and values 2 and 8 are
        // rejected.
        if (isIBMSuppliedPattern(pattern)) {
            if (createC.isSetAct()) {
                ActType at = createC.getAct();
                if (at != null) {
                    switch (at.getValue()) {
                        case 2:
                        case 8:
                            status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                                            UiPlugin.getString("CreateAttributesValidator.IBMPatternActionMismatch",
                                                    new Object[] {symbol.getName(),
                                                    pattern,
                                                    at.getLiteral()}));
                            break;
                    }                
                }
            }
        } else if (!isUserPattern(pattern)) {
            // this only checks valid format, does not check translated to valid chars
            if (isHexPattern(pattern)) {
                // This strips X' and the closing quote, so "X'C1C'" leaves "C1C", which has an odd
                // count.
                pattern = pattern.substring(2,(pattern.length()-1));
                // hex digits must come in pairs
                if (pattern.length()%2 != 0)
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                            UiPlugin.getString("CreateAttributesValidator.PatternUnevenHex",
                                            new Object[] {symbol.getName()}));
            } else {
                // invalid format
                status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                        UiPlugin.getString("CreateAttributesValidator.PatternInvalid",
                                            new Object[] {symbol.getName()}));
            }                        
        }
        
        return status;
    }
    
    /**
     * Returns an error status if the CREATEC REPEAT is on, but no pattern to
     * repeat was included.
     * 
     * @param symbol CREATEC REPEAT attribute 
     * @return the i status
     */
    public IStatus validateRepeat(Symboltype symbol) {
        IStatus status = Status.OK_STATUS;
        CreateCtype createC = (symbol == null) ? null : symbol.getCreateC();
        // REPEAT must be both set and true before a pattern is required.
        if ((createC != null) && createC.isSetRepeat()) {
            if (createC.isRepeat()) {
                if ((createC.getPattern() == null) ||
                    (createC.getPattern().length() == 0))
                    status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
                            UiPlugin.getString("CreateAttributesValidator.RepeatPatternReq",
                                                new Object[] {symbol.getName()}));
            }
        }

        return status;
    }
    
    /**
     * Checks if is IBM supplied pattern.
     *
     * @param pattern the pattern
     * @return true, if is IBM supplied pattern
     */
    private boolean isIBMSuppliedPattern(String pattern) {
        // These are exact, case-sensitive matches, so "al" is not treated as built-in.
        if (pattern.equals("AL") ||
            pattern.equals("AN") ||
            pattern.equals("CO") ||
            pattern.equals("AX")) {
            return true;            
        }
        return false;        
    }
    
    /**
     * Checks if is user pattern.
     *  
     * @param pattern the pattern to search
     * @return true, if is user pattern, false if it is a back-end created pattern
     */
    private boolean isUserPattern(String pattern) {
        // A lone quote character would otherwise count as both the opening and closing mark.
        // Callers rule out the empty string before this call.
        if (pattern.length() == 1)
            return false;
        // a user pattern is enclosed in single or double quote marks
        if (((pattern.charAt(0) == '\'') &&
             (pattern.charAt((pattern.length()-1)) == '\'')) ||
               ((pattern.charAt(0) == '"') &&
               (pattern.charAt((pattern.length()-1)) == '"')))
            return true;
        return false;
    }
    
    private boolean isHexPattern(String pattern) {
        // At least "X'" plus the closing quote is needed. "X''" passes with an empty hex part.
        if (pattern.length() > 2) {
            if (pattern.toUpperCase().startsWith("X\'")
                    && pattern.endsWith("\'")) {
                // check hex chars
                String hexpart = pattern.substring(2, (pattern.length()-1));
                return hexpart.toUpperCase().matches(HEX_REGEX);
            } else {
                return false;
            }
        }
        return false;
    }
}
