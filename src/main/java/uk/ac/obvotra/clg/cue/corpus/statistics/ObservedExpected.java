/*
 * Divides the co-occurrence rate per ind_count by cue_count*cue_corpus/type², giving an
 * observed/expected ratio.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

// Observed/expected ratio.
public class ObservedExpected implements EvaluationFunction {

    /**
     * Example: cue_ind_count 5, ind_count 10, cue_count 20, cue_corpus 50 and type 100 give
     * 0.5/0.1 = 5.
     */
    public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus ) {
         return  ( cue_ind_count /((double)ind_count) )/
                 (( (double)cue_count * cue_corpus /((double)type * type)) );
    }

   public String getName() {
        return("observed/expected (Rendell)");
    }

}
