/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.common.tracing;

public class Trace {
  public static void trace(Object obj, String id, int level, String msg) {}
  public static void trace(Object obj, String id, int level, String msg, Throwable t) {}
}
