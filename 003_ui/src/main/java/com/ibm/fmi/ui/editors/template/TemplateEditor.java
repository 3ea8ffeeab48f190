/*
 * Edits an XML template member inside an open template session. init loads the member's workspace
 * file into a TemplateType model using the host code page, and createPartControl builds a layout
 * combo, a field table for the chosen layout and an attribute area below it. Choosing a layout
 * fills the table, and choosing a row fills the attribute area through showField. Each edit in
 * that area is written back to the model by fieldModified, which marks the editor dirty and reruns
 * validate over every field. The field member links these steps: it is null while showField fills
 * the controls, so their modify events are not written back. doSave refuses a template with errors
 * and otherwise uploads the serialized template to the session and saves the data set; dispose
 * closes the session.
 */
package com.ibm.fmi.ui.editors.template;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.operation.FMISaveDataset_SAVE_14_Operation;
import com.ibm.fmi.model.template.CreateCtype;
import com.ibm.fmi.model.template.CreateNtype;
import com.ibm.fmi.model.template.Exitprogtype;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Rangetype;
import com.ibm.fmi.model.template.Scrambletype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateFactory;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.Translatetype;
import com.ibm.fmi.model.template.TypeType;
import com.ibm.fmi.model.template.Valuetype;
import com.ibm.fmi.model.template.util.TemplateModelUtils;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.template.DefineDynamicFieldDialog;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.fmi.ui.validators.template.NumericCreateAttributesValidator;
import com.ibm.fmi.ui.validators.template.SymbolValidator;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor of an XML template member, opened on the template session of an FMIEditorInput (see
 * FMITemplateEditorOpener). Laid out like the older binary template editor: the layout selection
 * and the editor status on top, the field table of the selected layout, and below it the
 * attributes of the selected field (use attributes and data creation attributes), checked by the
 * validators of validators.template. Dynamic fields are added with DefineDynamicFieldDialog.
 * Saving uploads the template to the session and saves the member.
 */
public class TemplateEditor extends EditorPart implements ITemplateEditorConstants, FMIUIConstants {

	/**
	 * The model loaded in init. The layout list, the field table, validation and the save bytes
	 * all come from it, and fieldModified writes the attribute controls straight into it.
	 */
	private TemplateType template;
	/**
	 * The member's resource. Its system name selects the host code page, and it is passed to the
	 * upload, the save and the session close.
	 */
	private ZOSResourceImpl zosResource;
	/**
	 * The session ID taken from the input in init. dispose sets it to null after closing the
	 * session.
	 */
	private String sessionID;
	/**
	 * Set by markDirty and cleared only after a successful save; each change fires PROP_DIRTY.
	 */
	private boolean dirty;

	/**
	 * Lists the layouts in template order, so a selection index is also a position in
	 * template.getLayout().
	 */
	private Combo layoutCombo;
	/**
	 * Shows the message of the most severe status found by validate, with an error or warning
	 * icon.
	 */
	private CLabel editorStatusLabel;
	/**
	 * The rows are the Symboltype objects of the selected layout; a selection change calls
	 * showField.
	 */
	private TableViewer fieldViewer;
	private Button dynamicButton;
	/**
	 * Each of these texts calls fieldModified from its modify listener.
	 */
	private Text heading, width, filler, startChar, pattern, startValue, endValue, increment;
	private Button repeat;
	/**
	 * Its items are SCRAMBLELABELS, and its selection index is compared with the SCRAMBLETYPE
	 * constants and stored as the scramble type.
	 */
	private Combo scrambleType;
	/**
	 * The scramble texts; enableScramble leaves enabled only those that fit the chosen scramble
	 * kind.
	 */
	private Text values, minimum, maximum, scrambleDsn, inColumn, outColumn, exitProgram;
	/** The field shown in the attribute area; null while the area is filled in. */
	private Symboltype field;

	/**
	 * Serializes the template in the host code page, as the template session takes it.
	 */
	public static byte[] getSaveBytes(TemplateType template, String hostCodePage) throws Exception {
		// save returns a stream of the encoded template, which is read to the end and closed in
		// the finally block, even when reading fails.
		InputStream in = TemplateSerializeUtils.save(template, hostCodePage);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Accepts only an FMIEditorInput. It takes the resource and session ID from the input and
	 * parses the member's file, so the template exists before createPartControl runs. A load
	 * failure is traced and rethrown as a PartInitException that carries the cause's message.
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		if (!(editorInput instanceof FMIEditorInput))
			throw new PartInitException(UiPlugin.getString("Editor.error.init")); //$NON-NLS-1$
		FMIEditorInput input = (FMIEditorInput) editorInput;
		setSite(site);
		setInput(input);
		zosResource = input.getResource();
		sessionID = input.getInitialSessionID();
		try {
			// The input's workspace file is read from its location on disk, and its platform
			// resource URI becomes the URI of the loaded model.
			FileInputStream in = new FileInputStream(input.getFile().getLocation().toFile());
			try {
				template = TemplateSerializeUtils.load(in, hostCodePage(), URI.createPlatformResourceURI(input.getFile().getFullPath().toString(), false));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			FMITrace.trace(this, 1, "init failed", e); //$NON-NLS-1$
			throw new PartInitException(UiPlugin.getString("Editor.error.open") + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		setPartName(input.getName());
	}

	/**
	 * Looks up the code page by the name of the resource's system; init reads the template and
	 * getSaveBytes writes it with this code page.
	 */
	private String hostCodePage() {
		return PBMVSNameValidator.getSingleton().getHostCodePage(zosResource.getSystem().getName());
	}

	/**
	 * The table, the attribute area and their listeners must exist before showLayout and validate
	 * run at the end, because both use them.
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.fmi.cshelp.template_editor"); //$NON-NLS-1$

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		top.setLayout(new GridLayout(3, false));
		new Label(top, SWT.NONE).setText(UiPlugin.getString("TemplateEditor.Layout")); //$NON-NLS-1$
		layoutCombo = new Combo(top, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Each entry shows the layout's id and its number of fields.
		for (Layouttype layout : template.getLayout())
			layoutCombo.add(UiPlugin.getString("TemplateEditor.LayoutName", new Object[] { Integer.toString(layout.getId()), Integer.toString(layout.getSymbol().size()) })); //$NON-NLS-1$
		editorStatusLabel = new CLabel(top, SWT.NONE);
		editorStatusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		Group fieldInformation = new Group(sash, SWT.NONE);
		fieldInformation.setText(UiPlugin.getString("TemplateEditor.FieldInfo")); //$NON-NLS-1$
		fieldInformation.setLayout(new GridLayout());
		fieldInformation.setLayoutData(new GridData(GridData.FILL_BOTH));
		fieldViewer = new TableViewer(fieldInformation, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		fieldViewer.getTable().setLinesVisible(true);
		fieldViewer.getTable().setHeaderVisible(true);
		fieldViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Adds one column per FIELD_COLUMNS entry; FieldLabelProvider fills them by index.
		for (String name : FIELD_COLUMNS) {
			TableColumn column = new TableColumn(fieldViewer.getTable(), SWT.NONE);
			column.setText(name);
			column.setWidth(90);
		}
		fieldViewer.setContentProvider(ArrayContentProvider.getInstance());
		fieldViewer.setLabelProvider(new FieldLabelProvider());
		// An empty selection gives a null first element, and showField then clears and disables
		// the attribute area.
		fieldViewer.addSelectionChangedListener(event -> showField((Symboltype) ((IStructuredSelection) event.getSelection()).getFirstElement()));
		dynamicButton = new Button(fieldInformation, SWT.PUSH);
		dynamicButton.setText(UiPlugin.getString("TemplateEditor.DefineDynamicField")); //$NON-NLS-1$
		dynamicButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				defineDynamicField();
			}
		});

		// The attribute area is the second child of the sash, so the weights 3 and 2 give the
		// table three fifths of the height.
		createAttributeArea(sash);
		sash.setWeights(new int[] { 3, 2 });

		layoutCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showLayout();
			}
		});
		// With no layouts nothing is selected, and showLayout shows an empty table.
		if (layoutCombo.getItemCount() > 0)
			layoutCombo.select(0);
		showLayout();
		// Shows problems in the loaded template before the user changes anything.
		validate();
	}

	/** The field attributes and data generation groups, as in the older editor's AttributeEditor. */
	private void createAttributeArea(Composite parent) {
		// The area scrolls, and its minimum size is set at the end from the filled layout, so
		// every control stays reachable in a small editor.
		ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		Composite area = new Composite(scrolled, SWT.NONE);
		scrolled.setContent(area);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		area.setLayout(new GridLayout(2, false));
		// Each text call adds a label and a text. A 2-column group therefore holds one pair per
		// row, and the 4-column creation group holds two pairs per row.
		Group use = group(area, "TemplateEditor.FieldAttributes", 2); //$NON-NLS-1$
		heading = text(use, "TemplateEditor.FieldHeading", 40); //$NON-NLS-1$
		width = text(use, "TemplateEditor.FieldOutputWidth", 3); //$NON-NLS-1$
		width.addVerifyListener(new NumericVerifyListener());
		Group create = group(area, "TemplateEditor.DataGen", 4); //$NON-NLS-1$
		filler = text(create, "TemplateEditor.Filler", 5); //$NON-NLS-1$
		startChar = text(create, "TemplateEditor.StartChar", 1); //$NON-NLS-1$
		pattern = text(create, "TemplateEditor.Pattern", 40); //$NON-NLS-1$
		// The repeat label and check box fill one label-and-control pair of the 4-column grid.
		new Label(create, SWT.NONE).setText(UiPlugin.getString("TemplateEditor.RepeatPattern")); //$NON-NLS-1$
		repeat = new Button(create, SWT.CHECK);
		startValue = text(create, "TemplateEditor.StartValue", 33); //$NON-NLS-1$
		endValue = text(create, "TemplateEditor.EndValue", 33); //$NON-NLS-1$
		increment = text(create, "TemplateEditor.Increment", 33); //$NON-NLS-1$

		// The scramble group spans both columns of the area, below the two groups placed side by
		// side.
		Group scramble = group(area, "TemplateEditor.Scramble", 6); //$NON-NLS-1$
		((GridData) scramble.getLayoutData()).horizontalSpan = 2;
		new Label(scramble, SWT.NONE).setText(UiPlugin.getString("TemplateEditor.ScrambleType")); //$NON-NLS-1$
		scrambleType = new Combo(scramble, SWT.DROP_DOWN | SWT.READ_ONLY);
		scrambleType.setItems(SCRAMBLELABELS);
		// In the 6-column grid, the type label and combo take 2 cells, and this label with its
		// 3-column text takes the other 4, completing the first row.
		values = text(scramble, "TemplateEditor.ScrambleValues", 256); //$NON-NLS-1$
		((GridData) values.getLayoutData()).horizontalSpan = 3;
		// Min and max are limited to 9 characters, so a digit string of at most 999999999 stays
		// within int range for Integer.parseInt in scramble.
		minimum = text(scramble, "TemplateEditor.ScrambleMin", 9); //$NON-NLS-1$
		maximum = text(scramble, "TemplateEditor.ScrambleMax", 9); //$NON-NLS-1$
		scrambleDsn = text(scramble, "TemplateEditor.ScrambleDsn", 54); //$NON-NLS-1$
		inColumn = text(scramble, "TemplateEditor.ScrambleInColumn", 5); //$NON-NLS-1$
		outColumn = text(scramble, "TemplateEditor.ScrambleOutColumn", 5); //$NON-NLS-1$
		exitProgram = text(scramble, "TemplateEditor.ScrambleExit", 8); //$NON-NLS-1$
		for (Text t : new Text[] { minimum, maximum, inColumn, outColumn })
			t.addVerifyListener(new NumericVerifyListener());

		// Every text and both selection controls report to fieldModified. Calls made while
		// showField fills the controls are ignored because field is null at that time.
		ModifyListener listener = e -> fieldModified();
		for (Text t : new Text[] { heading, width, filler, startChar, pattern, startValue, endValue, increment, values, minimum, maximum,
				scrambleDsn, inColumn, outColumn, exitProgram })
			t.addModifyListener(listener);
		SelectionAdapter selection = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fieldModified();
			}
		};
		repeat.addSelectionListener(selection);
		scrambleType.addSelectionListener(selection);
		// All controls start empty and disabled until a field is selected.
		showField(null);
		scrolled.setMinSize(area.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private static Group group(Composite parent, String key, int columns) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(UiPlugin.getString(key));
		g.setLayout(new GridLayout(columns, false));
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		return g;
	}

	private static Text text(Composite parent, String key, int limit) {
		new Label(parent, SWT.NONE).setText(UiPlugin.getString(key));
		Text t = new Text(parent, SWT.SINGLE | SWT.BORDER);
		t.setTextLimit(limit);
		t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return t;
	}

	/**
	 * Returns the layout at the combo's index, or null when nothing is selected, as for a template
	 * without layouts.
	 */
	public Layouttype getSelectedLayout() {
		int i = layoutCombo.getSelectionIndex();
		return i < 0 ? null : template.getLayout().get(i);
	}

	/**
	 * Replaces the table rows with the selected layout's fields, or with none, and clears the
	 * attribute area, since no row is selected afterwards.
	 */
	private void showLayout() {
		Layouttype layout = getSelectedLayout();
		fieldViewer.setInput(layout == null ? new Object[0] : layout.getSymbol().toArray());
		showField(null);
	}

	/** Fills the attribute area from the field; the controls that do not apply to its type are disabled. */
	private void showField(Symboltype symbol) {
		// field is cleared first, so the modify events raised by the set calls below are not
		// written back; it is assigned again at the end.
		field = null;
		// numeric decides whether the numeric creation texts or the character ones (filler, start
		// char, pattern, repeat) are enabled; with no symbol, both sets are disabled.
		boolean numeric = symbol != null && TemplateModelUtils.isSymbolNumeric(symbol);
		CreateCtype c = symbol == null ? null : symbol.getCreateC();
		CreateNtype n = symbol == null ? null : symbol.getCreateN();
		set(heading, symbol != null, symbol == null ? null : symbol.getHeading());
		set(width, symbol != null, symbol != null && symbol.isSetWidth() ? Integer.toString(symbol.getWidth()) : null);
		set(filler, symbol != null && !numeric, c == null ? null : c.getFiller());
		set(startChar, symbol != null && !numeric, c == null ? null : c.getStart());
		set(pattern, symbol != null && !numeric, c == null ? null : c.getPattern());
		repeat.setEnabled(symbol != null && !numeric);
		repeat.setSelection(c != null && c.isRepeat());
		set(startValue, numeric, n == null ? null : n.getStart());
		set(endValue, numeric, n == null ? null : n.getEnd());
		set(increment, numeric, n == null ? null : n.getInc());
		// Only the value, range and translate parts of the scramble element are read here; the
		// exit program name is read from the scramble element itself.
		Scrambletype sc = symbol == null ? null : symbol.getScramble();
		Valuetype v = sc == null ? null : sc.getValue();
		Rangetype r = sc == null ? null : sc.getRange();
		Translatetype tr = sc == null ? null : sc.getTranslate();
		scrambleType.setEnabled(symbol != null);
		// A positive stored type selects its own index. Otherwise the kind is inferred: a
		// translate element means translate, an exit program means exit, and anything else means
		// random. A field with no scramble element selects none.
		scrambleType.select(sc == null ? SCRAMBLETYPE_NONE : sc.getType() > 0 ? sc.getType()
				: tr != null ? SCRAMBLETYPE_TRANSLATE : sc.getExitprog() != null ? SCRAMBLETYPE_EXIT : SCRAMBLETYPE_RANDOM);
		set(values, symbol != null, v == null ? null : String.join(",", v.getSval())); //$NON-NLS-1$
		set(minimum, symbol != null, r == null || !r.isSetMin() ? null : Integer.toString(r.getMin()));
		set(maximum, symbol != null, r == null || !r.isSetMax() ? null : Integer.toString(r.getMax()));
		set(scrambleDsn, symbol != null, v != null ? v.getDsn() : tr != null ? tr.getDsn() : null);
		set(inColumn, symbol != null, tr == null || !tr.isSetIncol() ? null : Integer.toString(tr.getIncol()));
		set(outColumn, symbol != null, v != null && v.isSetOutcol() ? Integer.toString(v.getOutcol())
				: tr != null && tr.isSetOutcol() ? Integer.toString(tr.getOutcol()) : null);
		set(exitProgram, symbol != null, sc == null || sc.getExitprog() == null ? null : sc.getExitprog().getName());
		// Runs after the combo is set, so only the texts of the shown kind stay enabled. With a
		// null symbol the combo is disabled, which enableScramble treats as none.
		enableScramble();
		field = symbol;
	}

	/**
	 * An absent value is shown as an empty text; value() turns the empty text back into null.
	 */
	private static void set(Text t, boolean enabled, String value) {
		t.setEnabled(enabled);
		t.setText(value == null ? "" : value); //$NON-NLS-1$
	}

	/**
	 * Blank or whitespace-only input counts as absent, so clearing a text removes the attribute
	 * instead of storing an empty string.
	 */
	private static String value(Text t) {
		String v = t.getText().trim();
		return v.length() == 0 ? null : v;
	}

	/** Writes the attribute area into the selected field, then revalidates. */
	private void fieldModified() {
		// Ignores events raised while showField fills the controls, or when no field is shown.
		if (field == null)
			return;
		field.setHeading(value(heading));
		// An empty width unsets the attribute, so it is absent from the model rather than stored
		// as 0.
		if (value(width) == null)
			field.unsetWidth();
		else
			field.setWidth(Integer.parseInt(value(width)));
		// The field's type decides which creation element is edited: numeric fields use start, end
		// and increment, and other fields use filler, start char, pattern and repeat.
		if (TemplateModelUtils.isSymbolNumeric(field)) {
			// The element is created when one of its texts has a value and removed when all are
			// empty. Example: typing 1 into the start value of a field without createN creates one
			// with start 1, and clearing the text again sets createN to null.
			boolean any = value(startValue) != null || value(endValue) != null || value(increment) != null;
			CreateNtype n = field.getCreateN();
			if (any && n == null)
				field.setCreateN(n = TemplateFactory.eINSTANCE.createCreateNtype());
			if (n != null) {
				n.setStart(value(startValue));
				n.setEnd(value(endValue));
				n.setInc(value(increment));
			}
			if (!any)
				field.setCreateN(null);
		} else {
			// A checked repeat box on its own is enough to create or keep the character creation
			// element.
			boolean any = value(filler) != null || value(startChar) != null || value(pattern) != null || repeat.getSelection();
			CreateCtype c = field.getCreateC();
			if (any && c == null)
				field.setCreateC(c = TemplateFactory.eINSTANCE.createCreateCtype());
			if (c != null) {
				c.setFiller(value(filler));
				c.setStart(value(startChar));
				c.setPattern(value(pattern));
				c.setRepeat(repeat.getSelection());
			}
			if (!any)
				field.setCreateC(null);
		}
		// The scramble element is rebuilt from the controls on every change instead of being
		// edited in place.
		field.setScramble(scramble());
		// Enablement is redone here because changing the scramble combo changes which texts apply.
		enableScramble();
		// Refreshes only this field's row, so a changed heading shows in the table.
		fieldViewer.update(field, null);
		markDirty();
		validate();
	}

	/** Only the scramble fields of the chosen kind are enabled. */
	private void enableScramble() {
		// A disabled combo, as when no field is shown, counts as none, so every scramble text is
		// disabled.
		int type = scrambleType.isEnabled() ? scrambleType.getSelectionIndex() : SCRAMBLETYPE_NONE;
		// Random and repeatable use the values list, the range, the data set and the out column;
		// translate uses the data set and both columns; exit uses only the program name.
		boolean values = type == SCRAMBLETYPE_RANDOM || type == SCRAMBLETYPE_REPEATABLE;
		this.values.setEnabled(values);
		minimum.setEnabled(values);
		maximum.setEnabled(values);
		scrambleDsn.setEnabled(values || type == SCRAMBLETYPE_TRANSLATE);
		outColumn.setEnabled(values || type == SCRAMBLETYPE_TRANSLATE);
		inColumn.setEnabled(type == SCRAMBLETYPE_TRANSLATE);
		exitProgram.setEnabled(type == SCRAMBLETYPE_EXIT);
	}

	/**
	 * The scramble element of the scramble fields: random and repeatable take a value list (or a
	 * data set and its column) and a range, translate a data set and its columns, exit a program.
	 */
	private Scrambletype scramble() {
		// The combo index itself is stored as the type, and showField selects that index again, so
		// the SCRAMBLELABELS order and the SCRAMBLETYPE constants must match.
		int type = scrambleType.getSelectionIndex();
		// An index up to SCRAMBLETYPE_NONE gives null, which removes any scramble element from the
		// field.
		if (type <= SCRAMBLETYPE_NONE)
			return null;
		TemplateFactory factory = TemplateFactory.eINSTANCE;
		Scrambletype sc = factory.createScrambletype();
		sc.setType(type);
		if (type == SCRAMBLETYPE_RANDOM || type == SCRAMBLETYPE_REPEATABLE) {
			// The value element is created only when one of its texts has a value. Example: the
			// values text "A, B ,C" becomes the three svals A, B and C after each piece is
			// trimmed.
			if (value(values) != null || value(scrambleDsn) != null || value(outColumn) != null) {
				Valuetype v = factory.createValuetype();
				if (value(values) != null)
					for (String sval : value(values).split(",")) //$NON-NLS-1$
						v.getSval().add(sval.trim());
				v.setDsn(value(scrambleDsn));
				if (value(outColumn) != null)
					v.setOutcol(Integer.parseInt(value(outColumn)));
				sc.setValue(v);
			}
			// A range is added only when min or max is given, and each bound is set only when
			// present.
			if (value(minimum) != null || value(maximum) != null) {
				Rangetype r = factory.createRangetype();
				if (value(minimum) != null)
					r.setMin(Integer.parseInt(value(minimum)));
				if (value(maximum) != null)
					r.setMax(Integer.parseInt(value(maximum)));
				sc.setRange(r);
			}
		} else if (type == SCRAMBLETYPE_TRANSLATE) {
			// The translate element is always created for this kind, even when its texts are
			// empty.
			Translatetype tr = factory.createTranslatetype();
			tr.setDsn(value(scrambleDsn));
			if (value(inColumn) != null)
				tr.setIncol(Integer.parseInt(value(inColumn)));
			if (value(outColumn) != null)
				tr.setOutcol(Integer.parseInt(value(outColumn)));
			sc.setTranslate(tr);
		} else {
			// Any other index is treated as exit; the name is null when the text is empty.
			Exitprogtype exit = factory.createExitprogtype();
			exit.setName(value(exitProgram));
			sc.setExitprog(exit);
		}
		return sc;
	}

	/** Adds a field defined in DefineDynamicFieldDialog to the selected layout. */
	public void defineDynamicField() {
		// Does nothing when no layout is selected.
		Layouttype layout = getSelectedLayout();
		if (layout == null)
			return;
		// The new field starts with an empty name and type AN and is filled in by the dialog;
		// nothing is added unless the dialog returns OK.
		Symboltype symbol = TemplateFactory.eINSTANCE.createSymboltype();
		symbol.setName(""); //$NON-NLS-1$
		symbol.setType(TypeType.AN);
		DefineDynamicFieldDialog dialog = new DefineDynamicFieldDialog(getSite().getShell(), symbol);
		if (dialog.open() != Window.OK)
			return;
		// The ref is one above the highest of the layout id and all field refs. Example: layout id
		// 1 with fields 2, 3 and 5 gives ref 6, and a layout with no fields gives its id plus 1.
		int ref = layout.getId();
		for (Symboltype s : layout.getSymbol())
			ref = Math.max(ref, s.getRef());
		symbol.setRef(ref + 1);
		// The heading defaults to the name given in the dialog.
		symbol.setHeading(symbol.getName());
		layout.getSymbol().add(symbol);
		// Rebuilds the rows so the new field appears, and clears the attribute area.
		showLayout();
		markDirty();
		validate();
	}

	/** Checks every field of the template; the first problem is shown in the status label and returned. */
	public IStatus validate() {
		// Keeps the most severe status over all fields of all layouts. Only a strictly higher
		// severity replaces it, so among equal severities the first one found is kept.
		IStatus status = Status.OK_STATUS;
		NumericCreateAttributesValidator numeric = new NumericCreateAttributesValidator();
		for (Layouttype layout : template.getLayout())
			for (Symboltype symbol : layout.getSymbol()) {
				// Every field is checked by SymbolValidator; a numeric field with a creation
				// element also has each start, end and increment string that is present checked.
				List<IStatus> stati = new ArrayList<IStatus>();
				stati.add(new SymbolValidator().validate(symbol));
				CreateNtype n = symbol.getCreateN();
				if (n != null && TemplateModelUtils.isSymbolNumeric(symbol)) {
					if (n.getStart() != null)
						stati.add(numeric.validateStartValueInputString(symbol, n.getStart()));
					if (n.getEnd() != null)
						stati.add(numeric.validateEndValueInputString(symbol, n.getEnd()));
					if (n.getInc() != null)
						stati.add(numeric.validateIncrementInputString(symbol, n.getInc()));
				}
				for (IStatus s : stati)
					if (s.getSeverity() > status.getSeverity())
						status = s;
			}
		// validate can run before the status label exists or after it is disposed; then it only
		// returns the status.
		if (editorStatusLabel != null && !editorStatusLabel.isDisposed()) {
			editorStatusLabel.setText(status.isOK() ? "" : status.getMessage()); //$NON-NLS-1$
			// The icon is the error image for ERROR and the warning image for any other severity
			// that is not OK.
			editorStatusLabel.setImage(status.isOK() ? null : PlatformUI.getWorkbench().getSharedImages().getImage(
					status.getSeverity() == IStatus.ERROR ? ISharedImages.IMG_OBJS_ERROR_TSK : ISharedImages.IMG_OBJS_WARN_TSK));
		}
		return status;
	}

	/** Uploads the template to the session and saves the member; a template with errors is not saved. */
	public void doSave(IProgressMonitor monitor) {
		// An ERROR status stops the save and cancels the monitor; warnings do not block the save.
		IStatus status = validate();
		if (status.getSeverity() == IStatus.ERROR) {
			ErrorDialog.openError(getSite().getShell(), UiPlugin.getString("TemplateEditor.name"), UiPlugin.getString("TemplateEditor.saveFailed"), status); //$NON-NLS-1$ //$NON-NLS-2$
			monitor.setCanceled(true);
			return;
		}
		try {
			// The save below begins its task on the monitor; the upload runs on its own.
			FMIClientUtilities.updateTemplateToFM(new NullProgressMonitor(), zosResource, sessionID, getSaveBytes(template, hostCodePage()), TEMPLATE_UPDATE_REQUEST);
			// The data set is saved only if the upload returned without an exception, and the
			// dirty flag is cleared only after both steps succeed.
			new FMISaveDataset_SAVE_14_Operation(zosResource, sessionID).run(monitor);
			dirty = false;
			firePropertyChange(PROP_DIRTY);
		} catch (Exception e) {
			// Unwraps an InvocationTargetException, so the log and the dialog show the underlying
			// cause.
			Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? ((java.lang.reflect.InvocationTargetException) e).getTargetException() : e;
			// String.valueOf turns a null message into the text "null" instead of failing.
			IStatus saveStatus = new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, String.valueOf(t.getMessage()), t);
			FMILogger.log(saveStatus);
			ErrorDialog.openError(getSite().getShell(), UiPlugin.getString("TemplateEditor.name"), UiPlugin.getString("TemplateEditor.saveFailed"), saveStatus); //$NON-NLS-1$ //$NON-NLS-2$
			// Canceling the monitor tells the caller that the save did not complete.
			monitor.setCanceled(true);
		}
	}

	/**
	 * Empty, because isSaveAsAllowed returns false.
	 */
	public void doSaveAs() {
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Fires PROP_DIRTY only on the change from clean to dirty, so repeated edits fire it once.
	 */
	public void markDirty() {
		if (!dirty) {
			dirty = true;
			firePropertyChange(PROP_DIRTY);
		}
	}

	public void setFocus() {
		fieldViewer.getControl().setFocus();
	}

	/**
	 * Returns the model itself, so changes made through it are seen by validate and doSave.
	 */
	public TemplateType getTemplate() {
		return template;
	}

	public TableViewer getFieldViewer() {
		return fieldViewer;
	}

	public Combo getScrambleType() {
		return scrambleType;
	}

	/** Ends the template session without saving. */
	public void dispose() {
		// The session is closed only while an ID is held, and the ID is cleared so a second
		// dispose does not close it again.
		if (sessionID != null)
			FMIClientUtilities.closeQuitEditorSession(zosResource, sessionID, getSite().getShell());
		sessionID = null;
		super.dispose();
	}

	/**
	 * Column indexes follow FIELD_COLUMNS: ref, name, picture, type literal, start, length, and
	 * the heading for any other index.
	 */
	private static class FieldLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			Symboltype s = (Symboltype) element;
			switch (columnIndex) {
			case 0: return Integer.toString(s.getRef());
			case 1: return s.getName();
			case 2: return s.getPicture();
			case 3: return s.getType() == null ? "" : s.getType().getLiteral(); //$NON-NLS-1$
			// A start that is an offset from the previous field is shown with a leading +; for
			// example, an offset start 4 shows as +4.
			case 4: return (s.isOffset() ? "+" : "") + s.getStart(); //$NON-NLS-1$ //$NON-NLS-2$
			case 5: return Integer.toString(s.getLength());
			default: return s.getHeading();
			}
		}
	}
}
