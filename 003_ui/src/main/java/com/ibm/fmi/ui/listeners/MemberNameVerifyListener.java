package com.ibm.fmi.ui.listeners;

import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class listens for MVS PDS member compatible characters.  The system name is required
 * to know which Code Variants to permit.
 *
 */
public class MemberNameVerifyListener implements VerifyListener {
	
	private static final String CODE_VARIANTS_REPLACE = "{CODEVARIANTS}";					//$NON-NLS-1$
	private static final String ValidEntryCharacterRegEx       = "[A-Z0-9" + CODE_VARIANTS_REPLACE + "]*";	//$NON-NLS-1$ //$NON-NLS-2$
	private static final String ValidFirstCharacterRegEx       = "^[A-Z" + CODE_VARIANTS_REPLACE + "].*";	//$NON-NLS-1$  //$NON-NLS-2$

	private String codeVariants = "@#$";													//$NON-NLS-1$
	private String systemName;
	private String hostCp;
	
	/**
	 * Code variants depend on the host code page of this system. The default @#$ applies until
	 * this is called.
	 */
	public void setSystem(String system) {
		systemName = system;
		hostCp = PBMVSNameValidator.getSingleton().getHostCodePage(systemName);
		codeVariants = PBMVSNameValidator.getSingleton().getCodeVariants(hostCp);
	}
	
	/**
	 * Intercept the text that would be in the a widget if it
	 * were to be accepted as a key down event.  If the resulting
	 * text value is invalid, prevent the key down event from 
	 * propagating.
	 */
	public void verifyText(VerifyEvent e) {
		// The patterns are rebuilt on every keystroke, so a later setSystem takes effect
		// immediately.
		String entryRegex = ValidEntryCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
		String firstRegex = ValidFirstCharacterRegEx.replace(CODE_VARIANTS_REPLACE, codeVariants);
		
		// Change input to uppercase, store in 'text' attribute
		e.text = e.text.toUpperCase();
		
		// Make sure all characters are in the list of valid characters
		if (!e.text.matches(entryRegex)) {
			e.doit = false;
		}
		else if (e.start == 0 && e.text.length() > 0) {
			// Make sure first character is a valid starting character
			if (!e.text.matches(firstRegex)) {
				e.doit = false;
			}
		}
	}
}
