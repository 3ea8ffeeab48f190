/*
 * Groups local and remote top and bottom indices, the shadow line count and the total remote
 * records.
 */
package com.ibm.fmi.model;

public class RelativePosition
{
    private int topLocalIndex;

    private int bottomLocalIndex;

    private int topRemoteIndex;

    private int bottomRemoteIndex;

    private int numShadowLines;

    private int totalRemoteRecords;
}
