package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A DB2 criteria line of a template (no features are used).
 */
public class Db2lineType extends ModelObject {
}
