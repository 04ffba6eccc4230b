package uk.ac.obvotra.clg.util.network;

/**
 * Callbacks through which TransitionNetwork.process reads input. The index advances by one for
 * each matched arc.
 */
public interface TNController {

/**
Return the item from position <em>index</em>. There are no restrictions
on the controller how to use the index.
*/
public String getItem(int index);

/**
Return if there is still data left for processing at position
<em>index</em>.
*/
public boolean hasMoreData(int index);

/**
Return if the item at position <em>index</em> matches the arc label <em>info</em>.
*/
public boolean matchArc(int index, String info);
}
