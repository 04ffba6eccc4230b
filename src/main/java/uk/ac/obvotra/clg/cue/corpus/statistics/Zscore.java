/*
 * Compares the co-occurrence rate per ind_count with cue_count*cue_corpus/type² and divides the
 * difference by a binomial standard deviation.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

// Z-score.

public class Zscore implements EvaluationFunction {

    public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus ) {
	
	double observed = ((double) cue_ind_count) / (double) ind_count;

	double expected = ( (double)cue_count * (double)cue_corpus) / ((double)type * (double)type);

	// p is cue_corpus as a share of type; at p 0 or 1, sd becomes 0 and the result is infinite or
	// NaN.
	double p = cue_corpus/ (double)type;
	double sd = Math.sqrt(ind_count *  (p*(1-p)));

	return (observed - expected) / sd;
	
     }

   public String getName() {
        return("z-score");
    }

}
