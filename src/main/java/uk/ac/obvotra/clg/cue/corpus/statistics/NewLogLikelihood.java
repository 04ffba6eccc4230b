/*
 * Builds a 2x2 contingency table from the co-occurrence count, the two marginal counts and type as
 * the total. It sums observed times the natural log of observed over expected for each cell. It
 * returns 0 when any cell or marginal is below 1, which keeps zeros out of the logarithms.
 */
package uk.ac.obvotra.clg.cue.corpus.statistics;

public class NewLogLikelihood implements EvaluationFunction {

	static final double log2 = 0.30103;

	public double calculateScore(int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus) {
	    double fab	    = (double)cue_ind_count;
	    double fabt		= (double)(cue_corpus - cue_ind_count);	
	    double fatb		= (double)(ind_count - cue_ind_count);
	    double fatbt	= (double)(type - ind_count - cue_corpus + cue_ind_count);

	    if (fab<1 || fabt<1 || fatb<1 || fatbt<1)  {  
		return(0); }

	    // These sums equal ind_count, type - ind_count, cue_corpus and type - cue_corpus.
	    double fa 		= (double)(fab	+ fatb);
	    double fat 		= (double)(fabt	+ fatbt);
	    double fb 		= (double)(fab	+ fabt);
	    double fbt 		= (double)(fatb	+ fatbt);
	
	    if (fa<1 || fat<1 || fb<1 || fbt<1) {  
		return(0); }
	
	    // Each term is cell * ln(type * cell / (row total * column total)); the expected count for
	    // a cell is its row total times its column total over type.
	    double llcab =  fab*Math.log( (type*fab)/(fa*fb) )
	                  + fabt*Math.log( (type*fabt)/(fat*fb) )
	                  + fatb*Math.log( (type*fatb)/(fbt*fa) )
	                  + fatbt*Math.log( (type*fatbt)/(fbt*fat) );
	
       return llcab;
    }   

   public String getName() {
        return("new log likelihood");
    }

}
