package uk.ac.obvotra.clg.cue.utils;

import java.util.Vector;

/**
 * <p>
 * This class contains static methods for sorting java.util.Vectors
 * that hold instances of objects that implement the Comparable
 * interface.</p>
 */
public class VectorSort {

    /**
     * Sorts elements first..last of v in place, partitioning around the last element; every
     * element must implement this package's Comparable. Ranges of zero or one element return at
     * once.
     */
    private final static void qsort(Vector v, int first, int last) {
        if (last > first) {
            // the last element of the range serves as the pivot
            Comparable bound = (Comparable) v.elementAt(last);
            // Both scans move their index before reading, so lower starts one before the range and
            // upper starts on the pivot itself.
            int lower = first - 1, upper = last;
            while (true) {
                // The lower < upper guard stops the scans crossing and keeps the upper scan from
                // reading below first.
                while (lower < upper && ((Comparable) v.elementAt(++lower)).compareTo(bound) < 0)
                    ;
                while (upper > lower && ((Comparable) v.elementAt(--upper)).compareTo(bound) > 0)
                    ;
                if (lower >= upper) {
                    break;
                }
                // if exchanging elements, then they're out of place wrt the bound
                Object b = v.elementAt(lower);
                v.setElementAt(v.elementAt(upper), lower);
                v.setElementAt(b, upper);
            }
            // put pivot in its final place
            Object b = v.elementAt(lower);
            v.setElementAt(v.elementAt(last), lower);
            v.setElementAt(b, last);

            qsort(v, first, lower - 1);
            qsort(v, lower + 1, last);
        }
    }


    /**
     * Same algorithm as qsort, but elements must be Strings and String.compareTo orders them by
     * UTF-16 code unit, so the order is case-sensitive.
     */
    private final static void qsort2(Vector v, int first, int last) {
        if (last > first) {
            // the last element of the range serves as the pivot
            String bound = (String) v.elementAt(last);
            int lower = first - 1, upper = last;
            while (true) {
                while (lower < upper && ((String) v.elementAt(++lower)).compareTo(bound) < 0)
                    ;
                while (upper > lower && ((String) v.elementAt(--upper)).compareTo(bound) > 0)
                    ;
                if (lower >= upper) {
                    break;
                }
                // if exchanging elements, then they're out of place wrt the bound
                Object b = v.elementAt(lower);
                v.setElementAt(v.elementAt(upper), lower);
                v.setElementAt(b, upper);
            }
            // put pivot in its final place
            Object b = v.elementAt(lower);
            v.setElementAt(v.elementAt(last), lower);
            v.setElementAt(b, last);

            qsort2(v, first, lower - 1);
            qsort2(v, lower + 1, last);
        }
    }


    /**
     * <p>
     *  Sorts the java.util.Vector specified as the parameter of this
     * method into natural ascending order, using a Quicksort. The
     * elements in the Vector must be instances of objects that
     * implement the Comparable interface.
     */
    public static void quickSort(Vector v) {
        // An empty vector gives last = -1, which qsort treats as an empty range.
        qsort(v, 0, v.size() - 1);
    }


    /**
     * <p>
     * Sorts a vector of Strings.
     */
    public static void stringSort(Vector v) {
        qsort2(v, 0, v.size() - 1);
    }
}
