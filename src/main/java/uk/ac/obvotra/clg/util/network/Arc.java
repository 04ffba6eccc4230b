package uk.ac.obvotra.clg.util.network;

/**
 * Links two States of one TransitionNetwork. The label is matched against input items and the
 * symbol is written into result paths.
 */
public class Arc {
	private String label;
	private String symbol;
	private State start;
	private State end;
	
/**
Create an Arc from the state start to the state end with the label label.
<br>If the label contained a colon (':') then it is split into a string for a tag
and a string for an output symbol.
*/
	public Arc (State start, State end, String label) {
		this.start=start;
		this.end=end;
		// Only the first colon splits. For example, "NN:N" gives label "NN" and symbol "N", and
		// "a:b:c" gives label "a" and symbol "b:c".
		int colon=label.indexOf(':');
		if (colon<0) {
			this.label=label;
			symbol=label;
		} else {
			this.label=label.substring(0,colon);
			symbol=label.substring(colon+1);
		}
	}

/*
Return the state at the ending end of this Arc. 
*/
	public State getEnd() {
		return end;
	}

/**
Return the label of this Arc.
*/
	public String getLabel() {
		return label;
	}

/**
Return the state at the start end of this Arc.
*/
	public State getStart() {
		return start;
	}

/**
Return the output symbol of this Arc.
*/
	public String getSymbol() {
		return symbol;
	}
}
