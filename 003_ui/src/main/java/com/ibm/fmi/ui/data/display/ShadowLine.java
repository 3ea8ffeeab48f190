package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.RecType;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that stands for a run of records that are not shown one by one (excluded, suppressed or
 * not selected records). Its record is the first record of the run.
 */
public abstract class ShadowLine extends DisplayLine {

	private List<RecType> records = new ArrayList<RecType>();

	public ShadowLine(RecType record) {
		super(record);
		records.add(record);
	}

	/**
	 * @return the text shown for the run, e.g. "3 records excluded"
	 */
	public abstract String getMessage();

	public List<RecType> getRecordsInShadowLine() {
		return records;
	}

	/**
	 * Appends the records of the given line, which follows this one, to this run.
	 */
	public void mergeEnd(ShadowLine line) {
		records.addAll(line.getRecordsInShadowLine());
	}
}
