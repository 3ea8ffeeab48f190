package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * COBOL compile options of a template (no features are used).
 */
public class Coboltype extends ModelObject {
}
