package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A replace element of a template (no features are used).
 */
public class ReplaceType extends ModelObject {
}
