/*
 * Edits the records of a z/OS data set or member in an Eclipse multi-page editor, over a local
 * copy from a remote edit session that is loaded as an EMF EditType model. init loads the records
 * and any associated template; createPages adds a formatted table page only if a template loaded,
 * then a character mode page. Edits run as undoable operations under this editor's undo context,
 * and model and history events keep the dirty state. Saving sends the changed records as a PUTRECX
 * payload, saves the data set and fetches the window again with GETREC; Save As repoints the
 * editor at the copy.
 */
package com.ibm.fmi.ui.editors.formatted;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMIErrorDialog;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMIGetRecX_32_Operation;
import com.ibm.fmi.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.fmi.client.operation.FMISaveAs_SAVEAS_15_Operation;
import com.ibm.fmi.client.operation.FMIStepOperation;
import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIDBCSConverter;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FMNXEDITFactory;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditModelEvent;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.formatted.util.IEditModelListener;
import com.ibm.fmi.model.formatted.util.ModelChangeNotifier;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.util.TemplateSerializeUtils;
import com.ibm.fmi.model.util.StreamUtils;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.ExcludeAction;
import com.ibm.fmi.ui.actions.FindReplaceAction;
import com.ibm.fmi.ui.actions.IncludeAction;
import com.ibm.fmi.ui.actions.ShadowLinesActions;
import com.ibm.fmi.ui.actions.SuppressedActions;
import com.ibm.fmi.ui.actions.ToggleOverwriteAction;
import com.ibm.fmi.ui.dialogs.PromptToSaveDialog;
import com.ibm.fmi.ui.dialogs.SaveAsDialog;
import com.ibm.fmi.ui.editors.formatted.pages.CharacterModePage;
import com.ibm.fmi.ui.editors.formatted.pages.FormattedPage;
import com.ibm.fmi.ui.operations.AddRowActionOperation;
import com.ibm.fmi.ui.operations.CopyActionOperation;
import com.ibm.fmi.ui.operations.CutActionOperation;
import com.ibm.fmi.ui.operations.ModifyValueOperation;
import com.ibm.fmi.ui.operations.PasteActionOperation;
import com.ibm.fmi.ui.operations.RemoveRowOperation;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;
import com.ibm.fmi.ui.providers.FMIHistoryViewElement;
import com.ibm.fmi.ui.providers.FMIHistoryViewManager;
import com.ibm.fmi.ui.util.FMIModelRegion;
import com.ibm.fmi.ui.util.SearchParameters;
import com.ibm.fmi.ui.views.FMIHistoryView;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.filesystem.HLQ;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.DataSetCharacteristics;
import com.ibm.ftt.resources.zos.zosphysical.DataSetType;
import com.ibm.ftt.resources.zos.zosphysical.RecordFormat;
import com.ibm.ftt.resources.zos.zosphysical.SpaceUnits;
import com.ibm.ftt.resources.zos.zosphysical.ZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.ZosphysicalFactory;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationApprover;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.progress.IProgressService;

/**
 * The editor is its own selection provider, keeping a plain listener list that setSelection
 * notifies. It also approves undo and redo of its own operations, tracks the operation history to
 * compute dirty state, listens to preference changes, and handles the Insert key to toggle
 * overwrite mode.
 */
public class FMIFormattedDataEditor extends MultiPageEditorPart implements
		IEditModelListener, ISelectionChangedListener,
		IPropertyChangeListener, IOperationHistoryListener,
		IOperationApprover, ISelectionProvider, KeyListener {

	// buffer to hold selection ISelectionChangedListeners
	private List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
	/**
	 * Set by model events and by historyNotification, and cleared by the save paths. isDirty also
	 * reports dirty while this editor's undo stack is non-empty, so clearing the flag alone does
	 * not make the editor clean.
	 */
	protected boolean dirtyFlag;
	/**
	 * Used in error messages and, after Save As, as the new part name.
	 */
	String fileName; // name of file or member
	private ZOSResourceImpl zosResource;
	/**
	 * OS path of the downloaded local copy. dispose and Save As hand it to cleanUpLocalFiles
	 * before the session is closed.
	 */
	String localFilePath;
	private EditType edit;
	private TemplateType template;
	/**
	 * Toggled by setHexMode, but isHexMode reads the resource property and the preference page,
	 * not this field.
	 */
	private boolean hexMode;
	private boolean sortRunning;
	private boolean shadowMode;
	private boolean overwriteMode;
	/**
	 * These four show flags are cached at init and updated by their setters, but the isShow
	 * getters read the resource property, so the fields are not what callers see.
	 */
	private boolean isShowNot;
	private boolean isShowSup;
	private boolean isShowAll;
	private boolean isShowEx;
	/**
	 * Maximum depth of this editor's undo stack. getOperationHistory compares the stack size
	 * against it to decide when to prompt for a save, and propertyChange reloads it when the
	 * preference changes.
	 */
	private int undoLimit;
	private boolean maximizeTable;
	private IPreferenceStore prefStore;
	private ISelection selection = StructuredSelection.EMPTY;

	// property keys
	public static final int PROP_HEX = 0x801;
	/**
	 * Each PROP_ code has two roles: it is passed to firePropertyChange for the page listeners,
	 * and its decimal text is the key of a preference or resource property. PROP_HEX (0x801) is
	 * stored under "2049" and PROP_OVERWRITE (0x802) under "2050".
	 */
	public static final int PROP_OVERWRITE = 0x802;
	public static final int PROP_SHADOW = 0x803;
	public static final int PROP_INPLACE = 0x804;
	public static final int PROP_WINDOW_CHANGE = 0x805;
	public static final int PROP_SHOW_NOT = 0x806;
	public static final int PROP_SHOW_SUP = 0x807;
	public static final int PROP_SHOW_ALL = 0x808;
	public static final int PROP_SHOW_EX = 0x809;
	/**
	 * Stored under "2064". getOperationHistory skips the save prompt while it is true, and
	 * initializeOperationHistory writes false into the preference store, so each new history setup
	 * prompts again.
	 */
	public static final int PROP_CONFIRM_SAVE = 0x810;
	public static final int PROP_LAYOUT_CHANGE = 0x811;
	public static final int PROP_COLLAPSE_SINGLE_MODE = 0x812;
	public static final int PROP_NUM_RECORD = 0x813;
	public static final int PROP_COL_SEL = 0x814;
	public static final int PROP_USAGE_HISTORY = 0x815;

	/**
	 * The formatted page sits at index 0 only when a template loaded. Without one, index 0 holds
	 * the character page, so the checks against this constant also test fmtPage != null.
	 */
	private static final int TABLE_PAGE = 0;

	/**
	 * Local path of the downloaded template file from getLocalTemplateName, or an empty string
	 * when no template could be loaded. createPages and refresh(boolean) build the table page only
	 * when it is non-blank.
	 */
	private String templateName = null;
	private FmiFormattedEditorToolbar toolbar;
	/**
	 * Keyed by workbench action ids or by fixed keys such as "ADD_RECORD_BEFORE". makeActions and
	 * createGlobalActionHandlers fill it, and createPopupMenu and getAction read it, so both must
	 * run before any menu is built.
	 */
	private HashMap<String, IAction> actionMap = new HashMap<String, IAction>(); // common actions

	private Composite charComposite;
	// Table Mode Pages
	private Composite tableComposite;
	// Character Mode Page
	private CharacterModePage charPage;
	/**
	 * Stays null when no template was loaded. Most methods test it before delegating to the table
	 * page.
	 */
	private FormattedPage fmtPage;

	private FMIEditSessionProperties sessionProperties;

	/**
	 * Replaced by each initializeOperationHistory call. The action operations, the approver
	 * methods, isDirty and the save paths all use whichever context is current.
	 */
	private IUndoContext undoContext;
	private IAction undoAction;
	private IAction redoAction;
	private IAction copyAction;
	private IAction cutAction;
	private IAction addRecordBefore;
	private IAction addRecordAfter;
	private IAction pasteAction;
	private IAction deleteAction;
	private IAction modifyFieldValueAction;
	private ToggleOverwriteAction toggleOverwriteAction;
	/**
	 * Label given to every undo context this editor creates. proceedUndoing and proceedRedoing
	 * look for it among an operation's contexts.
	 */
	private static String FMI_UNDO_CONTEXT = "FMI_UNDO";
	private IOperationApprover operationApprover;
	/**
	 * Record numbers of the first and last downloaded record. setCursorPositions sets them from
	 * the model, and setTopRecordIndex and setEndRecordIndex can move them.
	 */
	private int startCursorPos;
	private int endCursorPos;
	private int numRecordsDownloaded;

	/**
	 * Window bounds start equal to the cursor positions in setCursorPositions and are then moved
	 * through their setters, each of which fires PROP_WINDOW_CHANGE.
	 */
	private int currentWindowPos;
	private int currentWindowBottomPos;
	/**
	 * Reassigned by every getSaveBytes call to the records chosen for the last payload. When
	 * updatesOnly is false it is the model's own record list.
	 */
	List<RecType> updatedRecords = new ArrayList<RecType>();
	private int activeLayout;
	/**
	 * This field is per instance, so each open editor keeps its own stored selection.
	 */
	private int selectedRecord;
	/**
	 * Identifier of the remote edit session. checkEditSession replaces it when it reopens a
	 * session, associateTemplate(String) replaces it with the new session's id, and every host
	 * call passes it.
	 */
	private String sessionID;
	private int currentColumn;
	/**
	 * Separates the template paths kept in the "FM Template history" resource property.
	 */
	public static String TEMPLATE_NAME_SEPARATOR_CHAR = "#"; //$NON-NLS-1$

	/**
	 * Rejects a second editor on the same input, then loads the local records and any template,
	 * applies the show settings and may download again, and last sets up model listening and the
	 * undo history. Every failure before the show settings ends in a PartInitException.
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		// super.init must run first, because the site used by the duplicate check is set there.
		super.init(site, editorInput);
		// Matching on both input and editor id finds another editor of this kind on the same
		// input. Such an editor makes init fail, so only one editor per input exists.
		IEditorReference[] existingEditor = getSite()
				.getWorkbenchWindow().getActivePage().findEditors(editorInput,
						getSite().getId(), IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
		if (existingEditor != null && existingEditor.length > 0) {
			// if we already have an open editor on this input, throw an
			// exception
			String errorMessage = Messages.getString("CRRZF0019e");
			FMILogger.log(IStatus.ERROR, errorMessage, "com.ibm.fmi.ui");
			throw new PartInitException(errorMessage);
		}

		dirtyFlag = false;
		IFile file = null;
		fileName = null;
		// Set the filename for the editor title
		// Open the FMI temp dataset
		if (editorInput instanceof FMIEditorInput) {
			// For any other input type, file and zosResource stay null. The first use of file
			// below then throws, and the catch turns that into a PartInitException.
			file = ((FMIEditorInput) editorInput).getFile();
			fileName = ((FMIEditorInput) editorInput).getName();
			zosResource = ((FMIEditorInput) editorInput)
					.getResource();
			sessionID = ((FMIEditorInput) editorInput).getInitialSessionID();

			setSessionProperties(((FMIEditorInput) editorInput)
					.getEditSessionProperties());
			// set the current codepage on the converters. This must be done
			// before edit is loaded!
			String codepage = FMIClientUtilities.getCodepage(zosResource);
			FMIAlphaNumericDataTypeConverter.setCodepage(codepage);
			FMIDBCSConverter.setCodepage(codepage);
		}

		FileInputStream inStream = null;
		try {
			this.localFilePath = file.getLocation().toOSString();

			File localFile = new File(localFilePath);
			String pathsep = System.getProperty("file.separator"); //$NON-NLS-1$
			int idx = localFile.getAbsolutePath().lastIndexOf(pathsep);
			String path = localFile.getAbsolutePath().substring(0, idx);

			// The local template path is derived from the local data file's path. It is only
			// usable if the template file was downloaded next to the data.
			templateName = FMIClientUtilities.getLocalTemplateName(localFilePath);
			inStream = new FileInputStream(localFile);
			// The host code page of the resource's system is passed to the loader, together with a
			// platform URI built from the workspace path of the file.
			edit = EditorDataSerializeUtils.load(inStream, PBMVSNameValidator
							.getSingleton().getHostCodePage(zosResource.getSystem().getName()), URI
							.createPlatformResourceURI(
									file.getFullPath().toString(), false));
			if (edit.getRec().size() > 0)
				setCursorPositions();
		} catch (Exception e) {
			String errorMessage = Messages.getString("CRRZF0008e",
					new Object[] { fileName });
			FMILogger.log(IStatus.ERROR, errorMessage,
					"com.ibm.fmi.ui", e);
			throw new PartInitException(errorMessage);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					/* Do nothing */
				}
			}
		}

		// check for template association
		String tempName = FMIClientUtilities.getTemplateName(zosResource);
		// tempName is the template recorded on the remote resource, while templateName is the
		// local file path. Without an association templateName becomes empty, so only the
		// character page is built.
		if (tempName != null && !tempName.equals("")) //$NON-NLS-1$
		{
			// A missing local template file is only logged and blanks templateName, which leaves
			// an editor without a table page. A template that fails to parse ends init with a
			// PartInitException.
			File localTempFile = new File(templateName);
			try {
				inStream = new FileInputStream(localTempFile);
				try {
					template = TemplateSerializeUtils.load(inStream,
									PBMVSNameValidator.getSingleton().getHostCodePage(zosResource.getSystem().getName()),
									URI.createPlatformResourceURI(templateName
													.concat(".tmpl"), false)); //$NON-NLS-1$
				} catch (CoreException e) {
					String errorMessage = Messages.getString("CRRZF0009e",
							new Object[] { templateName });
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
					throw new PartInitException(errorMessage);
				} finally {
					try {
						inStream.close();
					} catch (IOException e) {
						/* Do nothing */
					}
				}
			} catch (FileNotFoundException e) {
				// templateName could not be loaded - no template for editor
				// so display table in alpha mode
				String errorMessage = Messages.getString("CRRZF0009e",
						new Object[] { templateName });
				FMILogger.log(IStatus.ERROR, errorMessage,
						"com.ibm.fmi.ui", e);

				templateName = ""; //$NON-NLS-1$
			}

			// Associate template to model
			edit.setTemplate(template);
		} else {
			templateName = ""; //$NON-NLS-1$
		}

		setPartName(editorInput.getName());
		firePropertyChange(PROP_WINDOW_CHANGE);

		// These defaults come from the workbench preference store; the show settings from their
		// getters (a per-resource persistent property, else the preference page's value).
		prefStore = UiPlugin.getDefault().getPreferenceStore();
		// These defaults read the plug-in preference store under the decimal PROP_ keys. For
		// example, hex mode is read from key "2049".
		hexMode = prefStore.getBoolean(Integer.toString(PROP_HEX));
		shadowMode = prefStore.getBoolean(Integer.toString(PROP_SHADOW));
		overwriteMode = prefStore.getBoolean(Integer
				.toString(PROP_OVERWRITE));
		isShowSup = isShowSup();
		undoLimit = FMIFormattedEditorPreferencePage.getUndoLimit();
		maximizeTable = prefStore.getBoolean(Integer
				.toString(PROP_COLLAPSE_SINGLE_MODE));
		isShowAll = isShowAll();
		isShowNot = isShowNot();
		isShowEx = isShowEx();

		try {
			// The host is told which record classes to show. Only NOT, SUP and ALL are sent, and
			// the step below downloads again only when one of those three is on.
			if (isShowNot) {
				FMIClientUtilities.showRecords(zosResource, tempName,
						sessionID, "NOT ON"); //$NON-NLS-1$
			}
			if (isShowSup) {
				FMIClientUtilities.showRecords(zosResource, tempName,
						sessionID, "SUP ON"); //$NON-NLS-1$
			}
			if (isShowAll) {
				FMIClientUtilities.showRecords(zosResource, tempName,
						sessionID, "ALL ON"); //$NON-NLS-1$
			}
		} catch (Exception e1) {
			// failures from showRecords are ignored
		}

		// Get number of records from the current top pos
		int recSize = edit.getRec().size();
		// The step starts one before the first record's number. A first record numbered 101 gives
		// topPos 100. When the model is empty or the number is unset, the configured step size is
		// used instead.
		final int topPos = edit.getRec().size() > 0
				&& edit.getRec().get(0).isSetRecno() ? edit.getRec().get(0)
				.getRecno() - 1 : FMIClientUtilities.getStepSize();
		// The step runs only when records exist and a show option is on. It asks the host for
		// recSize records from topPos, so the window keeps its size.
		if (recSize > 0 && (isShowNot() || isShowSup() || isShowAll())) {
			FMIStepOperation stepOp = new FMIStepOperation(zosResource
					.getMvsResource(), tempName, sessionID, topPos, recSize);
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
					RSEUIPlugin.getActiveWorkbenchShell());
			try {
				// The dialog runs in the UI thread and cannot be cancelled. On failure file still
				// refers to the input's file, so the block below reloads that same file.
				progressDialog.run(false, false, stepOp);
				file = stepOp.getFile();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (file != null) {
				FileInputStream inStream1 = null;
				try {

					String localFilePath = file.getLocation().toOSString();
					File localFile = new File(localFilePath);
					inStream1 = new FileInputStream(localFile);

					// The template is taken from the model loaded first and set on the new model,
					// because the stepped file is loaded without one.
					TemplateType temp = this.getActiveModel()
							.getAssocitedTemplate();
					edit = EditorDataSerializeUtils
							.load(
									inStream1,
									PBMVSNameValidator.getSingleton()
											.getHostCodePage(
													zosResource.getSystem()
															.getName()),
									URI
											.createPlatformResourceURI(file
													.getFullPath().toString(),
													false));
					edit.setTemplate(temp);
					if (edit.getRec().size() > 0)
						setCursorPositions();

				} catch (Exception e) {
					String errorMessage = Messages.getString("CRRZF0008e",
							new Object[] { file.getName() });
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
					// A failure here is only logged, twice, and init continues with whatever model
					// edit then holds.
					try {
						throw new PartInitException(errorMessage);
					} catch (PartInitException e1) {
						String errMessage = Messages.getString("CRRZF0008e",
								new Object[] { file.getName() });
						FMILogger.log(IStatus.ERROR, errMessage,
								"com.ibm.fmi.ui", e1);
					}
				} finally {
					if (inStream1 != null) {
						try {
							inStream1.close();
						} catch (IOException e) {
							/* Do nothing */
						}
					}
				}

			}
		}
		// Listening is attached only to the final model, so the earlier loads raise no events
		// here. The history must exist before createPages, because makeActions and the undo
		// handlers use undoContext.
		startListeningToModel();
		initializeOperationHistory();

		// listen for changes in prefs
		UiPlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(this);

		// The history view is opened on every editor open. The reference fetched afterwards is not
		// used further here.
		UiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()
				.getActivePage()
				.showView("com.ibm.fmi.ui.views.historyView");

		FMIHistoryView view = (FMIHistoryView) UiPlugin.getDefault()
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.ibm.fmi.ui.views.historyView");
	}

	/**
	 * Closes the current session, opens a new one for the given template with GETREC, replaces
	 * edit with the downloaded records and loads the local template file. It returns true only
	 * when the template parsed, and it does not set the template on the model; the Object overload
	 * does that.
	 */
	public boolean associateTemplate(String tempName) throws Exception {
		ZOSResourceImpl remoteFile = getZosResource();

		// Kill the old session
		FMIClientUtilities.closeQuitEditorSession(zosResource, sessionID,
				getSite().getShell());
		// Open a new session with the associated template.
		FMIOpenEditXMLSessionOperation downloadOperation = new FMIOpenEditXMLSessionOperation(
				remoteFile, remoteFile.getMvsResource(), tempName, "GETREC"); //$NON-NLS-1$
		FileInputStream inStream = null;

		IProgressService progressService = PlatformUI.getWorkbench()
				.getProgressService();
		try {
			// Runs forked and not cancellable. The new session's id replaces sessionID before the
			// file is read, so later calls use the new session even if loading fails.
			progressService.run(true, false, downloadOperation);
			IFile file = (IFile) downloadOperation.getFile();
			sessionID = downloadOperation.getSessionID();
			localFilePath = file.getLocation().toOSString();

			File localFile = new File(localFilePath);
			String pathsep = System.getProperty("file.separator"); //$NON-NLS-1$
			int idx = localFile.getAbsolutePath().lastIndexOf(pathsep);
			String path = localFile.getAbsolutePath().substring(0, idx);

			templateName = FMIClientUtilities.getLocalTemplateName(localFilePath);

			inStream = new FileInputStream(localFile);
			edit = EditorDataSerializeUtils.load(inStream, PBMVSNameValidator
							.getSingleton().getHostCodePage(zosResource.getSystem().getName()), URI
							.createPlatformResourceURI(
									file.getFullPath().toString(), false));
		} catch (InvocationTargetException ie) {
			String message = UiPlugin
					.getString("EditorOpener.ErrorOpeningEdit"); //$NON-NLS-1$
			// A CoreException cause is shown in a dialog, choosing FMIErrorDialog for a
			// MultiStatus and ErrorDialog otherwise. The new session is then closed and false
			// returned.
			if (ie.getTargetException() instanceof CoreException) {
				if (!(((CoreException) ie.getTargetException()).getStatus() instanceof MultiStatus)) {
					ErrorDialog.openError(RSEUIPlugin
							.getActiveWorkbenchShell(), UiPlugin
							.getString("Editor.name"), message, //$NON-NLS-1$
							((CoreException) ie.getTargetException())
									.getStatus());
				} else {
					FMIErrorDialog
							.openError(
									RSEUIPlugin.getActiveWorkbenchShell(),
									UiPlugin.getString("Editor.name"), message, //$NON-NLS-1$
									((CoreException) ie.getTargetException())
											.getStatus());
				}

			} else {
				// A throw from this catch block is not caught by the catch (Exception) below, so
				// any other cause reaches the caller. The finally block still closes the stream.
				throw (Exception) ie.getTargetException();
			}

			FMIClientUtilities.closeQuitEditorSession(remoteFile, sessionID,
					RSEUIPlugin.getActiveWorkbenchShell());
			return false;
		} catch (Exception e) {
			// The old session was already closed before the new one was opened. The model is only
			// replaced when loading succeeds, because edit is assigned last in the try.
			String errorMessage = Messages.getString("CRRZF0008e",
					new Object[] { fileName });
			FMILogger.log(IStatus.ERROR, errorMessage,
					"com.ibm.fmi.ui", e);
			// Open edit session failed, retain original template (if any) and
			// do not switch pages
			return false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					/* Do nothing */
				}
			}
		}

		// Get template name from successful open edit session
		// check for template association
		File localTempFile = new File(templateName);
		try {
			inStream = new FileInputStream(localTempFile);
			try {
				template = TemplateSerializeUtils.load(inStream,
								PBMVSNameValidator.getSingleton().getHostCodePage(remoteFile.getSystem().getName()),
								URI.createPlatformResourceURI(templateName
												.concat(".tmpl"), false)); //$NON-NLS-1$
				return true;
			} catch (CoreException e) {
				// templateName could not be loaded - no template for editor
				// so display table in alpha mode
				templateName = ""; //$NON-NLS-1$
			} finally {
				try {
					inStream.close();
				} catch (IOException e) {
					/* Do nothing */
				}
			}
		} catch (FileNotFoundException e) {
			// templateName could not be loaded - no template for editor
			// so display table in alpha mode
			templateName = ""; //$NON-NLS-1$
		}
		// Reached when the template file is missing or fails to parse. templateName is then empty,
		// while edit already holds the new session's records.
		return false;
	}

	/**
	 * set focus to the appropriate page
	 */
	public void setFocus() {
		// The table page takes focus when it exists, otherwise the character page.
		if (fmtPage != null)
			fmtPage.setFocus();
		else if (charPage != null)
			charPage.setFocus();
	}

	/**
	 * Derives the window from the first and last record numbers. With records 101 to 150 loaded:
	 * numRecordsDownloaded 50, start and window top 101, end and window bottom 150. An empty model
	 * gives 0 for both ends.
	 */
	public void setCursorPositions() {
		// Set Cursor positions
		numRecordsDownloaded = edit.getRec().size();
		startCursorPos = numRecordsDownloaded > 0 ? edit.getRec().get(0)
				.getRecno() : 0;
		currentWindowPos = startCursorPos;
		endCursorPos = numRecordsDownloaded > 0 ? edit.getRec().get(
				numRecordsDownloaded - 1).getRecno() : 0;
		currentWindowBottomPos = endCursorPos;
		firePropertyChange(PROP_NUM_RECORD);

	}

	/**
	 * The toolbar is kept in a single field, so the page built last owns it.
	 */
	public void createToolbar(Composite parent, boolean isCharPage) {
		toolbar = new FmiFormattedEditorToolbar(this, isCharPage);
		Control toolbarControl = toolbar.createControl(parent);
		toolbarControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public FmiFormattedEditorToolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Cleanup/end session on close
	 */
	public void dispose() {

		// The session and local files are cleaned up, and a history entry with the current date
		// and time is recorded, only when a resource was set.
		if (zosResource != null) {
			FMIClientUtilities.cleanUpLocalFiles(localFilePath);
			FMIClientUtilities.closeQuitEditorSession(zosResource, sessionID,
					getSite().getShell());
		}
		String dateStamp = DateFormat.getDateTimeInstance().format(
				new Date());
		if (zosResource != null) {
			FMIHistoryViewManager.getFMIHistoryViewManager().addHistoryElement(
					new FMIHistoryViewElement(zosResource
							.getResourceIdentifier(), this, dateStamp));
			firePropertyChange(PROP_USAGE_HISTORY);
		}

		// Cleanup operation history
		dirtyFlag = false;
		// dirtyFlag is cleared before this call, so the getOperationHistory call made here shows
		// no save prompt. The call passes flushUndo false and flushRedo and flushContext true.
		getOperationHistory().dispose(undoContext, false, true, true);
		firePropertyChange(64);

		getOperationHistory().removeOperationHistoryListener(this);
		getOperationHistory().removeOperationApprover(this);
		UiPlugin.getDefault().getPreferenceStore()
				.removePropertyChangeListener(this);

		super.dispose();
	}

	@Override
	protected void createPages() {
		// Actions and undo handlers are created before any page, so actionMap is filled when the
		// pages build their menus.
		makeActions();
		createGlobalActionHandlers();

		// A blank templateName means no template loaded, so only the character page is added.
		if (templateName != null && !templateName.trim().equals("")) { //$NON-NLS-1$
			createPage0();
		}
		createPage1();
	}

	public void createPage0() {
		// Builds the formatted page in a four-column grid and inserts it at index 0.
		tableComposite = new Composite(getContainer(), SWT.NONE);

		GridLayout gLayout = new GridLayout();
		gLayout.numColumns = 4;
		tableComposite.setLayout(gLayout);
		try {
			// Create page with template
			fmtPage = new FormattedPage(this, tableComposite, "fmtPage");
			// Inserting at index 0 keeps the table page first even when refresh(true) adds it
			// while the character page is still present.
			addPage(0, tableComposite);
			setPageText(0, UiPlugin.getString("Editor.title.page0")); //$NON-NLS-1$
			addPropertyListener(fmtPage);
			// A failure is only logged and printed, and the editor continues with the pages it
			// has.
			setCursorPositions();
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			e.printStackTrace();
			FMILogger.log(IStatus.ERROR, errorMessage,
					"com.ibm.fmi.ui", e);
		}
	}

	public void createPage1() {
		charComposite = new Composite(getContainer(), SWT.NONE);
		charComposite.setLayout(new GridLayout(4, false));

		charPage = new CharacterModePage(this, charComposite, "charMode");
		// The character page is appended after existing pages: index 1 with a table page, index 0
		// without one.
		int index = getPageCount();

		addPage(index, charComposite);
		setPageText(index, UiPlugin.getString("Editor.title.page1")); //$NON-NLS-1$
		addPropertyListener(charPage);
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * Index 1 is the character page only when a table page exists, so character mode forces
	 * overwrite on. Moving back to the table page turns it off. Without a template, index 0 is the
	 * character page and neither branch applies.
	 */
	protected void pageChange(int newPageIndex) {

		// Character mode is always overwrite mode
		if (newPageIndex == 1)
			setOverwriteMode(true);
		// If switching from character mode to table mode, turn overwrite off
		else if (fmtPage != null && newPageIndex == TABLE_PAGE)
			setOverwriteMode(false);

		super.pageChange(newPageIndex);

		// If dirty, update set of records to be sent on refresh
		if (isDirty()) {
			// When dirty and moving to the character page, the table page is asked to gather its
			// pending record updates, unless hasBeenUpdated says it already did.
			if (fmtPage != null && newPageIndex == TABLE_PAGE)
				setOverwriteMode(false);
			else if (newPageIndex == 1 && !fmtPage.hasBeenUpdated()) {
				fmtPage.getUpdatedRecords();
			}
		}

		refresh();
	}

	/**
	 * Get the layout associated with the template based on model id
	 * 
	 * @param id
	 * @return the matching layout, or null if none matches
	 */
	public Layouttype getCurrentLayout(int id) {
		// Linear search by id that returns the first match. template must be non-null; it is null
		// when no template was loaded.
		List<Layouttype> layouts = template.getLayout();
		Layouttype lt;
		for (Iterator<Layouttype> it = layouts.iterator(); it.hasNext();) {
			lt = it.next();
			if (lt.getId() == id)
				return lt;
		}
		return null;
	}

	/**
	 * Get a symbol object from the template based on symref
	 * 
	 * @param sym
	 *            symref
	 * @param ltype
	 *            the current layout
	 * @return the matching symbol, or null if none matches
	 */
	public Symboltype getSymbolFromTemplate(int sym, Layouttype ltype) {

		// Returns the first symbol whose ref equals sym, searching only the given layout.
		List<Symboltype> symbols = ltype.getSymbol();

		// iterate through symbol elements to find symref
		for (Iterator<Symboltype> it = symbols.iterator(); it.hasNext();) {
			Symboltype st = it.next();
			if (st.getRef() == sym)
				return st;
		}

		return null;
	}

	public EditType getActiveModel() {
		return edit;
	}

	public boolean readOnly() {
		// sessionProperties comes from the editor input in init and must be set before this is
		// called.
		return sessionProperties.noUpdate();
	}

	/**
	 * Reconnects the session if needed, then collects the table page's updates (a refusal ends the
	 * save with nothing sent). It sends PUTRECX and saves the data set, or for an auxiliary
	 * session closes the session instead. Then it fetches the window again and replaces the
	 * model's records. The editor is marked clean only when saveSuccess stays true.
	 */
	public void doSave(IProgressMonitor monitor) {
		// send the changed records with PUTRECX, then save the data set

		if (checkEditSession()) {

			boolean putrecSuccess = false;
			boolean saveSuccess = true;
			IEditorInput input = getEditorInput();
			IFile targetFile = null;
			if (input instanceof FMIEditorInput) {
				targetFile = ((FMIEditorInput) input).getFile();
			}

			// When the resource or the target file is missing, nothing is sent. saveSuccess stays
			// true, so the editor is still marked clean below.
			if (zosResource != null && targetFile != null) {
				// locate the most up to date version of
				// the target file in the workspace
				targetFile = ResourcesPlugin.getWorkspace().getRoot()
						.getFile(targetFile.getFullPath());

				// The template name sent with PUTRECX is the "FM Template" property of the
				// resource.
				String tempName = zosResource.getPersistentProperty("FM Template"); //$NON-NLS-1$

				// Called before the records are collected, as in pageChange, so the set of records
				// to send is current. When the host refuses them, nothing is saved.
				if (fmtPage != null && !fmtPage.getUpdatedRecords())
					return;

				try {					
					byte[] saveBytes = getSaveBytes(getActiveModel(), true);
					
					if (saveBytes != null) {
						// The save below begins its task on the monitor; the upload runs on its own.
						putrecSuccess = FMIClientUtilities.updateDatasetChanges(
								new NullProgressMonitor(), zosResource, sessionID, tempName,
								saveBytes, "PUTRECX "); //$NON-NLS-1$
						if (!putrecSuccess)
							throw new Exception(Messages.getString(
									"CRRZF0012e", new Object[] { fileName }));

						// auxiliary sessions are saved by closing the session
						if (edit.isAux())
							FMIClientUtilities
									.closeEditorSaveSession(zosResource, getSite().getShell());
						else {
							// A non-auxiliary session saves the data set with the same payload
							// after PUTRECX. A false result is turned into an exception so that
							// the catch below marks the save as failed.
							saveSuccess = FMIClientUtilities
									.saveDatasetWithoutPutToFM(monitor,
											zosResource, sessionID, saveBytes);
							if (!saveSuccess)
								throw new Exception(Messages.getString(
										"CRRZF0012e", new Object[] { fileName }));
						}
					} else
						putrecSuccess = true;
				} catch (Exception e) {
					// The catch sets only saveSuccess, so dirty state and undo history stay.
					// putrecSuccess is still true when PUTRECX passed and only the data set save
					// failed, so the window is fetched again below.
					saveSuccess = false;
					FMILogger.log(IStatus.ERROR, e.getMessage(),
							"com.ibm.fmi.ui", e);
				}

				if (putrecSuccess) {
					// The window is fetched even when there was nothing to send, because
					// putrecSuccess is then true as well.
					IFile results = fetchWindow(tempName);

					if (results != null) {
						FileInputStream inStream = null;
						try {

							String localFilePath = results.getLocation()
									.toOSString();

							localFilePath = results.getLocation()
									.toOSString();
							File localFile = new File(localFilePath);
							inStream = new FileInputStream(localFile);
							EditType newedit = EditorDataSerializeUtils
									.load(
											inStream,
											PBMVSNameValidator
													.getSingleton()
													.getHostCodePage(
															zosResource
																	.getSystem()
																	.getName()),
											URI.createPlatformResourceURI(
													results.getFullPath()
															.toString(), false));
							newedit.setTemplate(this.getTemplate());
							// Listening is paused so that clearing and refilling the record list
							// do not reach modelRemoved and modelAdded, which would set dirtyFlag
							// right after the save.
							stopListeningToModel();

							List<RecType> recs = newedit.getRec();
							Iterator<RecType> iter = recs.iterator();
							getActiveModel().getRec().clear();
							getActiveModel().getRec().addAll(
									newedit.getRec());
							// The fetched records are sorted in place with RecordComparator before
							// listening resumes.
							ECollections.sort(getActiveModel().getRec(),
									new RecordComparator());

							startListeningToModel();
							refresh();
							// Runs after the replacement, so it changes the flags of the fetched
							// records.
							updateNewRecords();

						} catch (Exception e) {
							String errorMessage = Messages.getString(
									"CRRZF0008e",
									new Object[] { results.getName() });
							FMILogger.log(IStatus.ERROR, errorMessage,
									"com.ibm.fmi.ui", e);

						} finally {
							if (inStream != null) {
								try {
									inStream.close();
								} catch (IOException e) {
									/* Do nothing */
								}
							}
						}

					}
				}
			}
			// Cursor positions are reset only when records remain, because setCursorPositions
			// reads the first and last record.
			if (saveSuccess) {
				// Refresh page if records are left
				if (getActiveModel().getRec().size() > 0) {
					refresh();
					setCursorPositions();
				}

				dirtyFlag = false;
				// The arguments flush only the undo entries, so isDirty sees an empty undo stack.
				// Redo entries stay.
				getOperationHistory().dispose(undoContext, true, false, false);
				firePropertyChange(PROP_DIRTY);
			}
		}
	}

	/**
	 * Fetches the records of the current window again (GETREC). The start position and record
	 * count are stored on the resource while the records are fetched; the model must hold at least
	 * one record, because the first record's number is read. The properties hold the user's Edit
	 * Entry Options, which are put back after the fetch.
	 * 
	 * @return the file of the records, or null when the fetch failed (the failure is logged)
	 */
	private IFile fetchWindow(String tempName) {
		// The two properties are saved, overwritten for the fetch, and restored afterwards, even
		// when the fetch fails.
		IFile results = null;
		String startPosition = zosResource.getPersistentProperty("fmi.startPosition"); //$NON-NLS-1$
		String numRec = zosResource.getPersistentProperty("fmi.numRec"); //$NON-NLS-1$
		// A window whose first record is 101 and that holds 50 records writes "101" and "50". An
		// empty model throws here, because record 0 is read.
		zosResource.setPersistentProperty("fmi.startPosition",
				Integer.toString(getActiveModel().getRec().get(0)
						.getRecno()));
		zosResource.setPersistentProperty("fmi.numRec", Integer
				.toString(getActiveModel().getRec().size()));
		FMIGetRecX_32_Operation stepOp = new FMIGetRecX_32_Operation(
				getZosResource(), getZosResource().getMvsResource(),
				tempName, sessionID, "GETREC"); //$NON-NLS-1$
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				RSEUIPlugin.getActiveWorkbenchShell());
		try {
			// Runs in the UI thread and cannot be cancelled. On failure the error is logged and
			// null is returned.
			progressDialog.run(false, false, stepOp);
			results = stepOp.getFile();
		} catch (InvocationTargetException e) {
			FMILogger.log(IStatus.ERROR, e.getMessage(),
					"com.ibm.fmi.ui", e);
		} catch (InterruptedException e) {
			FMILogger.log(IStatus.ERROR, e.getMessage(),
					"com.ibm.fmi.ui", e);
		}
		zosResource.setPersistentProperty("fmi.startPosition", startPosition); //$NON-NLS-1$
		zosResource.setPersistentProperty("fmi.numRec", numRec); //$NON-NLS-1$
		return results;
	}

	// After a save, mark new records as updated on the host
	private void updateNewRecords() {
		// Each new record gets updatedOnHost and chg set and new unset. In a later getSaveBytes
		// pass such a record is selected through its chg flag rather than as a new record not yet
		// on the host.
		for (RecType rec : getActiveModel().getRec()) {
			if (rec.isNew()) {
				rec.setUpdatedOnHost(true);
				rec.unsetNew();
				rec.setChg(true);
			}
		}
	}

	/**
	 * Sends pending changes to the host session with PUTRECX and fetches the window again, without
	 * saving the data set and without clearing the dirty state or undo history.
	 */
	public void updateCurrentChangesToFMWithoutSave() {
		if (checkEditSession()) {
			IEditorInput input = getEditorInput();
			IFile targetFile = null;

			if (input instanceof FMIEditorInput) {
				targetFile = ((FMIEditorInput) input).getFile();
			}

			if (zosResource != null && targetFile != null) {
				// locate the most up to date version of
				// the target file in the workspace
				targetFile = ResourcesPlugin.getWorkspace().getRoot()
						.getFile(targetFile.getFullPath());

				// The template name comes from getTemplateName, where doSave reads the "FM
				// Template" property directly.
				String tempName = FMIClientUtilities.getTemplateName(zosResource);

				// Unlike doSave, the result of getUpdatedRecords is ignored here, so the update
				// goes ahead either way.
				if (fmtPage != null)
					fmtPage.getUpdatedRecords();

				try {
					byte[] saveBytes = getSaveBytes(getActiveModel(), true);
					if (saveBytes != null) {
						boolean putrecSuccess = FMIClientUtilities
								.updateDatasetChanges(new NullProgressMonitor(),
										zosResource, sessionID, tempName,
										saveBytes, "PUTRECX "); //$NON-NLS-1$
						if (!putrecSuccess)
							throw new Exception(Messages.getString(
									"CRRZF0012e", new Object[] { fileName }));
					}
				} catch (Exception e) {
					FMILogger.log(IStatus.ERROR, e.getMessage(),
							"com.ibm.fmi.ui", e);
					// A PUTRECX failure ends the method after logging, before the fetch and before
					// the final refresh.
					return;
				}

				// The window is fetched even when there was nothing to send.
				IFile results = fetchWindow(tempName);

				if (results != null) {
					FileInputStream inStream = null;
					try {

						String localFilePath = results.getLocation()
								.toOSString();

						localFilePath = results.getLocation()
								.toOSString();
						File localFile = new File(localFilePath);
						inStream = new FileInputStream(localFile);
						EditType newedit = EditorDataSerializeUtils
								.load(
										inStream,
										PBMVSNameValidator
												.getSingleton()
												.getHostCodePage(
														zosResource
																.getSystem()
																.getName()),
										URI.createPlatformResourceURI(
												results.getFullPath()
														.toString(), false));
						newedit.setTemplate(this.getTemplate());
						stopListeningToModel();

						List<RecType> recs = newedit.getRec();
						Iterator<RecType> iter = recs.iterator();
						getActiveModel().getRec().clear();
						getActiveModel().getRec().addAll(
								newedit.getRec());
						ECollections.sort(getActiveModel().getRec(),
								new RecordComparator());
						startListeningToModel();
						refresh();
						updateNewRecords();

					} catch (Exception e) {
						String errorMessage = Messages.getString(
								"CRRZF0008e",
								new Object[] { results.getName() });
						FMILogger.log(IStatus.ERROR, errorMessage,
								"com.ibm.fmi.ui", e);

					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								/* Do nothing */
							}
						}
					}

				}
			}

			// Runs whenever the session check passed, including when resource or target file was
			// missing.
			refresh();
		}
	}

	/**
	 * Builds the PUTRECX payload: a 4-byte record count followed by the serialized records with
	 * their fields stripped. Returns null when no record qualifies, and the callers then skip the
	 * host update. A serialization failure is thrown to the caller.
	 */
	private byte[] getSaveBytes(EditType edit, boolean updatesOnly) throws Exception {
		// Iterate through records and send only changed records
		EditType model = getActiveModel();
		// Reset on each call, so the field only ever holds the records of the last payload.
		updatedRecords = new ArrayList<RecType>();

		if (updatesOnly) {
			Iterator<RecType> iter = model.getRec().iterator();

			// Listening is paused while records are copied and edited, so any notification raised
			// meanwhile does not reach modelChanged.
			stopListeningToModel();
			while (iter.hasNext()) {
				RecType r = iter.next();
				
				// A record is sent when it changed, is new and neither on the host nor deleted, or
				// is deleted and either already on the host or old. A new record that was deleted
				// before ever reaching the host is not sent.
				if (r.isChg() || (r.isNew() && !r.isUpdatedOnHost() && !r.isDel()) 
						|| (r.isUpdatedOnHost() && r.isDel())
						|| (r.isOld() && r.isDel())) {
					RecType newRec = FMNXEDITFactory.eINSTANCE.createRecType();
					newRec = r.copy();
					newRec.getField().clear();
										
					// The hex text is upper-cased, so "c1f0" goes out as "C1F0".
					newRec.setHex(newRec.getHex().toUpperCase());
					
					// adjust the flags of new records
					if (newRec.isNew() && newRec.isChg() && !newRec.isUpdatedOnHost()) {						
						newRec.unsetChg();
					} else if (newRec.isNew() && newRec.isDel() && newRec.isUpdatedOnHost()) {						
						newRec.unsetNew();
					}
					
					updatedRecords.add(newRec);
				}
			}
			startListeningToModel();
		} else {
			// Without updatesOnly this is the model's own list, not a copy. The copies below are
			// still made before serializing.
			updatedRecords = getActiveModel().getRec();
		}

		if (updatedRecords.size() > 0) {
			EditType newEdit = FMNXEDITFactory.eINSTANCE.createEditType();
			Iterator<RecType> iter = updatedRecords.iterator();

			while (iter.hasNext()) {
				// Fields are cleared on the copies, so only record-level data is serialized.
				RecType rec = ((RecType) iter.next()).copy();
				rec.getField().clear();
				newEdit.getRec().add(rec);
			}
			
			try {
				InputStream inStream = EditorDataSerializeUtils.save(newEdit, PBMVSNameValidator.getSingleton().getHostCodePage(zosResource.getSystem().getName()));
				byte[] bytes = StreamUtils.getBytes(inStream);
				
				// Four bytes for the count come first. Three records that serialize to 500 bytes
				// give a 504-byte array.
				int transmissionWidth = 4 + bytes.length;
		        ByteBuffer transmitBuffer = ByteBuffer.allocate(transmissionWidth);
		        
		        // ByteBuffer writes the count big-endian by default, so a count of 3 becomes the
		        // bytes 0, 0, 0, 3.
		        transmitBuffer.putInt(updatedRecords.size());
		        transmitBuffer.put(bytes);
				return transmitBuffer.array();
				
			} catch (Exception e) {
				// A serialization failure is passed on to the caller.
				throw e;
			}						
		}
		return null;
	}

	/**
	 * Opens the Save As dialog, then in one UI-thread runnable sends pending changes and allocates
	 * the target when needed. It confirms replacement, runs the SAVEAS operation, refreshes the
	 * target in the remote view and repoints the editor at the new resource with a new session.
	 * Dirty state is cleared only if every step succeeded.
	 */
	public void doSaveAs() {
		// A one-element array lets the anonymous runnable report success back to this method.
		final boolean[] saved = { false };
		if (checkEditSession()) {

			final SaveAsDialog saveAsDlg = new SaveAsDialog(getEditorSite().getShell(),
					Messages.getString("SaveAsWizardPage.SaveAs"), Messages
							.getString("SaveAsWizardPage.SaveAs"), zosResource);
			saveAsDlg.open();

			// Validate that the user was not cancelled
			if (saveAsDlg.getReturnCode() != -1) {
				String dsn = saveAsDlg.getTargetDatasetName();
				final String memberName = saveAsDlg.getTargetMemberName();

				ProgressMonitorDialog pmd = new ProgressMonitorDialog(getSite().getShell());

				IRunnableWithProgress op = new IRunnableWithProgress() {

					// pmd.run is called with fork false, so this runs in the UI thread. That lets
					// it open confirmation dialogs and close other editors directly.
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {

						String tempName = FMIClientUtilities.getTemplateName(zosResource);
						boolean pendingUpdated = true;

						// Pending edits go to the session first, so the copy includes them. A
						// failure is logged and only clears pendingUpdated, so the copy still
						// proceeds but the editor stays dirty.
						if (isDirty()) {
							if (fmtPage != null)
								fmtPage.getUpdatedRecords();

							try {
								byte[] saveBytes = getSaveBytes(getActiveModel(),
										true);
								if (saveBytes != null) {
									boolean putrecSuccess = FMIClientUtilities
											.updateDatasetChanges(monitor,
													zosResource, sessionID,
													tempName, saveBytes, "PUTRECX "); //$NON-NLS-1$
									if (!putrecSuccess)
										throw new Exception(Messages.getString(
												"CRRZF0012e", new Object[] { fileName }));
								}
							} catch (Exception e) {
								FMILogger.log(IStatus.ERROR, e.getMessage(),
										"com.ibm.fmi.ui", e);
								pendingUpdated = false;
							}
						}

						ZOSResourceImpl file = (ZOSResourceImpl) zosResource;
						ZOSSystemImage zosSystem = (ZOSSystemImage) file.getSystem();
						ZOSCatalog catalog = (ZOSCatalog) zosSystem.getRoot();

						boolean replaceMember = false;
						// When copying a whole data set into a member, the target library is
						// allocated if it is not in the catalog. Copies from a member skip this.
						if (dsn != null && memberName != null && !(((Object) zosResource) instanceof ZOSDataSetMemberImpl)) {
							IPhysicalResource o = (IPhysicalResource) catalog.findMember(dsn);
							if (o == null) {
								// Allocate data set
								ZOSDataSet ds = (ZOSDataSet) PBResourceMvsUtils
										.getResource(zosSystem, new Path(dsn), true);
								DataSetCharacteristics characteristics = ZosphysicalFactory.eINSTANCE
										.createDataSetCharacteristics();
								// The new library is allocated with block size 0, 20 directory
								// blocks, PO organisation, fixed blocked records of length 80, and
								// 10 primary and 10 secondary blocks. The volume and class
								// settings are set to empty strings.
								characteristics.setBlockSize(0);
								characteristics.setDirectoryBlocks(20);
								characteristics.setDSNType(DataSetType.LIBRARY_LITERAL);
								characteristics.setDSOrg("PO"); //$NON-NLS-1$
								characteristics.setPrimaryQuantity(10);
								characteristics.setRecordFormat(RecordFormat.FB_LITERAL);
								characteristics.setRecordLength(80);
								characteristics.setSecondaryQuantity(10);
								characteristics.setSpaceUnits(SpaceUnits.BLOCKS_LITERAL);
								characteristics.setVolumeSerial(new String());
								characteristics.setGenericUnit(new String());
								characteristics.setDataClass(new String());
								characteristics.setManagementClass(new String());
								characteristics.setStorageClass(new String());
								ds.setCharacteristics(characteristics);
								ds.setName(dsn);

								try {
									ds.allocate(monitor);
								} catch (OperationFailedException e) {
									// The allocation failure is rethrown with its wrapped cause,
									// so the error dialog below shows it.
									throw new InvocationTargetException(e
											.getWrappedThrowable());
								}
							}
						}

						// Only an existing member of a partitioned data set counts as a
						// replacement. It needs confirmation and sets replaceMember, which sends
						// "YES" to the SAVEAS operation.
						if (dsn != null && memberName != null) {
							IPhysicalResource o = (IPhysicalResource) catalog.findMember(dsn);
							if (o != null && o instanceof ZOSPartitionedDataSet) {
								Object member = ((ZOSPartitionedDataSet) o)
										.findMember(memberName);
								if (member != null) {
									replaceMember = true;
									MessageDialog dlg = new MessageDialog(
											pmd.getShell(), UiPlugin
													.getString("SaveAs.saveAs"), //$NON-NLS-1$
											null, UiPlugin
													.getString("SaveAs.memberAlreadyExists"), //$NON-NLS-1$
											MessageDialog.WARNING,
											new String[] { IDialogConstants.OK_LABEL,
													IDialogConstants.CANCEL_LABEL }, 0);
									int resp = dlg.open();
									// Cancelling returns from the runnable with saved[0] still
									// false, so the editor keeps its dirty state and its input.
									if (resp != 0) {
										return;
									}

									// First check to see if the data set being
									// saved is already opened in an Editor. If so,
									// close it.
									IEditorReference[] editorReferences = PlatformUI
											.getWorkbench().getActiveWorkbenchWindow()
											.getActivePage().getEditorReferences();
									if (editorReferences != null) {
										String qualifiedName = (new StringBuilder())
												.append(dsn).append("(") //$NON-NLS-1$
												.append(memberName).append(")") //$NON-NLS-1$
												.toString();
										// Another editor open on the target, named "DSN(MEMBER)"
										// such as "USER.DATA(MEM1)", is closed without saving. The
										// loop stops at the first matching input, and this editor
										// is never closed.
										loop: for (IEditorReference ref : editorReferences) {
											try {
												if (ref.getEditorInput() instanceof FMIEditorInput) {
													if (qualifiedName
															.equals(((FMIEditorInput) ref
																	.getEditorInput())
																	.getName())) {
														// Close file if opened in
														// an Editor
														IEditorPart editor = ref
																.getEditor(false);
														// If not self, then close the previous editor
														if (editor != FMIFormattedDataEditor.this)
														{
															PlatformUI
																	.getWorkbench()
																	.getActiveWorkbenchWindow()
																	.getActivePage()
																	.closeEditor(editor,
																			false);												
														}
														break loop;
													}
												}
											} catch (PartInitException e) {
												/* Do nothing */
											}
										}
									}
								}
							}
						} else if (dsn != null) {
							// With no member name, an existing target data set also needs
							// confirmation. An open editor whose input name equals the data set
							// name is then closed, except this one.
							IPhysicalResource o = (IPhysicalResource) catalog.findMember(dsn);
							if (o != null) {
								MessageDialog dlg = new MessageDialog(
										pmd.getShell(), UiPlugin
												.getString("SaveAs.saveAs"), //$NON-NLS-1$
										null, UiPlugin
												.getString("SaveAs.datasetAlreadyExists"), //$NON-NLS-1$
										MessageDialog.WARNING,
										new String[] { IDialogConstants.OK_LABEL,
												IDialogConstants.CANCEL_LABEL }, 0);
								int resp = dlg.open();
								if (resp != 0) {
									return;
								}

								// First check to see if the data set being saved
								// is already opened in an Editor. If so, close it.
								IEditorReference[] editorReferences = PlatformUI
										.getWorkbench().getActiveWorkbenchWindow()
										.getActivePage().getEditorReferences();
								if (editorReferences != null) {
									loop: for (IEditorReference ref : editorReferences) {
										try {
											if (ref.getEditorInput() instanceof FMIEditorInput) {
												if (dsn
														.equals(((FMIEditorInput) ref
																.getEditorInput())
																.getName())) {
													// Close file if opened in an
													// Editor
													IEditorPart editor = ref
															.getEditor(false);
													// If not self, then close the previous editor
													if (editor != FMIFormattedDataEditor.this)
													{
														PlatformUI
																.getWorkbench()
																.getActiveWorkbenchWindow()
																.getActivePage()
																.closeEditor(editor,
																		false);											
													} 
													break loop;
												}
											}
										} catch (PartInitException e) {
											/* Do nothing */
										}
									}
								}
							}
						}

						// The operation copies through the current session. The member is null for
						// a data set target, and the replace argument is "YES" or null.
						FMISaveAs_SAVEAS_15_Operation saveAsOp = new FMISaveAs_SAVEAS_15_Operation(
								zosResource.getMvsResource(), sessionID,
								tempName, dsn, memberName, null,
								replaceMember ? "YES" : null);
						saveAsOp.run(monitor);
						
						// The resource that will receive the new data set or member
						// after the save as
						IPhysicalResource newZOSResource = null;

						// Refresh the matching filters so the new data set can be found
						try {
							IPhysicalResource resourceToSelect = null;
							IPhysicalResource resourceToSelect2 = null;
							String targetDSN = dsn;
							String targetMember = null;
							// A copy from a member with no member name given keeps the source
							// member's name for locating the result.
							if (((Object) zosResource) instanceof ZOSDataSetMemberImpl) {
								targetMember = memberName == null ? ((ZOSDataSetMemberImpl) (Object) zosResource).getNameWithoutExtension() : memberName;							
							} else {
								targetMember = memberName;
							}
							MVSFileSubSystem mvsSS = (MVSFileSubSystem) PBResourceMvsUtils.getFileSubSystem0(zosSystem);
							ISystemFilter[] filters = PBResourceMvsUtils.getFilters(mvsSS);
							// The target's high-level qualifier is added to the file system, and
							// each filter matching the target is queried. Each query gets 20 /
							// filters.length ticks; with 4 filters that is 5 each. With no filters
							// the loop body, and its division, never runs.
							HLQ hlq = mvsSS.getFileSystem().addHLQ(new SubProgressMonitor(monitor, 20), targetDSN);
							for (ISystemFilter filter : filters) {
								if (mvsSS.doesFilterMatch(filter, targetDSN)) {
									for (String filterString : filter
											.getFilterStrings()) {
										hlq.queryDataSets(filterString,
												(new SubProgressMonitor(monitor, 20/filters.length)));
									}
								}
							}
							
							// The member is preferred when found in a refreshed partitioned data
							// set; otherwise the data set itself becomes the new resource. Both
							// are revealed in the remote view.
							IPhysicalResource pr = (IPhysicalResource) catalog.findMember(targetDSN);
							if (pr != null) {
								resourceToSelect = pr;									
								newZOSResource = resourceToSelect;	
								if (targetMember != null) {
									if (pr instanceof ZOSPartitionedDataSet) {
										ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) pr;
										pds.refresh(0, monitor);																										
										IAdaptable adaptable = pds.findMember(targetMember);
										if (adaptable instanceof IPhysicalResource) {
											IPhysicalResource member = (IPhysicalResource) adaptable;									
											resourceToSelect2 = member;									
											newZOSResource = resourceToSelect2;
										}									
									}								
								}
							}
							if (resourceToSelect != null) {
								PBResourceMvsUtils.dataSetSelectandReveal(resourceToSelect);
							}
							if (resourceToSelect2 != null) {
								PBResourceMvsUtils.dataSetSelectandReveal(resourceToSelect2);
							}
														
						} catch (RemoteFileException e1) {
							FMILogger.log(IStatus.ERROR, e1.getMessage(),
									"com.ibm.fmi.ui", e1);				
						}
						
						// Only an implementation resource can back the editor. The old local files
						// and session are dropped and properties copied before the new input is
						// set, and the template association is carried over.
						if (newZOSResource != null && newZOSResource instanceof ZOSResourceImpl) {
					        // Switch the editor to point to the new resource
							FMIClientUtilities.cleanUpLocalFiles(localFilePath);
							FMIClientUtilities.closeQuitEditorSession(zosResource, sessionID,
									getSite().getShell());
							ZOSResourceImpl oldZOSResource = zosResource;
							zosResource = (ZOSResourceImpl) newZOSResource;
							
							MVSResource newMVSResource = zosResource.getMvsResource();
							
							FMIClientUtilities.copyDatasetProperties(oldZOSResource, zosResource);
							IFile newFile = newMVSResource.getLocalResource();										
							localFilePath = newFile.getLocation().toOSString();
							FMIEditorInput newInput = new FMIEditorInput(
									newMVSResource.getLocalResource(),
									getSessionProperties(),
									zosResource, sessionID);
							fileName = newInput.getName();
							setInput(newInput);
							
							// maintain template associations between
							// datasets after the save as.
							if (FMIClientUtilities.getTemplateName(oldZOSResource) != null) {
								zosResource.setPersistentProperty("FM Template", FMIClientUtilities.getTemplateName(oldZOSResource)); //$NON-NLS-1$
							}
							
							// A new session is opened on the new resource with GETREC, receiving
							// the old sessionID value and the carried-over template name.
							FMIOpenEditXMLSessionOperation openSessionOp = new FMIOpenEditXMLSessionOperation(
									zosResource, newMVSResource, FMIClientUtilities
											.getTemplateName(zosResource),
									sessionID, "GETREC");
							openSessionOp.run(monitor);
					        setPartName(fileName);
					        // Success is reported only when the pending changes were also sent, so
					        // a failed PUTRECX leaves the editor dirty after the copy.
					        saved[0] = pendingUpdated;
											
						} else {
							// If neither data set nor member could be found after the copy, the
							// editor is not repointed and the error dialog below is shown.
							throw new InvocationTargetException(new Exception(Messages.getString("CRRZF6003e")));
						}						
					}
				};
				try {
					// run the operation
					pmd.run(false, false, op);
					
				} catch (InvocationTargetException e) {
					String errorMessage = null;
					Status errorStatus = null;

					// An FMIClientException supplies both the message and the detail for the
					// dialog. Any other cause gets a generic message with the cause's text.
					if (e.getTargetException() instanceof FMIClientException) {
						errorMessage = ((FMIClientException) e.getTargetException())
								.getMessage();
						errorStatus = new Status(IStatus.ERROR,
								"com.ibm.fmi.ui",
								((FMIClientException) e.getTargetException())
										.getDetail());
					} else {
						errorMessage = Messages
								.getString("FMIClientUtilities.SaveAsError");
						errorStatus = new Status(IStatus.ERROR,
								"com.ibm.fmi.ui", e.getTargetException()
										.getMessage(), e.getTargetException());
					}
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e.getCause());
					ErrorDialog.openError(getSite().getShell(),
							UiPlugin.getString("TemplateSaveAsDialog.title"),
							errorMessage, errorStatus);
				} catch (InterruptedException e) {
					String errorMessage = Messages
							.getString("FMIClientUtilities.SaveAsError");
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
					ErrorDialog.openError(getSite().getShell(),
							UiPlugin.getString("TemplateSaveAsDialog.title"),
							errorMessage, new Status(IStatus.ERROR,
									"com.ibm.fmi.ui", e.getMessage(), e));
				}
			}
		}

		// Any failure or cancellation leaves dirty state, undo history and listeners untouched.
		if (!saved[0])
			return;

		dirtyFlag = false;
		getOperationHistory().dispose(undoContext, true, false, false);
		firePropertyChange(PROP_DIRTY);

		// Listening, a new undo context and the preference listener are set up again for the
		// repointed editor.
		startListeningToModel();
		initializeOperationHistory();

		// listen for changes in prefs
		UiPlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(this);
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * Refreshes the resource reference, then reopens the session when the host no longer has it.
	 * It returns false only after showing a dialog for an interrupted or failed reconnect; other
	 * exceptions reach the caller.
	 */
	public boolean checkEditSession() {
		boolean rc = false;

		try {
			ZOSResourceIdentifier identifier = zosResource.getResourceIdentifier();
			// The finder may hold a newer instance for the same identifier. The editor switches to
			// it so that later property reads and host calls use it.
			IPhysicalResource pr = ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
			if (pr instanceof ZOSResourceImpl) {
				if (pr != zosResource) {
					this.zosResource = (ZOSResourceImpl) pr;
				}
			}
			String tempName = zosResource.getPersistentProperty("FM Template"); //$NON-NLS-1$

			// Reopen the edit session if it is no longer available
			if (!FMIClientUtilities.isEditSessionAvailable(zosResource, tempName, sessionID)) {
				// A reopened session gets a new id, but no data is downloaded, so the model keeps
				// its records.
				sessionID = FMIClientUtilities.openXMLEditSessionNoDownload(zosResource, tempName);
			}

			rc = true;
		} catch (InterruptedException e) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
					e.getMessage(), e);
			ErrorDialog.openError(getSite().getShell(), Messages
					.getString("FMIErrorDialog.InternalError"), Messages
					.getString("FMIClientUtilities.CouldNotReconnect"),
					status);
		} catch (InvocationTargetException e) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui",
					e.getMessage(), e);
			ErrorDialog.openError(getSite().getShell(), Messages
					.getString("FMIErrorDialog.InternalError"), Messages
					.getString("FMIClientUtilities.CouldNotReconnect"),
					status);
		}

		return rc;
	}

	public void postShutdown(IWorkbench workbench) {
	}

	public boolean preShutdown(IWorkbench workbench, boolean forceStop) {
		return true;
	}

	/**
	 * A value stored on the resource overrides the preference page. An absent property falls back
	 * to useHexMode.
	 */
	public boolean isHexMode() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_HEX)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_HEX)));
		}
		return FMIFormattedEditorPreferencePage.useHexMode();		
	}

	public boolean isShadowMode() {
		return shadowMode;
	}

	public boolean isOverwriteMode() {
		return overwriteMode;
	}

	protected void setInput(IEditorInput input) {
		super.setInput(input);
	}

	/**
	 * The undo stack is checked as well, so the editor stays dirty until a save flushes it, even
	 * after setDirtyFlag(false).
	 */
	public boolean isDirty() {

		if (dirtyFlag || getOperationHistory().getUndoHistory(undoContext).length > 0)
			return true;

		return false;
	}

	/**
	 * Any addition marks the editor dirty and updates the record count display.
	 */
	public void modelAdded(EditModelEvent modelEvent) {
		refresh();
		dirtyFlag = true;
		firePropertyChange(PROP_DIRTY);
		firePropertyChange(PROP_NUM_RECORD);
	}

	public ZOSResourceImpl getZosResource() {
		return zosResource;
	}

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Events of a type other than 3 mark the editor dirty. A type-3 event on a field whose isOdo
	 * is true makes the table page gather its updates and the pages be rebuilt.
	 */
	public void modelChanged(EditModelEvent modelEvent) {

		// modifying value in table, need to set as dirty
		if (modelEvent.type != 3) {
			dirtyFlag = true;
			firePropertyChange(PROP_DIRTY);
		} else if (modelEvent.element instanceof FieldType) {
			if (((FieldType) modelEvent.element).isOdo()) {
				if (fmtPage != null)
					fmtPage.getUpdatedRecords();

				// Force refresh.
				refresh(true);
			}
		}

		// Every model change refreshes the active page, unless the model is empty.
		if (getActiveModel().getRec().size() > 0)
			refresh();
	}

	/**
	 * Removal fires PROP_NUM_RECORD before the dirty flag is set, and PROP_DIRTY after the
	 * refresh.
	 */
	public void modelRemoved(EditModelEvent modelRemoved) {
		firePropertyChange(PROP_NUM_RECORD);
		dirtyFlag = true;
		if (getActiveModel().getRec().size() > 0)
			refresh();

		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Refresh the active page (table or character mode)
	 */
	public void refresh() {
		// The table page is refreshed only while it is active, and otherwise the character page.
		// An empty model refreshes neither.
		if (fmtPage != null && getActivePage() == TABLE_PAGE && getActiveModel().getRec().size() > 0) {			
			fmtPage.refresh();			
		} else if (charPage != null && getActiveModel().getRec().size() > 0) { 		
			charPage.refresh();			
		}
	}

	public IAction getAction(String key) {
		return (IAction) actionMap.get(key);
	}

	/**
	 * Construct and set the context menu for the currently active table
	 * 
	 * @param viewer
	 *            the tableviewer to add the menu to
	 * @param charMode
	 *            true for the character mode page, which has no find action
	 * @return the context menu
	 */
	public Menu createPopupMenu(TableViewer viewer, boolean charMode) {

		// Named groups fix the order of the menu. Actions come from actionMap, so makeActions must
		// have run.
		MenuManager manager = new MenuManager();
		manager.add(new Separator("group.undo")); //$NON-NLS-1$
		manager.add(new Separator("group.add")); //$NON-NLS-1$
		manager.add(new Separator("group.copy")); //$NON-NLS-1$
		manager.add(new Separator("group.print")); //$NON-NLS-1$
		manager.add(new GroupMarker("group.save")); //$NON-NLS-1$
		manager.add(new Separator("group.edit")); //$NON-NLS-1$
		manager.add(new Separator("group.find")); //$NON-NLS-1$
		manager.add(new Separator("group.rest")); //$NON-NLS-1$
		manager.add(new Separator("additions")); //$NON-NLS-1$

		addAction(manager, "group.undo", (IAction) actionMap.get(ActionFactory.UNDO
				.getId()));
		addAction(manager, "group.undo", (IAction) actionMap.get(ActionFactory.REDO
				.getId()));
		addAction(manager, "group.add", (IAction) actionMap.get("ADD_RECORD_BEFORE")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction(manager, "group.add", (IAction) actionMap.get("ADD_RECORD_AFTER"));  //$NON-NLS-1$ //$NON-NLS-2$
		addAction(manager, "group.copy", (IAction) actionMap.get(ActionFactory.CUT
				.getId()));
		addAction(manager, "group.copy", (IAction) actionMap.get(ActionFactory.COPY
				.getId()));
		addAction(manager, "group.copy", (IAction) actionMap.get(ActionFactory.PASTE
				.getId()));
		addAction(manager, "group.copy", (IAction) actionMap.get(ActionFactory.DELETE
				.getId()));
		addAction(manager, "group.edit", (IAction) actionMap.get("EXCLUDE")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction(manager, "group.edit", (IAction) actionMap.get("INCLUDE")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction(manager, "group.edit", (IAction) actionMap.get("SUPPRESSED_RECORDS")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction(manager, "group.edit", (IAction) actionMap.get("SHADOWLINES")); //$NON-NLS-1$ //$NON-NLS-2$
		if (!charMode)
			addAction(manager, "group.find", (IAction) actionMap //$NON-NLS-1$
					.get(ActionFactory.FIND.getId()));

		// Disabling here changes the shared actions in actionMap, so they stay disabled in every
		// menu that uses them, not only this one.
		if (this.isInPlace() || readOnly()) {
			((IAction) actionMap.get("ADD_RECORD_BEFORE")).setEnabled(false); //$NON-NLS-1$
			((IAction) actionMap.get("ADD_RECORD_AFTER")).setEnabled(false); //$NON-NLS-1$
			((IAction) actionMap.get(ActionFactory.COPY.getId())).setEnabled(false);
			((IAction) actionMap.get(ActionFactory.CUT.getId())).setEnabled(false);
			((IAction) actionMap.get(ActionFactory.PASTE.getId())).setEnabled(false);
			((IAction) actionMap.get(ActionFactory.DELETE.getId())).setEnabled(false);
		}
		if (readOnly()) {
			((IAction) actionMap.get(ActionFactory.FIND.getId())).setEnabled(false);
		}

		Menu contextMenu = manager.createContextMenu(viewer.getControl());
		return contextMenu;
	}

	/**
	 * Add an action to the context menu, either to the submenu of the group or
	 * to the group itself
	 * 
	 * @param menuManager
	 * @param groupName
	 * @param action
	 */
	protected void addAction(IMenuManager menuManager, String groupName,
			IAction action) {
		// When no submenu has the group's id, the action is appended into the named group.
		IMenuManager subMenu = menuManager.findMenuUsingPath(groupName);
		if (subMenu == null)
			menuManager.appendToGroup(groupName, action);
		else
			subMenu.add(action);
	}

	public void clearSelection() {
		if (getActivePage() == TABLE_PAGE && fmtPage != null)
			fmtPage.clearSelection();
	}

	/**
	 * Unlike the show settings, overwrite mode is kept in the plug-in preference store and saved
	 * at once. A failed save is only traced. Nothing happens when the mode is unchanged.
	 */
	public void setOverwriteMode(boolean isOverwriteMode) {

		if (isOverwriteMode != overwriteMode) {
			this.overwriteMode = isOverwriteMode;

			prefStore.setValue(Integer.toString(PROP_OVERWRITE),
					isOverwriteMode);

			if (prefStore instanceof IPersistentPreferenceStore) {
				try {
					((IPersistentPreferenceStore) prefStore).save();
				} catch (IOException e) {
					FMITrace
							.trace(
									this,
									1,
									UiPlugin
											.getString("Editor.Warning.saveFailed"), new Throwable(e)); //$NON-NLS-1$
				}
			}
			firePropertyChange(PROP_OVERWRITE);
		}
	}

	/**
	 * Forwards the changed selection to the registered listeners.
	 * 
	 * @param selEvent
	 */
	public void selectionChanged(SelectionChangedEvent selEvent) {
		// Selections received from elsewhere are stored and passed on to this editor's own
		// listeners.
		boolean isStructured = selEvent.getSelection() instanceof IStructuredSelection;

		setSelection(selEvent.getSelection());		
	}

	
    public ISelection getSelection() {
        return selection;	
    }

	
	public void menuAboutToShow(IMenuManager manager) {
	}

	public FMIFormattedDataEditor getEditor() {
		return this;
	}

	public String getActivePageName() {
		return getPageText(getActivePage());
	}

	/**
	 * Initialize workbench actions and register with UndoRedo handler
	 */
	private void makeActions() {
						
		// Each action runs its operation through getOperationHistory with undoContext, so the
		// change can be undone and may first trigger the save prompt. The anonymous classes read
		// edit and the selection when run, so a replaced model is picked up.
		copyAction = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new CopyActionOperation(UiPlugin
									.getString("COPY"), //$NON-NLS-1$
									(IStructuredSelection) getSelection(),
									undoContext), null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		copyAction
				.setId(ActionFactory.COPY
						.getId());
		copyAction
				.setActionDefinitionId("org.eclipse.ui.edit.copy"); //$NON-NLS-1$
		copyAction
				.setText(UiPlugin
						.getString("COPY")); //$NON-NLS-1$
		actionMap.put(ActionFactory.COPY.getId(), copyAction);

		cutAction = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new CutActionOperation(UiPlugin
									.getString("CUT"), //$NON-NLS-1$
									(IStructuredSelection) getSelection(),
									edit, undoContext), null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		cutAction
				.setId(ActionFactory.CUT.getId());
		cutAction
				.setActionDefinitionId("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
		cutAction
				.setText(UiPlugin
						.getString("CUT")); //$NON-NLS-1$
		actionMap.put(ActionFactory.CUT.getId(), cutAction);

		// The action is enabled from the selection: it stays off in read-only or in-place
		// sessions, as the context menu also sets.
		pasteAction = new BaseSelectionListenerAction("Paste") { //$NON-NLS-1$
			// Stays off, as the context menu sets it, in a read-only or in-place editor.
			protected boolean updateSelection(IStructuredSelection selection) {
				return !isInPlace() && !readOnly();
			}

			public void run() {
				try {
					getOperationHistory().execute(
							new PasteActionOperation(UiPlugin
									.getString("PASTE"), //$NON-NLS-1$
									(IStructuredSelection) getSelection(),
									edit, undoContext), null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		pasteAction
				.setId(ActionFactory.PASTE
						.getId());
		pasteAction
				.setText(UiPlugin
						.getString("PASTE")); //$NON-NLS-1$
		pasteAction
				.setActionDefinitionId("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
		// Registration makes setSelection call the action's selection handling, which reruns
		// updateSelection on every selection change.
		this.addSelectionChangedListener((BaseSelectionListenerAction) pasteAction);
		actionMap.put(ActionFactory.PASTE.getId(), pasteAction);

		deleteAction = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new RemoveRowOperation(UiPlugin
									.getString("REMOVE_RECORD"), //$NON-NLS-1$
									(IStructuredSelection) getSelection(),
									edit, undoContext), null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		deleteAction
				.setId(ActionFactory.DELETE
						.getId());
		deleteAction
				.setText(UiPlugin
						.getString("REMOVE_RECORD")); //$NON-NLS-1$
		deleteAction
				.setActionDefinitionId("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
		actionMap.put(ActionFactory.DELETE.getId(), deleteAction);

		addRecordBefore = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new AddRowActionOperation(UiPlugin
									.getString("ADD_RECORD_BEFORE"), //$NON-NLS-1$
									getActiveModel(), getEditor(),
									undoContext, (IStructuredSelection) getSelection()),
							null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		this.addRecordBefore.setId(UiPlugin
				.getString("ADD_RECORD_BEFORE")); //$NON-NLS-1$
		this.addRecordBefore.setText(UiPlugin
				.getString("ADD_RECORD_BEFORE")); //$NON-NLS-1$
		this.addRecordBefore
				.setActionDefinitionId("com.ibm.ftt.dataeditor.actions.addRecordBefore"); //$NON-NLS-1$
		// The add-record actions are registered with the key binding service, so their definition
		// ids can bind keys.
		getSite().getKeyBindingService().registerAction(addRecordBefore);
		actionMap.put("ADD_RECORD_BEFORE", this.addRecordBefore); //$NON-NLS-1$

		addRecordAfter = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new AddRowActionOperation(UiPlugin
									.getString("ADD_RECORD_AFTER"), //$NON-NLS-1$
									getActiveModel(), getEditor(),
									undoContext, (IStructuredSelection) getSelection()),
							null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		addRecordAfter
				.setId(UiPlugin
						.getString("ADD_RECORD_AFTER")); //$NON-NLS-1$
		addRecordAfter
				.setText(UiPlugin
						.getString("ADD_RECORD_AFTER")); //$NON-NLS-1$
		addRecordAfter
				.setActionDefinitionId("com.ibm.ftt.dataeditor.actions.addRecordAfter"); //$NON-NLS-1$
		actionMap.put("ADD_RECORD_AFTER", addRecordAfter); //$NON-NLS-1$
		getSite().getKeyBindingService().registerAction(addRecordAfter);

		modifyFieldValueAction = new Action() {
			public void run() {
				try {
					getOperationHistory().execute(
							new ModifyValueOperation(UiPlugin
									.getString("MODIFY"), //$NON-NLS-1$
									undoContext), null, null);
				} catch (ExecutionException e) {
					String errorMessage = e.getMessage();
					FMILogger.log(IStatus.ERROR, errorMessage,
							"com.ibm.fmi.ui", e);
				}
			}
		};
		modifyFieldValueAction
				.setId(UiPlugin
						.getString("MODIFY")); //$NON-NLS-1$
		modifyFieldValueAction
				.setText(UiPlugin
						.getString("MODIFY")); //$NON-NLS-1$
		actionMap.put("MODIFY", modifyFieldValueAction); //$NON-NLS-1$

		ExcludeAction excludeAction = new ExcludeAction(UiPlugin
				.getString("EXCLUDE"), this); //$NON-NLS-1$
		// Exclude, include and suppressed actions receive every selection change. The shadow lines
		// and find actions are created without that registration.
		this.addSelectionChangedListener(excludeAction);
		actionMap.put("EXCLUDE", excludeAction); //$NON-NLS-1$

		IncludeAction includeAction = new IncludeAction(UiPlugin
				.getString("INCLUDE"), this); //$NON-NLS-1$
		this.addSelectionChangedListener(includeAction);
		SuppressedActions suppAction = new SuppressedActions(this,
				UiPlugin.getString("SUPPRESSED_RECORDS")); //$NON-NLS-1$
		this.addSelectionChangedListener(suppAction);
		actionMap.put("SUPPRESSED_RECORDS", suppAction); //$NON-NLS-1$

		actionMap.put("INCLUDE", includeAction); //$NON-NLS-1$
		actionMap.put("SHADOWLINES", new ShadowLinesActions(this, UiPlugin.getString("SHADOWLINES"))); //$NON-NLS-1$

		actionMap.put(ActionFactory.FIND.getId(), new FindReplaceAction(UiPlugin
				.getString("FIND_REPLACE"), this)); //$NON-NLS-1$

		//
		// Toggle overwrite action.
		//
		this.toggleOverwriteAction = new ToggleOverwriteAction();
		((ToggleOverwriteAction) this.toggleOverwriteAction)
				.setEditor(this);
	}

	/**
	 * Create the global UNDO/REDO action handlers
	 * 
	 */
	private void createGlobalActionHandlers() {
		// UNDO
		undoAction = new UndoActionHandler(this.getSite(), undoContext);
		// REDO
		redoAction = new RedoActionHandler(this.getSite(), undoContext);

		// The handlers are built with the undo context existing at page creation and bound as the
		// global undo and redo actions of the editor site.
		IActionBars actionBars = getEditorSite().getActionBars();

		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);

		// Add to map
		actionMap.put(ActionFactory.UNDO.getId(), undoAction);
		actionMap.put(ActionFactory.REDO.getId(), redoAction);
	}

	/**
	 * Operation has been done on the undo stack. If the stack is empty, no save
	 * is needed. Else save is needed
	 */
	public void historyNotification(OperationHistoryEvent event) {
		// Reacts to every history event, including those of other contexts, and recomputes dirty
		// from this context's undo stack. This overrides a dirtyFlag set by model events. The
		// event's history is read, so no event prompts to save; the change's action does.
		if (event.getHistory().getUndoHistory(getUndoContext()).length == 0) {
			dirtyFlag = false;
			firePropertyChange(PROP_DIRTY);
		} else {
			dirtyFlag = true;
			firePropertyChange(PROP_DIRTY);
		}

	}

	private void initializeOperationHistory() {
		// A new context is created on every call, so operations recorded under the previous
		// context no longer count toward isDirty or the undo limit.
		undoContext = new ObjectUndoContext(this, FMI_UNDO_CONTEXT);
		getOperationHistory().setLimit(undoContext, undoLimit);
		getOperationHistory().addOperationHistoryListener(this);
		getOperationHistory().addOperationApprover(this);
		prefStore.setValue(Integer
				.toString(PROP_CONFIRM_SAVE), false);
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * Returns the workbench operation history, prompting to save when the
	 * undo limit has been reached.
	 */
	public IOperationHistory getOperationHistory() {

		// This getter has a side effect. Once the editor is dirty and this context's undo stack
		// has reached undoLimit, every call shows the save prompt unless PROP_CONFIRM_SAVE is set.
		// Each action calls it once before its change, so the prompt comes once per change past
		// the limit; isDirty and dispose call it only with dirtyFlag false.
		IOperationHistory history = PlatformUI.getWorkbench()
				.getOperationSupport().getOperationHistory();
				
		if (dirtyFlag
				&& history.getUndoHistory(getUndoContext()).length >= undoLimit) {
			if (!prefStore.getBoolean(Integer.toString(PROP_CONFIRM_SAVE))) {
				PromptToSaveDialog dlg = new PromptToSaveDialog(getSite()
						.getShell(), UiPlugin.getString("FormattedEditorSave.PromptForSaveTitle"),
						UiPlugin.getString("FormattedEditorSave.PromptForSave"), false);
				dlg.open();
			}
		}
		return history;
	}

	/**
	 * Toggles from the stored value, not the field. With no property and a preference of true,
	 * isHexMode is true, so the mode becomes false and "false" is stored under "2049".
	 */
	public void setHexMode() {
		if (!isHexMode()) {
			hexMode = true;
		} else {
			hexMode = false;
		}
		getZosResource().setPersistentProperty(Integer.toString(PROP_HEX),
				Boolean.toString(hexMode));
		firePropertyChange(PROP_HEX);
	}

	/**
	 * On the table page in dual mode both viewers are cleared. When the table page is not active,
	 * the character page's viewer is cleared.
	 */
	public void deselectAll() {
		if (fmtPage != null && getActivePage() == TABLE_PAGE) {
			if (fmtPage.isDualMode()) {
				fmtPage.getLeftTableViewer().setSelection(
						new StructuredSelection());
				fmtPage.getRightTableViewer().setSelection(
						new StructuredSelection());
			} else
				fmtPage.getTableViewer().setSelection(new StructuredSelection());
		} else
			charPage.getTableViewer().setSelection(new StructuredSelection());
	}

	/**
	 * Shadow mode is kept in the plug-in preference store and saved immediately, with a failed
	 * save only traced. Nothing happens when the mode is unchanged.
	 */
	public void setShadowLines(boolean isShadowMode) {
		if (isShadowMode != this.shadowMode) {
			this.shadowMode = isShadowMode;

			prefStore.setValue(Integer
					.toString(PROP_SHADOW), isShadowMode);

			if (prefStore instanceof IPersistentPreferenceStore) {
				try {
					((IPersistentPreferenceStore) prefStore).save();
				} catch (IOException e) {
					UiPlugin.trace(1, prefStore,
							UiPlugin.getString("Editor.Warning.saveFailed"), e); //$NON-NLS-1$
				}
			}
			firePropertyChange(PROP_SHADOW);
		}
	}

	public FormattedPage getFormattedPage() {
		return fmtPage;
	}

	public CharacterModePage getCharacterPage() {
		return charPage;
	}

	/**
	 * A session that forbids appending, or inserting and deleting, counts as in-place.
	 * createPopupMenu then disables add, cut, copy, paste and delete.
	 */
	public boolean isInPlace() {
		if (sessionProperties.isNoAppend() || sessionProperties.noInsertDelete())
			return true;
		return false;
	}

	/**
	 * Save session properties
	 * 
	 * @param properties
	 */
	private void setSessionProperties(FMIEditSessionProperties properties) {
		sessionProperties = properties;
	}

	/**
	 * The comparison uses the stored value, so a property already holding the requested value
	 * fires nothing. The setting is saved on the resource as "true" or "false" under "2054".
	 */
	public void setShowNot(boolean isShowNot) {
		if (isShowNot() != isShowNot) {
			this.isShowNot = isShowNot;

			getZosResource().setPersistentProperty(
					Integer.toString(PROP_SHOW_NOT),
					Boolean.toString(isShowNot));

			firePropertyChange(PROP_SHOW_NOT);
		}
	}

	public boolean isShowNot() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_NOT)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_NOT)));
		}
		return FMIFormattedEditorPreferencePage.useShowNotSelected();		
	}

	public void setShowSup(boolean isShowSup) {
		if (isShowSup() != isShowSup) {
			this.isShowSup = isShowSup;

			getZosResource().setPersistentProperty(
					Integer.toString(PROP_SHOW_SUP),
					Boolean.toString(isShowSup));

			firePropertyChange(PROP_SHOW_SUP);
		}
	}

	public boolean isShowSup() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_SUP)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_SUP)));
		}
		return FMIFormattedEditorPreferencePage.useShowSuppressed();		
	}

	public void setShowAll(boolean isShowAll) {
		if (isShowAll() != isShowAll) {
			this.isShowAll = isShowAll;

			getZosResource().setPersistentProperty(
					Integer.toString(PROP_SHOW_ALL),
					Boolean.toString(isShowAll));

			firePropertyChange(PROP_SHOW_ALL);
		}
	}

	public boolean isShowAll() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_ALL)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_ALL)));
		}
		return FMIFormattedEditorPreferencePage.useShowAllRecords();		
	}

	public void setShowEx(boolean isShowEx) {
		if (isShowEx() != isShowEx) {
			this.isShowEx = isShowEx;

			getZosResource().setPersistentProperty(
					Integer.toString(PROP_SHOW_EX),
					Boolean.toString(isShowEx));

			firePropertyChange(PROP_SHOW_EX);
		}
	}

	public boolean isShowEx() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_EX)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_SHOW_EX)));
		}
		return FMIFormattedEditorPreferencePage.useShowExcluded();		
	}

	/**
	 * Operation is about to be redone
	 */
	public IStatus proceedRedoing(IUndoableOperation operation,
			IOperationHistory history, IAdaptable info) {
		// Ignore operations not intended for this editor.
		if (!operation.hasContext(undoContext))
			return Status.OK_STATUS;

		// An operation outside this context is approved unchanged. One of this editor's operations
		// proceeds only when one of its contexts carries the FMI_UNDO label, as the editor's own
		// contexts do; otherwise it is cancelled.
		for (int i = 0; i < operation.getContexts().length; i++) {
			if (operation.getContexts()[i].getLabel().equals(FMI_UNDO_CONTEXT)) {
				// proceed if the history was executed for this editor
				if (operation.hasContext(undoContext))
					return Status.OK_STATUS;
			}
		}
		return Status.CANCEL_STATUS;

	}

	/**
	 * Operation is about to be undone
	 */
	public IStatus proceedUndoing(IUndoableOperation operation,
			IOperationHistory history, IAdaptable info) {
		// Ignore operations not intended for this editor.
		if (!operation.hasContext(undoContext))
			return Status.OK_STATUS;
		for (int i = 0; i < operation.getContexts().length; i++) {
			if (operation.getContexts()[i].getLabel().equals(FMI_UNDO_CONTEXT)) {
				// proceed if the history was executed for this editor
				if (operation.hasContext(undoContext))
					return Status.OK_STATUS;
			}
		}
		return Status.CANCEL_STATUS;
	}

	/**
	 * Determine whether to find and if the active page is table mode, then call
	 * find method for table
	 * 
	 * @param sp
	 *            search parameters
	 * @return the result of the table's find, or false if not in table mode
	 */
	public boolean find(SearchParameters sp) {
		// Searching is only done on the active table page; the character page always gets false.
		if (fmtPage != null && getActivePage() == TABLE_PAGE)
			return fmtPage.find(sp);

		return false;
	}

	public boolean replaceSelection(SearchParameters sp) {
		if (fmtPage != null && getActivePage() == TABLE_PAGE)
			return fmtPage.replaceSelection(sp);

		return false;
	}

	/**
	 * Toggles from the stored value, which falls back to useSingleMode, and stores the result
	 * under "2066" before notifying the pages.
	 */
	public void setMaximizeTable() {
		if (isMaximizeTable()) {
			maximizeTable = false;
		} else {
			maximizeTable = true;
		}
		getZosResource().setPersistentProperty(
				Integer.toString(PROP_COLLAPSE_SINGLE_MODE),
				Boolean.toString(maximizeTable));
		firePropertyChange(PROP_COLLAPSE_SINGLE_MODE);
	}

	public boolean isMaximizeTable() {
		if (getZosResource().getPersistentProperty(Integer.toString(PROP_COLLAPSE_SINGLE_MODE)) != null) {
			return Boolean.valueOf(getZosResource().getPersistentProperty(Integer.toString(PROP_COLLAPSE_SINGLE_MODE)));
		}
		return FMIFormattedEditorPreferencePage.useSingleMode();		
	}

	public void replaceAll(SearchParameters sp) {
		if (fmtPage != null && getActivePage() == TABLE_PAGE)
			fmtPage.replaceAll(sp);

	}

	public void selectMatchingRecords(SearchParameters sp) {
		if (fmtPage != null && getActivePage() == TABLE_PAGE)
			fmtPage.selectMatchingRecords(sp);

	}

	/**
	 * Registers with every ModelChangeNotifier adapter of the current model. It must be called
	 * again whenever edit is replaced or listening was stopped.
	 */
	public void startListeningToModel() {
		if (edit != null) {
			List<Adapter> adapters = edit.eAdapters();
			Iterator<Adapter> iter1 = adapters.iterator();
			Object adapter = null;
			while (iter1.hasNext()) {
				adapter = iter1.next();
				if (adapter instanceof ModelChangeNotifier) {
					((ModelChangeNotifier) adapter).addModelListener(this);
				}
			}
		}
	}

	/**
	 * Unlike startListeningToModel there is no null check, so edit must be loaded before this is
	 * called.
	 */
	public void stopListeningToModel() {
		List<Adapter> adapters = edit.eAdapters();
		Iterator<Adapter> iter1 = adapters.iterator();
		Object adapter = null;
		while (iter1.hasNext()) {
			adapter = iter1.next();
			if (adapter instanceof ModelChangeNotifier) {
				((ModelChangeNotifier) adapter).removeModelListener(this);
			}
		}
	}

	public FMIEditSessionProperties getSessionProperties() {
		return sessionProperties;
	}

	public TemplateType getTemplate() {
		return template;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.listeners.add(listener);
	}

	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		this.listeners.remove(listener);

	}

	/**
	 * Each listener gets a fresh event with this editor as source, in registration order.
	 */
	@Override
	public void setSelection(ISelection sel) {
		// Local bookkeeping.
		selection = sel;
		
		// Notify all registered listeners of the change.
		Iterator<ISelectionChangedListener> itr = listeners.iterator();
		while (itr.hasNext()) {
			ISelectionChangedListener listener = itr.next();
			listener.selectionChanged(new SelectionChangedEvent(this, sel));
		}
	}

	public int getTopRecordIndex() {
		return this.startCursorPos;
	}

	/**
	 * Moving a window bound notifies the pages through PROP_WINDOW_CHANGE.
	 */
	public void setTopRecordIndex(int index) {
		this.startCursorPos = index;
		firePropertyChange(PROP_WINDOW_CHANGE);
	}

	public int getBottomRecordIndex() {
		return this.endCursorPos;
	}

	public void setEndRecordIndex(int index) {
		this.endCursorPos = index;
		firePropertyChange(PROP_WINDOW_CHANGE);

	}

	public int getCurrentWindowPos() {
		return this.currentWindowPos;
	}

	public void setCurrentWindowPos(int index) {
		this.currentWindowPos = index;
		firePropertyChange(PROP_WINDOW_CHANGE);
	}

	public int getCurrentWindowBottomPos() {
		return this.currentWindowBottomPos;
	}

	public void setCurrentWindowBottomPos(int index) {
		this.currentWindowBottomPos = index;
		firePropertyChange(PROP_WINDOW_CHANGE);
	}

	public int getNumberOfDownloadedRecords() {
		return numRecordsDownloaded;
	}

	public void setNumberOfDownloadedRecords(int size) {
		this.numRecordsDownloaded = size;
	}

	/**
	 * The active page is chosen by its tab text. Only the table and character page titles are
	 * handled, and nothing happens for any other title.
	 */
	public void moveToRecord(RecType rec) {
		String pageText = getPageText(getActivePage());
		if (pageText == UiPlugin.getString("Editor.title.page0")) {
			fmtPage.moveToRecord(rec);
			firePropertyChange(PROP_WINDOW_CHANGE);
		} else if (pageText.equals(UiPlugin.getString("Editor.title.page1"))) {
			charPage.moveToRecord(rec);
			firePropertyChange(PROP_WINDOW_CHANGE);
		}
	}

	/**
	 * Refresh this editor to reflect model changes. If the flag parameter is
	 * true, then remove the pages and recreate them; otherwise nothing is done.
	 */
	public void refresh(boolean repaint) {		
		// Rebuilds the pages. With a template, [table, char] becomes [char] after removing page 0,
		// [table, char] after createPage0, [table] after removing page 1, and [table, char] at the
		// end. Without a template, [char] becomes [] and then [char].
		if (repaint) {
			removePage(0);	
			if (fmtPage != null)
				removePropertyListener(fmtPage);
			if (templateName != null && !templateName.trim().equals("")) { //$NON-NLS-1$
				createPage0();
			}
			// If page 1 still there, remove it
			if (this.getPageCount() > 1) {
				removePage(1);
			}
			if (charPage != null)
				removePropertyListener(charPage);
			createPage1();
			setActivePage(0);
			refresh();
		}
	}

	public void propertyChange(PropertyChangeEvent prop) {

		// A new undo limit is applied at once to this editor's context. The colour change only
		// reads the highlight colour.
		if (prop.getProperty() == UiPlugin.PREF_UNDO_LIMIT) {
			undoLimit = FMIFormattedEditorPreferencePage.getUndoLimit();
			getOperationHistory().setLimit(undoContext, undoLimit);
		}
		if (prop.getProperty() == UiPlugin.PREF_KEY_COLOR) {
			if (fmtPage != null)
				FMIFormattedEditorPreferencePage.getHighlightColor();
		}
	}

	public void keyPressed(KeyEvent event) {
		// Only an unmodified Insert key toggles overwrite mode, and doit is cleared so the widget
		// does not also handle the key.
		if (event.keyCode == SWT.INSERT && event.stateMask == 0) {
			toggleOverwriteAction.run();
			event.doit = false;
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void selectNextRecord() {
		String pageText = getPageText(getActivePage());
		if (pageText == UiPlugin.getString("Editor.title.page0")) {
			fmtPage.selectNextRecord();
		} else if (pageText == UiPlugin.getString("Editor.title.page1")) {
			charPage.selectNextRecord();
		}
	}

	/**
	 * Only the table page provides a region; for any other page null is returned.
	 */
	public FMIModelRegion getSelectedRegion() {
		String pageText = getPageText(getActivePage());
		if (pageText == UiPlugin.getString("Editor.title.page0")) {
			return fmtPage.getSelectedRegion();
		}
		return null;
	}

	public void setActiveLayout(int layout) {
		this.activeLayout = layout;
		firePropertyChange(PROP_LAYOUT_CHANGE);
	}

	public int getActiveLayout() {
		return this.activeLayout;
	}

	public void collapseSingleMode(boolean collapse) {
		firePropertyChange(PROP_COLLAPSE_SINGLE_MODE);
	}

	public boolean isSortRunning() {
		return this.sortRunning;
	}

	public void setSortRunning(boolean sortRunning) {
		this.sortRunning = sortRunning;
	}

	/**
	 * Clearing the flag does not make the editor clean while its undo stack has entries, because
	 * isDirty checks both.
	 */
	public void setDirtyFlag(boolean b) {
		this.dirtyFlag = b;
		firePropertyChange(PROP_DIRTY);
	}

	public int getStoredSelection() {
		return selectedRecord;
	}

	public void setSelectedRecord(int recno) {
		selectedRecord = recno;
	}

	public int getSelectedColumn() {
		return this.currentColumn;
	}

	public void setSelectedColumn(int currentColumn) {
		this.currentColumn = currentColumn;
		firePropertyChange(PROP_COL_SEL);
	}

	/**
	 * Without a table page nothing is searched and true is returned.
	 */
	public boolean findAll(SearchParameters sp) {
		if (fmtPage != null)
			return fmtPage.findAll(sp);

		return true;
	}

	/**
	 * This method will allow the user to associate a template to the editor
	 * from the properties page it will also do a close(Q) and open a new edit
	 * session
	 * 
	 * @param associatedTemplate
	 */
	public void associateTemplate(Object associatedTemplate) {
		// Offers to save pending changes, and a refusal leaves the association unchanged. It then
		// switches the session to the new template through associateTemplate(String), updates the
		// template properties and history on the resource, rebuilds the pages with the new
		// template, and restarts listening and the undo history.
		FMITrace.trace(this, 3, "associateTemplate ENTRY."); //$NON-NLS-1$
		// If changes have been made in the editor ask the user if the changes
		// need to be saved.

		String tempName = FMIClientUtilities.getTemplateName(zosResource);

		if (isDirty()) {
			boolean userConfirmed = MessageDialog.openConfirm(Workbench
					.getInstance().getActiveWorkbenchWindow().getShell(),
					"CRRZF0022i", UiPlugin
							.getString("FMITemplateAssociation.SaveChanges"));

			if (!userConfirmed) {
				return;
			}

			try {
				byte[] saveBytes = getSaveBytes(getActiveModel(), true);
				if (saveBytes != null) {
					boolean putrecSuccess = FMIClientUtilities
							.updateDatasetChanges(new NullProgressMonitor(),
									zosResource, sessionID, tempName,
									saveBytes, "PUTRECX "); //$NON-NLS-1$
					if (!putrecSuccess)
						throw new Exception(Messages.getString(
								"CRRZF0012e", new Object[] { fileName }));
					// auxiliary sessions are saved by closing the session
					if (edit.isAux())
						FMIClientUtilities
								.closeEditorSaveSession(zosResource, getSite().getShell());
					else {
						boolean saveSuccess = FMIClientUtilities
								.saveDatasetWithoutPutToFM(new NullProgressMonitor(),
										zosResource, sessionID, saveBytes);
						if (!saveSuccess)
							throw new Exception(Messages.getString(
									"CRRZF0012e", new Object[] { fileName }));
						// Dirty state is cleared only on the non-auxiliary path. A save failure is
						// logged, and the template switch still goes ahead.
						dirtyFlag = false;
						getOperationHistory().dispose(undoContext, true, false,
								false);
						firePropertyChange(PROP_DIRTY);
					}
				}
			} catch (Exception e) {
				FMILogger.log(IStatus.ERROR, e.getMessage(),
						"com.ibm.fmi.ui", e);
			}
		}

		// The previous changes to the dataset have now been saved.
		try {
			// The resource properties change only when the new session loaded its template. A
			// failure leaves them as they were, and the exception is only printed.
			if (associateTemplate(getMVSFQPathFromResource(associatedTemplate))) {


				// Set persistent property to indicate that this resource now
				// contains an associated template
				ZOSResource zosrsc = getZosResource();

				// Handle unassociation of the template
				if (associatedTemplate == null) {
					// Unassociating writes the history back unchanged and stores an empty "FM
					// Template".
					String currentTemplateNames = zosrsc
							.getPersistentProperty("FM Template history"); //$NON-NLS-1$
					zosrsc.setPersistentProperty( "FM Template history", currentTemplateNames); //$NON-NLS-1$
					zosrsc.setPersistentProperty( "FM Template", ""); //$NON-NLS-1$

				} else {
					String path = getMVSFQPathFromResource(associatedTemplate);
					String currentTemplateNames = zosrsc
							.getPersistentProperty("FM Template history"); //$NON-NLS-1$


					// If the current template names is null or empty
					if (currentTemplateNames == null
							|| currentTemplateNames.equals("")) //$NON-NLS-1$
						zosrsc.setPersistentProperty("FM Template history",
								path);

					// See if the current template is in the list of stored
					// template names
					// If the template is not in the list then add it.
					// If the template is in the list then just set the
					// property
					else
						if (!(java.util.Arrays.asList(currentTemplateNames.split(TEMPLATE_NAME_SEPARATOR_CHAR)).contains(path))) {
						// New paths go to the front of the history, separated by
						// TEMPLATE_NAME_SEPARATOR_CHAR; adding "B(Y)" to "A(X)" gives "B(Y)#A(X)".
						// A path already listed as an entry of the history is not added again.
						currentTemplateNames = path.concat(
								TEMPLATE_NAME_SEPARATOR_CHAR).concat(
								currentTemplateNames);
						zosrsc.setPersistentProperty("FM Template history",
								currentTemplateNames);
					}

					// This is the template that the resource is currently
					// associated with
					zosrsc.setPersistentProperty("FM Template", path); //$NON-NLS-1$
				}
			}
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

		// switch the default back to the first page
		if (template != null && !templateName.trim().equals("")) { //$NON-NLS-1$
			edit.setTemplate(template);
			refresh(true);
			setActivePage(0);
		}

		// edit was replaced by the new session's records, so listening must be attached again. A
		// new undo context also starts an empty undo stack.
		startListeningToModel();
		initializeOperationHistory();
		UiPlugin.getDefault().getPreferenceStore()
				.addPropertyChangeListener(this);

		FMITrace.trace(this, 3, "associateTemplate EXIT."); //$NON-NLS-1$

	}

	/**
	 * Set by validateTemplate to the subsystem of the template being validated.
	 */
	MVSFileSubSystem mvsSS = null;

	/**
	 * Validates the fully qualified member path of the chosen template. A path with spaces or one
	 * rejected by the validator shows an error dialog and returns false; an empty path is
	 * associated without validation.
	 */
	public boolean validateTemplate(Object associatedTemplate) throws Exception {
		FMITrace.trace(this, 3, "validateTemplate ENTRY."); //$NON-NLS-1$

		int retCode = 0;

		String pathString = getMVSFQPathFromResource(associatedTemplate);

		// When pathString is null or of zero length, don't try to
		// validate the string, associate it directly.
		if ((pathString == null) || (pathString.length() == 0)) {
			 // pathString has static type String, so this calls associateTemplate(String), which
			 // opens the new session directly, without the save prompt or property updates of the
			 // Object overload.
			 this.associateTemplate(pathString);
			 return true;
		}

		// If string contains spaces
		if (pathString.indexOf(' ') > -1) {
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"), //$NON-NLS-1$
					Messages.getString("TemplateAssociationPropertyPage.Error.TPathContainsSpaces2")); //$NON-NLS-1$
			return false;
		}

		// The subsystem comes from an MVSFileResource directly. Any other argument is cast to
		// ZOSResource and its system implementation is used.
		mvsSS = (associatedTemplate instanceof MVSFileResource) ? (MVSFileSubSystem) ((MVSFileResource) associatedTemplate)
				.getSubSystem()
				: (MVSFileSubSystem) ((ZOSResource) associatedTemplate)
						.getSystem().getSystemImplementation();

		ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(
				mvsSS);
		// A non-zero return code selects the message that getFQMemberValidationErrorMessage
		// returns for it.
		retCode = validator.validateFQPdsMemberName(pathString);

		if (retCode != 0) {
			String reason = validator
					.getFQMemberValidationErrorMessage(retCode);
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"), //$NON-NLS-1$
					reason);
			return false;
		}

		FMITrace.trace(this, 3, "validateTemplate EXIT."); //$NON-NLS-1$
		return true;

	}

	/**
	 * Creates an ErrorDialog and logs the error.
	 * @param message
	 *            The message to display
	 * @param reason
	 *            The reason shown in the dialog status
	 */
	public static void createErrorDialog(String message, String reason) {
		// The dialog shows the reason as its status detail, but the logged status carries only the
		// generic CRRZF2003e message.
		IStatus internalErrorStatus = new Status(IStatus.ERROR, "FMDialog",
				0, reason, null);

		ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages
				.getString("CRRZF2003e"), message, internalErrorStatus);
		IStatus status = new Status(IStatus.ERROR, "com.ibm.fmi.ui", Messages.getString("CRRZF2003e"));
		FMILogger.log(status);
	}

	
	/**
	 * The extension of the last segment is removed, each '/' becomes '(' and ')' is appended. A
	 * path made of "USER.TPL" and "MEM1.ext" gives "USER.TPL(MEM1)". A null argument throws,
	 * because it takes the ZOSResource branch.
	 */
	public String getMVSFQPathFromResource(Object zResource) {
		String pathString = "";
		if (zResource instanceof MVSFileResource) {
			pathString = ((MVSFileResource) zResource).getZOSResource().getFullPath().removeFileExtension().toString();
			pathString = pathString.replace('/', '(');
			pathString = pathString + ')';
		} else {
			pathString = ((ZOSResource) zResource).getFullPath().removeFileExtension().toString();
			pathString = pathString.replace('/', '(');
			pathString = pathString + ')';
		}

		return pathString;
	}

	/**
	 * Splits a path such as "USER.TPL(MEM1)" into "USER.TPL" and "MEM1", dropping the last
	 * character as the closing parenthesis. A path without '(' throws, because the data set
	 * substring then ends at -1.
	 */
	public Object setSelectedTemplateFromString(String FQpath) {

		FMITrace.trace(this, 3, "setSelectedTemplateFromString ENTRY."); //$NON-NLS-1$

		Object selectedTemplate = null;
		String sysName = getZosResource().getSystem().getName();
		String PDSname = FQpath.substring(0, FQpath.indexOf('('));
		String memberName = FQpath.substring(FQpath.indexOf('(') + 1,
				FQpath.length() - 1);
		ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE
				.createZOSResourceIdentifier();
		identifier.setDataSetName(PDSname);
		identifier.setSystem(sysName);
		ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
		if (resource != null) {
			if (resource instanceof ZOSPartitionedDataSet) {
				ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
				// The data set's member list is refreshed before it is searched.
				pds.refresh(1, null);
				List members = pds.getMembers();
				Object memberObject = null;
				for (int i = 0; i < members.size(); i++) {
					memberObject = members.get(i);
					if (memberObject instanceof ZOSDataSetMember) {
						// A member matches on its full name or its name without extension, and the
						// first match is returned. A missing data set, a non-partitioned data set
						// or no match returns null.
						if (((ZOSDataSetMember) memberObject).getName().equals(
								memberName)
								|| ((ZOSDataSetMember) memberObject).getNameWithoutExtension().equals(
										memberName)) {
							selectedTemplate = (ZOSDataSetMember) memberObject;
							break;
						}
					}
				}
			}
		}

		FMITrace.trace(this, 3, "setSelectedTemplateFromString EXIT."); //$NON-NLS-1$

		return selectedTemplate;
	}

}
