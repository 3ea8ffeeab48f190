package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * Assembler compile options of a template (no features are used).
 */
public class Asmtype extends ModelObject {
}
