/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.editor;

import com.ibm.ftt.properties.ICategory;
import com.ibm.ftt.properties.ICategoryInstance;

/** A property group being edited: an instance of each of its categories, named. */
public class EditorPropertyGroup {
  private final ICategoryInstance[] instances;

  public EditorPropertyGroup(String... categoryNames) {
    instances = new ICategoryInstance[categoryNames.length];
    for (int i = 0; i < categoryNames.length; i++) {
      String name = categoryNames[i];
      ICategory category = () -> name;
      instances[i] = () -> category;
    }
  }

  public ICategoryInstance[] getCategoryInstances() { return instances; }
}
