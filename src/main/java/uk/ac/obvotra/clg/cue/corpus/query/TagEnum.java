/*
 * Source of tags read one at a time, bound to a corpus in a given mode.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

public interface TagEnum
{
  public Tag getNextTag();
  public QueryNode instantiate(Corpus theCorpus, int mode);
}
