package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * DB2 criteria of a template (no features are used).
 */
public class Db2critType extends ModelObject {
}
