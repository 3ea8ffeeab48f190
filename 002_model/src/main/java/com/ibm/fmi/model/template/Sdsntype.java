package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A copybook library of a template (no features are used).
 */
public class Sdsntype extends ModelObject {
}
