/*
 * Holds the editing-session attributes of one dataset: organisation flags, key layout,
 * record-length bounds, record count, the limits on appending, moving, updating and inserting or
 * deleting, and where the session starts. Each value sits in a plain field behind a getter and a
 * setter. Fields keep Java defaults (false, 0, null) until set, and nothing checks related values
 * against each other.
 */
package com.ibm.fmi.client;

/**
 * This is the FMI Client's view of the session properties.
 */
public class FMIEditSessionProperties {
	public static final String							COPY_RIGHT    = Copyright.COPY_RIGHT;	
	private boolean isKSDS;
	/**
	 * keyLen and keyOffset are set independently; nothing here checks that offset plus length fits
	 * within maxRECL.
	 */
	private int keyLen;
	private int keyOffset;	
	private boolean allRecdsLoaded;	
	/**
	 * No rule ties minRECL to maxRECL, so a caller may store a minimum above the maximum.
	 */
	private int maxRECL;
	private int minRECL;	
	private int numRecords;
	private boolean noAppend;
	private boolean fixedLen;
	private boolean noMove;
	private boolean noRecLenChange;
	private boolean noUpdate;
	private boolean noInsertDelete;
	private boolean isQSAM;
	private boolean isRRDS;
	private boolean singleWindow;
	/**
	 * The three flags below say how to read this int. Each flag has its own setter, so more than
	 * one can be true at once unless callers clear the others.
	 */
	private int startRecordPosition;
	private boolean startPosRecNum;
	private boolean startPosKey;
	private boolean startPosRBA;
	/**
	 * Held apart from startRecordPosition, so setting a key start leaves the int position as it
	 * was last set.
	 */
	private String startKey;
	/**
	 * Gets the fixedLen property of the dataset.
	 * @return a boolean true if the dataset is fixed length.
	 */
	public boolean isFixedLen() {
		return fixedLen;
	}
	/**
	 * Sets the fixedLen property of the dataset.
	 * @param fixedLen
	 */
	public void setFixedLen(boolean fixedLen) {
		this.fixedLen = fixedLen;
	}
	/**
	 * Sets the allRecdsLoaded property of this session.
	 * @param allRecdsLoaded
	 */
	public void setAllRecdsLoaded(boolean allRecdsLoaded) {
		this.allRecdsLoaded = allRecdsLoaded;
	}
	/**
	 * Returns true if all records are loaded.
	 * @return boolean
	 */
	public boolean isAllRecdsLoaded() {
		return allRecdsLoaded;
	}
	public boolean noInsertDelete() {
		return noInsertDelete;
	}
	/**
	 * The argument is named insertDelete but is stored as is, so passing true makes
	 * noInsertDelete() return true.
	 */
	public void setNoInsertDelete(boolean insertDelete) {
		this.noInsertDelete = insertDelete;
	}
	public boolean isKSDS() {
		return isKSDS;
	}
	public void setKSDS(boolean isKSDS) {
		this.isKSDS = isKSDS;
	}
	public boolean isQSAM() {
		return this.isQSAM;
	}
	public void setQSAM(boolean isQSAM) {
		this.isQSAM = isQSAM;
	}
	public boolean isRRDS() {
		return this.isRRDS;
	}
	public void setRRDS(boolean RRDS) {
		this.isRRDS = RRDS;
	}	
	public int getKeyLen() {
		return keyLen;
	}
	public int getKeyOffset() {
		return keyOffset;
	}
	public int getMaxRECL() {
		return maxRECL;
	}
	public void setMaxRECL(int maxRECL) {
		this.maxRECL = maxRECL;
	}
	public int getMinRECL() {
		return minRECL;
	}
	public void setMinRECL(int minRECL) {
		this.minRECL = minRECL;
	}
	public boolean isNoAppend() {
		return noAppend;
	}
	public void setNoAppend(boolean noAppend) {
		this.noAppend = noAppend;
	}
	public boolean noMove() {
		return noMove;
	}
	public void setNoMove(boolean noMove) {
		this.noMove = noMove;
	}
	public boolean noRecLenChange() {
		return noRecLenChange;
	}
	public void setNoRecLenChange(boolean noRecLenChange) {
		this.noRecLenChange = noRecLenChange;
	}
	public boolean noUpdate() {
		return noUpdate;
	}
	public void setNoUpdate(boolean noUpdate) {
		this.noUpdate = noUpdate;
	}
	public int getNumRecords() {
		return numRecords;
	}
	public void setNumRecords(int numRecords) {
		this.numRecords = numRecords;
	}
	public void setKeyLen(int keyLen) {
		this.keyLen = keyLen;
	}
	public void setKeyOffset(int keyOffset) {
		this.keyOffset = keyOffset;
	}
	/**
	 * Returns the value stored by setSingleWindow, under a getter name that differs from the
	 * setter's.
	 */
	public boolean requiresSingleWindow() {
		return singleWindow;
	}
	public void setSingleWindow(boolean singleWindow) {
		this.singleWindow = singleWindow;
	}
	public void setStartPosition(int pos) {
		startRecordPosition = pos;
	}
	/**
	 * Sets the flag that isStartRecKey() returns; the key text itself is set separately through
	 * setStartKey.
	 */
	public void setStartRecKey(boolean isKey) {
		startPosKey = isKey;
	}
	public void setStartPosRBA(boolean isRBA) {
		startPosRBA = isRBA;
	}
	public boolean isStartPosRecNum() {
		return startPosRecNum;
	}
	public int getStartPosition() {
		return startRecordPosition;
	}
	public boolean isStartRecKey() {
		return startPosKey;
	}
	public boolean isStartPosRBA() {
		return startPosRBA;
	}
	public void setStartPosRecNum(boolean isRecNum) {
		this.startPosRecNum = isRecNum;
	}
	public String getStartKey() {
		return startKey;
	}
	public void setStartKey(String key) {
		this.startKey = key;
	}
	
}
