/*
 * Builds a tree viewer that fills its parent and shows record layouts, and creates the actions
 * that go with it. The constructor sets the parent's grid layout and the content and label
 * providers, creates three actions, wires a context menu, and starts with no input. The context
 * menu offers one action, chosen by partOfEditor. getToolBarActions and getPullDownActions hand
 * out the same action objects, so enabling or disabling one changes it in every place it appears.
 */
package com.ibm.fmi.ui.viewers;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.action.ChangeLayoutAction;
import com.ibm.fmi.ui.action.EditTemplateAction;
import com.ibm.fmi.ui.action.SelectLayoutAction;
import com.ibm.fmi.ui.providers.TemplateOutlineContentProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * This class creates the outline tree of record layouts, with a context menu
 * and actions for working with them.
 * 
 */
public class RecordLayoutOutlineViewer {

	private TreeViewer viewer;

	private Action changeLayoutAction;

	private Action openForEditAction;

	private Action selectLayoutAction;

	/**
	 * Chooses the context menu entry: the select-layout action inside an editor, the change-layout
	 * action otherwise.
	 */
	boolean partOfEditor;

	/**
	 * Creates an empty RecordLayoutOutlineViewer.
	 * 
	 * @param parent
	 * @param partOfEditor
	 */
	public RecordLayoutOutlineViewer(Composite parent, boolean partOfEditor) {
		this.partOfEditor = partOfEditor;
		// Create the main tree viewer.
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.verticalSpacing = 2;
		gl.marginWidth = 0;
		gl.marginHeight = 2;
		// The parent's layout is replaced with a single-column grid, so this viewer decides how
		// the parent arranges its children.
		parent.setLayout(gl);

		viewer = new TreeViewer(parent, SWT.NONE);

		Tree tree = viewer.getTree();
		new TreeEditor(tree);

		viewer.setContentProvider(new TemplateOutlineContentProvider());

		viewer.setLabelProvider(new LabelProvider());

		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalAlignment = SWT.FILL;

		viewer.getControl().setLayoutData(layoutData);

		// Creation phase is completed, hook events
		makeActions(); // a.k.a commands
		// The actions must exist before the menu is first shown, because fillContextMenu adds
		// these fields by reference.
		hookContextMenu();

		// Set up input object. null = no input.
		viewer.setInput(null);
		viewer.expandAll();
	}

	private void makeActions() {
		changeLayoutAction = new ChangeLayoutAction();
		changeLayoutAction.setText(UiPlugin
				.getString(UiPlugin.getString("RecordLayoutOutlineViewer.0")));

		openForEditAction = new EditTemplateAction();
		openForEditAction.setText(UiPlugin
				.getString(UiPlugin.getString("RecordLayoutOutlineViewer.1")));

		selectLayoutAction = new SelectLayoutAction();
		selectLayoutAction.setText(UiPlugin.getString("RecordLayoutOutlineViewer.SelectLayoutProcess")); //$NON-NLS-1$
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	private void showMessage(String message) {
		MessageDialog.openInformation(viewer.getControl().getShell(), UiPlugin
				.getString(UiPlugin.getString("RecordLayoutOutlineViewer.3")),
				message);
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so fillContextMenu rebuilds it every time
		// without piling up duplicate entries.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	/**
	 * The context menu
	 * 
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager) {
		if (!partOfEditor) {
			manager.add(changeLayoutAction);
		} else {
			manager.add(selectLayoutAction);
		}
	}

	/**
	 * Returns the items for the pulldown menu.
	 * 
	 * @return
	 */
	public Action[] getPullDownActions() {
		Action[] results = new Action[1];
		results[0] = openForEditAction;
		return results;
	}

	/**
	 * Returns the buttons for the toolbar.
	 * 
	 * @return
	 */
	public Action[] getToolBarActions() {
		// The toolbar always gets both the open and the change-layout action, whatever
		// partOfEditor is.
		Action[] results = new Action[2];
		results[0] = openForEditAction;
		results[1] = changeLayoutAction;
		return results;
	}

	/**
	 * Disable the open action.
	 *  
	 */
	public void disableOpenAction() {
		// This action object is shared by the toolbar and pull-down arrays, so it is disabled in
		// both.
		this.openForEditAction.setEnabled(false);
	}

}
