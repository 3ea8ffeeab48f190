/* Stand-in for the host (not the vendor's code): the texts of the stand-in host. */
package host.standin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible texts of the stand-in (host/standin/messages.properties).
 */
public final class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("host.standin.messages"); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String format(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
