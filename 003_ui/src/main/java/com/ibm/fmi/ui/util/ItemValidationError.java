package com.ibm.fmi.ui.util;

/**
 * ItemValidationError is a simple class which isn't really a class at all, simply
 * a struct with no methods, except a constructor and getters.
 * 
 * It pairs the name of an item whose input data failed validation with the
 * message to show for it.
 */
public class ItemValidationError {

	private String itemName;
	private String message;
	
	/**
	 * The item which caused the problem can be found by doing a lookup with itemName.
	 * @param itemName
	 * @param message
	 */
	public ItemValidationError(String itemName, String message) {
		
		// Both values are required, so the getters never return null.
		if(itemName == null || message == null) {
			throw new IllegalArgumentException();
		}
		
		this.itemName = itemName;
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getItemName() {
		return itemName;
	}
}
