package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A length field of a template (no features are used).
 */
public class Lenfldtype extends ModelObject {
}
