package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * PL/I compile options of a template (no features are used).
 */
public class Plitype extends ModelObject {
}
