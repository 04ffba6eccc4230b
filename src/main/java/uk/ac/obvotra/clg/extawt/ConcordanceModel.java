package uk.ac.obvotra.clg.extawt;

import uk.ac.obvotra.clg.cue.corpus.ConcordanceLine;

/**
 * Supplies concordance lines and their selection state by model position; ConcordanceList treats a
 * null getLine result as past the end.
 */
public interface ConcordanceModel {

    /** Indicate whether position i is selected **/
    public boolean isSelected(int i);
    /** Indicate the last selected line **/
    public int getLastSelection();
    /** Get the concordance line at position i **/
    public ConcordanceLine getLine(int i);
    /** Get the current size of the model **/
    public int getSize();
    /** When the user clicks a line, select it **/
    public void setSelected(int i);
    /** When the user clicks a selected line, deselect it **/
    public void unsetSelected(int i);
    /** When the users clicks a new line */
    public void clearSelection();
}
