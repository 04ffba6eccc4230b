package uk.ac.obvotra.clg.cue.utils;

/**
 * This package's own ordering interface, not java.lang.Comparable; VectorSort.quickSort casts
 * every element to this type before comparing.
 */
public interface Comparable {

    /**
     * Compares this object with the specified object for order. Returns a
     * negative integer, zero, or a positive integer as this object is less than,
     * equal to, or greater than the specified object.
     * Example utilisation follows:
     *
     * <pre>
     * public class ModelEntry implements Comparable
     * {
     * String model;
     * int same_features;
     * public ModelEntry( String m, int f )
     * {
     * model = m;
     * same_featres = f;
     * }
     * public int compareTo( Comparable o )
     * {
     * return (( ModelEntry)o).same_features - same_features;
     * }
     * }
     * </pre>
     *
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the specified object.
     *
     */
    int compareTo(Comparable o);
}
