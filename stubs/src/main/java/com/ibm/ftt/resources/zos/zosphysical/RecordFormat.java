/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public final class RecordFormat {
  public static final RecordFormat FB_LITERAL = new RecordFormat("FB");
  private final String literal;
  private RecordFormat(String literal) { this.literal = literal; }
  public String toString() { return literal; }
}
