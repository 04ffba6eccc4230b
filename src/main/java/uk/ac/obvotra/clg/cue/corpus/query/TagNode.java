/*
 * Streams the tags the corpus returns for one label and attribute set, either as Tag objects or as
 * positions chosen by mode. getReady, which instantiate runs on a clone bound to a corpus, opens
 * the tag enumeration and reads one tag ahead into currentTag. getNextPosition, getNextTag and
 * skip all consume from that read-ahead slot. If the lookup throws, the error is printed and
 * source stays null, so the node yields nothing.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.CorpusException;
import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

public class TagNode extends QueryNode implements TagEnum  
{
  Position nextValue = null;
  String label = null;
  Properties attributes = null;
  int mode = Tag.START;
  Tag currentTag = null;
  Enumeration source = null;

  public TagNode(String description, int mode, Properties attributes)
  {
    this.description = description;
    label = description;
    if (attributes != null)
    {
      this.attributes = new Properties();
      for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();)
      {
        String name = (String) e.nextElement();
        String value = attributes.getProperty(name);
        this.attributes.setProperty(name.toLowerCase(),value);
      }
    }
    this.mode = mode;
  }

  /**
   * Same as the other constructor, with mode fixed at Tag.START.
   */
  public TagNode(String description,Properties attributes)
  {
    this.description = description;
    label = description;
    if (attributes != null)
    {
      this.attributes = new Properties();
      for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();)
      {
        String name = (String) e.nextElement();
        String value = attributes.getProperty(name);
        this.attributes.setProperty(name.toLowerCase(),value);
      }
    }
    this.mode = Tag.START;
  }

  public Position getNextPosition()
  {
    if (currentTag == null) return null;
    Position returnValue = null;
    // Mode START reports tag starts and mode END tag ends. Any other mode reports starts.
    switch (mode)
    {
      case Tag.START: 
	returnValue = new Position(currentTag.getStart(),Tag.START);
	break;
      case Tag.END:
	returnValue = new Position(currentTag.getEnd(),Tag.END);
	break;
      default:
	returnValue = new Position(currentTag.getStart(),Tag.START);
    }
    currentTag = readNextTag();
    return returnValue;
  }

  public Tag getNextTag()
  {
    Tag returnValue = null;
    // An empty slot gets one more read here before the method gives up.
    if (currentTag == null) 
      currentTag = readNextTag();
    if (currentTag == null) 
      return null;
    returnValue = currentTag;
    currentTag = readNextTag();
    return returnValue;
  }

  public void getReady()
  {
    try
    {
      source = theCorpus.retrieveTag(label,attributes);
    } catch (IOException e) {
      System.err.println(e);
    } catch (CorpusException e) {
      System.err.println(e);
    }
    currentTag = readNextTag();
  }

  public QueryNode instantiate(Corpus theCorpus,int mode)
  {
    TagNode temp = null;
    try
    {
      temp = (TagNode) clone();
      temp.theCorpus = theCorpus;
      temp.mode = mode;
      temp.getReady();
    } 
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }

  private Tag readNextTag()
  {
    // The body returns at once, so the loop acts as a single test: no source, or an empty one,
    // gives null.
    while (source != null && source.hasMoreElements())
      return (Tag) source.nextElement();
    return null;
  }

  /**
   * skip - skip the element corresponding to tag to a given item
   * @param element - the item number to skip to.
   */
  public void skip(int element)
  {
    // Mode RANGE drops tags while isWithin(element) is negative; mode END drops tags that end
    // before element, and the other modes tags that start before it.
    if (mode == Tag.RANGE)
    {
      while (currentTag != null && currentTag.isWithin(element)<0)
        currentTag = readNextTag();
    }
    else
    {
      // With mode START and element 10, tags starting at 4 and 9 are dropped, and one starting at
      // 10 stays current.
      while (currentTag != null
	     && (mode == Tag.END ? currentTag.getEnd() : currentTag.getStart()) < element)
	currentTag = readNextTag();
    }
  }
}
