package com.ibm.fmi.ui.event;

import org.eclipse.swt.events.FocusAdapter;

/**
 * Focus adapter that keeps the default (empty) focus handling.
 */
public class FMIFocusGainedListener extends FocusAdapter {
}
