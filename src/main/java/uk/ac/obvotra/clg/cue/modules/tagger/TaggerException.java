package uk.ac.obvotra.clg.cue.modules.tagger;

/** Thrown when a tagger cannot be set up, such as for a tagset it does not know. */
public class TaggerException extends Exception {
    public TaggerException(String message) {
	super(message);
    }
}
