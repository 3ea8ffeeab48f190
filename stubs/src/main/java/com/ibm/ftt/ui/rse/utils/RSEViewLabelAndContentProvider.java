/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.rse.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;

import host.standin.Catalog;
import host.standin.DataSet;
import host.standin.FileResource;
import host.standin.StandInHost;
import host.standin.StandInSystem;

/**
 * The tree of a system: its data sets (those of a filter, when the input is one), and the members
 * of a PDS, all as MVSFileResource elements.
 */
public class RSEViewLabelAndContentProvider extends LabelProvider implements ITreeContentProvider {
  public RSEViewLabelAndContentProvider(boolean fileMode) {}

  public Object[] getElements(Object input) {
    if (input instanceof Object[]) return (Object[]) input;
    return getChildren(input);
  }

  public Object[] getChildren(Object e) {
    List<Object> children = new ArrayList<Object>();
    if (e instanceof ISubSystem || e instanceof ZOSSystemImage || e instanceof ISystemFilter) {
      for (String dsn : Catalog.dataSets()) {
        DataSet ds = DataSet.find(dsn);
        if (ds != null && (!(e instanceof ISystemFilter) || StandInHost.system().doesFilterMatch((ISystemFilter) e, dsn))) children.add(new FileResource(ds));
      }
    } else if (e instanceof MVSFileResource && ((MVSFileResource) e).getZOSResource() instanceof ZOSPartitionedDataSet) {
      for (Object m : ((ZOSPartitionedDataSet) ((MVSFileResource) e).getZOSResource()).getMembers()) children.add(new FileResource((com.ibm.ftt.resources.zos.zosphysical.ZOSResource) m));
    }
    return children.toArray();
  }

  public Object getParent(Object e) {
    if (e instanceof MVSFileResource) {
      Object parent = ((MVSFileResource) e).getZOSResource().getParent();
      return parent instanceof DataSet ? new FileResource((DataSet) parent) : StandInHost.system();
    }
    return null;
  }

  public boolean hasChildren(Object e) {
    if (e instanceof MVSFileResource) return ((MVSFileResource) e).getZOSResource() instanceof ZOSPartitionedDataSet;
    return e instanceof StandInSystem || e instanceof ISystemFilter;
  }

  public String getText(Object e) {
    if (e instanceof MVSFileResource) return ((MVSFileResource) e).getName();
    if (e instanceof ZOSSystemImage) return ((ZOSSystemImage) e).getName();
    if (e instanceof ISystemFilter) return ((ISystemFilter) e).getName();
    return super.getText(e);
  }

  public Image getImage(Object e) {
    ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
    if (e instanceof ZOSSystemImage) return images.getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
    if (hasChildren(e)) return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
    return images.getImage(ISharedImages.IMG_OBJ_FILE);
  }
}
