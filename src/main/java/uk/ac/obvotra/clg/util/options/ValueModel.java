package uk.ac.obvotra.clg.util.options;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import uk.ac.obvotra.clg.util.parser.OptionParser;
import uk.ac.obvotra.clg.util.parser.ParseError;
import uk.ac.obvotra.clg.util.parser.ParseNode;

/**
 * Implements the ValueModel class of the CUE options.
 */
public class ValueModel {
	// name of setting
	String name=null;	
	// label of setting
	String label=null;
	// Class of (data) item
	String type=null;
	 // Class of (data) item as class
	Class typeAsClass=null;
	// Values that can have this setting
	Object values[]=null;
	// Names of values that can have this setting
	String names[]=null;
	// Actual Value of this setting (if single selection)
	Object theValue=null;
	// Default selection
	int defaultSelection=-1;
	// Actual Value of this setting (if multiple choice)
	int selectionIndex=-1;
	// Description of this setting
	ParseNode description=null;
	// Number of values that can be assigned to this setting
	int valueNum=0;
	
/**
 * Reads one setting node with attributes name (default "none") and type (default "Object"), and
 * LABEL, VALUE and DESCRIPTION children.
 */
public ValueModel(OptionParser op) throws IOException, ClassNotFoundException, ParseError {
	ParseNode node1=op.parse();
	if (node1==null) throw new IOException("No data available");
	name=node1.getAttribute("name", "none");	
	type=node1.getAttribute("type", "Object");
	
	// A type without a dot is taken from java.lang, so "Integer" becomes "java.lang.Integer".
	if (type.indexOf(".") < 0)
			type="java.lang."+type;

	typeAsClass=Class.forName(type);

	// Now read remaining sub nodes and count number of assignable values
	Enumeration e=node1.getSubNodes();
	if (e!=null){
		while (e.hasMoreElements()){
			ParseNode child=(ParseNode)e.nextElement();
			if (child.getName().equals("LABEL")) label=child.getData();
			if (child.getName().equals("VALUE")) valueNum++;
			if (child.getName().equals("DESCRIPTION")) description=child;
		}
	}

	// More than one VALUE makes a choice model. With exactly one VALUE, theValue holds it. With
	// none, theValue stays null.
	if (valueNum>1){
		// Multiple available selection items
		names=new String[valueNum];
		values=new Object[valueNum];
			
		e=node1.getSubNodes();	
		int index=0;
		while (e.hasMoreElements()){
			ParseNode child=(ParseNode)e.nextElement();
			if (child.getName().equals("VALUE")){
				names[index]=child.getAttribute("name", "none");
				String tmpValue=child.getData();
				String ttype=child.getAttribute("type", "literal");
				values[index]=interpretValue(tmpValue, ttype);
				// The last VALUE marked default wins. If none is marked, the first is selected
				// below.
				if (child.getAttribute("default").equals("true")) defaultSelection=index;
				index++;
			}	// if name.equals("VALUE");
		}	// while child= ...
			
		if (defaultSelection<0) defaultSelection=0;
		selectionIndex=defaultSelection;
	} else {
		// This is a setting model, only one value allowed and we thus have to initialise
		// the only selection value as default value
		e=node1.getSubNodes();	
		// In this branch at most one VALUE exists, so theValue is assigned at most once.
		while (e.hasMoreElements()){
			ParseNode child=(ParseNode)e.nextElement();
			if (child.getName().equals("VALUE")){
				String tmpValue=child.getData();
				String ttype=child.getAttribute("type", "literal");
				theValue=interpretValue(tmpValue, ttype);
			}
		}
	}	// if valueNum>1
}

/**
 * Return a List with the names of all
 * possible values that can be assigned for this setting
 * if this setting model is a multiple selection model.
 */
public String[] getChoiceNames() {
	return names;
}
/**
 * Return the description node of this setting.
 */
public ParseNode getDescription() {
	return description;
}

public String getLabel() {
	return label;
}
public String getName() {
	return name;
}
public int getSelectedIndex() {
	return selectionIndex;
}
public Class getType() {
	return typeAsClass;
}

/**
 * Return the Object assigned to this setting
 * If this is a multiple selection model then
 * the actual value is returned from the selection
 * vector. Otherwise the setting value.
 */
public Object getValue() {
	if (isChoice()){
		if (selectionIndex<0) return values[defaultSelection];
		else return values[selectionIndex];
	}
	else return theValue;
}

/**
 * Setting type java.lang.Class means the value names a class to instantiate with its no-argument
 * constructor. Type "eval" reads a static field. Anything else calls the setting type's String
 * constructor. Every failure is printed and yields null.
 */
private Object interpretValue(String value, String type){
	Object tmpValue=null;
	
	// This tests the field this.type, not the parameter type, which is the VALUE's own type
	// attribute.
	if (this.type.equals("java.lang.Class")){
		if (value.indexOf(".")<0) value="java.lang."+value;
		try {
			tmpValue=Class.forName(value).newInstance();
		} catch (ClassNotFoundException e) {
			System.err.println(e);
			tmpValue=null;
		} catch (IllegalAccessException e) {
			System.err.println(e);
			tmpValue=null;
		} catch (InstantiationException e) {
			System.err.println(e);
			tmpValue=null;
		}
	}else{
		if (type.equals("eval")){
			int lastDot=value.lastIndexOf('.');
			// The value must be class name plus field. For example, "java.awt.Color.red" gives
			// class java.awt.Color and field red.
			if (lastDot < 0) throw new IllegalArgumentException(label+" not a full classname");
			String fullclassname=value.substring(0,lastDot);
			String fieldname=value.substring(lastDot+1);
			try {
				Class c=Class.forName(fullclassname);
				Field f=c.getDeclaredField(fieldname);
				// The null argument reads the field as static.
				tmpValue=f.get(null);
			} catch (ClassNotFoundException e) {
				System.err.println(e);
				tmpValue=null;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				tmpValue=null;
			} catch (IllegalAccessException e) {
				System.err.println(e);
				tmpValue=null;
			}
		}
		else{
			// Try to parse the value for this setting
			try {
				Class param[]=new Class[1];
				param[0]=String.class;
				// For example, type java.lang.Integer with data "5" calls new Integer("5"). A
				// parse failure arrives as InvocationTargetException.
				Constructor constr=typeAsClass.getConstructor(param);
				String values[]=new String[1];
				values[0]=value;
				tmpValue=constr.newInstance(values);
			} catch (InvocationTargetException e) {
				System.err.println(e);
				tmpValue=null;
			} catch (InstantiationException e) {
				System.err.println(e);
				tmpValue=null;
			} catch (NoSuchMethodException e) {
				System.err.println(e);
				tmpValue=null;
			} catch (IllegalAccessException e) {
				System.err.println(e);
				tmpValue=null;
			}
		}
	}
	return tmpValue;
}

/**
 * Is this a multiple selcection model?
 */
public boolean isChoice() {
	// More than one VALUE makes a choice model; one VALUE or none a single-value model.
	return (valueNum>1);
}

/**
 * Try to assign a value to this setting
 */
public boolean setValue(int value) {
	// Value has to be within the the range of possible objects 
	// that have specified be the setting model.
	// If this is not a multiple selection model then the method will 
	// always fail, as value can only 0
	boolean changed=true;
	// Single-value models are always rejected, as is any index outside 0 to valueNum-1. The method
	// returns false if the index is already selected.
	if (! isChoice() || value< 0 || value>= valueNum) throw new IllegalArgumentException("Not a valid selection: "+value);
	if (selectionIndex == value) changed = false;
	else selectionIndex = value;
	return changed;
}

/**
 * Try to assign a value to this setting
 */
public boolean setValue(Object value) throws IllegalArgumentException {
	boolean changed=true;
	// value must not be null and must be an instance of the setting type.
	if (! typeAsClass.isAssignableFrom(value.getClass()))
		throw new IllegalArgumentException(value.getClass()+" not assignable to "+type);

	if (! isChoice()){
		// This is a setting model
		if (value.equals(theValue)) changed = false;
		theValue=value;
	}else {
		// This is multiple selection model
		for (int i=0; i<values.length; i++){
		 	if (value.equals(values[i])){
		 		// Ok, that equals one of the selectable items
		 		if (selectionIndex == i) changed = false;
		 		else selectionIndex = i;
		 	}
		 }
	}	// if choice
	return changed;
}

}
