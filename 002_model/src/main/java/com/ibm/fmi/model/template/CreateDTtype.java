package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * Create attributes of a date/time field (no features are used).
 */
public class CreateDTtype extends ModelObject {
}
