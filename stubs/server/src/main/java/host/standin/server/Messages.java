/* Stand-in for the host's record-editing server (not the vendor's code): its message texts. */
package host.standin.server;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the server's replies (host/standin/server/messages.properties).
 */
final class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("host.standin.server.messages"); //$NON-NLS-1$

	private Messages() {
	}

	static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	static String format(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
