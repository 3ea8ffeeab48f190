/*
 * Typed accessors for the root element of a template: eleven string attributes with a getter and a
 * setter each, the segmented flag, two lists of strings, the single copybooks child and the list
 * of layouts. Each method hands its feature name to ModelObject's inherited get, set or list, and
 * each name must match a feature that TemplatePackage declares for the template class.
 */
package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * The <code>template</code> element: attributes of the template, its copybooks and its layouts.
 */
public class TemplateType extends ModelObject {

	public String getCdate() { return get("cdate"); } //$NON-NLS-1$
	public void setCdate(String value) { set("cdate", value); } //$NON-NLS-1$
	public String getCtime() { return get("ctime"); } //$NON-NLS-1$
	public void setCtime(String value) { set("ctime", value); } //$NON-NLS-1$
	public String getDb2object() { return get("db2object"); } //$NON-NLS-1$
	public void setDb2object(String value) { set("db2object", value); } //$NON-NLS-1$
	public String getDb2rel() { return get("db2rel"); } //$NON-NLS-1$
	public void setDb2rel(String value) { set("db2rel", value); } //$NON-NLS-1$
	public String getDbd() { return get("dbd"); } //$NON-NLS-1$
	public void setDbd(String value) { set("dbd", value); } //$NON-NLS-1$
	public String getImstp() { return get("imstp"); } //$NON-NLS-1$
	public void setImstp(String value) { set("imstp", value); } //$NON-NLS-1$
	public String getLang() { return get("lang"); } //$NON-NLS-1$
	public void setLang(String value) { set("lang", value); } //$NON-NLS-1$
	public String getSsid() { return get("ssid"); } //$NON-NLS-1$
	public void setSsid(String value) { set("ssid", value); } //$NON-NLS-1$
	/**
	 * Unlike a symbol's TypeType, the template's type is a plain string attribute.
	 */
	public String getType() { return get("type"); } //$NON-NLS-1$
	public void setType(String value) { set("type", value); } //$NON-NLS-1$
	public String getUdate() { return get("udate"); } //$NON-NLS-1$
	public void setUdate(String value) { set("udate", value); } //$NON-NLS-1$
	public String getUtime() { return get("utime"); } //$NON-NLS-1$
	public void setUtime(String value) { set("utime", value); } //$NON-NLS-1$
	public boolean isSegmented() { return get("segmented"); } //$NON-NLS-1$
	public void setSegmented(boolean value) { set("segmented", value); } //$NON-NLS-1$
	/**
	 * TemplatePackage declares dbdlib and describe with elements; they come back as lists of
	 * strings and have no setter.
	 */
	public EList<String> getDbdlib() { return list("dbdlib"); } //$NON-NLS-1$
	public EList<String> getDescribe() { return list("describe"); } //$NON-NLS-1$
	/**
	 * copybooks is a single containment, so it has a setter; layout is declared with contain(...,
	 * true), is read only as a list and has no setter.
	 */
	public CopybooksType getCopybooks() { return get("copybooks"); } //$NON-NLS-1$
	public void setCopybooks(CopybooksType value) { set("copybooks", value); } //$NON-NLS-1$
	public EList<Layouttype> getLayout() { return list("layout"); } //$NON-NLS-1$
}
