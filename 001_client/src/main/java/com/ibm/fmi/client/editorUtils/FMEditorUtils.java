/*
 * Chooses the editor used to open a remote data set resource. getDefaultEditor first checks that
 * the object is a ZOSResource, then maps it to its local workspace IFile. It then tries a chain of
 * editors in order, moving on while the result is null: the workspace default for that file, the
 * editor from determineContentTypeAndEditor, the system external editor, and finally the default
 * text editor. A single shared instance is handed out by getInstance, and the constructor is
 * protected so subclasses can replace the validation, lookup and content-type steps.
 */
package com.ibm.fmi.client.editorUtils;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.resources.core.editor.IEditorUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * FMEditorUtils.java 
 * 
 *   Used to determine which editor should be used by default for a given file type
 */
public class FMEditorUtils implements IEditorUtils {

  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final String FDE_ID = "com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor";
  /**
   * Shared instance returned by getInstance; with the protected constructor, other instances can
   * only come from this class or a subclass.
   */
  private static FMEditorUtils eINSTANCE = new FMEditorUtils();

  /*
   * (non-Javadoc)
   * @see com.ibm.ftt.ui.resources.core.editor.IEditorUtils#getDefaultEditor(java.lang.Object)
   * 
   */
  public IEditorDescriptor getDefaultEditor(Object file) {
	  FMITrace.trace(this,3,"getDefaultEditor ENTRY.");
	  IEditorDescriptor desc = null;
    // A null argument skips the whole lookup, logs a warning and returns null.
    if (file != null) {
      try {
        //validate that the resource is FM related
        validateFileResource(file);
        // When the resource has no local copy this is null, no editor is looked up, and the method
        // returns null.
        IFile localFile = getLocalResource(file);
        if (localFile != null) {
          IEditorRegistry editorReg = PlatformUI.getWorkbench().getEditorRegistry();
          // Passing false asks for the default without reading the file's contents to find its
          // content type.
          desc = IDE.getDefaultEditor(localFile, false);
          // If no default - use content type support to find one (eg, cpy)
          if (desc == null) {
            // Here this always returns whatever the registry holds for FDE_ID; if that editor is
            // not installed it is null and the chain continues.
            desc = determineContentTypeAndEditor(file,localFile, editorReg);
          }
          //if no default and no content type - use the external editor
          if (desc == null) {
            desc = editorReg.findEditor("org.eclipse.ui.systemExternalEditor");
          }
          //if no default, content type and external editor - use the default
          if (desc == null) {
            desc = editorReg.findEditor("org.eclipse.ui.DefaultTextEditor");
          }
        }
      }  catch (IllegalArgumentException e) {
        FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6003e"),e));
      }   
    } else {
      FMILogger.log(new Status(IStatus.WARNING,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6004w")));
    }
    FMITrace.trace(this,3,"getDefaultEditor EXIT.");
    return desc;
  }

  public static IEditorUtils getInstance() {
    return eINSTANCE;
  }

  protected FMEditorUtils() {
    super();
  }

  /**
   * Ignores the resource and the local file and only looks up the formatted data editor by id, so
   * a subclass can override it to pick by content type.
   */
  protected IEditorDescriptor determineContentTypeAndEditor(Object rZResource, IFile file, IEditorRegistry editorReg) {
	  return editorReg.findEditor(FDE_ID);
  }

  protected IFile getLocalResource(Object file)
  {
    ZOSResourceImpl remoteFile = (ZOSResourceImpl)file;
    return remoteFile.getMvsResource().getLocalResource();
  }

  /**
   * The only check made before getLocalResource casts the argument, so every non-null input must
   * pass here first.
   */
  protected void validateFileResource(Object file) throws IllegalArgumentException {
    if (!(file instanceof ZOSResource)){
      throw new IllegalArgumentException(Messages.getString("FMEditorUtils.Error"));
    }
  }
}
