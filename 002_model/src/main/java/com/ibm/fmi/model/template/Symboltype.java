/*
 * Typed accessors for one field or group of a layout: each method passes a feature name to the
 * inherited get, set, isSet or unset of ModelObject, and each name must match a feature that
 * TemplatePackage declares for the symbol class.
 */
package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>symbol</code> element: a field or group of a layout.
 */
public class Symboltype extends ModelObject {

	public int getRef() { return get("ref"); } //$NON-NLS-1$
	public void setRef(int value) { set("ref", value); } //$NON-NLS-1$
	public String getName() { return get("name"); } //$NON-NLS-1$
	public void setName(String value) { set("name", value); } //$NON-NLS-1$
	/**
	 * The symbol's type is the TypeType enum declared in TemplatePackage, not a plain string like
	 * the template's own type attribute.
	 */
	public TypeType getType() { return get("type"); } //$NON-NLS-1$
	public void setType(TypeType value) { set("type", value); } //$NON-NLS-1$
	public int getStart() { return get("start"); } //$NON-NLS-1$
	public void setStart(int value) { set("start", value); } //$NON-NLS-1$
	public int getLength() { return get("length"); } //$NON-NLS-1$
	public void setLength(int value) { set("length", value); } //$NON-NLS-1$
	/**
	 * TemplatePackage declares only length and width with the true flag among the symbol
	 * attributes, and only these two have isSet methods here; only width can also be unset.
	 */
	public boolean isSetLength() { return isSet("length"); } //$NON-NLS-1$
	public int getWidth() { return get("width"); } //$NON-NLS-1$
	public boolean isSetWidth() { return isSet("width"); } //$NON-NLS-1$
	public void setWidth(int value) { set("width", value); } //$NON-NLS-1$
	public void unsetWidth() { unset("width"); } //$NON-NLS-1$
	public boolean isOffset() { return get("offset"); } //$NON-NLS-1$
	public void setOffset(boolean value) { set("offset", value); } //$NON-NLS-1$
	public boolean isKey() { return get("key"); } //$NON-NLS-1$
	public String getHeading() { return get("heading"); } //$NON-NLS-1$
	public void setHeading(String value) { set("heading", value); } //$NON-NLS-1$
	public String getPicture() { return get("picture"); } //$NON-NLS-1$
	/**
	 * TemplatePackage declares createC, createN and scramble with contain(..., false), so a symbol
	 * holds at most one of each; instances come from TemplateFactory.
	 */
	public CreateCtype getCreateC() { return get("createC"); } //$NON-NLS-1$
	public void setCreateC(CreateCtype value) { set("createC", value); } //$NON-NLS-1$
	public CreateNtype getCreateN() { return get("createN"); } //$NON-NLS-1$
	public void setCreateN(CreateNtype value) { set("createN", value); } //$NON-NLS-1$
	public Scrambletype getScramble() { return get("scramble"); } //$NON-NLS-1$
	public void setScramble(Scrambletype value) { set("scramble", value); } //$NON-NLS-1$
}
