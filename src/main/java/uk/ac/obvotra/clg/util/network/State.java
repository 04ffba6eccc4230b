package uk.ac.obvotra.clg.util.network;

import java.util.Enumeration;
import java.util.Stack;

/**
 * State identity is by object. TransitionNetwork reuses one State per name, so arcs naming the
 * same state compare equal.
 */
public class State {
	boolean initial=false;
	boolean terminal=false;
	TransitionNetwork network=null;

public State(TransitionNetwork network) {
	super();
	this.network=network;
}

 /**
 * Return a Stack of all outgoing Arcs from this State
 */
public  Stack getOutgoingArcs() {
	// Every network arc is scanned on each call. A new Stack is built each time, so callers may
	// empty it.
	Stack arcStack=new Stack();
	for (Enumeration ae=network.getArcs();ae.hasMoreElements();){
		Arc arc=(Arc)ae.nextElement();
		if (arc.getStart() == this) arcStack.push(arc);
	}
	return arcStack;
}

/**
Is this State a start state?
*/
public boolean isInitial() {
	return initial;
}

/**
Is this State a final state?
*/
public boolean isTerminal() {
	return terminal;
}

/**
Make this State a start state.
*/
public void setInitial(boolean initial) {
	this.initial = initial;
}

/**
Make this State a final state.
*/
public void setTerminal(boolean terminal) {
	this.terminal = terminal;
}
}
