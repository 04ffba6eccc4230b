package uk.ac.obvotra.clg.cue.corpus.statistics;

// Log-likelihood score; returns 0 if any cell of the contingency table is below 1.

public class LogLikelihood implements EvaluationFunction {
    static final double log2 = 0.30103;

    public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus) {
        double x 	= (double)cue_ind_count;
        double y 	= (double)(cue_corpus - cue_ind_count);	
        double z 	= (double)(ind_count - cue_ind_count);
        double w 	= (double)(type - ind_count - cue_corpus + cue_ind_count);
    
        // Each of the four cells must be at least 1, or a log or ratio below would be undefined;
        // such pairs score 0.
        if (x<1 || z<1 || y<1 || w<1) {  
            return(0); }
        double rate1 	= x/(x + y);
        double rate2 	= z/(z + w);
        double rate 	= (x + z)/(x + y + z + w);
        // Each logL term is the log-likelihood of k hits in n trials, n being the row's total,
        // without the binomial coefficient.
        double LL 	= logL(rate1, x, x + y)+ logL(rate2, z, z + w)
                            - logL(rate,  x, x + y)- logL(rate,  z, z + w);
        // The log-likelihood difference is doubled.
        LL*=2;
        return(LL);
    }   

   public String getName() {
        return("log likelihood");
    }

    /**
     * k * log(p) + (n - k) * log(1 - p).
     */
    private double logL(double p, double k, double n) {
        return( k * Math.log(p) + 
               (n - k) * Math.log(1.0 - p));
    }
}
