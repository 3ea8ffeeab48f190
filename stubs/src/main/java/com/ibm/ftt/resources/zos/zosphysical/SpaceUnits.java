/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public final class SpaceUnits {
  public static final SpaceUnits BLOCKS_LITERAL = new SpaceUnits("BLOCKS");
  private final String literal;
  private SpaceUnits(String literal) { this.literal = literal; }
  public String toString() { return literal; }
}
