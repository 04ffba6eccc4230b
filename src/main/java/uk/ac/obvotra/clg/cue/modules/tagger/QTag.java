package uk.ac.obvotra.clg.cue.modules.tagger;

import java.util.List;
import java.util.Vector;

import edu.stanford.nlp.ling.SentenceUtils;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

/**
 * A part-of-speech tagger that takes one token at a time. It holds back up to two tokens, so that
 * each word is tagged with the words on both sides of it, and returns null meanwhile; each call
 * with a null token hands out one word that is still held. The tagging is done by the Stanford
 * CoreNLP maximum entropy tagger.
 */
public class QTag {
    private static final String ENGLISH_MODEL =
	"edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger";
    /** how many tagged words stay as left context */
    private static final int HISTORY = 8;
    private static final int HOLD = 2;
    private static MaxentTagger english = null;

    private MaxentTagger tagger;
    private Vector history = new Vector();
    private Vector held = new Vector();

    public QTag(String tagset) throws TaggerException {
	if (!"english".equals(tagset))
	    throw new TaggerException("unknown tagset " + tagset);
	synchronized (QTag.class) {
	    if (english == null)
		english = new MaxentTagger(ENGLISH_MODEL);
	}
	tagger = english;
    }

    public Word tag(String token, Object context) {
	if (token != null)
	    held.addElement(token);
	if (held.size() == 0 || (token != null && held.size() <= HOLD))
	    return null;

	Vector window = new Vector(history);
	window.addAll(held);
	List tagged = tagger.tagSentence(SentenceUtils.toWordList(
	    (String[]) window.toArray(new String[window.size()])));
	String word = (String) held.remove(0);
	Word result = new Word(word, ((TaggedWord) tagged.get(history.size())).tag());

	history.addElement(word);
	if (history.size() > HISTORY)
	    history.removeElementAt(0);
	return result;
    }
}
