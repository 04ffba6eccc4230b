/*
 * Ratio of cue_ind_count*type to cue_corpus*cue_count; ind_count and word_corpus are ignored.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

public class ObservedExpected2 implements EvaluationFunction {

    public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus ) {
         // Example: cue_ind_count 5, type 100, cue_corpus 50 and cue_count 20 give 500/1000 = 0.5.
         return   ( (double)cue_ind_count * type /((double)cue_corpus * cue_count) );
    }

   public String getName() {
        return("observed/expected (Stubbs)");
    }

}
