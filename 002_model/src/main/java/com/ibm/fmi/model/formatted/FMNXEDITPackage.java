package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.util.ModelPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The metamodel of edit documents: the records of a data set and their formatted fields.
 */
public class FMNXEDITPackage extends ModelPackage {

	public static final FMNXEDITPackage eINSTANCE = new FMNXEDITPackage();

	private FMNXEDITPackage() {
		super("edit", FMNXEDITFactory.eINSTANCE); //$NON-NLS-1$
		EClass root = addClass(DocumentRoot.class);
		EClass edit = addClass(EditType.class);
		EClass rec = addClass(RecType.class);
		EClass field = addClass(FieldType.class);

		documentRoot(root, "edit", edit); //$NON-NLS-1$
		attributes(edit, INT, false, "keyloc"); //$NON-NLS-1$
		attributes(edit, BOOLEAN, false, "aux"); //$NON-NLS-1$
		contain(edit, "rec", rec, true); //$NON-NLS-1$

		attributes(rec, INT, true, "recno", "id"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(rec, STRING, false, "token"); //$NON-NLS-1$
		attributes(rec, INT, false, "seq", "len"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(rec, BOOLEAN, true, "chg", "new", "dataError", "idError", "lenError"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		attributes(rec, BOOLEAN, false, "del", "old", "hidden", "sup", "not", "updated", "updatedOnHost"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		attributes(rec, STRING, false, "hex"); //$NON-NLS-1$
		contain(rec, "field", field, true); //$NON-NLS-1$

		attributes(field, INT, false, "ref", "seq"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(field, STRING, false, "dim", "range"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(field, INT, true, "start", "len"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes(field, BOOLEAN, false, "key", "editable", "error", "odo"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		attributes(field, STRING, false, "value"); //$NON-NLS-1$
	}
}
