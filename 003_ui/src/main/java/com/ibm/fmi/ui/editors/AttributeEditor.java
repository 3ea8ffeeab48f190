package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.listeners.CycleValueModifyListener;
import com.ibm.fmi.ui.listeners.EndValueModifyListener;
import com.ibm.fmi.ui.listeners.FieldHeadingModifyListener;
import com.ibm.fmi.ui.listeners.FillCharModifyListener;
import com.ibm.fmi.ui.listeners.IncrementValueModifyListener;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.fmi.ui.listeners.OutputWidthModifyListener;
import com.ibm.fmi.ui.listeners.PatternModifyListener;
import com.ibm.fmi.ui.listeners.StartCharModifyListener;
import com.ibm.fmi.ui.listeners.StartValueModifyListener;
import com.ibm.fmi.ui.util.ErrorTracker;
import com.ibm.fmi.ui.util.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Edits one TemplateField at a time across two tabs: general attributes, and data generation
 * attributes that switch layout for numeric and non-numeric fields. Validation errors go to the
 * shared ErrorTracker by numeric code.
 */
public class AttributeEditor {

  /**
   * Limits are in characters and serve both as the text limit and the width hint of each widget.
   */
  private static final int FIELD_HEADING_MAX = 22;
  private static final int OUTPUT_WIDTH_MAX = 5;
  private static final int FILLER_MAX = 7;
  private static final int START_CHAR_MAX = 1;
  private static final int PATTERN_MAX = 51;

  /**
   * The index of each entry is the action code stored on the field: the combo index goes straight
   * into setAction and getAction goes straight into select. Index 0, the empty entry, means no
   * action. Reordering or inserting entries changes what stored codes mean.
   */
  public static final String[] ACTIONS = { "", "FX", "RA", "RO", "RP", "SL", "SR", "TL",
      "TR", "WV" };

  private static final String EMPTY_STRING = ""; //$NON-NLS-1$

  private Text fieldHeadingTxt;

  private Text fieldOutputWidthTxt;

  private Text fillerTxt;

  private Text startCharTxt;

  private Text patternTxt;

  private Text startValueTxt;

  private Text endValueTxt;

  private Text incrementTxt;

  private Text cycleTxt;

  private Combo actionCombo;

  private Button repeatUserPatternButton;

  private Button leadingZerosButton;

  private Label leadingZerosLabel;

  private TemplateEditor editor;

  private TemplateField tf;

  private ErrorTracker errorTracker;

  private int avgCharSize;

  private TabItem generalTab;

  private TabItem dataGenTab;

  private Composite dataGenComposite1;

  private Composite dataGenComposite2;

  private Composite ti1c;

  private OutputWidthModifyListener outputWidthModifyListener;

  private FieldHeadingModifyListener fieldHeadingModifyListener;

  private StartValueModifyListener startValueModifyListener;

  private EndValueModifyListener endValueModifyListener;

  private IncrementValueModifyListener incrementValueModifyListener;

  private PatternModifyListener patternModifyListener;

  private StartCharModifyListener startCharModifyListener;

  private FillCharModifyListener fillModifyListener;

  private CycleValueModifyListener cycleValueModifyListener;

  /**
   * Creates a new instance of AttributeEditor; sole constructor. Places
   * AttributeEditor UI into parent composite.
   * 
   * @param parent Parent composite
   * @param layoutData Layout data for placement into parent
   * @param tracker Single ErrorTracker instance for field cue validations
   * @param editor TemplateEditor instance
   */
  public AttributeEditor(Composite parent, Object layoutData, ErrorTracker tracker,
      TemplateEditor editor) {
    this.editor = editor;
    this.errorTracker = tracker;

    Group aeGroup = new Group(parent, SWT.NONE);
    aeGroup.setText(UiPlugin
        .getString("TemplateEditor.AttributeEditing")); //$NON-NLS-1$
    GridLayout aeGroupLayout = new GridLayout(2, false);
    aeGroup.setLayout(aeGroupLayout);
    aeGroup.setLayoutData(layoutData);

    // create for tabbed interface
    TabFolder tf = new TabFolder(aeGroup, SWT.TOP);
    tf.setLayoutData(new GridData(GridData.FILL_BOTH));

    // first tab for general attribute fields
    generalTab = new TabItem(tf, SWT.NONE);
    generalTab.setText(UiPlugin.getString("TemplateEditor.FieldAttributes"));

    ti1c = new Composite(tf, SWT.NONE);
    ti1c.setLayout(new GridLayout(2, false));

    // Field heading label and text widget; set to split across 2 columns per grid
    // layout, has a two column wide composite to perform error indication, i.e.
    // field heading is too wide
    Label headingLabel = new Label(ti1c, SWT.NONE);
    headingLabel.setText(UiPlugin
        .getString("TemplateEditor.FieldHeading")); //$NON-NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(ti1c,
        "com.ibm.fmi.cshelp.field_attributes");
    Composite fieldHeadingComposite = new Composite(ti1c, SWT.NONE);
    fieldHeadingComposite.setLayout(new GridLayout(2, false));
    fieldHeadingComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fieldHeadingTxt = new Text(fieldHeadingComposite, SWT.BORDER);
    fieldHeadingTxt.setTextLimit(FIELD_HEADING_MAX);
    // The average character width is measured once, here, and every later
    // createTextWidgetWithIndicator call uses it for its width hint. This line must therefore stay
    // ahead of the first helper call (output width) or those widgets are sized with zero.
    avgCharSize = UIUtils.getAvgCharSize(fieldHeadingTxt);
    UIUtils.setTextWidthHint(fieldHeadingTxt, avgCharSize, FIELD_HEADING_MAX);
    CLabel fieldHeadingErrorIndicator = new CLabel(fieldHeadingComposite, SWT.NONE);
    // Code 1 ties this indicator to the heading. The helper calls below register 2 (output width),
    // 3 (filler), 5 (start character), 6 (pattern) and 13–16 (start, end, increment, cycle). The
    // focus handlers use the same codes, so the two sets must stay in step.
    tracker.addNotifyCLabel(1, fieldHeadingErrorIndicator);

    // Output width label and text widget; also handles error indication for invalid
    // output width option
    new Label(ti1c, SWT.NONE).setText(UiPlugin
        .getString("TemplateEditor.FieldOutputWidth")); //$NON-NLS-1$
    fieldOutputWidthTxt = createTextWidgetWithIndicator(ti1c, OUTPUT_WIDTH_MAX, 2);

    // Leading zeros check box
    Composite checkComposite = new Composite(ti1c, SWT.NONE);
    GridData gd = new GridData();
    gd.horizontalSpan = 2;
    checkComposite.setLayoutData(gd);
    checkComposite.setLayout(new RowLayout());
    leadingZerosButton = new Button(checkComposite, SWT.CHECK);
    leadingZerosLabel = new Label(checkComposite, SWT.NONE);
    leadingZerosButton.setText(UiPlugin.getString("TemplateEditor.LeadingZeros")); //$NON-NLS-1$

    generalTab.setControl(ti1c);
    // end general FA tab

    // second tab for data genator attribute fields
    dataGenTab = new TabItem(tf, SWT.NONE);
    dataGenTab.setText(UiPlugin.getString("TemplateEditor.DataGen"));

    // for non numeric fields
    dataGenComposite1 = new Composite(tf, SWT.NONE);
    dataGenComposite1.setLayout(new GridLayout(2, false));
    PlatformUI.getWorkbench().getHelpSystem().setHelp(dataGenComposite1,
        "com.ibm.fmi.cshelp.data_generation_attributes");
    new Label(dataGenComposite1, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.Filler")); //$NON-NLS-1$
    fillerTxt = createTextWidgetWithIndicator(dataGenComposite1, FILLER_MAX, 3);

    new Label(dataGenComposite1, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.Action")); //$NON-NLS-1$
    actionCombo = createActionCombo(dataGenComposite1);
    new Label(dataGenComposite1, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.StartChar")); //$NON-NLS-1$
    startCharTxt = createTextWidgetWithIndicator(dataGenComposite1, START_CHAR_MAX, 5);

    new Label(dataGenComposite1, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.Pattern")); //$NON-NLS-1$
    patternTxt = createTextWidgetWithIndicator(dataGenComposite1, PATTERN_MAX, 6);

    // Spans both columns so the check box is not paired with a label cell.
    Composite userPatternComposite = new Composite(dataGenComposite1, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 2;
    userPatternComposite.setLayoutData(gd);
    userPatternComposite.setLayout(new RowLayout());
    repeatUserPatternButton = new Button(userPatternComposite, SWT.CHECK);
    new Label(userPatternComposite, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.RepeatPattern")); //$NON-NLS-1$

    // for numeric fields
    dataGenComposite2 = new Composite(tf, SWT.NONE);
    dataGenComposite2.setLayout(new GridLayout(2, false));
    PlatformUI.getWorkbench().getHelpSystem().setHelp(dataGenComposite2,
        "com.ibm.fmi.cshelp.data_generation_attributes");

    new Label(dataGenComposite2, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.StartValue")); //$NON-NLS-1$
    // Start, end, increment and cycle each allow up to 20 characters.
    startValueTxt = createTextWidgetWithIndicator(dataGenComposite2, 20, 13);

    new Label(dataGenComposite2, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.EndValue")); //$NON-NLS-1$
    endValueTxt = createTextWidgetWithIndicator(dataGenComposite2, 20, 14);
    new Label(dataGenComposite2, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.Increment")); //$NON-NLS-1$
    incrementTxt = createTextWidgetWithIndicator(dataGenComposite2, 20, 15);

    // cycle value
    new Label(dataGenComposite2, SWT.WRAP).setText(UiPlugin
        .getString("TemplateEditor.Cycle")); //$NON-NLS-1$
    cycleTxt = createTextWidgetWithIndicator(dataGenComposite2, 20, 16);

    // The data generation tab starts on the non-numeric composite; changeField swaps it once a
    // field is shown.
    dataGenTab.setControl(dataGenComposite1);
    // end data gen tab

    addControlLogic();
  }

  /**
   * Notify AttributeEditor of a change in field selection.
   * 
   * @param field
   *            newly set field
   */
  public void changeField(TemplateField field) {
    // Before leaving a non-numeric field whose action needs a pattern it doesn't have, the action
    // drops back to 0 and the pattern error (code 6) is cleared. The null check covers the first
    // call, when no field has been shown yet.
    if (tf != null && tf.getAction().intValue() != 0 && !tf.hasPattern()) {
      // No pattern for non-zero action: set action to zero
      tf.setAction(0);
      errorTracker.clearError(6); //validation now matched, allow pattern reverification
    }
    // temporary disable callbacks during set event
    tf = field;
    outputWidthModifyListener.setTemplateField(tf);
    fieldHeadingModifyListener.setTemplateField(tf);
    startValueModifyListener.setTemplateField(tf);
    endValueModifyListener.setTemplateField(tf);
    incrementValueModifyListener.setTemplateField(tf);
    patternModifyListener.setTemplateField(tf);
    startCharModifyListener.setTemplateField(tf);
    fillModifyListener.setTemplateField(tf);
    cycleValueModifyListener.setTemplateField(tf);

    // Modify listeners are detached while the new field's values are loaded, so the setText calls
    // below are not handled as user edits of the field. Programmatic Combo.select and
    // Button.setSelection send no SWT selection event, so those widgets need no detaching.
    fieldOutputWidthTxt.removeModifyListener(outputWidthModifyListener);
    fieldHeadingTxt.removeModifyListener(fieldHeadingModifyListener);
    startValueTxt.removeModifyListener(startValueModifyListener);
    endValueTxt.removeModifyListener(endValueModifyListener);
    incrementTxt.removeModifyListener(incrementValueModifyListener);
    patternTxt.removeModifyListener(patternModifyListener);
    startCharTxt.removeModifyListener(startCharModifyListener);
    fillerTxt.removeModifyListener(fillModifyListener);
    cycleTxt.removeModifyListener(cycleValueModifyListener);

    // Only the widgets for the field's own type are refilled. The other type's widgets keep
    // whatever the previously shown field put there, which is harmless because their composite is
    // not the tab's control.
    if (tf.isNumericType()) {
      changeToNumericField();
    } else {
      changeToNonNumericField();
    }

    fieldHeadingTxt.setText(tf.getHeader());

    // A field with no output width shows an empty box rather than a number.
    Integer outputWidth = tf.getOutputWidth();
    if (outputWidth == null) {
      fieldOutputWidthTxt.setText(EMPTY_STRING);
    } else {
      fieldOutputWidthTxt.setText(outputWidth.toString());
    }

    fieldOutputWidthTxt.addModifyListener(outputWidthModifyListener);
    fieldHeadingTxt.addModifyListener(fieldHeadingModifyListener);
    startValueTxt.addModifyListener(startValueModifyListener);
    endValueTxt.addModifyListener(endValueModifyListener);
    incrementTxt.addModifyListener(incrementValueModifyListener);
    patternTxt.addModifyListener(patternModifyListener);
    startCharTxt.addModifyListener(startCharModifyListener);
    fillerTxt.addModifyListener(fillModifyListener);
    cycleTxt.addModifyListener(cycleValueModifyListener);
  }

  private void changeToNumericField() {
    // Leading zeros apply only to numeric fields, so the check box is shown here and hidden in
    // changeToNonNumericField.
    leadingZerosButton.setEnabled(true);
    leadingZerosButton.setVisible(true);
    leadingZerosButton.setSelection(tf.getLeadingZeros());
    leadingZerosLabel.setVisible(true);
    startValueTxt.setText(tf.getStartValueString());
    endValueTxt.setText(tf.getEndValueString());
    incrementTxt.setText(tf.getIncrementString());
    // A field with no cycle shows an empty box.
    Integer cycle = tf.getCycle();
    if (cycle == null) {
      cycleTxt.setText(EMPTY_STRING);
    } else {
      cycleTxt.setText(cycle.toString());
    }

    // leave other cue fields alone when field info transition to numeric
    if (dataGenTab.getControl() == dataGenComposite1) {
      dataGenTab.setControl(dataGenComposite2);
    }
  }

  private void changeToNonNumericField() {
    fillerTxt.setText(tf.getFiller());
    // The start character is shown as its one-character string, matching START_CHAR_MAX of 1.
    startCharTxt.setText(tf.getStartChar().toString());
    // The stored action code is used directly as the combo index (see ACTIONS).
    actionCombo.select(tf.getAction());
    patternTxt.setText(tf.getPattern());

    leadingZerosButton.setEnabled(false);
    leadingZerosButton.setVisible(false);
    leadingZerosLabel.setVisible(false);
    repeatUserPatternButton.setSelection(tf.getRepeatPattern());

    // leave other cue fields alone when field info transition to non numeric
    if (dataGenTab.getControl() == dataGenComposite2) {
      dataGenTab.setControl(dataGenComposite1);
    }
  }

  /**
   * Interface to GUI; currently has no effect, layout data is applied in the
   * constructor.
   * 
   * @param layoutData The layout data to apply
   */
  public void setLayoutData(Object layoutData) {
  }

  /**
   * Must run before the first changeField call, because the modify listener fields it creates are
   * dereferenced there.
   */
  private void addControlLogic() {
    // Listener for action code combo
    actionCombo.addSelectionListener(new SelectionAdapter() {

      // Action changes arrive by mouse selection rather than typing, so the pattern requirement is
      // checked here and not in a modify listener.
      public void widgetSelected(SelectionEvent e) {		 
        int selection = actionCombo.getSelectionIndex();
        tf.setAction(selection);
        editor.markDirty();
        validateActionPatternSync();
      }
    });

    // Listener for field heading (always Mod listener)
    fieldHeadingModifyListener = new FieldHeadingModifyListener(errorTracker, editor);
    fieldHeadingTxt.addModifyListener(fieldHeadingModifyListener);
    fieldHeadingTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        // When the typed heading was rejected, the text is put back to the field's stored header
        // when focus leaves. The listener is detached so that restoring the text is not validated
        // again.
        if (errorTracker.getError(1) != null) {
          fieldHeadingTxt.removeModifyListener(fieldHeadingModifyListener);
          fieldHeadingTxt.setText(tf.getHeader());
          fieldHeadingTxt.addModifyListener(fieldHeadingModifyListener);
          errorTracker.clearError(1);
        }
      }
    });

    // Listeners for field output width option
    fieldOutputWidthTxt.addVerifyListener(new NumericVerifyListener());
    outputWidthModifyListener = new OutputWidthModifyListener(errorTracker, editor);
    fieldOutputWidthTxt.addModifyListener(outputWidthModifyListener);
    fieldOutputWidthTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        // The same revert-on-focus-loss pattern is used for each validated text: restore the
        // field's last accepted value with the listener detached, then clear that widget's error
        // code.
        if (errorTracker.getError(2) != null) {
          Integer outputWidth = tf.getOutputWidth();
          fieldOutputWidthTxt.removeModifyListener(outputWidthModifyListener);
          if (outputWidth != null) {
            fieldOutputWidthTxt.setText(outputWidth.toString());
          } else {
            fieldOutputWidthTxt.setText(EMPTY_STRING);
          }
          fieldOutputWidthTxt.addModifyListener(outputWidthModifyListener);
          errorTracker.clearError(2);
        }
      }
    });

    // Listeners for start value
    startValueModifyListener = new StartValueModifyListener(errorTracker, editor);
    startValueTxt.addModifyListener(startValueModifyListener);
    startValueTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(13) != null) {
          String startValueString = tf.getStartValueString();
          startValueTxt.removeModifyListener(startValueModifyListener);
          if (startValueString != null) {
            startValueTxt.setText(startValueString);
          } else {
            startValueTxt.setText(EMPTY_STRING);
          }
          startValueTxt.addModifyListener(startValueModifyListener);
          errorTracker.clearError(13);
        }
      }
    });

    // Listeners for end value
    endValueModifyListener = new EndValueModifyListener(errorTracker, editor);
    endValueTxt.addModifyListener(endValueModifyListener);
    endValueTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(14) != null) {
          String endValueString = tf.getEndValueString();
          endValueTxt.removeModifyListener(endValueModifyListener);
          if (endValueString != null) {
            endValueTxt.setText(endValueString);
          } else {
            endValueTxt.setText(EMPTY_STRING);
          }
          endValueTxt.addModifyListener(endValueModifyListener);
          errorTracker.clearError(14);
        }
      }
    });

    // Listeners for increment value
    incrementValueModifyListener = new IncrementValueModifyListener(errorTracker, editor);
    incrementTxt.addModifyListener(incrementValueModifyListener);
    incrementTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(15) != null) {
          String incrementString = tf.getIncrementString();
          incrementTxt.removeModifyListener(incrementValueModifyListener);
          if (incrementString != null) {
            incrementTxt.setText(incrementString);
          } else {
            incrementTxt.setText(EMPTY_STRING);
          }
          incrementTxt.addModifyListener(incrementValueModifyListener);
          errorTracker.clearError(15);
        }
      }
    });

    // Listeners for cycle value
    cycleValueModifyListener = new CycleValueModifyListener(errorTracker, editor);
    cycleTxt.addModifyListener(cycleValueModifyListener);
    cycleTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(16) != null) {
          Integer cycle = tf.getCycle();
          cycleTxt.removeModifyListener(cycleValueModifyListener);
          if (cycle != null) {
            cycleTxt.setText(cycle.toString());
          } else {
            cycleTxt.setText(EMPTY_STRING);
          }
          cycleTxt.addModifyListener(cycleValueModifyListener);
          errorTracker.clearError(16);
        }
      }
    });

    // Listener on User pattern repeat button
    repeatUserPatternButton.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {
        boolean selection = repeatUserPatternButton.getSelection();
        // Setting the repeat flag makes a pattern required, hence the check that follows.
        tf.setRepeatPattern(selection);
        editor.markDirty();
        validateActionPatternSync();
      }
    });
    
    // Listener for leading zeros button
    leadingZerosButton.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {
        // Only numeric fields show this box, so the value never needs checking against the
        // pattern.
        boolean selection = leadingZerosButton.getSelection();
        tf.setLeadingZeros(selection);
        editor.markDirty();
      }
    });

    // Listeners for pattern
    patternModifyListener = new PatternModifyListener(errorTracker, editor);
    patternTxt.addModifyListener(patternModifyListener);
    patternTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(6) != null) {
          String pattern = tf.getPattern();
          patternTxt.removeModifyListener(patternModifyListener);
          if (pattern != null) {
            patternTxt.setText(pattern);
          } else {
            patternTxt.setText(EMPTY_STRING);
          }
          patternTxt.addModifyListener(patternModifyListener);
          // Reset the error
          errorTracker.clearError(6);
        }
        // This runs whether or not a revert happened. After a revert clears error 6, the action or
        // repeat flag may immediately raise NeedPattern again.
        validateActionPatternSync();
      }
    });

    // Listeners for start character
    startCharModifyListener = new StartCharModifyListener(errorTracker, editor);
    startCharTxt.addModifyListener(startCharModifyListener);
    startCharTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(5) != null) {
          Character startCharacter = tf.getStartChar();
          startCharTxt.removeModifyListener(startCharModifyListener);
          if (startCharacter != null) {
            startCharTxt.setText(startCharacter.toString());
          } else {
            startCharTxt.setText(EMPTY_STRING);
          }
          startCharTxt.addModifyListener(startCharModifyListener);
          // Reset the error
          errorTracker.clearError(5);
        }
      }
    });

    // Listeners for fill character
    fillModifyListener = new FillCharModifyListener(errorTracker, editor);
    fillerTxt.addModifyListener(fillModifyListener);
    fillerTxt.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (errorTracker.getError(3) != null) {
          String filler = tf.getFiller();
          fillerTxt.removeModifyListener(fillModifyListener);
          if (filler != null) {
            fillerTxt.setText(filler);
          } else {
            fillerTxt.setText(EMPTY_STRING);
          }
          fillerTxt.addModifyListener(fillModifyListener);
          errorTracker.clearError(3);
        }
      }
    });

    // For non numeric fields, reset an action that has no pattern and clear the
    // pattern error when focus moves between the tabs.
    dataGenComposite1.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        if (tf.isNumericType()) return;
        if (tf.getAction().intValue() != 0 && !tf.hasPattern()) {
          tf.setAction(0);
        }
        errorTracker.clearError(6);
      }
    });

    ti1c.addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        if (tf.isNumericType()) return;
        if (tf.getAction().intValue() != 0 && !tf.hasPattern()) {
          tf.setAction(0);
        }
        errorTracker.clearError(6);
      }
    });

    // Unlike the listener above, this one clears error 6 only when it actually resets the action.
    generalTab.getControl().addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent event) {
        if (tf.isNumericType()) return;
        if (tf.getAction().intValue() != 0 && !tf.hasPattern()) {
          tf.setAction(0);
          errorTracker.clearError(6);
        }
      }
    });
  }

  /**
   * Creates a text field and a CLabel (for error indication), as grouped in a composite
   * with a two-column grid layout.
   * 
   * @param parent
   *            parent composite (should use grid layout)
   * @param maxWidth
   *            maximum allowed number of characters for the text field
   * @param indicatorCode
   *            error indicator code from corresponding ErrorTracker constant
   */

  private Text createTextWidgetWithIndicator(Composite parent, int maxWidth,
      int indicatorCode) {
    // Each text gets its own two-column composite, so its error indicator sits beside it
    // regardless of the parent grid. The text limit and width hint use the same maxWidth.
    Composite subComposite = new Composite(parent, SWT.NONE);
    subComposite.setLayout(new GridLayout(2, false));
    subComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    Text newText = new Text(subComposite, SWT.BORDER);
    newText.setTextLimit(maxWidth);
    UIUtils.setTextWidthHint(newText, avgCharSize, maxWidth);
    CLabel indicator = new CLabel(subComposite, SWT.NONE);
    indicator.setText(EMPTY_STRING);
    indicator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    errorTracker.addNotifyCLabel(indicatorCode, indicator);
    return newText;
  }

  /**
   * Creates an Action Code combo box field and adds it to the parent.
   *
   * @param parent    parent composite (should use grid layout)
   */	  
  private Combo createActionCombo(Composite parent) {  	
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout(2, false));
    comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
  	// The field is assigned here as well as returned, so actionCombo is set as soon as this helper
  	// returns.
  	actionCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
  	actionCombo.setItems(ACTIONS);  		
  	return actionCombo; 
  }

  /**
   * Confirms that user-specific pattern actions are used in sync with the pattern. If
   * the field has an action code or repeat pattern flag set, then a pattern is required.
   * 
   * This is the only way to reliably validate this case since unlike the other listeners,
   * the action combo selection is modified by a click versus receipt of a keyboard
   * event.
   */
  public void validateActionPatternSync() {
    // Error code 6 is shared with the pattern modify listener. Only an error whose text is the
    // NeedPattern message is cleared here, so a different pattern error reported by that listener
    // survives this check.
    boolean actionSet = tf.getAction().intValue() != 0;
    boolean repeatPatternSet = tf.getRepeatPattern();

    // Either a non-zero action or the repeat-pattern flag makes a pattern required. With action 0
    // and repeat unchecked, any NeedPattern error is withdrawn.
    if (actionSet || repeatPatternSet) {
      // Only an exactly empty pattern counts as missing; a pattern of blanks passes. For example,
      // action "RA" (code 2) with an empty pattern sets the error, and typing any character clears
      // it on the next check.
      boolean noPatternSet = tf.getPattern().equals(EMPTY_STRING);
      if (noPatternSet) {
        // Error: must specify pattern to use pattern action
        errorTracker.setError(6, UiPlugin
            .getString("AttributeEditor.Warning.NeedPattern"));
      } else {
        // Pattern is set: no error; clear previous error, if any
        String error = errorTracker.getError(6);
        if (error != null && error.equals(UiPlugin
            .getString("AttributeEditor.Warning.NeedPattern"))) {
          errorTracker.clearError(6);
        }
      }
    } else {
      // No action code or repeat pattern: clear error
      String error = errorTracker.getError(6);
      if (error != null && error.equals(UiPlugin
          .getString("AttributeEditor.Warning.NeedPattern"))) {
        errorTracker.clearError(6);
      }
    }
  }
}
