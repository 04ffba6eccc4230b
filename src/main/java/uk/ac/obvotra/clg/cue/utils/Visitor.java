package uk.ac.obvotra.clg.cue.utils;

/**
 * Classes implementing this interface have a single method exec that is
 * applied to an object.
 */
public interface Visitor {

    /**
     * Applies this visitor's action to loc.
     */
    void exec(Object loc);
}
