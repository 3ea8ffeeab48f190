package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * Identification or selection criteria of a layout (no features are used).
 */
public class Criteriatype extends ModelObject {
}
