package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;

import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.actions.template.UpdateTemplateAction;
import com.ibm.fmi.ui.dialogs.FMIErrorDialog;
import com.ibm.fmi.ui.dialogs.template.DefineDynamicFieldDialog;
import com.ibm.fmi.ui.editors.template.TemplateEditor;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.IHandlerService;

import host.standin.FileResource;
import host.standin.Opener;
import host.standin.PropertyGroupEditor;
import host.standin.RemoteSystemsView;
import host.standin.StandInHost;

/**
 * Templates on a fresh copy of the sample catalog: created from a copybook with the create
 * action's wizard, opened from the host and edited in the template editor, updated with compile
 * options with the update action's wizard, and a failing compile showing its listing. The wizards
 * and dialogs are driven through their widgets while the actions wait on them.
 */
public class TemplateTest
{
	private File root;

	private void freshCatalog() throws Exception
	{
		root = Files.createTempDirectory("standin").toFile(); //$NON-NLS-1$
		StandInHost.copySample(root);
		System.setProperty(StandInHost.ROOT, root.getPath());
	}

	/**
	 * With a COBOL setting of the property group, Create Template on a copybook and a template
	 * library in the Remote Systems view makes a template from the copybook and opens it.
	 */
	public void testCreateFromCopybookRefusesExistingMemberAndOpensNewTemplate() throws Exception
	{
		freshCatalog();
		PropertyGroupEditor settings = PropertyGroupEditor.open();
		Composite page = (Composite) settings.getActivePageInstance().getPartControl();
		labelled(page, "Replace 1:").setText("CUST-"); //$NON-NLS-1$
		labelled(page, "with:").setText("NEW-"); //$NON-NLS-1$ //$NON-NLS-2$
		FormattedEditorTest.page().closeEditor(settings, false);
		List<String> errors = new ArrayList<String>();
		onShell(s -> s.getData() instanceof WizardDialog, shell -> {
			Text member = texts(shell, false).get(0);
			member.setText("CUSTREC"); //$NON-NLS-1$
			errors.add(((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage());
			member.setText("NEWCUST"); //$NON-NLS-1$
			press(shell, "&Next >"); //$NON-NLS-1$
			press(shell, "&Finish"); //$NON-NLS-1$
		});
		List<String> items = createTemplate();
		check(items.contains("Update Template..."), "menu: " + items); //$NON-NLS-1$ //$NON-NLS-2$
		check(errors.size() == 1 && errors.get(0) != null, "existing member not refused: " + errors); //$NON-NLS-1$
		TemplateEditor editor = activeTemplateEditor();
		try
		{
			check(new File(root, "USER.TEMPLIB/NEWCUST.tmpl").isFile(), "no new template member"); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.getFieldViewer().getTable().getItemCount() == 6, "fields: " + editor.getFieldViewer().getTable().getItemCount()); //$NON-NLS-1$
			check("NEW-NAME".equals(editor.getFieldViewer().getTable().getItem(2).getText(1)), "second field"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
			ClientUiPlugin.getDefault().getPreferenceStore().setToDefault("FILEMANAGER_SETTINGS.COBOL_COMPILE_REPLACE_FROM01"); //$NON-NLS-1$
		}
	}

	/** A template of the several-copybooks kind is stored as a template member, which Open shows in the template editor. */
	public void testCreateAdvancedStoresTemplateMember() throws Exception
	{
		freshCatalog();
		onShell(s -> s.getData() instanceof WizardDialog, shell -> {
			texts(shell, false).get(0).setText("ADVCUST"); //$NON-NLS-1$
			press(shell, "several copybooks"); //$NON-NLS-1$
			press(shell, "&Next >"); //$NON-NLS-1$
			press(shell, "&Finish"); //$NON-NLS-1$
		});
		createTemplate();
		FormattedEditorTest.page().closeEditor(activeTemplateEditor(), false);
		Opener.open(element("USER.TEMPLIB", "ADVCUST"), null, false); //$NON-NLS-1$ //$NON-NLS-2$
		FormattedEditorTest.page().closeEditor(activeTemplateEditor(), false);
	}

	/** Open on a template member opens the template editor; a changed heading and scramble range are saved by Ctrl+S, which logs nothing, and read back. */
	public void testEditFieldHeadingSaveAndReopen() throws Exception
	{
		List<String> errors = new ArrayList<String>();
		ILogListener log = (status, plugin) -> errors.add(status.getMessage());
		freshCatalog();
		TemplateEditor editor = openTemplate();
		try
		{
			Symboltype name = editor.getSelectedLayout().getSymbol().get(1);
			editor.getFieldViewer().setSelection(new StructuredSelection(name), true);
			Shell shell = editor.getFieldViewer().getTable().getShell();
			Text width = labelled(shell, "Output width:"); //$NON-NLS-1$
			width.setText("3"); //$NON-NLS-1$
			check(editor.validate().getSeverity() == org.eclipse.core.runtime.IStatus.ERROR, "output width 3 accepted"); //$NON-NLS-1$
			width.setText(""); //$NON-NLS-1$
			editor.getScrambleType().select(1);
			editor.getScrambleType().notifyListeners(SWT.Selection, new Event());
			labelled(shell, "Minimum").setText("10"); //$NON-NLS-1$ //$NON-NLS-2$
			labelled(shell, "Maximum").setText("5"); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.validate().getSeverity() == org.eclipse.core.runtime.IStatus.ERROR, "scramble range 10 to 5 accepted"); //$NON-NLS-1$
			labelled(shell, "Maximum").setText("50"); //$NON-NLS-1$ //$NON-NLS-2$
			labelled(shell, "Heading:").setText("CUSTOMER NAME"); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.isDirty(), "editor not dirty"); //$NON-NLS-1$
			Platform.addLogListener(log);
			editor.getSite().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.FILE_SAVE, null); // Ctrl+S
			check(!editor.isDirty() && errors.isEmpty(), "editor dirty after save, or logged: " + errors); //$NON-NLS-1$
		} finally
		{
			Platform.removeLogListener(log);
			FormattedEditorTest.page().closeEditor(editor, false);
		}
		editor = openTemplate();
		try
		{
			Symboltype name = editor.getSelectedLayout().getSymbol().get(1);
			check("CUSTOMER NAME".equals(name.getHeading()), "heading after reopen: " + name.getHeading()); //$NON-NLS-1$ //$NON-NLS-2$
			check(name.getScramble() != null && name.getScramble().getRange().getMin() == 10 && name.getScramble().getRange().getMax() == 50, "scramble range after reopen"); //$NON-NLS-1$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
		}
	}

	/** A dynamic field is defined in its dialog from the editor's button; a start of zero is refused. */
	public void testDefineDynamicField() throws Exception
	{
		freshCatalog();
		TemplateEditor editor = openTemplate();
		try
		{
			List<Boolean> zeroStartAccepted = new ArrayList<Boolean>();
			onShell(s -> s.getData() instanceof DefineDynamicFieldDialog, shell -> {
				List<Text> texts = texts(shell, false);
				texts.get(0).setText("NEW-FIELD"); //$NON-NLS-1$
				texts.get(2).setText("4"); //$NON-NLS-1$
				texts.get(1).setText("0"); //$NON-NLS-1$
				zeroStartAccepted.add(find(shell, c -> c instanceof Button && "OK".equals(((Button) c).getText())).get(0).isEnabled()); //$NON-NLS-1$
				texts.get(1).setText("41"); //$NON-NLS-1$
				press(shell, "OK"); //$NON-NLS-1$
			});
			press(editor.getFieldViewer().getControl().getShell(), "Define Dynamic Field..."); //$NON-NLS-1$
			check(zeroStartAccepted.equals(List.of(Boolean.FALSE)), "start 0 accepted: " + zeroStartAccepted); //$NON-NLS-1$
			Symboltype field = editor.getSelectedLayout().getSymbol().get(6);
			check("NEW-FIELD".equals(field.getName()) && field.getStart() == 41 && field.getLength() == 4 && field.getRef() == 7, "new field: " + field.getName() + " " + field.getStart() + " " + field.getLength() + " " + field.getRef()); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.isDirty() && editor.getFieldViewer().getTable().getItemCount() == 7, "field not shown"); //$NON-NLS-1$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
		}
	}

	/** The update wizard compiles the template's copybook again, up to a statement, with a REPLACE compile option given on its options page. */
	public void testUpdateWithCompileOptions() throws Exception
	{
		freshCatalog();
		onShell(s -> s.getData() instanceof WizardDialog, shell -> {
			press(shell, "&Next >"); //$NON-NLS-1$
			Table copybooks = (Table) find(shell, c -> c instanceof Table).get(0);
			copybooks.setSelection(0);
			copybooks.notifyListeners(SWT.Selection, new Event());
			labelled(shell, "to statement").setText("4"); //$NON-NLS-1$ //$NON-NLS-2$
			press(shell, "&Next >"); //$NON-NLS-1$
			Button override = (Button) find(shell, c -> c instanceof Button && (c.getStyle() & SWT.CHECK) != 0).get(0);
			override.setSelection(true);
			override.notifyListeners(SWT.Selection, new Event());
			labelled(shell, "Replace 1:").setText("CUST-"); //$NON-NLS-1$ //$NON-NLS-2$
			labelled(shell, "with:").setText("CLNT-"); //$NON-NLS-1$ //$NON-NLS-2$
			press(shell, "&Finish"); //$NON-NLS-1$
		});
		update("CUSTREC"); //$NON-NLS-1$
		TemplateEditor editor = activeTemplateEditor();
		try
		{
			check(editor.getFieldViewer().getTable().getItemCount() == 3, "fields of statements 1 to 4: " + editor.getFieldViewer().getTable().getItemCount()); //$NON-NLS-1$
			check("CLNT-NAME".equals(editor.getFieldViewer().getTable().getItem(2).getText(1)), "field after update: " //$NON-NLS-1$ //$NON-NLS-2$
					+ editor.getFieldViewer().getTable().getItem(2).getText(1));
			check(Files.readString(new File(root, "USER.TEMPLIB/CUSTREC.tmpl").toPath()).contains("CLNT-ID"), "member not updated"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally
		{
			FormattedEditorTest.page().closeEditor(editor, false);
		}
	}

	/** A copybook that does not compile brings the compiler listing; the wizard stays open. */
	public void testUpdateCompileFailureShowsListing() throws Exception
	{
		freshCatalog();
		Files.writeString(new File(root, "USER.COPYLIB/BADREC.cpy").toPath(), //$NON-NLS-1$
				"       01  BAD-RECORD.\n           05  BAD-FIELD  PIC Z(5).\n"); //$NON-NLS-1$
		Files.writeString(new File(root, "USER.TEMPLIB/BADREC.tmpl").toPath(), Files.readString(new File(root, "USER.TEMPLIB/CUSTREC.tmpl").toPath()) //$NON-NLS-1$ //$NON-NLS-2$
				.replace("name=\"CUSTREC\"", "name=\"BADREC\"")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> listing = new ArrayList<String>();
		onShell(s -> s.getData() instanceof FMIErrorDialog, shell -> {
			for (Control t : find(shell, c -> c instanceof Text))
				listing.add(((Text) t).getText());
			((FMIErrorDialog) shell.getData()).close();
		});
		onShell(s -> s.getData() instanceof WizardDialog, shell -> {
			press(shell, "&Finish"); //$NON-NLS-1$
			press(shell, "Cancel"); //$NON-NLS-1$
		});
		update("BADREC"); //$NON-NLS-1$
		check(listing.toString().contains("Picture Z(5) of BAD-FIELD is not supported"), "listing: " + listing); //$NON-NLS-1$ //$NON-NLS-2$
		check(Files.readString(new File(root, "USER.TEMPLIB/BADREC.tmpl").toPath()).contains("CUST-ID"), "failed update changed the member"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void update(String template) throws Exception
	{
		UpdateTemplateAction action = new UpdateTemplateAction();
		action.selectionChanged(null, new StructuredSelection(element("USER.TEMPLIB", template))); //$NON-NLS-1$
		action.run(null);
	}

	/** Create Template from the Remote Systems view's menu on the copybook and the template library; the menu's entries. */
	private static List<String> createTemplate() throws Exception
	{
		IViewPart view = FormattedEditorTest.page().showView(RemoteSystemsView.ID);
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(new Object[] { element("USER.COPYLIB", "CUSTREC"), element("USER.TEMPLIB", null) })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Menu menu = ((Viewer) view.getSite().getSelectionProvider()).getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> items = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
			items.add(item.getText());
		menu.getItem(items.indexOf("Create Template...")).notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
		return items;
	}

	private static TemplateEditor openTemplate() throws Exception
	{
		Opener.open(element("USER.TEMPLIB", "CUSTREC"), null, false); //$NON-NLS-1$ //$NON-NLS-2$
		return activeTemplateEditor();
	}

	private static TemplateEditor activeTemplateEditor()
	{
		IEditorPart editor = FormattedEditorTest.page().getActiveEditor();
		check(editor instanceof TemplateEditor, "not opened in the template editor: " + editor); //$NON-NLS-1$
		return (TemplateEditor) editor;
	}

	/** The Remote Systems element of a data set or member. */
	private static FileResource element(String dsn, String member)
	{
		ZOSResourceIdentifier id = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		id.setSystem(StandInHost.systemName());
		id.setDataSetName(dsn);
		if (member != null)
			id.setMemberName(member);
		return new FileResource((ZOSResource) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(id));
	}

	/** Runs the step on the first shell that matches, once it is open (the actions wait in their dialogs meanwhile). */
	private static void onShell(Predicate<Shell> match, Consumer<Shell> step)
	{
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		display.timerExec(100, new Runnable()
		{
			public void run()
			{
				for (Shell shell : display.getShells())
					if (shell.isVisible() && match.test(shell))
					{
						step.accept(shell);
						return;
					}
				if (System.currentTimeMillis() < end)
					display.timerExec(100, this);
			}
		});
	}

	private static List<Control> find(Composite parent, Predicate<Control> match)
	{
		List<Control> found = new ArrayList<Control>();
		for (Control c : parent.getChildren())
		{
			if (c.isVisible() && match.test(c))
				found.add(c);
			if (c instanceof Composite)
				found.addAll(find((Composite) c, match));
		}
		return found;
	}

	private static List<Text> texts(Composite parent, boolean readOnly)
	{
		List<Text> texts = new ArrayList<Text>();
		for (Control c : find(parent, c -> c instanceof Text && ((c.getStyle() & SWT.READ_ONLY) != 0) == readOnly))
			texts.add((Text) c);
		return texts;
	}

	/** The text that follows the label with the given text. */
	private static Text labelled(Composite parent, String label)
	{
		for (Control c : find(parent, c -> c instanceof Label && label.equals(((Label) c).getText())))
		{
			Control[] siblings = c.getParent().getChildren();
			for (int i = 0; i < siblings.length - 1; i++)
				if (siblings[i] == c)
					return (Text) siblings[i + 1];
		}
		throw new AssertionError("no field " + label); //$NON-NLS-1$
	}

	private static void press(Shell shell, String text)
	{
		for (Control c : find(shell, c -> c instanceof Button && text.equals(((Button) c).getText())))
			if (c.isEnabled())
			{
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no enabled button " + text); //$NON-NLS-1$
	}
}
