/*
 * Scores a pair as (observed - expected) / sqrt(observed), where expected is
 * ind_count*cue_corpus/type.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

// Student's t-score for the association between two words.
public class Tscore implements EvaluationFunction {

    public double calculateScore(
            int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus) {
                
        // Example: observed 9, ind_count 10, cue_corpus 30 and type 100 give (9 - 3)/3 = 2; an
        // observed count of zero divides by zero.
        return ((double) cue_ind_count - 
                ((double)ind_count * cue_corpus)/ (type)) / 
                Math.sqrt(cue_ind_count);
	
    }

   public String getName() {
        return("t-score");
    }

}
