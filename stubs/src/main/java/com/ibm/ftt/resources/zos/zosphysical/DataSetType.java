/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public final class DataSetType {
  public static final DataSetType LIBRARY_LITERAL = new DataSetType("LIBRARY");
  private final String literal;
  private DataSetType(String literal) { this.literal = literal; }
  public String toString() { return literal; }
}
