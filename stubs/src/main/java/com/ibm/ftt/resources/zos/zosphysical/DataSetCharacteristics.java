/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public interface DataSetCharacteristics {
  void setBlockSize(int v); void setDSOrg(String v); void setDataClass(String v); void setDirectoryBlocks(int v);
  void setGenericUnit(String v); void setManagementClass(String v); void setPrimaryQuantity(int v); void setRecordLength(int v);
  void setSecondaryQuantity(int v); void setStorageClass(String v); void setVolumeSerial(String v);
  void setDSNType(DataSetType t); void setRecordFormat(RecordFormat f); void setSpaceUnits(SpaceUnits u);
}
