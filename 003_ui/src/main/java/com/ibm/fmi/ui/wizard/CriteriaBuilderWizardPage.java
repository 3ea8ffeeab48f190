package com.ibm.fmi.ui.wizard;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This <code>org.eclipse.jface.wizard.WizardPage</code> is responsible for
 * creating criteria expressions of <code>BasicExpressions</code>.
 * @see org.eclipse.jface.wizard.WizardPage 
 */

public class CriteriaBuilderWizardPage extends WizardPage
implements MouseListener
{
	
	private static final String title = UiPlugin.getString("CriteriaBuilderWizardPage.Title");
	private static final String description = UiPlugin.getString("CriteriaBuilderWizardPage.Description");
	private TemplateLayout layout;
	private Composite composite;
	private Text criteriaText;
	private Text valueTxt;
	private Button lParen, rParen, ANDButton, ORButton;
	private Button addButton, clearExpression, removeItem,shiftLeft, shiftRight;
	private ListViewer fields;
	private ListViewer operators;
	private CriteriaExpression expression;

	/**
	 * Constructs a <code>CriteriaBuilderWizardPage</code>
	 * based on the <code>TemplateLayout</code> which is used
	 * to populate the field list through its
	 * <code>getFieldNames()</code> method.
	 * @param layout
	 * A <code>TemplateLayout</code> that is used to populate the field
	 * list and validate requests associated with a field type.
	 */
	
	public CriteriaBuilderWizardPage(TemplateLayout layout)
	{
		// The title serves as both the page name and the page title; the page has no image.
		super(title, title, null);
		setDescription(description);
		this.layout = layout;
		this.expression = new CriteriaExpression();
	}
	
	/**
	 * This method creates the underlying widgetry that is returned
	 * via the <code>getControl()</code> method.
	 */
	public void createControl(Composite parent)
	{
		
		//Create the main composite, a grid layout of one column
		//holding the other composites.
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(composite, "com.ibm.fmi.cshelp.criteria_builder"); //$NON-NLS-1$
		
		Group g = new Group(composite, SWT.NONE);
		g.setLayout(new GridLayout(2,false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		g.setLayoutData(gd);
		g.setText(UiPlugin.getString("CriteriaBuilderWizardPage.CriteriaExpression")); //$NON-NLS-1$
		
		//Criteria text widget.
		criteriaText = new Text(g, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		// The criteria text spans several rows so that the edit buttons stack beside it in the
		// second column.
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 200;
		gd.verticalSpan = 5;
		criteriaText.setLayoutData(gd);
		
		//Expression editing buttons.
		clearExpression = new Button(g, SWT.NONE);
		clearExpression.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Clear")); //$NON-NLS-1$
		clearExpression.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(clearExpression, "com.ibm.fmi.cshelp.clear_expression"); //$NON-NLS-1$
		
		removeItem = new Button(g, SWT.NONE);
		removeItem.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Remove"));
		removeItem.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(removeItem, "com.ibm.fmi.cshelp.remove_item"); //$NON-NLS-1$
		
		shiftLeft = new Button(g, SWT.NONE);
		shiftLeft.setText(UiPlugin.getString("CriteriaBuilderWizardPage.ShiftLeft")); //$NON-NLS-1$
		shiftLeft.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(shiftLeft, "com.ibm.fmi.cshelp.shift_left"); //$NON-NLS-1$
		
		shiftRight = new Button(g, SWT.NONE);
		shiftRight.setText(UiPlugin.getString("CriteriaBuilderWizardPage.ShiftRight")); //$NON-NLS-1$
		shiftRight.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(shiftRight, "com.ibm.fmi.cshelp.shift_right"); //$NON-NLS-1$
		
		Composite composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new GridLayout(5, false));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		composite2.setLayoutData(gd);
		
		ANDButton = new Button(composite2, SWT.NONE);
		ANDButton.setText("AND"); //$NON-NLS-1$
		ORButton = new Button(composite2, SWT.NONE);
		ORButton.setText("OR"); 
		lParen = new Button(composite2, SWT.NONE);
		lParen.setText("("); 
		rParen = new Button(composite2, SWT.NONE);
		rParen.setText(")");

		Composite composite3 = new Composite(composite, SWT.NONE);
		composite3.setLayout(new GridLayout(4, true));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		composite3.setLayoutData(gd);
		
		//Field, operator and value labels.
		Label l = new Label(composite3, SWT.NONE);
		l.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Field")); //$NON-NLS-1$
		l = new Label(composite3, SWT.NONE);
		l.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Operator")); //$NON-NLS-1$
		l = new Label(composite3, SWT.NONE);
		l.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Value")); //$NON-NLS-1$
		// The Value label spans two columns so that the four equal columns line up over the field
		// list, the operator list, the value text and the Add button.
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);
		
		//field list viewer.
		fields = new ListViewer(composite3, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 150;
		fields.getList().setLayoutData(gd);
		
		//operators list viewer.
		operators = new ListViewer(composite3, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 150;
		gd.widthHint = 50;
		operators.getList().setLayoutData(gd);
		
		//Value entry field.
		valueTxt = new Text(composite3, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		valueTxt.setLayoutData(gd);
		
		//Add Expression button.
		addButton = new Button(composite3, SWT.NONE);
		addButton.setText(UiPlugin.getString("CriteriaBuilderWizardPage.Add"));
		addButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(addButton, "com.ibm.fmi.cshelp.add_expression"); //$NON-NLS-1$
		
		
		// Both calls need the widgets above to exist, and addControlLogic also marks the page
		// incomplete.
		fillListViewers();
		addControlLogic();
	}
	
	/**
	 * This method returns the widgetry associated
	 * with the wizard page.
	 */
	public Control getControl()	{	return this.composite;	}
	
	/**
	 * This method overrides the <code>WizardPage</code> setVisible()
	 * method with simpler functionality: the composite is always made visible.
	 * @param visible
	 * ignored; the composite is always shown.
	 */
	public void setVisible(boolean visible)
	{
		 this.composite.setVisible(true);
	}
	
	/**
	 * This method adds the control logic.
	 */
	private void addControlLogic()
	{
		criteriaText.setDoubleClickEnabled(true);
		criteriaText.addMouseListener(this);
		criteriaText.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent event)
			{
				// A double click widens the selection from the caret to the bounds of the element
				// under it.
				int cursorIndex = criteriaText.getCaretPosition();
				Point p = expression.getElementEndPoints(cursorIndex);
				if (p != null)
				{
					criteriaText.setSelection(p);
				}
			}
		});
		
		shiftLeft.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				// The element is looked up from the start of the selection. The element is
				// reselected only after pageChanged, because pageChanged rewrites the text and
				// clears any earlier selection.
				Point p = criteriaText.getSelection();
				ICriteriaExpressionElement element = expression.getExpressionElementFromIndex(p.x);
				if ( element != null)
				{
					expression.moveUp(element);
					pageChanged();
					p = expression.getElementEndPoints(element);
					criteriaText.setSelection(p);
				}
				else
				{
					setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.CantMove")); //$NON-NLS-1$
				}
			}
		});
		
		shiftRight.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				Point p = criteriaText.getSelection();
				ICriteriaExpressionElement element = expression.getExpressionElementFromIndex(p.x);
				if (element != null)
				{
					expression.moveDown(element);
					pageChanged();
					p = expression.getElementEndPoints(element);
					criteriaText.setSelection(p);
				}
				else
				{
					setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.CantMove")); //$NON-NLS-1$
				}
			}
		});
		
		removeItem.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				Point selection = criteriaText.getSelection();
				// An empty selection (x equal to y) means no element is marked. A click normally
				// selects a whole element through mouseUp.
				if (selection.x - selection.y == 0 )
				{
					setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.CantRemove")); //$NON-NLS-1$
					return;
				}
				ICriteriaExpressionElement element = expression.getExpressionElementFromIndex(selection.x);
				if ( element != null)
				{
					expression.remove(element);
					pageChanged();
				}
				else
				{
					setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.CantRemove")); //$NON-NLS-1$
				}
				
			}
		});
		
		ANDButton.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				// Connectors and parentheses are always appended at the end without checks.
				// Whether the whole expression is well formed is decided afterwards in
				// pageChanged.
				expression.add(new ExpressionConnector("AND")); //$NON-NLS-1$
				pageChanged();
			}
		});
		
		ORButton.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				expression.add(new ExpressionConnector("OR")); //$NON-NLS-1$
				pageChanged();
			}
		});
		
		clearExpression.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				expression.clear();
				pageChanged();
			}
		});
		
		lParen.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				expression.add(new GroupStart());
				pageChanged();
			}
		});
		
		rParen.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				expression.add(new GroupEnd());
				pageChanged();
			}
		});
		
		addButton.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent event)
			{
				// validateAdd has already set the error message when it returns null, so nothing
				// is added in that case.
				BasicExpression basic = validateAdd();
				if (basic != null)
				{
					expression.add(basic);
					pageChanged();
				}
			}


		});
		
		// The page starts incomplete and becomes complete only when pageChanged finds the
		// expression valid.
		setPageComplete(false);
	}
	
	/**
	 * This method populates the field and operator
	 * list viewers.
	 */
	private void fillListViewers()
	{
		// The entries listed here are the strings that validateOperator later resolves through
		// FMOperator.validateString.
		this.operators.add(FMOperator.operators);
		
		for (String fieldName : this.layout.getFieldNames() )
		{
			this.fields.add(fieldName);
		}
	}
	
	/**
	 * This method builds a basic expression if valid selections for field,
	 * operator and value have been made. 
	 * @return the new basic expression, NULL otherwise.
	 */
	private BasicExpression validateAdd()
	{
		// Checks run in the order field, operator, value, and only the first failure is shown.
		TemplateField field = validateField();
		if (field == null)
		{
			this.setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.SelectValidField")); //$NON-NLS-1$
			return null;
		}
		
		FMOperator operator = validateOperator();
		if ( operator == null )
		{
			this.setErrorMessage(UiPlugin.getString("CriteriaBuilderWizardPage.SelectValidOperator")); //$NON-NLS-1$
			return null;
		}
		
		// validateValue returns an error message, not the value, so a non-null result means the
		// value was rejected.
		String value = validateValue();
		if (value != null)
		{
			this.setErrorMessage(value);
			return null;
		}
		
		// Clears any message left from an earlier failed add.
		this.setErrorMessage(null);
		String valueString = this.valueTxt.getText();
		
		if (!field.isNumericType())
		{
		 // Non-numeric values are quoted, e.g. ABC becomes 'ABC'.
		 valueString = formatNonNumericValue(valueString);	
		}
		
		return new BasicExpression(field, operator, valueString);
	}
	
	/**
	 * This method determines that a valid selection has been made in the 
	 * field listviewer.
	 * @return a valid TemplateField object if successful. Null otherwise.
	 */
	private TemplateField validateField()
	{
		StructuredSelection selection = (StructuredSelection) this.fields.getSelection();

		// With nothing selected the name is null; a null field is reported by validateAdd as no
		// valid field.
		String fieldName = (String) selection.getFirstElement();
		TemplateField field = this.layout.getFieldByName(fieldName);
		return field;
	}
	
	/**
	 * This method determines that a valid selection has been made in the operator listviewer.
	 * @return A FMOperator object if a valid selection has been made, null otherwise.
	 */
	private FMOperator validateOperator()
	{
		StructuredSelection selection = (StructuredSelection) this.operators.getSelection();
		String operator = (String) selection.getFirstElement();
		// -1 marks a selection that is not a known operator, including an empty selection.
		int operatorIndex = FMOperator.validateString(operator);
		if (operatorIndex == -1)
		{
			return null;
		}
		FMOperator result = new FMOperator(operatorIndex);
		return result;
	}
	
	/**
	 * This method verifies the entered value against the selected field.
	 * @return
	 * An error message if the value is invalid, null otherwise.
	 */
	private String validateValue()
	{
		String value = this.valueTxt.getText();
		// A value of only blanks counts as empty.
		value = value.trim();
		
		if (value.equals(""))
		{
			return UiPlugin.getString("CriteriaBuilderWizardPage.ValueEmpty");
		}
		
		//This will be a single selection list viewer
		IStructuredSelection selection = (IStructuredSelection) this.fields.getSelection();
		if (selection == null)
		{
			return UiPlugin.getString("CriteriaBuilderWizardPage.FieldNotSelected");
		}
		
		String fieldName = (String) selection.getFirstElement();
		TemplateField field = this.layout.getFieldByName(fieldName);
		
		// A subscripted field must carry its subscript at the front of the value, e.g. "(2)ABC".
		if (field.requiresSubscript() )
		{
			boolean validSubscript = validateSubscript(value, field);
			if ( ! validSubscript)
			{
				return UiPlugin.getString("CriteriaBuilderWizardPage.RequiresSubscript");
			}	
		}
		
		if (field.isNumericType())
		{
			// Any form Double.parseDouble accepts passes, such as "1.5", "-3" or "1e3".
			boolean valid = validateNumericValue(field.requiresSubscript() ? value.substring(value.indexOf(')') + 1) : value);
			if (valid == false)
			{
				return UiPlugin.getString("CriteriaBuilderWizardPage.InvalidNumeric");
			}
			else
			{
				return null;
			}
		}

		//validations unnecessary for non-numeric field types 
		return null;
		
	}
	
	/**
	 * This method validates a subscript signature. The subscript must be
	 * readable as (digit) or (ANY) or (ALL), and a numeric subscript must lie
	 * within the occurrence range of the field.
	 * @param value
	 * A <code>String</code> representation of the value to be compared, including the subscript (if it has one).
	 * @param field 
	 * The <code>TemplateField</code> to which the subscript applies.
	 * @return TRUE if the subscript is valid, FALSE otherwise
	 */
	private static boolean validateSubscript(String value, TemplateField field)
	{
		// Only values starting with '(' can be valid here; a value without a subscript is always
		// rejected.
		if (value.charAt(0) == '(')
		{
			
			//Field is subscripted.  It is assumed that this validation occurs
			//Before the actual subscript is stripped from the value string.
			int closing = value.indexOf(')');
			if ( closing == -1) //( but no closing parenth
			{
				return false;
			}
			
			String parenValue = value.substring(1, closing);
			
			//ANY, ALL
			if (parenValue.equals("ANY") || parenValue.equals("ALL"))
				{
					return true;
				}
			
			int subscript = 0;
			try
			{
				// An empty subscript "()" fails to parse and is rejected.
				subscript = Integer.parseInt(parenValue);
			}
			catch(NumberFormatException nfe)
			{
				return false;
			}
			
			// With a fixed occurrence count the lower bound is 1, e.g. max 5 allows 1 to 5.
			if (field.isFixedOccurs()) //We know min = max
			{
				if (subscript >=1 && subscript <= field.getMaxOccurs())
				{
					return true;
				}
				else
				{
					return false;
				}	
			}
			else
			{
				// Otherwise the subscript must lie between getMinOccurs and getMaxOccurs, both
				// inclusive.
				if (subscript >= field.getMinOccurs() && subscript <=  field.getMaxOccurs() )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * This method verifies that the <code>String</code> that represents
	 * the value can be parsed in to a numeric representation.
	 * @param value
	 * The <code>String</code> value to be tested.
	 * @return TRUE If the <code>String</code> can be parsed to a numeric, FALSE otherwise.
	 */
	private static boolean validateNumericValue(String value)
	{
		try
		{
			Double.parseDouble(value);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}
	
	/**
	 * This method alerts the wizard dialog that the page has changed
	 * It results in the message area of the wizard dialog being updated
	 * as well as setting the finish button.
	 */
	private void pageChanged()
	{
		// validateExpression returns null when the expression is valid. Page completeness, which
		// drives the Finish button, follows that result.
		String errorMessage = this.expression.validateExpression();
		if (errorMessage != null)
		{
			this.setPageComplete(false);
			this.setErrorMessage(errorMessage);
		}
		else
		{
			this.setPageComplete(true);
			this.setErrorMessage(null);
		}
		
		//Update text widget always.
		this.updateExpressionWidget();
	}
	
	/**
	 * This method will update the criteria text widget.
	 */
	private void updateExpressionWidget()
	{
		//We are rewriting the whole thing every time 
		//a selection is made.
		this.criteriaText.setText(this.expression.toString());
	}

	public void mouseDoubleClick(MouseEvent event) {
		
		
	}
	
	public void mouseDown(MouseEvent event) {
		
		
	}
	
	public void mouseUp(MouseEvent event) {
		
		// A single click selects the whole element under the caret. When no element is there (p is
		// null), the current selection is left as it is.
		int cursorIndex = criteriaText.getCaretPosition();
		Point p = expression.getElementEndPoints(cursorIndex);
		if (p != null)
		{
			criteriaText.setSelection(p);
		}
	}
	
	/**
	 * Returns the <code>CriteriaExpression</code> that has been built.
	 * @return The <code>CriteriaExpression</code> if one has been built, <code>null</code> otherwise.
	 */
	public CriteriaExpression getCriteriaExpression()
	{
		// expression is created in the constructor and never reassigned, so the built expression
		// is always returned.
		if (this.expression != null)
		{
			return this.expression;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * This method ensures that the primitive string is in the proper
	 * format for a non-numeric criteria value.
	 * @param value
	 * The <code>String</code> representation of the value to be used in the criteria.  
	 * @return  The reformatted/wrapped <code>String</code>
	 */
	public String formatNonNumericValue(String value)
	{
		// Quotes are added only where they are missing: ABC, 'ABC and ABC' all become 'ABC'. An
		// empty value throws at charAt(0).
		StringBuffer temp = new StringBuffer(value);
		//Field is non numeric, so we have to wrap criteria
		//field string with quotes.
				
		if (temp.charAt(0) != '\'')
		{
			temp.insert(0, '\'');
		}
		
		if (temp.charAt(temp.length() - 1) != '\'')
		{
			temp.insert(temp.length(), '\'');
		}
		
		return temp.toString();
		
	}
	
}
