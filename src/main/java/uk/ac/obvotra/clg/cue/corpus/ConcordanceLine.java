package uk.ac.obvotra.clg.cue.corpus;

import java.awt.Component;

public class ConcordanceLine extends Component
{

  private String leftContext = null, rightContext = null, nodeWord = null;
  
  /**
   * Uses width/5 tokens on each side of the node. For example, width 80 gives 16 tokens each side,
   * and node "cat" gives (80-3)/2 = 38 characters of context per side.
   */
  public ConcordanceLine ( Item item, int width ) 
    throws CorpusException
  {
    int nodePoint = 0, context = 0;
    nodePoint = width/5;
    context = width/5;
    String item_data [] = 
      item.getContext ( nodePoint, context, "text");
    nodeWord = item_data [nodePoint];
    int wlen = (width - nodeWord.length())/2;
    StringBuffer buff = new StringBuffer ();
    for (int i=nodePoint+1; i<item_data.length; i++)
    {
      if ( addSpace ( item_data [i] )
         )
      {
        buff.append (' ');
      }
      buff.append ( item_data [i] );
    }
    // A right context shorter than wlen is padded with spaces at its end.
    while ( buff.length () < wlen )
      buff.append (' ');
    rightContext = buff.toString ().substring (0, wlen);
    buff.setLength ( 0 );
    for (int i=0; i<nodePoint; i++)
    {
      // left context, also built from left to right
      if ( addSpace ( item_data [i] )
         )
      {
        buff.append (' ');
      }
      buff.append ( item_data [i] );
    }
    // Keeps the last wlen characters, the ones nearest the node word, padded at the start.
    while ( buff.length () < wlen )
      buff.insert (0, ' ');
    leftContext = buff.toString ().substring (buff.length()-wlen);
  }
  
  // no space goes before a token ending in punctuation
  private boolean addSpace ( String token )
  {
    // Tokens must be non-empty; an empty token makes charAt throw. The first token also gets a
    // leading space.
    if ( "),.;'@!$%/?".indexOf ( token.charAt(token.length()-1) ) >= 0 )
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  
  public String getLeftContext ()
  {
    return leftContext;
  }

  public String getNodeWord ()
  {
    return nodeWord;
  }

  public String getRightContext ()
  {
    return rightContext;
  }

  public String toString ()
  {
    return leftContext
           +" "
           +nodeWord
           +" "
           +rightContext;
  }
  
}
