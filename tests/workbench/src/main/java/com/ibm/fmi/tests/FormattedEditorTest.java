package com.ibm.fmi.tests;

import static com.ibm.fmi.tests.WorkbenchTests.check;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.JumpToRecordAction;
import com.ibm.fmi.ui.actions.StepDownAction;
import com.ibm.fmi.ui.actions.StepUpAction;
import com.ibm.fmi.ui.editoropener.FMIDataSetEditorOpener;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The formatted data editor opens a sample data set of the stand-in host with its template, for
 * edit and for browse, through the editor opener the host calls.
 */
public class FormattedEditorTest
{
	/** A sample data set of the stand-in host and the template that describes its records. */
	static final String DATA_SET = "USER.CUST.DATA"; //$NON-NLS-1$
	static final String TEMPLATE = "USER.TEMPLIB(CUSTREC)"; //$NON-NLS-1$

	public void testOpenShowsRecordsInTablePage() throws Exception
	{
		FMIFormattedDataEditor editor = open(false);
		try
		{
			Table table = editor.getFormattedPage().getTableViewer().getTable();
			check(table.getItemCount() == 6, "records shown: " + table.getItemCount()); //$NON-NLS-1$
			check("CUST-NAME".equals(table.getColumn(2).getText()), "column 2: " + table.getColumn(2).getText()); //$NON-NLS-1$ //$NON-NLS-2$
			String row = table.getItem(1).getText(1) + "|" + table.getItem(1).getText(2).trim() + "|" + table.getItem(1).getText(3); //$NON-NLS-1$ //$NON-NLS-2$
			check("100002|JONES MARY|-45.50".equals(row), "second record: " + row); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			page().closeEditor(editor, false);
		}
	}

	/** A browse session is read-only: no delete, and Paste stays off after a selection. */
	public void testBrowseIsReadOnly() throws Exception
	{
		FMIFormattedDataEditor editor = open(true);
		try
		{
			check(editor.readOnly(), "browse session is not read-only"); //$NON-NLS-1$
			check(!editor.getAction(ActionFactory.DELETE.getId()).isEnabled(), "records can be deleted"); //$NON-NLS-1$
			TableViewer viewer = editor.getFormattedPage().getTableViewer();
			viewer.setSelection(new StructuredSelection(viewer.getElementAt(1)), true);
			check(!editor.getAction(ActionFactory.PASTE.getId()).isEnabled(), "records can be pasted after a selection"); //$NON-NLS-1$
			check(editor.getFormattedPage().getTableViewer().getTable().getItemCount() == 6, "records not shown"); //$NON-NLS-1$
		} finally
		{
			page().closeEditor(editor, false);
		}
	}

	/** With a window of two records, step down, step up and jump to a record move the window through the data set; a step past the end says so and keeps it. */
	public void testStepAndJumpMoveTheWindow() throws Exception
	{
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		store.setValue(FMIClientUtilities.PREF_WINDOW_SIZE, 2);
		store.setValue(FMIClientUtilities.PREF_STEP_SIZE, 2);
		FMIFormattedDataEditor editor = open(false);
		try
		{
			StepDownAction down = new StepDownAction("down", null, 1); //$NON-NLS-1$
			down.setEditor(editor);
			down.run();
			String window = editor.getCurrentWindowPos() + "-" + editor.getCurrentWindowBottomPos(); //$NON-NLS-1$
			check("3-4".equals(window), "window after step down: " + window); //$NON-NLS-1$ //$NON-NLS-2$
			StepUpAction up = new StepUpAction("up", null, 1); //$NON-NLS-1$
			up.setEditor(editor);
			up.run();
			window = editor.getCurrentWindowPos() + "-" + editor.getCurrentWindowBottomPos(); //$NON-NLS-1$
			check("1-2".equals(window), "window after step up: " + window); //$NON-NLS-1$ //$NON-NLS-2$
			JumpToRecordAction jump = new JumpToRecordAction("jump", null, 1, "5"); //$NON-NLS-1$ //$NON-NLS-2$
			jump.setEditor(editor);
			jump.run();
			window = editor.getCurrentWindowPos() + "-" + editor.getCurrentWindowBottomPos(); //$NON-NLS-1$
			check("5-6".equals(window), "window after jump to record 5: " + window); //$NON-NLS-1$ //$NON-NLS-2$
			EditorToolsTest.drive(down::run, shell -> {
				check(EditorToolsTest.text(shell).contains(UiPlugin.getString("MoveError.StepDown")), "step down past the end: " + EditorToolsTest.text(shell)); //$NON-NLS-1$ //$NON-NLS-2$
				shell.close();
			});
			window = editor.getCurrentWindowPos() + "-" + editor.getCurrentWindowBottomPos(); //$NON-NLS-1$
			check("5-6".equals(window) && editor.getFormattedPage().getTableViewer().getTable().getItemCount() == 2, "window after step down past the end: " + window); //$NON-NLS-1$ //$NON-NLS-2$
		} finally
		{
			page().closeEditor(editor, false);
			store.setToDefault(FMIClientUtilities.PREF_WINDOW_SIZE);
			store.setToDefault(FMIClientUtilities.PREF_STEP_SIZE);
		}
	}

	/** Associates the template with the sample data set and opens it as the host does. */
	static FMIFormattedDataEditor open(boolean browse) throws Exception
	{
		ZOSResourceIdentifier id = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		id.setSystem(PBResourceMvsUtils.getAllMVSSubSystems()[0].getName());
		id.setDataSetName(DATA_SET);
		ZOSResource dataSet = (ZOSResource) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(id);
		dataSet.setPersistentProperty("FM Template", TEMPLATE); //$NON-NLS-1$
		AbstractEditorOpener opener = (AbstractEditorOpener) FMIDataSetEditorOpener.getInstance();
		if (browse)
			opener.browse(dataSet);
		else
			opener.open(dataSet);
		IEditorPart editor = page().getActiveEditor();
		check(editor instanceof FMIFormattedDataEditor, "not opened in the formatted editor: " + editor); //$NON-NLS-1$
		return (FMIFormattedDataEditor) editor;
	}

	static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
