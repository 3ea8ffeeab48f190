/*
 * Builds the control strip above the formatted data table and turns clicks on its widgets into
 * calls on the owning editor. createControl lays out a seven-column grid. Off the character page
 * it first adds a template association group, a layout combo and a Go To combo, then a ToolBar
 * with sort, hex, step up, step down and maximize items, plus a Show drop-down with a check menu.
 * Each widget registers this object as its selection listener, so widgetSelected dispatches by
 * comparing the event source with the stored widget fields. A separate listener list receives
 * property change events passed to firePropertyChangeEvent.
 */
package com.ibm.fmi.ui.editors.formatted;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.actions.FMISortAction;
import com.ibm.fmi.ui.actions.JumpToRecordAction;
import com.ibm.fmi.ui.actions.StepDownAction;
import com.ibm.fmi.ui.actions.StepUpAction;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.filters.ExtensionFilter;
import com.ibm.fmi.ui.filters.SystemFilter;
import com.ibm.fmi.ui.validators.PDSMemberValidator;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Creates the Editor Toolbar for the FMI Formatted View
 * 
 * 
 */
public class FmiFormattedEditorToolbar implements SelectionListener, FMIUIConstants
{
	
	/**
	 * Outer composite that createControl returns; the template, layout and Go To groups and the
	 * ToolBar are all its children.
	 */
	protected Composite toolbarComposite;
	protected ToolBar toolbar;
	/**
	 * Owning editor; every handler in widgetSelected either reads state from it or calls into it.
	 */
	protected FMIFormattedDataEditor editor;
	protected ToolItem sortActionButton;
	protected ToolItem HexActionToggleButton;
	protected ToolItem MaximizeTableButton;
	protected ToolItem WindowUpButton;
	protected ToolItem WindowDownButton;
	protected ToolItem ShowCommandButton;
	/**
	 * Pop-up menu for the Show button; widgetSelected builds it again if it is still null when the
	 * button is clicked.
	 */
	protected Menu ShowCommandOptionsMenu;
	protected ToolItem jumpToButton;
	/**
	 * The four Show check items; widgetSelected tells them apart by their displayed text, not by
	 * these fields.
	 */
	protected MenuItem showMenuItem1;
	protected MenuItem showMenuItem2;
	protected MenuItem showMenuItem3;
	protected MenuItem showMenuItem4;
	
	// fields for template status
	protected Text templateName;
	protected CLabel templateStatusLabel;
	protected CLabel tableStatusLabel;
	protected Label gotoLabel ;
	protected Combo gotoCombo;
	protected Button gotoButton;
	protected Label layoutLabel ;
	protected Combo layoutCombo ;
	protected Combo associatedTemplateCombo;
	protected Button browseButton;

	/**
	 * Created on the first add; while it is null, remove and fire return at once.
	 */
	private ArrayList listeners;
	
	/**
	 * When true, the template group, layout combo, Go To combo and Show button are left out, so
	 * only the ToolBar fills the grid.
	 */
	private boolean isCharPage;

	/**
	 * Splits the persisted template history into names; for example "T1#T2#T3" yields three combo
	 * entries.
	 */
	public static String TEMPLATE_NAME_SEPARATOR_CHAR = "#"; //$NON-NLS-1$
	/**
	 * Stays null when the resource has no stored history, and the template combo then gets no list
	 * items.
	 */
	private String[] templateAssociationHistory = null;
	private Composite tempGroup,gotoComposite,layoutComposite;
	/**
	 * Kept so the resize listener can read the client area through getParent.
	 */
	protected Composite parent;


	/**
	 * Creates an instance of <code>FmiFormattedEditorToolbar</code>. The
	 * toolbar's owner is the <code>FMIFormattedDataEditor</code>
	 * 
	 * @param editor
	 *            the <code>FMIFormattedDataEditor</code> this toolbar resides in
	 * @param isCharPage
	 *            whether the toolbar is shown on the character page
	 */
	public FmiFormattedEditorToolbar(FMIFormattedDataEditor editor, boolean isCharPage)
	{
		super();
		this.editor = editor;
		this.isCharPage = isCharPage;
	}

	/**
	 * Creates the contents of this toolbar's control in the given parent
	 * composite.
	 * 
	 * 
	 */
	public Control createControl(Composite parent)
	{
		this.parent = parent;
		toolbarComposite = new Composite(parent, SWT.WRAP);

		// Seven columns let the groups and the ToolBar sit in one row; on the character page the
		// ToolBar takes the only cell.
		GridLayout layout = new GridLayout(7, false);

		toolbarComposite.setLayout(layout);
		// Creation order is grid order: template group, then layout combo, then Go To combo, then
		// the ToolBar, left to right.
		if (!isCharPage)
			createTemplateNameGroup();

		if (!isCharPage) {
			createLayoutCombo();
			createGoToButton();
		}
		createToolbar();

		// Added before createToolbarItems, so the separator becomes the first ToolBar item.
		new ToolItem(toolbar, SWT.SEPARATOR);

		createToolbarItems();

		// The composite and ToolBar both use SWT.WRAP, so recomputing the size for the parent's
		// current width can wrap items onto extra rows and make the strip taller.
		parent.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				Rectangle rect = getParent().getClientArea();
				// fit the toolbar to the width of the parent's client area
				Point size = toolbarComposite.computeSize(rect.width, SWT.DEFAULT);
				toolbarComposite.setSize(size);
				toolbarComposite.layout();
			}
		});
		

		// Packing gives the strip and its parent a size before the first resize event arrives.
		toolbarComposite.pack();
		parent.pack();
		return toolbarComposite;
	}

	/**
	 * createControl relies on this assigning the toolbar field, because the separator and every
	 * create method that adds a ToolBar item add to it.
	 */
	protected ToolBar createToolbar()
	{
		toolbar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.WRAP);
		return toolbar;
	}

	protected Composite getParent()
	{
		return parent;
	}

	protected void createToolbarItems()
	{
		addToolbarItems();
	}

	/**
	 * Item order here is the left-to-right order of the ToolBar items.
	 */
	protected void addToolbarItems()
	{
		createSortActionButton();
		createHexActionToggleButton();
		createWindowUpButton();
		createWindowDownButton();
		createMaximizeTableButton();
		if (!isCharPage) {
			createShowCommandButton();
			// createShowCommandButton has already built the menu, so this check normally finds it
			// set and builds no second one.
			if (ShowCommandOptionsMenu == null)
				ShowCommandOptionsMenu = createShowMenu();			
		}
	}

	/**
	 * Create the Menu list for the Show command button
	 * 
	 */
	protected Menu createShowMenu()
	{
		// Uses the ToolBar as the pop-up's parent, so ShowCommandButton must already exist when
		// this runs.
		ShowCommandOptionsMenu = new Menu(ShowCommandButton.getParent());
		showMenuItem1 = new MenuItem(ShowCommandOptionsMenu, SWT.CHECK);
		showMenuItem1.setText(UiPlugin.getString("FMIToolbar.Show.Not"));
		showMenuItem1.addSelectionListener(this);
		// The initial check marks mirror the editor's current show flags.
		showMenuItem1.setSelection(editor.isShowNot());
		// The menu's data is keyed by each item's localized text, so an item can be looked up by
		// its label.
		ShowCommandOptionsMenu.setData(UiPlugin.getString("FMIToolbar.Show.Not"), showMenuItem1);
		showMenuItem2 = new MenuItem(ShowCommandOptionsMenu, SWT.CHECK);
		showMenuItem2.addSelectionListener(this);
		showMenuItem2.setText(UiPlugin.getString("FMIToolbar.Show.Sup"));
		showMenuItem2.setSelection(editor.isShowSup());
		ShowCommandOptionsMenu.setData(UiPlugin.getString("FMIToolbar.Show.Sup"), showMenuItem2);
		showMenuItem3 = new MenuItem(ShowCommandOptionsMenu, SWT.CHECK);
		showMenuItem3.addSelectionListener(this);
		showMenuItem3.setSelection(editor.isShowEx());
		showMenuItem3.setText(UiPlugin.getString("FMIToolbar.Show.Excluded"));
		ShowCommandOptionsMenu.setData(UiPlugin.getString("FMIToolbar.Show.Excluded"), showMenuItem3);
		showMenuItem3.setSelection(editor.isShowEx());
		showMenuItem4 = new MenuItem(ShowCommandOptionsMenu, SWT.CHECK);
		showMenuItem4.addSelectionListener(this);
		showMenuItem4.setText(UiPlugin.getString("FMIToolbar.Show.All"));
		showMenuItem4.setSelection(editor.isShowAll());
		return ShowCommandOptionsMenu;

	}
	/**
	 * Create the associated template label and name
	 * 
	 */
	protected Text createTemplateNameLabel()
	{
		// Create a label to hold the name of the template
		templateName = new Text(toolbarComposite, SWT.READ_ONLY);
		
		ZOSResource res = editor.getZosResource();

		// A null result means no template is associated, and the localized None text is shown
		// instead.
		String remoteTemplateName = FMIClientUtilities.getTemplateName(res);
		
		Object[] objectArr = null;
		if (remoteTemplateName==null)
			objectArr= new Object[]{UiPlugin.getString("AssociatedTemplate.None")};
		else 
			objectArr=new Object[]{remoteTemplateName};
		// The template message takes a single argument, the template name or the None text.
		templateName.setText(UiPlugin.getString("Editor.msg.template", objectArr));
		
		GridData gd = new GridData(GridData.BEGINNING);
		templateName.setLayoutData(gd);
		return templateName;
	}
	protected void createTemplateNameGroup()
	{
		// Three columns hold the label, the editable template combo and the Browse button.
		tempGroup = new Composite(toolbarComposite, SWT.WRAP);
		final GridLayout layout = new GridLayout(3, false);
		tempGroup.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		tempGroup.setLayout(layout);
		Label templateNameLabel = new Label(tempGroup, SWT.READ_ONLY);
		// Formatting the same message with an empty argument leaves just its prefix as the label.
		templateNameLabel.setText(UiPlugin.getString("Editor.msg.template", new Object[]{""}));
		associatedTemplateCombo = new Combo(tempGroup, SWT.NONE);
		ZOSResource res = editor.getZosResource();
		String remoteTemplateName = FMIClientUtilities.getTemplateName(res);
				
		// Get the template history and populate the template Combo 
		String templateHistory = editor.getZosResource().getPersistentProperty("FM Template history");
		if (templateHistory != null)
			templateAssociationHistory = findLastSelectedTemplate(templateHistory);
		if (templateAssociationHistory != null)
			associatedTemplateCombo.setItems(templateAssociationHistory);
		// Show the associated template, also when the history does not list it
		if (remoteTemplateName != null)
			associatedTemplateCombo.setText(remoteTemplateName);
		
		// Only list picks reach widgetSelected for this combo; widgetDefaultSelected ignores it.
		associatedTemplateCombo.addSelectionListener(this);
		// Create the Browse button
		browseButton = new Button(tempGroup, SWT.READ_ONLY);
		browseButton.setText(UiPlugin.getString("PDSMemberSelectionComposite.browse"));
		browseButton.addSelectionListener(this);
	}
	/**
	 * Splits the history string into names in stored order. StringTokenizer skips empty tokens, so
	 * "A##B" gives two entries and a string holding only separators gives an empty array.
	 */
	private String[] findLastSelectedTemplate(String templateString) {
		StringTokenizer tokenizer = new StringTokenizer(templateString, TEMPLATE_NAME_SEPARATOR_CHAR);
		// countTokens sizes the array exactly, so the loop fills every slot.
		int nbrTemplates = tokenizer.countTokens();
		String[] templates = new String[nbrTemplates];
		int i=0;
		while(tokenizer.hasMoreTokens()) {
			templates[i]=tokenizer.nextToken();
			i++;
		}
		return templates;
	}
	/**
	 * Create the Sort Action Button
	 * 
	 */
	protected ToolItem createSortActionButton()
	{
		sortActionButton = new ToolItem(toolbar, SWT.CHECK | SWT.PUSH | SWT.BORDER);
		sortActionButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/sort.gif"));
		// Availability is fixed here from the loaded state; nothing else in this class changes the
		// enabled state or tooltip later.
		sortActionButton.addSelectionListener(this);

		// sorting is only available once all records are loaded
		if (FMIClientUtilities.getAllRecdsLoaded(editor.getZosResource().getMvsResource()))
		{
			sortActionButton.setToolTipText(UiPlugin.getString("SortWindow.sort"));
			sortActionButton.setEnabled(true);
		}
		else
		{
			sortActionButton.setToolTipText(UiPlugin.getString("SortWindow.sortUnavailable"));
			sortActionButton.setEnabled(false);
		}

		return sortActionButton;
	}

	/**
	 * Create the Hex Action Button
	 * 
	 */
	protected ToolItem createHexActionToggleButton()
	{
		HexActionToggleButton = new ToolItem(toolbar, SWT.CHECK | SWT.PUSH | SWT.BORDER);
		HexActionToggleButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/convertto_hexdec2.gif"));
		HexActionToggleButton.addSelectionListener(this);
		// The tooltip names the mode a click switches to: in hex mode it offers text, otherwise
		// hex.
		if (editor.isHexMode())
			HexActionToggleButton.setToolTipText(UiPlugin.getString("Actions.Text"));
		else
			HexActionToggleButton.setToolTipText(UiPlugin.getString("Actions.Hex"));
		return HexActionToggleButton;
	}

	/**
	 * Create the Window Up Button
	 * 
	 */
	protected ToolItem createWindowUpButton()
	{
		WindowUpButton = new ToolItem(toolbar, SWT.PUSH | SWT.BORDER);
		WindowUpButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/windowup.gif"));
		WindowUpButton.setToolTipText(UiPlugin.getString("Actions.StepUp"));
		// A click runs StepUpAction with a step of 1.
		WindowUpButton.addSelectionListener(this);
		return WindowUpButton;
	}

	/**
	 * Create the Window Down Button
	 * 
	 */
	protected ToolItem createWindowDownButton()
	{
		WindowDownButton = new ToolItem(toolbar, SWT.PUSH | SWT.BORDER);
		WindowDownButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/windowdown.gif"));
		WindowDownButton.setToolTipText(UiPlugin.getString("Actions.StepDown"));
		// A click runs StepDownAction with a step of 1.
		WindowDownButton.addSelectionListener(this);
		return WindowDownButton;
	}

	/**
	 * Create the Maximize Table Button
	 * 
	 */
	protected ToolItem createMaximizeTableButton()
	{
		MaximizeTableButton = new ToolItem(toolbar, SWT.CHECK | SWT.PUSH | SWT.FLAT);
		MaximizeTableButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/tgl_obj.gif"));
		MaximizeTableButton.setToolTipText(UiPlugin.getString("Editor.Button.singleMode"));
		// A click only asks the editor to store the maximize state and refresh; the item's own
		// check state is not read.
		MaximizeTableButton.addSelectionListener(this);
		return MaximizeTableButton;
	}

	/**
	 * Create the Show Command Button
	 * 
	 */
	protected ToolItem createShowCommandButton()
	{
		// Clicking the button opens the menu just below it; widgetSelected computes that position.
		ShowCommandButton = new ToolItem(toolbar, SWT.DROP_DOWN);
		ShowCommandButton.setImage(UiPlugin.getDefault().getImageRegistry().get("icons/filters.gif"));
		ShowCommandButton.setToolTipText(UiPlugin.getString("FMIToolbar.Show"));
		ShowCommandButton.addSelectionListener(this);
		
		// Assigns the menu field directly, which the null check in addToolbarItems then sees.
		ShowCommandOptionsMenu = createShowMenu();
		return ShowCommandButton;
	}

	/**
	 * Create the Go To label and field.
	 * 
	 */
	protected void createGoToButton()
	{
		gotoComposite = new Composite(toolbarComposite, SWT.WRAP);
		final GridLayout layout = new GridLayout(2, false);
		gotoComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		gotoComposite.setLayout(layout);
		gotoLabel = new Label(gotoComposite, SWT.READ_ONLY);
		gotoLabel.setText(UiPlugin.getString("FMIEditorToolbar.JumpTo"));
		gotoCombo = new Combo(gotoComposite, SWT.NONE);
		// The empty first entry lets the field be cleared; TOP and BOT are passed to
		// JumpToRecordAction as plain text.
		gotoCombo.setItems( new String[] {"", "TOP", "BOT"});
		gotoCombo.setToolTipText(UiPlugin.getString("FMIEditorToolbar.JumpTo"));
		gotoCombo.addSelectionListener(this);
		// Added to force the input text to be numeric
		gotoCombo.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent ve)
			{
				// Inputs that reach no branch keep doit at its default and go through. So typing 5
				// passes, because a digit sets nothing, while typing x is rejected by the last
				// branch. Picking TOP from the list inserts the text TOP, which the second branch
				// lets through.
				if (ve.keyCode==127 || ve.keyCode==8 || ve.text.length() == 0) // Allow Delete, Backspace and the deletion a choice from the list makes
					ve.doit = true;
				else if (((ve.getSource() == gotoCombo) && (ve.text.equals("TOP"))) || (ve.text.equals("BOT")))
					ve.doit = true;
				else if (!Character.isDigit(ve.character)) 
					ve.doit = false;
			}
		});
	}
	/**
	 * Create the layout label and combo.
	 */
	protected void createLayoutCombo()
	{
		layoutComposite = new Composite(toolbarComposite, SWT.WRAP);
		final GridLayout layout = new GridLayout(2, false);
		layoutComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1));
		layoutComposite.setLayout(layout);
		layoutLabel = new Label(layoutComposite, SWT.READ_ONLY);
		layoutLabel.setText(UiPlugin.getString("TemplateEditor.Layout"));
		// Read-only, so only the listed layout names can be chosen.
		layoutCombo = new Combo(layoutComposite, SWT.READ_ONLY);

		EditType input = editor.getActiveModel();
		// With no associated template the combo stays empty and gets no selection listener.
		if (input.getAssocitedTemplate() == null)
			return;
		List layouts = input.getAssocitedTemplate().getLayout();
		for (Iterator ite = layouts.iterator(); ite.hasNext();)
		{
			Layouttype l = (Layouttype) ite.next();

			// A layout is listed under the name of its first symbol, and that name keys its id in
			// the combo's data. If two layouts share that name, both are listed but the later id
			// replaces the earlier one under the shared key.
			layoutCombo.add(((Symboltype) l.getSymbol().get(0)).getName());
			layoutCombo.setData(((Symboltype) l.getSymbol().get(0)).getName(), Integer.valueOf(l.getId()));
		}
		
		// The whole layout list is also kept as the combo's default data.
		layoutCombo.setData(layouts);
		layoutCombo.addSelectionListener(this);
		// An active layout of 0 selects the first entry.
		if (editor.getActiveLayout() == 0)
		{
			layoutCombo.select(0);
			return;
		}
		// Otherwise this selects the entry whose stored id equals the active layout; for example,
		// 3 selects the item mapped to Integer 3. If no id matches, nothing is selected.
		for (int i = 0; i < layoutCombo.getItemCount(); i++)
		{
			if (Integer.parseInt(layoutCombo.getData(layoutCombo.getItem(i)).toString()) == editor.getActiveLayout())
				layoutCombo.select(i);
		}
	}

	public void setHexButtonState(boolean b)
	{
		HexActionToggleButton.setSelection(b);
	}

	public boolean getHexButtonState()
	{
		return HexActionToggleButton.getSelection();
	}

	/**
	 * Adds a listener that will be informed when a property changes.
	 * 
	 * @param listener
	 *            a named object that implements
	 *            <code>IPropertyChangeListener</code>
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList();
		}
		// Adding at index size appends, so listeners are notified in registration order. The same
		// listener can be added twice and is then called twice; remove drops only its first
		// occurrence.
		listeners.add(listeners.size(), listener);
	}

	/**
	 * Removes a property change listener.
	 * 
	 * @param listener
	 *            the object that implements
	 *            <code>IPropertyChangeListener</code>
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		if (listeners == null)
		{
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * Notifies registered listeners of a property change event.
	 * 
	 * @param event
	 *            the <code>PropertyChangeEvent</code> that describes the
	 *            property change
	 */
	public void firePropertyChangeEvent(PropertyChangeEvent event)
	{
		if (listeners == null)
		{
			return;
		}

		// The list is iterated live, so a listener must not add or remove listeners while it is
		// being notified.
		Iterator it = listeners.iterator();

		while (it.hasNext())
		{
			IPropertyChangeListener listener = (IPropertyChangeListener) it.next();
			listener.propertyChange(event);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		// Enter in the Go to box jumps to the record typed (GTK gives the box no key event for it).
		if (e.getSource() == gotoCombo)
			widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Picking an entry from the list jumps at once, as Enter does.
		if (e.getSource() == gotoCombo)
		{
			// The combo text goes as typed: digits, TOP, BOT or empty.
			JumpToRecordAction act = new JumpToRecordAction("jump", null, SWT.PUSH, gotoCombo.getText());
			act.setEditor(editor);
			act.run();
		}
		else if (e.getSource() == sortActionButton)
		{
			// Setting the flag before running means further clicks do nothing while it stays set;
			// this class never clears it.
			if (!editor.isSortRunning())
			{
				editor.setSortRunning(true);
				FMISortAction sortAction = new FMISortAction(UiPlugin.getString("SortWindow.sort"), editor);
				sortAction.run();
			}
		}
		else if (e.getSource() == HexActionToggleButton)
		{
			// The tooltip is recomputed from isHexMode after the call, so it always names the
			// opposite of the current mode.
			editor.setHexMode();
			editor.refresh();
			if (editor.isHexMode())
				HexActionToggleButton.setToolTipText(UiPlugin.getString("Actions.Text"));
			else
				HexActionToggleButton.setToolTipText(UiPlugin.getString("Actions.Hex"));
		}
		else if (e.getSource() == MaximizeTableButton)
		{
			editor.setMaximizeTable(); // store state of the maximize button
			editor.refresh();
		}
		else if (e.getSource() == WindowUpButton)
		{
			StepUpAction act = new StepUpAction(UiPlugin.getString("Actions.StepUp"), null, 1);
			act.setEditor(editor);
			act.run();
		}
		else if (e.getSource() == WindowDownButton)
		{
			StepDownAction act = new StepDownAction(UiPlugin.getString("Actions.StepDown"), null, 1);
			act.setEditor(editor);
			act.run();
		}
		else if (e.getSource() == ShowCommandButton)
		{
			// Bounds are relative to the ToolBar; y plus height puts the menu under the button,
			// and toDisplay converts that point to screen coordinates.
			Rectangle rectangle = ShowCommandButton.getBounds();
			Point point = ShowCommandButton.getParent().toDisplay(new Point(rectangle.x, rectangle.y + rectangle.height));
			if (ShowCommandOptionsMenu == null) {
				this.createShowMenu();
			}
			ShowCommandOptionsMenu.setLocation(point.x, point.y);
			ShowCommandOptionsMenu.setVisible(true);
		}
		else if (e.getSource() instanceof MenuItem)
		{
			// Each item is matched by its localized text and sets its own flag; getSelection gives
			// the item's check state after the click.
			if (((MenuItem) e.getSource()).getText().equals(UiPlugin.getString("FMIToolbar.Show.Not")))
				editor.setShowNot(((MenuItem) e.getSource()).getSelection());
			if (((MenuItem) e.getSource()).getText().equals(UiPlugin.getString("FMIToolbar.Show.Sup")))
				editor.setShowSup(((MenuItem) e.getSource()).getSelection());
			if (((MenuItem) e.getSource()).getText().equals(UiPlugin.getString("FMIToolbar.Show.Excluded")))
				editor.setShowEx(((MenuItem) e.getSource()).getSelection());
			if (((MenuItem) e.getSource()).getText().equals(UiPlugin.getString("FMIToolbar.Show.All")))
				editor.setShowAll(((MenuItem) e.getSource()).getSelection());
		}
		else if (e.getSource() == layoutCombo)
		{
			String layout = layoutCombo.getText();
			// The displayed name keys the layout id stored in createLayoutCombo; parsing its
			// string form yields the int passed to setActiveLayout.
			editor.setActiveLayout(Integer.parseInt(layoutCombo.getData(layout).toString()));
		} else if (e.getSource() == browseButton) {
			// The dialog allows one pick and filters to the resource's system and to copybook and
			// template extensions; PDSMemberValidator checks the choice.
			MVSBrowseDialog dlg = new MVSBrowseDialog(editor.getSite().getShell(), true);
			dlg.setTitle(Messages.getString("TemplateAssociationPropertyPage.Name"));
			dlg.setMessage(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates"));
			dlg.setAllowMultiple(false);
			dlg.addFilter(new SystemFilter(editor.getZosResource().getSystem()));
 			dlg.addFilter(new ExtensionFilter(this.getCopybookExtensions()));
			dlg.setValidator(new PDSMemberValidator());
			// Only OK leads to an association; a cancelled dialog leaves things unchanged.
			if (dlg.open() == Window.OK) {
				Object associatedTemplate = dlg.getFirstResult();
				try {
					// A template that fails validation, after its error dialog, is not associated.
					if (!editor.validateTemplate(associatedTemplate))
						return;
				} catch (Exception e1) {
					e1.printStackTrace();
					return;

				}					
				editor.associateTemplate(associatedTemplate);	
				
			}			
		} else if (e.getSource() == associatedTemplateCombo) {
			// Only list selections reach here. A name typed into the combo and confirmed with
			// Enter goes to widgetDefaultSelected, which leaves this box alone.
			Object associatedTemplate = editor.setSelectedTemplateFromString(associatedTemplateCombo.getText());
			
			editor.associateTemplate(associatedTemplate);
			
		}

	}
	/**
	 * Joins the COBOL, PL/I and assembler copybook extensions, then tmpl, in that order. Each
	 * arraycopy offset is the total length of the arrays before it; with lengths 2, 1 and 3, tmpl
	 * lands at index 6 of a seven-element array.
	 */
	private String[] getCopybookExtensions() {
		String[] templateExtension = new String[1];
		templateExtension[0]="tmpl";
		String[] rc = new String[COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length+ASM_COPYBOOK_EXTENSIONS.length+templateExtension.length];
		System.arraycopy(COBOL_COPYBOOK_EXTENSIONS,0,rc,0,COBOL_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(PLI_COPYBOOK_EXTENSIONS,0,rc,COBOL_COPYBOOK_EXTENSIONS.length,PLI_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(ASM_COPYBOOK_EXTENSIONS,0,rc,COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length,ASM_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(templateExtension,0,rc,COBOL_COPYBOOK_EXTENSIONS.length+PLI_COPYBOOK_EXTENSIONS.length+ASM_COPYBOOK_EXTENSIONS.length,templateExtension.length);
		return rc;
	}
	/**
	 * Shows the given status in the table status label and refreshes the
	 * editor.
	 * 
	 * @param status
	 *            the status to show
	 */
	public void setTableStatus(IStatus status)
	{
		// Returns before the refresh when no status label has been set.
		if (tableStatusLabel == null)
		{
			return;
		}
		// ERROR is tested first, so an error status takes the error image even when other severity
		// bits also match. An OK or CANCEL status falls to the last branch and clears the label.
		if (status.matches(IStatus.ERROR))
		{
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_message_error_image"));
			tableStatusLabel.setText(status.getMessage());
		}
		else if (status.matches(IStatus.WARNING))
		{
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_messasge_warning_image"));
			tableStatusLabel.setText(status.getMessage());
		}
		else if (status.matches(IStatus.INFO))
		{
			tableStatusLabel.setImage(JFaceResources.getImage("dialog_messasge_info_image"));
			tableStatusLabel.setText(status.getMessage());
		}
		else
		{
			tableStatusLabel.setImage(null);
			tableStatusLabel.setText(""); // turn off the message //$NON-NLS-1$
		}
		// The editor is refreshed whenever a label exists, including when the message is cleared.
		editor.refresh();
	}


}
