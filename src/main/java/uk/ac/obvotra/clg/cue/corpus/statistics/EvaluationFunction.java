package uk.ac.obvotra.clg.cue.corpus.statistics;

// This interface is implemented by all evaluation functions.

public interface EvaluationFunction {
    /**
     * Scores how strongly a cue is associated with a word, given six corpus counts.
     */
    public double calculateScore(
                int type, int ind_count, int word_corpus, int cue_count, int cue_ind_count, int cue_corpus);
    public String getName();
}
