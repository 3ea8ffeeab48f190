/* Stand-in for the host's Remote Systems view (not the vendor's code). */
package host.standin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;
import com.ibm.ftt.ui.rse.utils.RSEViewLabelAndContentProvider;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rse.ui.SystemMenuManager;

/**
 * The Remote Systems tree of the stand-in system: its data sets and members as MVSFileResource
 * elements. Its context menu is registered with the site, so that object contributions and
 * property pages registered for those elements show; it offers Open and Browse (through the
 * registered editor openers), Open With, the Remote Systems adapter's actions (rename and delete
 * when the adapter allows them), Refresh and Properties.
 */
public class RemoteSystemsView extends ViewPart {

	public static final String ID = "host.standin.remoteSystemsView"; //$NON-NLS-1$

	private static RemoteSystemsView current;
	private TreeViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		RSEViewLabelAndContentProvider provider = new RSEViewLabelAndContentProvider(true);
		viewer.setContentProvider(provider);
		viewer.setLabelProvider(provider);
		viewer.setInput(new Object[] { StandInHost.system() });
		viewer.addDoubleClickListener(e -> run(() -> open(false)));

		MenuManager menu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);
		getViewSite().getActionBars().getToolBarManager().add(action("RemoteSystemsView.refresh", () -> refresh())); //$NON-NLS-1$
		getViewSite().getActionBars().getToolBarManager().add(action("RemoteSystemsView.propertyGroup", () -> PropertyGroupEditor.open())); //$NON-NLS-1$
		current = this;
	}

	private void fillMenu(IMenuManager menu) {
		IStructuredSelection selection = viewer.getStructuredSelection();
		Object first = selection.getFirstElement();
		menu.add(new GroupMarker("group.new")); //$NON-NLS-1$
		menu.add(new GroupMarker("group.open")); //$NON-NLS-1$
		menu.add(new GroupMarker("group.openwith")); //$NON-NLS-1$
		menu.add(new Separator("group.edit")); //$NON-NLS-1$
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator("group.properties")); //$NON-NLS-1$
		if (first instanceof MVSFileResource) {
			MVSFileResourceAdapter adapter = adapter(first);
			if (adapter != null)
				adapter.addActions(new SystemMenuManager(menu), selection, getSite().getShell(), "group.open"); //$NON-NLS-1$
			else {
				menu.appendToGroup("group.open", action("RemoteSystemsView.open", () -> open(false))); //$NON-NLS-1$ //$NON-NLS-2$
				menu.appendToGroup("group.open", action("RemoteSystemsView.browse", () -> open(true))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (adapter != null && adapter.canRename(first))
				menu.appendToGroup("group.edit", action("RemoteSystemsView.rename", () -> rename(adapter, first))); //$NON-NLS-1$ //$NON-NLS-2$
			if (adapter != null && adapter.canDelete(first))
				menu.appendToGroup("group.edit", action("RemoteSystemsView.delete", () -> delete(adapter, first))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		menu.appendToGroup("group.properties", action("RemoteSystemsView.refresh", () -> refresh())); //$NON-NLS-1$ //$NON-NLS-2$
		if (first instanceof IAdaptable)
			menu.appendToGroup("group.properties", new PropertyDialogAction(getSite(), viewer)); //$NON-NLS-1$
	}

	private static MVSFileResourceAdapter adapter(Object element) {
		return Platform.getAdapterManager().getAdapter(element, MVSFileResourceAdapter.class);
	}

	private Action action(String key, Task task) {
		return new Action(Messages.getString(key)) {
			public void run() {
				RemoteSystemsView.this.run(task);
			}
		};
	}

	private interface Task {
		void run() throws Exception;
	}

	private void run(Task task) {
		try {
			task.run();
		} catch (Exception e) {
			StandInHost.log(e);
			ErrorDialog.openError(getSite().getShell(), getPartName(), e.getMessage(), new Status(IStatus.ERROR, StandInHost.PLUGIN_ID, String.valueOf(e), e));
		}
	}

	private void open(boolean browse) throws Exception {
		for (Object element : viewer.getStructuredSelection().toList())
			if (element instanceof MVSFileResource && !viewer.isExpandable(element))
				Opener.open(element, null, browse);
			else
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
	}

	private void rename(MVSFileResourceAdapter adapter, Object element) throws Exception {
		InputDialog dialog = new InputDialog(getSite().getShell(), Messages.getString("RemoteSystemsView.rename"), //$NON-NLS-1$
				Messages.getString("RemoteSystemsView.newName"), ((MVSFileResource) element).getName(), null); //$NON-NLS-1$
		if (dialog.open() == Window.OK && adapter.doRename(getSite().getShell(), element, dialog.getValue().trim().toUpperCase(), new NullProgressMonitor()))
			refresh();
	}

	private void delete(MVSFileResourceAdapter adapter, Object element) throws Exception {
		if (MessageDialog.openConfirm(getSite().getShell(), Messages.getString("RemoteSystemsView.delete"), //$NON-NLS-1$
				Messages.format("RemoteSystemsView.confirmDelete", ((MVSFileResource) element).getName())) //$NON-NLS-1$
				&& adapter.doDelete(getSite().getShell(), element, new NullProgressMonitor()))
			refresh();
	}

	public void refresh() {
		// Setting the input anew rebuilds the whole tree from the system, not only the changed
		// node, so expanded nodes collapse and selectAndReveal has to expand the member's parent
		// again.
		viewer.setInput(new Object[] { StandInHost.system() });
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		if (current == this)
			current = null;
		super.dispose();
	}

	/** The selection of the open Remote Systems view, or null. */
	public static IStructuredSelection currentSelection() {
		return current == null ? null : current.viewer.getStructuredSelection();
	}

	/** Refreshes the open view and selects the data set or member in it. */
	public static void selectAndReveal(IPhysicalResource resource) {
		if (current == null || !(resource instanceof ZOSResource))
			return;
		current.getSite().getShell().getDisplay().asyncExec(() -> {
			if (current == null)
				return;
			current.refresh();
			Object parent = resource.getParent();
			if (parent instanceof DataSet)
				current.viewer.setExpandedState(new FileResource((DataSet) parent), true);
			current.viewer.setSelection(new StructuredSelection(new FileResource((ZOSResource) resource)), true);
		});
	}
}
