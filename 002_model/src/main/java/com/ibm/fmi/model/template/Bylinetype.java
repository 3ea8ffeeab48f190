package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A by-line element of a template (no features are used).
 */
public class Bylinetype extends ModelObject {
}
