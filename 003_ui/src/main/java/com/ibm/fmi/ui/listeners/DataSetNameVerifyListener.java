package com.ibm.fmi.ui.listeners;

import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for MVS compatible characters.  The system name is required
 * to know which Code Variants to permit.
 *
 */
public class DataSetNameVerifyListener implements VerifyListener {
	
	/**
	 * Placeholder in the patterns below. It is replaced with the code variant characters before
	 * every match.
	 */
	private static final String CODE_VARIANTS_REPLACE = "{CODEVARIANTS}";							//$NON-NLS-1$
	private static final String ValidEntryCharacterRegEx       = "[A-Z0-9" + CODE_VARIANTS_REPLACE + "]*";		//$NON-NLS-1$  //$NON-NLS-2$
	private static final String ValidFirstCharacterRegEx       = "^[A-Z" + CODE_VARIANTS_REPLACE + "].*";		//$NON-NLS-1$  //$NON-NLS-2$
	private static final String ValidEntryCharacterRegWCEx     = "[A-Z0-9" + CODE_VARIANTS_REPLACE + "\\%\\*]*";	//$NON-NLS-1$  //$NON-NLS-2$ wc = wildcards
	private static final String ValidFirstCharacterRegWCEx     = "^[A-Z" + CODE_VARIANTS_REPLACE + "\\%\\*].*";	//$NON-NLS-1$  //$NON-NLS-2$ wc = wildcards

	private String codeVariants;
	private String systemName;
	private String hostCp;
	private boolean allowPDSMembers;
	private boolean allowWildcards;
	
	public DataSetNameVerifyListener(boolean allowPDSMembers, boolean allowWildcards) {
		this.allowPDSMembers = allowPDSMembers;
		this.allowWildcards = allowWildcards;
		// Default code variant characters, used until setSystem is called.
		codeVariants = "@#$";																		//$NON-NLS-1$
	}
	
	public void setSystem(String system) {
		systemName = system;
		hostCp = PBMVSNameValidator.getSingleton().getHostCodePage(systemName);
		// Code variants depend on the host code page of the system. The patterns are rebuilt from
		// this value on every check, so a later call takes effect at once.
		codeVariants = PBMVSNameValidator.getSingleton().getCodeVariants(hostCp);
	}
	
	/**
	 * Intercept the text that would be in the a widget if it
	 * were to be accepted as a key down event.  If the resulting
	 * text value is invalid, prevent the key down event from 
	 * propagating.
	 */
	public void verifyText(VerifyEvent e) {
		// The widget receives the uppercased text, and the rebuilt name below is checked in upper
		// case.
		e.text = e.text.toUpperCase();  // Names are always entered in upper case.
		String dsn = e.text;
		// The whole resulting name is checked, not just the typed text. For example, ABC.DE with x
		// typed at position 3 gives ABCX.DE. Other sources check only the inserted text.
		if (e.getSource() instanceof Text) {
			// Concatenate the pending change with the existing text.
			String text = ((Text)e.getSource()).getText();
			String before = text.substring(0, e.start);
			String after = new String();
			if (e.end < text.length())
				after = text.substring(e.end);
			dsn = before + e.text + after;
		}
		
		String memberPart = null;
		int lParenIndex = dsn.indexOf('(');
		// Only the first '(' splits the name from the member. A second '(' stays in the member
		// part and must pass the character check.
		if (lParenIndex >= 0) {
			// A PDS member has been specified
			if (allowPDSMembers) {
				if (lParenIndex == 0) {
					// Starting paren, error!
					e.doit = false;
					return;
				}
				if (dsn.charAt(lParenIndex - 1) ==  '.') {
					// Last char in dsn is a period ie [ABC.(XYZ]
					e.doit = false;
					return;
				}
				// We need to verify that the member name
				// is also a valid member name.
				memberPart = dsn.substring(lParenIndex + 1);
				dsn = dsn.substring(0, lParenIndex);
				int rParenIndex = memberPart.indexOf(')');
				// A missing ')' is allowed so a member can be typed one character at a time, as in
				// A.B(MEM.
				if (rParenIndex >= 0) {
					if (rParenIndex == 0) {
						// Just "()", error!
						e.doit = false;
						return;
					}
					if (rParenIndex != memberPart.length() - 1) {
						// Some junk after a closing parenthesis, error!
						e.doit = false;
						return;
					}
					// remove the closing paren for verification
					memberPart = memberPart.substring(0, rParenIndex);
				}
				// For example, A(MEMBERNAM) is rejected because its member part has 9 characters.
				if (memberPart.length() > 8) {
					e.doit = false; // Member part of filter cannot exceed 8 characters
					return;
				}
				// Make sure all (if any) characters are alphanumeric or special characters
				if (allowWildcards) {
					String entryRegex = ValidEntryCharacterRegWCEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
					String firstRegex = ValidFirstCharacterRegWCEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
					if (!memberPart.matches(entryRegex)) {
						e.doit = false;
						return;
					}
					// Make sure first character, if there is one, is alphanumeric or special character
					if (memberPart.length() > 0 && !memberPart.matches(firstRegex)) {
						e.doit = false;
						return;
					}
				}
				else {
					String entryRegex = ValidEntryCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
					String firstRegex = ValidFirstCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
					if (!memberPart.matches(entryRegex)) {
						e.doit = false;
						return;
					}
					// Make sure first character, if there is one, is alphanumeric or special character
					if (memberPart.length() > 0 && !memberPart.matches(firstRegex)) {
						e.doit = false;
						return;
					}
				}
			}
			else {
				// members are not allowed.  The left paren is therefore an invalid name
				e.doit = false;
				return;
			}
		}
		
		// Split the name at each period and check every qualifier; for example, SYS1.PROCLIB gives
		// SYS1 and PROCLIB. A break leaves doit false. An empty name runs no iterations and is
		// accepted. A trailing period, as in A., is accepted so the next qualifier can be typed.
		int qtdlen = dsn.length();
		int index = 0;
		while (index < qtdlen) {
			int nextDot = dsn.indexOf('.', index);
			String qual = null;
			if (nextDot < 0) {
				qual = dsn.substring(index);
				index = qtdlen;
			}
			else {
				qual = dsn.substring(index, nextDot);
				index = nextDot + 1;
			}
			// Two periods in a row, as in A..B, are rejected.
			if (nextDot != dsn.length() - 1) {
				// This isn't the last character, so check for a consecutive period
				if (dsn.charAt(nextDot + 1) == '.') {
					// Consecutive period, error!
					e.doit = false;
					break;
				}
			}
			// For example, the qualifier ABCDEFGHI is rejected because it has 9 characters.
			if (qual.length() > 8) {
				// Each qualifier cannot exceed 8 characters
				e.doit = false;
				break;
			}
			
			// At this point we have a complete qualifier.
			// Make sure it meets the regular expression for a qualifier.
			
			if (allowWildcards) {
				String entryRegex = ValidEntryCharacterRegWCEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
				String firstRegex = ValidFirstCharacterRegWCEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
				if (!qual.matches(entryRegex)) {
					e.doit = false;
					break;
				}
				// Make sure first character, if there is one, is an alpha or special character
				if (qual.length() > 0 && !qual.matches(firstRegex)) {
					e.doit = false;
					break;
				}
			}
			else {
				String entryRegex = ValidEntryCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
				String firstRegex = ValidFirstCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
				if (!qual.matches(entryRegex)) {
					e.doit = false;
					break;
				}
				// Make sure first character, if there is one, is an alpha or special character
				if (qual.length() > 0 && !qual.matches(firstRegex)) {
					e.doit = false;
					break;
				}
			}
		}
	}
	

}
