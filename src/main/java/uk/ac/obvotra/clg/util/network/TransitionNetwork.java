package uk.ac.obvotra.clg.util.network;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * states maps each name in the description file to a single State. getOutgoingArcs depends on
 * this, because it compares by identity.
 */
public class TransitionNetwork {
	private Hashtable states=new Hashtable();
	private Vector arcs=new Vector();

/**
Create a new transition Network from the file filename.
*/
public TransitionNetwork(String filename) throws IOException {
	BufferedReader br=new BufferedReader(new FileReader(filename));
	String line=br.readLine();
	State state=null;
	while (line!=null) {
		// The format has "arc source label dest", "terminal name" and "initial name" lines. Lines
		// starting with "#" and any other lines are ignored. Commands match by prefix, and missing
		// tokens make nextToken throw.
		if (line.startsWith("#")) {
			line=br.readLine();
			continue;
		}
		if (line.startsWith("arc")){
			StringTokenizer st=new StringTokenizer(line);
			st.nextToken();	// the command 'arc'
			String source=st.nextToken();
			String name=st.nextToken();
			String dest=st.nextToken();
			if (!states.containsKey(source)){
					state=new State(this);
					states.put(source, state);
			} else state=(State)states.get(source);
			State stateD=null;
			if (!states.containsKey(dest)){
					stateD=new State(this);
					states.put(dest, stateD);
			} else stateD=(State)states.get(dest);
			Arc arc=new Arc(state, stateD, name);
			arcs.addElement(arc);
		}
		if (line.startsWith("terminal")){
			StringTokenizer st=new StringTokenizer(line);
			st.nextToken();	// the command 'terminal'
			String name=st.nextToken();
			if (!states.containsKey(name)){
				state=new State(this);
				states.put(name, state);
			} else state=(State)states.get(name);
			state.setTerminal(true);
		}
		if (line.startsWith("initial")){
			StringTokenizer st=new StringTokenizer(line);
			st.nextToken();	// the command 'initial'
			String name=st.nextToken();
			if (!states.containsKey(name)){
				state=new State(this);
				states.put(name, state);
			} else state=(State)states.get(name);
			state.setInitial(true);
		}
		line=br.readLine();
	} 
}

/**
 * Return an Enumeration over all arcs in this network.
 */
public Enumeration getArcs() {
	return arcs.elements();
}

/**
 * Return a vector of all states marked as initial
 * @return java.util.Vector
 */
public Vector getInitialStates() {
	// Hashtable order is unspecified, so the order of initial states, and with it the search
	// order, can vary.
	Enumeration e=states.elements();
	Vector initialStates=new Vector();
	while (e.hasMoreElements()){
		State s=(State)e.nextElement();
		if (s.isInitial()) initialStates.addElement(s);
	}
	return initialStates;
}

/**
 * Process the data, which is accessed by the TNController controller.
 */
public Vector process(TNController controller, int position, boolean stopAtFirst) {
	Vector initialStates=getInitialStates();
	// One empty path is shared by all initial records. It is never modified, because paths are
	// cloned before being extended.
	Vector blankVector=new Vector();
	Vector tree=new Vector();	// flat tree for result
	Stack stack=new Stack();
	// Init Stack
	for (int i=0; i<initialStates.size(); i++){
		State tmpState=(State)initialStates.elementAt(i);
		stack.push(new Record(position, tmpState, blankVector));
	}
	while (!stack.empty()){
		Record record=(Record)stack.pop();
		int  index=record.getPosition();
		State currentState=record.getState();
		Vector tmpPath=record.getPath();
		// Are we at the end of the input
		if (! controller.hasMoreData(index)) {
			// Was it a final State? 
			if (currentState.isTerminal()) {
				// Yes, then add this to result tree
				tree.addElement(tmpPath);
			} // else skip this record
		} else {
			// We are not at the end of the input, there are still POS tags available!
			// We are only interested in the first match, thus it is ok to stop the search, 
			// if we are in a final Node.
			if (! stopAtFirst) {
				// Now test the current state, if it is a final state.
				// But we can only arrive at a final state, if there are still unprocessed
				// input items, ie. we are no a the end of the input
				if (currentState.isTerminal()) {
					tree.addElement(tmpPath);
				}
			}
			// Every arc consumes exactly one item, so the search ends on finite input even when
			// the network has cycles.
			Stack outArcs=currentState.getOutgoingArcs();
			while (! outArcs.empty()){
				Arc arc=(Arc)outArcs.pop();
				String info=arc.getLabel();
				String tag=arc.getSymbol();
				if (controller.matchArc(index, info)){
					// One transition was successful! 
					// Clone TmpPath for this V&C combination
					Vector tmpPath2=(Vector)tmpPath.clone();
					// For example, arc "NN:N" matched on item "dog" appends "N dog".
					tmpPath2.addElement(tag + " " + controller.getItem(index));
					// Add new record to Stack Stack.
					stack.push(new Record(index+1, arc.getEnd(), tmpPath2));
				}
			}
		}
	}
	return tree;
}
}
