package com.ibm.fmi.model.template.util;

import com.ibm.fmi.model.template.Asmtype;
import com.ibm.fmi.model.template.Bylinetype;
import com.ibm.fmi.model.template.Coboltype;
import com.ibm.fmi.model.template.CopybooksType;
import com.ibm.fmi.model.template.CreateCtype;
import com.ibm.fmi.model.template.CreateDTtype;
import com.ibm.fmi.model.template.CreateNtype;
import com.ibm.fmi.model.template.Criteriatype;
import com.ibm.fmi.model.template.Db2critType;
import com.ibm.fmi.model.template.Db2lineType;
import com.ibm.fmi.model.template.DocumentRoot;
import com.ibm.fmi.model.template.Exitprogtype;
import com.ibm.fmi.model.template.Layouttype;
import com.ibm.fmi.model.template.Lenfldtype;
import com.ibm.fmi.model.template.MemberType;
import com.ibm.fmi.model.template.Plitype;
import com.ibm.fmi.model.template.Rangetype;
import com.ibm.fmi.model.template.Redefinetype;
import com.ibm.fmi.model.template.ReplaceType;
import com.ibm.fmi.model.template.Scrambletype;
import com.ibm.fmi.model.template.Sdsntype;
import com.ibm.fmi.model.template.Sourcerangetype;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.model.template.TemplatePackage;
import com.ibm.fmi.model.template.TemplateType;
import com.ibm.fmi.model.template.Translatetype;
import com.ibm.fmi.model.template.Valuetype;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance hierarchy. It supports the call
 * {@link #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for each
 * class of the model, starting with the actual class of the object and proceeding up the inheritance hierarchy until a
 * non-null result is returned, which is the result of the switch. <!-- end-user-doc -->
 * 
 * @see com.ibm.fmi.model.template.TemplatePackage
 * @generated
 */
public class TemplateSwitch<T> {
	/**
	 * The cached model package <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static TemplatePackage modelPackage;

	/**
	 * Creates an instance of the switch. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public TemplateSwitch() {
		if (modelPackage == null) {
			modelPackage = TemplatePackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	public T doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected T doSwitch(EClass theEClass, EObject theEObject) {
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		}
		else {
			List<EClass> eSuperTypes = theEClass.getESuperTypes();
			return
				eSuperTypes.isEmpty() ?
					defaultCase(theEObject) :
					doSwitch(eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case 0: {
				Asmtype asmtype = (Asmtype)theEObject;
				T result = caseAsmtype(asmtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				Bylinetype bylinetype = (Bylinetype)theEObject;
				T result = caseBylinetype(bylinetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				Coboltype coboltype = (Coboltype)theEObject;
				T result = caseCoboltype(coboltype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				CopybooksType copybooksType = (CopybooksType)theEObject;
				T result = caseCopybooksType(copybooksType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				CreateCtype createCtype = (CreateCtype)theEObject;
				T result = caseCreateCtype(createCtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				CreateDTtype createDTtype = (CreateDTtype)theEObject;
				T result = caseCreateDTtype(createDTtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				CreateNtype createNtype = (CreateNtype)theEObject;
				T result = caseCreateNtype(createNtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				Criteriatype criteriatype = (Criteriatype)theEObject;
				T result = caseCriteriatype(criteriatype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 8: {
				Db2critType db2critType = (Db2critType)theEObject;
				T result = caseDb2critType(db2critType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 9: {
				Db2lineType db2lineType = (Db2lineType)theEObject;
				T result = caseDb2lineType(db2lineType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 10: {
				DocumentRoot documentRoot = (DocumentRoot)theEObject;
				T result = caseDocumentRoot(documentRoot);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 11: {
				Exitprogtype exitprogtype = (Exitprogtype)theEObject;
				T result = caseExitprogtype(exitprogtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 12: {
				Layouttype layouttype = (Layouttype)theEObject;
				T result = caseLayouttype(layouttype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 13: {
				Lenfldtype lenfldtype = (Lenfldtype)theEObject;
				T result = caseLenfldtype(lenfldtype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 14: {
				MemberType memberType = (MemberType)theEObject;
				T result = caseMemberType(memberType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 15: {
				Plitype plitype = (Plitype)theEObject;
				T result = casePlitype(plitype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 16: {
				Rangetype rangetype = (Rangetype)theEObject;
				T result = caseRangetype(rangetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 17: {
				Redefinetype redefinetype = (Redefinetype)theEObject;
				T result = caseRedefinetype(redefinetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 18: {
				ReplaceType replaceType = (ReplaceType)theEObject;
				T result = caseReplaceType(replaceType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 19: {
				Scrambletype scrambletype = (Scrambletype)theEObject;
				T result = caseScrambletype(scrambletype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 20: {
				Sdsntype sdsntype = (Sdsntype)theEObject;
				T result = caseSdsntype(sdsntype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 21: {
				Sourcerangetype sourcerangetype = (Sourcerangetype)theEObject;
				T result = caseSourcerangetype(sourcerangetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 22: {
				Symboltype symboltype = (Symboltype)theEObject;
				T result = caseSymboltype(symboltype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 23: {
				TemplateType templateType = (TemplateType)theEObject;
				T result = caseTemplateType(templateType);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 24: {
				Translatetype translatetype = (Translatetype)theEObject;
				T result = caseTranslatetype(translatetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 25: {
				Valuetype valuetype = (Valuetype)theEObject;
				T result = caseValuetype(valuetype);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Asmtype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asmtype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseAsmtype(Asmtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Bylinetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Bylinetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseBylinetype(Bylinetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Coboltype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Coboltype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCoboltype(Coboltype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Copybooks Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Copybooks Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCopybooksType(CopybooksType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Create Ctype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Create Ctype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCreateCtype(CreateCtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Create DTtype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Create DTtype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCreateDTtype(CreateDTtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Create Ntype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Create Ntype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCreateNtype(CreateNtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Criteriatype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Criteriatype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseCriteriatype(Criteriatype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Db2crit Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Db2crit Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDb2critType(Db2critType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Db2line Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Db2line Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDb2lineType(Db2lineType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Document Root</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Document Root</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDocumentRoot(DocumentRoot object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Exitprogtype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Exitprogtype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseExitprogtype(Exitprogtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Layouttype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Layouttype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseLayouttype(Layouttype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Lenfldtype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Lenfldtype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseLenfldtype(Lenfldtype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Member Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Member Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseMemberType(MemberType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Plitype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Plitype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T casePlitype(Plitype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Rangetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Rangetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseRangetype(Rangetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Redefinetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Redefinetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseRedefinetype(Redefinetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Replace Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Replace Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseReplaceType(ReplaceType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Scrambletype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Scrambletype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseScrambletype(Scrambletype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Sdsntype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Sdsntype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSdsntype(Sdsntype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Sourcerangetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Sourcerangetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSourcerangetype(Sourcerangetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Symboltype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Symboltype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSymboltype(Symboltype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Template Type</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Template Type</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseTemplateType(TemplateType object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Translatetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Translatetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseTranslatetype(Translatetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Valuetype</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Valuetype</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseValuetype(Valuetype object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T defaultCase(EObject object) {
		return null;
	}

} //TemplateSwitch
