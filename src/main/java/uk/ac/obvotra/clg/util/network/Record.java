package uk.ac.obvotra.clg.util.network;

import java.util.Vector;

/**
 * One pending search step in TransitionNetwork.process. It holds the next input position to test,
 * the state reached, and the output collected so far.
 */
public class Record {
	private Vector path;
	private int position;
	private State state;

/**
 * Create a new Record for the position position in the position,
 * state state which was reached on the path path.
 */
public Record(int position, State state, Vector path) {
	super();
	this.position=position;
	this.state=state;
	this.path=path;
}

/**
 Return the path to this row.
 */
public Vector getPath() {
	return path;
}

/**
 * Return the position that should be tested.
 * @return int
 */
public int getPosition() {
	return position;
}

/**
Return the state that is reached on this row.
*/
public State getState() {
	return state;
}

}
