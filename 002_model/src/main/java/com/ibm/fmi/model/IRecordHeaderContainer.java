/*
 * Declares a single accessor through which an implementer exposes its RecordHeader.
 */
package com.ibm.fmi.model;

public interface IRecordHeaderContainer
{
	public RecordHeader getHeader();
}
