package uk.ac.obvotra.clg.cue.modules.tagger;

/** A token with the tag the tagger gave it. */
public class Word {
    private String string;
    private String tag;

    public Word(String string, String tag) {
	this.string = string;
	this.tag = tag;
    }

    public String getString() {
	return string;
    }

    public String getTag() {
	return tag;
    }

    public String toString() {
	return string + " " + tag;
    }
}
