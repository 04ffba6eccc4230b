package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.annotation.Annotation;
import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;
import uk.ac.obvotra.clg.cue.corpus.query.TagListNode;
import uk.ac.obvotra.clg.cue.corpus.query.TagNode;

public class Corpus {

  /**
   * debug information.
   */
  private static final boolean DEBUG = false;

  /** a pointer to the parent cue application this corpus is attached to. */
  private Cue application = null;

  /** flag showing whether the corpus is active or not. */
  private boolean active = false;

  /** the name of this corpus. */
  private String name = null;

  /** the label of this corpus. */
  private String label = null;

  /** corpus description. */
  private String description = null;

  /** corpus language code. */
  private String language = null;

  /** corpus locale; this is composed from <I>language</I> and
   * <I>country</I>, or the default locale if either is missing. */
  private Locale locale = null;

  /** corpus country code. */
  private String country = null;

  /** the corpus revision number. */
  private int revision = 0;

  /** corpus size. */
  private int size = 0;

  /** the streams which comprise the corpus contents. */
  private Stream[] streams = null;

  /** the location (directory) of the corpus. */
  private String location = null;

  /** the text tags of this corpus, if configured. */
  private String textTags = null;

  /** the header tags of this corpus, if configured. */
  private String headerTags = null;

  /** the document tags of this corpus, if configured. */
  private String docTags = null;

  /** indicates the granularity to which the corpus has been marked up. */
  private String markupStatus = null;

  /** a flag which indicates whether or not this is a remote corpus. */
  private boolean remote = false;

  /** the host from which the remote corpus is accessed. */
  private String host = null;

  private int nextStream = 0;


  public Corpus (Cue application, String name) throws CorpusException {

    this.application = application;

    location = application.getCorpusDir() + File.separatorChar + name;

    if (location.startsWith("remote:")) {
      remote = true;
      throw new CorpusException("remote corpora not implemented yet!");
    }
    else
      remote = false;

    Properties prop = readConfig(location);

    this.name     = prop.getProperty ("name",  name);
    this.label    = prop.getProperty ("label", name);

    this.description = prop.getProperty ("description",
                                            "(none available)");

    this.language = prop.getProperty ("language", "null");
    this.country  = prop.getProperty ("country",  "null");

    if (language.equals("null") || country.equals("null")) {
      locale   = Locale.getDefault();
      language = locale.getLanguage();
      country  = locale.getCountry();
    }
    else {
      locale = new Locale (language, country);
    }

    size     = Integer.parseInt (prop.getProperty ("size",     "0"));
    revision = Integer.parseInt (prop.getProperty ("revision", "0"));

    textTags   = prop.getProperty ("texttags", null);
    headerTags = prop.getProperty ("headertags", null);
    docTags    = prop.getProperty ("doctags", null);
    markupStatus = prop.getProperty ("markupstatus", "unknown");

    streams = new Stream[Integer.parseInt (prop.getProperty
                                    ("streamnumber", "0"))];

    Stream tmpStream = null;
    /* Get stream info */
    /* Enumeration required for Hashtable Iteration */
    Enumeration streamNumber = prop.keys();

    while (streamNumber.hasMoreElements()) {

      String streamId = (String) streamNumber.nextElement();

      if (streamId.startsWith("stream-")) {
        Properties streamProp = new Properties();
        String thisProp = prop.getProperty (streamId);

        streamProp.put ("corpus", name);
        streamProp.put ("directory", location);
        streamProp.put ("size", String.valueOf(size));

        StringTokenizer st = new StringTokenizer(thisProp, "|");

        streamProp.put ("name", st.nextToken());
        streamProp.put ("granularity", st.nextToken());
        streamProp.put ("code", st.nextToken());

        try {
          tmpStream = new Stream(application, this, streamProp);

          if (tmpStream != null)
            addStream(tmpStream);
        }
        catch (IOException e) {
          throw new CorpusException("Corpus (stream init): " + e);
        }
      } // end if
    } // end while

    activate();

  } // end constructor

  public void activate() {
    active = true;
  }

  private void addStream(Stream stream) {

    if ((stream != null) && (nextStream < streams.length))
      streams[nextStream++] = stream;

  }

  public void deactivate() {
    active = false;
  }

  public Cue getApp() {
    return application;
  }

  /** get a specified number of word tokens around a given position
      from a given stream. */

  public String[] getContext (int start, int range, String streamName)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    String context[] = null;

    for (int i = 0; i < streams.length; i++) {
      if (streams[i].getName().equals (streamName)) {
        try {
          context = streams[i].getContext(start, range);
        }
        catch (IOException e) {
          throw new CorpusException(
                "Corpus.getContext (reading): " + e);
        }

        break;
      }
    }

    return context;

  } // end context method

  /** get a specified number of word tokens around a given position
      from a given stream, marking up the given tags in the output. */

  public Vector getContext (int start, int range, String streamName, Vector tags)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    String context[] = null;
    Vector finalContext = new Vector();

    Stack openTags = new Stack();

    TagListNode tagList;

    TagNode tagNode = null;

    int i;

    for (i = 0; i < streams.length; i++) {
      if (streams[i].getName().equals (streamName)) {
        try {
          context = streams[i].getContext(start, range);
        }
        catch (IOException e) {
          throw new CorpusException(
                "Corpus.getContext (reading): " + e);
        }

        break;
      }
    }

    if (context == null)
      return null;

    for (i = 0; i < tags.size(); i++) {
      tagNode = new TagNode ((String) tags.elementAt(i), Tag.RANGE, null);
      tags.setElementAt (tagNode, i);
    }

    tagList = (TagListNode) new TagListNode (tags, Tag.RANGE).instantiate(this);

    Tag tag, tag2;

    tag  = tagList.getNextTag();
    tag2 = tagList.getNextTag();

    Tag tag3 = null;
    Tag insertTag = null;

    i = 0;

    while (i < context.length) {
      if ((tag != null) && (tag.getStart() <= (i + start))) {
        // attach opening tag, unless the element ends before the context starts
        if (tag.getEnd() >= start)
          finalContext.addElement(tag.toString(Tag.START));

        if ((tag2 != null) && (tag2.getStart() < tag.getEnd())) {
          openTags.push(tag);

          tag  = tag2;
          tag2 = tagList.getNextTag();       // rotate
        }
        else { // no nested tag follows
          tag3     = tag;             // remember opening tag
          tag      = null;
        }
      } // end if
      else if ((tag3 != null) && (tag3.getEnd() < (i + start))) {

        // attach closing tag
        if (tag3.getEnd() >= start)
          finalContext.addElement(tag3.toString(Tag.END));

        // if there are any more tags open, close them, too

        if (!openTags.empty()) {

          insertTag = (Tag) openTags.peek();

          if (tag2 == null || insertTag.getEnd() < tag2.getStart()) {
            insertTag = (Tag) openTags.pop();

            // close the enclosing tag next
            tag3 = insertTag;
          }
          else { // tag2 opens before the enclosing tag ends
            tag3 = null;

            tag  = tag2;
            tag2 = tagList.getNextTag();
          }

        }
        else {
          // mark this tag closed, proceed to next tag
          tag3 = null;

          tag  = tag2;
          tag2 = tagList.getNextTag();       // rotate
        }

      }
      else { // append token
        finalContext.addElement(context[i]);
        i++;
      }
    }

    // attach closing tag
    if (tag3 != null)
      finalContext.addElement(tag3.toString(Tag.END));

    // if there are any more tags open, close them, too

    while (!openTags.empty()) {

      tag3 = (Tag) openTags.pop();
      finalContext.addElement(tag3.toString(Tag.END));

    }

    return finalContext;

  } // end tagged context method

  public String getDesc() {
    return description;
  }

  public String getDocTags() {
    return docTags;
  }

  /** get the frequency of a given word token from the default `text' stream. */

  public int getFreq(String object)
    throws CorpusException {

    return getFreq (object, "text");

  }

  /** get the frequency of a given word token from a given stream. */

  public int getFreq(String object, String streamName)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    int freq = 0;

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {
        freq = streams[i].getFreq (object);

        break;
      }

    return freq;
  }

  public int getFreq(String[] object)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    int freq = 0;

    for (int i = 0; i < object.length; i++)
      freq += getFreq (object[i], "text");

    return freq;

  }

  public int getFreq(String[] object, String streamName)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    int freq = 0;
    int streamIndex = -1;

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {
        streamIndex = i;
        break;
      }

    if (streamIndex >= 0) {
      for (int i = 0; i < object.length; i++)
        freq += streams[streamIndex].getFreq (object[i]);

      return freq;
    }
    else
      return freq; // stream does not exist

  } // end multiword search

  public String getHeaderTags() {
    return headerTags;
  }

  /** get a keyword-in-context line of a given number of characters
      at a given position from a given stream. */

  public String getKwic(int start, int range, String streamName)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {
        char[] kwic = new char[range];

        try {
          streams[i].kwic (start, kwic);
          return new String(kwic);
        }
        catch (IOException e) {
          return null;
        }
      }

    return null;

  } // end Kwic method

  public String getLabel() {
    return label;
  }

  public Locale getLocale() {
    return locale;
  }

  /**
   * returns the path for this corpus.
   */
  public String getLocation() {
    return location;
  }
  public String getMarkupStatus() {
    return markupStatus;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return size;
  }

  public String getTextTags() {
    return textTags;
  }

  /**
   * indexes the text of the given stream.
   */
  protected void indexStream (String streamName) throws IOException {

    if (remote)
      throw new IOException("remote corpora not implemented yet!");

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {
        String streamCode = streams[i].getCode().getName();

        new TextIndexer (this.name, location, streamName,
                         streamCode, size);
      }

  } // end indexStream

  public boolean isActive() {
    return active;
  }

  static Properties readConfig (String configPath)
    throws CorpusException {

    Properties prop = new Properties();

    try {
      BufferedInputStream in = new BufferedInputStream(
                              new FileInputStream(
                                configPath+File.separatorChar+"config"));

      try {
        prop.load(in);
      }
      finally {
        in.close();
      }

    } // end try
    catch (IOException e) {
      throw new CorpusException ("Cannot load `" + configPath +
                                  File.separatorChar + "config: " + e);
    } // end catch

    prop.put ("directory", configPath);

    String propName    = null;
    String propValue   = null;

    int streamNumber = 0;

    Enumeration pn = prop.propertyNames();

    while (pn.hasMoreElements()) {

      propName = (String) pn.nextElement();
      propValue = prop.getProperty (propName);

      if (propName.equals("desc")) // copy description to new key
        prop.setProperty ("description", propValue);
      else if (propName.equals("lang")) // copy language to new key
        prop.setProperty ("language", propValue);
      else if (propName.startsWith("stream")) {
        StringTokenizer st  = new StringTokenizer (propValue, "|");

        propValue = st.nextToken() + "|" +
                    st.nextToken() + "|" +
                    st.nextToken();

        prop.setProperty ("stream-" + streamNumber++, propValue);
      } // end if
    } // end while

    prop.setProperty ("streamnumber", String.valueOf(streamNumber));

    return prop;
  } // end readConfig method

  /**
   * retrieve occurrences of a item
   */

  public Enumeration retrieveItem (String line, String streamName, int docNumber)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    Enumeration occurrences = null;

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {
        occurrences = streams[i].retrieveItem (line, docNumber);

        break;
      }

    return occurrences;
  } // end item method

/**
 * retrieve occurrences of a tag
 */

  public Enumeration retrieveTag (String tag, Properties attributes)
    throws IOException, CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    Annotation anno = new Annotation (this);

    return anno.getInstances (tag, attributes);

  } // end tag method

  /**
   * retrieve occurrences of a word
   */

  public CorpusPosition retrieveWord (String word, String streamName,
                                      int docNumber)
    throws CorpusException {

    if (remote)
      throw new CorpusException("remote corpora not implemented yet!");

    CorpusPosition occurrences = null;

    for (int i = 0; i < streams.length; i++)
      if (streams[i].getName().equals (streamName)) {

        int pos[] = streams[i].retrieve (word, docNumber);

        if (pos != null) {
          occurrences = new CorpusPosition(this, pos);

          break;
        }
      }

    return occurrences;
  } // end word method

  static void writeConfig (String configPath, Properties prop)
    throws IOException {

    String realConfigPath = configPath + File.separatorChar + "config";

    File f = new File(realConfigPath);

    if (f.exists()) {
      if (!f.canWrite())
        throw new IOException ("writeConfig: Cannot overwrite " +
                               "existing file");
    }

    try {
      FilterOutputStream out = new BufferedOutputStream(
                              new FileOutputStream(realConfigPath));

      try {
        prop.store(out, "CUE Corpus Configuration");
      }
      finally {
        out.close();
      }

    } // end try
    catch (IOException e) {
      throw new IOException ("Corpus.writeConfig " +
                             "(while writing vector): " + e);
    } // end catch

  } // end writeConfig method

} // end class
