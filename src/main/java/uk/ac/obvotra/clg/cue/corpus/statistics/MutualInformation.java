/*
 * Scores a word pair as log2 of the observed co-occurrence count over the count expected by
 * chance.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

public class MutualInformation implements EvaluationFunction {
    static final double log2 = Math.log(2);

    /**
     * Example: cue_ind_count 4, ind_count 10, cue_corpus 20 and type 100 give log2(4/2) = 1.
     */
    public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus) {
        // word_corpus and cue_count are ignored
        
        return  ( Math.log(((double)cue_ind_count)/( ((double)ind_count*cue_corpus)/(double)type)) / log2);
    }

   public String getName() {
        return("mutual information");
    }

}
