/*
 * Swing component that draws a page of concordance lines from a ConcordanceModel, with the node
 * word centred in red between its left and right contexts. Per-row arrays hold the visible text
 * and selection flags for model lines starting at currentTop. display and displayLine fill them
 * from the model, and setLine stores a row and draws it unless the list is frozen. Keys and paging
 * move currentTop, and mouse clicks toggle selection in both the rows and the model and notify
 * registered ItemListeners. The row arrays are first created in addNotify, sized by getRows.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;

import uk.ac.obvotra.clg.cue.corpus.ConcordanceLine;

public class ConcordanceList extends JComponent implements MouseListener, ComponentListener, ItemSelectable
{
  private String left     [] = null; // the left hand side of the concordance lines
  private String node     [] = null; // the node words
  private String right    [] = null; // the right hand side of the concordance lines
  private boolean isSelected [] = null; // a flags for a selected word
  /**
   * Every per-row array has this length, taken from getRows.
   */
  private int numLines = 0;          // how many lines do we have in the canvas?
  /**
   * Set by setFont to max ascent plus max descent; getRows and mouseClicked divide by it.
   */
  private int lineHeight;                // what is the height of a line?
  private Font theFont = null;           // what font are we currently be usin?
  private Color textColor = Color.black; // the colour of text
  private Color nodeColor = Color.red;   // the colour of the node word
  private Color backColor = Color.white; // the colour of the background
  private Color selectedColor= Color.yellow;// the colour used for highlighted lines
  private FontMetrics theFontMetrics = null;
  private int vMargin = 0;                 // width of vertical border, defaults to 0
  /**
   * Overwritten by setFont and again on every drawLine with the pixel width of a space.
   */
  private int hMargin = 0;                 // width of spaces between columns, also default
                                            // to space
  private int fontSize  = 16;            // font size parameter
  private boolean frozen = false;        // is display frozen
  /**
   * Row i shows model line currentTop + i.
   */
  private int currentTop = 0;            // index into concordance for current top line
  private Vector listeners = null;       // list of ItemListeners
  /**
   * Incremented for each ItemEvent sent and used as that event's id.
   */
  private int id = 0;                    // identified for events
  private ConcordanceModel model = null;
  private boolean printNumbers = true;   // print item numbers
  public static final boolean DEBUG = false;

  /**
   * Constructor.
   */
  public ConcordanceList(ConcordanceModel model)
  {
    this.model = model;
    // Must run before getRows is used, because setFont is what sets lineHeight, the divisor in
    // getRows.
    this.setFont(new Font("times",Font.PLAIN,fontSize));
    addMouseListener(this);
    addComponentListener(this);
    // Page and arrow keys scroll by a page or a line; other keys are ignored.
    addKeyListener(new KeyAdapter () {
            public void keyPressed(KeyEvent e) {
              switch(e.getKeyCode()) {
                case KeyEvent.VK_PAGE_UP:  pageUp();break;
                case KeyEvent.VK_PAGE_DOWN:  pageDown();break;
                case KeyEvent.VK_UP:  lineUp();break;
                case KeyEvent.VK_DOWN:  lineDown();break;
                default:break;
              }
            }
          });
    this.setOpaque(true);
  }

  /**
   * Adds the specified item listener to receive item events from this item. 
   */
  public void addItemListener(ItemListener listener)
  {
    if (listeners == null)
     listeners = new Vector();
    listeners.addElement(listener);
  }

  public void addNotify()
  {
    super.addNotify();
    // getRows needs the component's size, so the arrays are sized here, and componentResized
    // resizes them later.
    numLines = getRows();
    left     = new String [numLines];
    node     = new String [numLines];
    right    = new String [numLines];
    isSelected = new boolean[numLines];
  }

  public void clear()
  {
    boolean oldfrozen = frozen;
    // Freezing stops each setLine from drawing, so the list is painted once after all rows are
    // emptied; paint runs with the restored flag, so a list that was already frozen is not drawn.
    frozen = true; // avoid painting during display
    for (int i = 0; i< numLines; i++)
      clearLine(i);
    frozen = oldfrozen;
    paint(getGraphics());
  }

  public void clearLine(int line)
  {
    setLine(line,"","",""
      , false);
  }

  public void componentHidden(ComponentEvent e)
  {
    // Hiding freezes drawing and componentShown unfreezes it, so setLine calls made while hidden
    // only update the arrays.
    setFrozen(true);
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  public void componentResized(ComponentEvent e)
  {
    int oldnum = numLines;

    numLines = getRows();
    // A negative row count leaves the arrays and the page as they are.
    if (numLines < 0)
    {
      return; // problem with font size?
    }
    // Rows up to the smaller of the old and new counts keep their text; added rows stay null until
    // display below refills every row from the model.
    if (oldnum != numLines)
    {
      // resize the arrays, copy values
      String tmp[] = new String [numLines];
      for (int i=0; i<Math.min(left.length, numLines); i++)
        tmp[i] = left[i];
      left = tmp;

      tmp  = new String [numLines];
      for (int i=0; i<Math.min(node.length, numLines); i++)
        tmp[i] = node[i];
      node = tmp;

      tmp  = new String [numLines];
      for (int i=0; i<Math.min(right.length, numLines); i++)
        tmp[i] = right[i];
      right = tmp;

      boolean b[] = new boolean[numLines];
      for (int i=0; i<Math.min(isSelected.length, numLines); i++)
        b[i] = isSelected[i];
      isSelected = b;
    }
    display(currentTop);
  }

  public void componentShown(ComponentEvent e)
  {
    setFrozen(false);
  }

  public void delItem(int idx)
  {
    // idx is a model index; relidx is its visible row, and items off the page are ignored.
    int relidx = idx - currentTop;
    if ((relidx<0) || (relidx>=numLines)) return;
    boolean oldfrozen = frozen;
    frozen = true; // avoid painting during display
    // compress list 
    for (int i=relidx;i<numLines-1; i++)
      moveLine(i+1,i);
    displayLine(numLines-1);
    // Frozen is cleared so this paint actually draws, then the caller's setting is restored.
    frozen = false;
    paint(getGraphics());
    frozen = oldfrozen;
  }

  public void display(int from) {
    currentTop = from;
    int i;
    for (i = 0; i<numLines; i++)
      displayLine(i);
  }

  private void displayLine(int idx)
  {
    ConcordanceLine curConcordanceItem;

      // A null line from the model blanks the row; the selection flag comes from the model, not
      // from the row arrays.
      if (null != ( curConcordanceItem= model.getLine(currentTop+idx)) ) {
        boolean s = model.isSelected(currentTop+idx);
        setLine(idx,
          curConcordanceItem.getLeftContext(),
          curConcordanceItem.getNodeWord(),
          curConcordanceItem.getRightContext(), s);
      }
      else clearLine(idx);
  }

  private void drawLine(Graphics g, int i, int from)
  {
    g.setFont(theFont);
    FontMetrics fm = g.getFontMetrics();

    // With a max ascent below 100 the extra 1% is truncated away and lh equals lineHeight; e.g.
    // ascent 99 and descent 20 give (int)(99.99 + 20) = 119.
    int lh = (int) ((fm.getMaxAscent()*1.01) + fm.getMaxDescent());
    hMargin =  fm.charWidth(' ');

    Dimension d = getSize();
    int halfSize = d.width / 2;
    int leftMargin = 0;
    int leftLeftMargin = 0;
    int leftRightMargin = 0;

    // Row i spans vMargin + i*lh to vMargin + (i+1)*lh; the text baseline is then raised by the
    // max descent.
    int baseline = vMargin + ((i+1)* lh);
    String l=null, n=null, r=null;
    boolean b = isSelected[i];
    n = node[i];
    l = left[i];
    r = right[i];
      if(b) g.setColor(selectedColor);
      else g.setColor(backColor);
      // The background is filled before the empty check, so a cleared row erases its old text.
      g.fillRect(0, baseline - lh,2* halfSize, lh);
    if ((n==null) || ("".equals(n))) return;
    baseline -= fm.getMaxDescent();
    // The node is centred on the middle, shifted left by one space; e.g. width 500, space 4, node
    // 40 wide gives 250 - 4 - 20 = 226, the left context ends one space before it, and the right
    // context starts at 226 + 40 + 4 = 270.
    leftMargin = halfSize - hMargin - fm.stringWidth(n)/2;
    leftLeftMargin = leftMargin - fm.stringWidth(l) - hMargin;
    leftRightMargin = leftMargin + fm.stringWidth(n) + hMargin;
    g.setColor(textColor);
    g.drawString(l,leftLeftMargin,baseline);
    // The number column is as wide as the largest number on the page and is filled over the left
    // context already drawn; each number is right-aligned in it.
    if (printNumbers) {

    if (b) g.setColor(selectedColor);
    else g.setColor(backColor);
    // print item numbers in left margin
    String maxNumber = " "+(currentTop+numLines)+"   ";
    // clear from the top of the line
    g.fillRect( 0, baseline + fm.getMaxDescent() - lh, fm.stringWidth(maxNumber), lh);
    g.setColor(java.awt.Color.blue);
    // Numbers are 1-based: row 0 with currentTop 10 shows 11.
    String text = " "+(i+1+currentTop)+"   ";
    g.drawString(text,fm.stringWidth(maxNumber)-fm.stringWidth(text),baseline );
    g.setColor(textColor);
    }
    g.drawString(r,leftRightMargin,baseline);
    g.setColor(nodeColor);
    g.drawString(n,leftMargin,baseline);
  }

  public Font getFont()
  {
    return theFont;
  }

  /**
   * Counts rows up to the first empty node, so a blank row ends the count even if later rows hold
   * text.
   */
  public int getItemCount()
  {
    int i = 0;
    while (i<numLines)
    {
     if ( (node[i] == null) || ("".equals(node[i])) )
        return i;
      i++;
    }
    return i;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(500,400);
  }

  /**
   * The extra row covers a partly visible line at the bottom; e.g. height 400 and lineHeight 19
   * give 21 + 1 = 22 rows.
   */
  public int getRows()
  {
    // ask for the size, divide by line height, add one line
    int height = getSize().height;
    return height / lineHeight + 1;
  }

  /**
   * Returns model indexes, row + currentTop, as Integers in row order.
   */
  public Vector getSelected()
  {
    Vector v = new Vector();
    for (int i=0;i < node.length; i++)
    {
      if (isSelected[i])
        v.addElement(new Integer(i+currentTop));
    }
    return v;
  }

  /**
   * Unlike getSelected, these are row positions within the page, not model indexes; null when no
   * row is selected.
   */
  public int[] getSelectedIndexes()
  {
    int numSelected = 0;
    for (int i=0;i < node.length; i++)
    {
      if (isSelected[i])
        numSelected++;
    }
    if (numSelected == 0)
      return null;
    int ret [] = new int[numSelected];
    numSelected = 0;
    for (int i=0;i < node.length; i++)
    {
      if (isSelected[i])
        ret[numSelected++] = i;
    }
    return ret;
  }

  public Object[] getSelectedObjects()
  {
    Vector v = getSelected();
    Integer [] positions = new Integer[v.size()];
    v.copyInto(positions);
    return positions;
  }

  public boolean isFocusTraversable()
  {
    return true;
  }

  /**
   * Shifts rows up by one and fetches only the newly exposed bottom row from the model.
   */
  public void lineDown()
  {
    if (currentTop < model.getSize())
      {
      currentTop++;
      for (int i=1; i<numLines;i++)
        moveLine(i,i-1);
      displayLine(getRows()-1);
    }
  }

  public void lineUp()
  {
    if (currentTop > 0)
    {
      currentTop--;
      // Rows are copied from the bottom upward so none is overwritten before it has moved down.
      for (int i=getRows() - 2; i >= 0; i--)
        moveLine(i,i+1);
      displayLine(0);
    }
  }

  public void mouseClicked(MouseEvent mouseEvent)
  {
    // Maps y to a row, e.g. y 45 with lineHeight 19 gives row 2; clicks past the model's end are
    // ignored.
    int clickedPos = mouseEvent.getY() / lineHeight;
    if (clickedPos > getRows()) return;
    if (clickedPos+currentTop >= model.getSize()) return;
    // modifier is 4 for simple right click
    // modifier is 16 for simple click

    if (isSelected[clickedPos]) {
        isSelected[clickedPos] = false;
        model.unsetSelected(clickedPos+currentTop );
    }
    else {
      if ((mouseEvent.getModifiers()&mouseEvent.SHIFT_MASK)==0)
              {  // unselect any selected words
        for (int i=0; i<getRows(); i++)
        {
            if (isSelected[i])
            {
              isSelected[i] = false;
              drawLine(getGraphics(),i,currentTop);
              if (listeners != null)
              {
                ItemEvent ie = new ItemEvent(this,id++,new Integer(i),
                                ItemEvent.DESELECTED);
                for (int k=0; k<listeners.size(); k++)
                      ((ItemListener)listeners.elementAt(k)).itemStateChanged(ie);
              }
            }
              }
              model.clearSelection();
          }
      // select this item
        isSelected[clickedPos] = true;
        model.setSelected(clickedPos + currentTop );
    }
    drawLine(getGraphics(),clickedPos,currentTop);
    // The final event carries the row position, not the model index, and reports the row's new
    // state.
    if (listeners != null)
    {
      ItemEvent ie = new ItemEvent(this,id++,new Integer(clickedPos),
                                   isSelected[clickedPos]?ItemEvent.SELECTED:ItemEvent.DESELECTED);
      for (int k=0; k<listeners.size(); k++)
        ((ItemListener)listeners.elementAt(k)).itemStateChanged(ie);
    }
  }

  public void mouseEntered(MouseEvent mouseEvent)
  {
    // Taking focus on entry lets the scrolling keys work without a click first.
    requestFocus();
  }

  public void mouseExited(MouseEvent mouseEvent)
  {

  }

  public void mousePressed(MouseEvent mouseEvent)
  {

  }

  public void mouseReleased(MouseEvent mouseEvent)
  {

  }
  private void moveLine(int oldindex, int newindex)
  {
    // Copies one row's text and flag into another; setLine draws the destination unless frozen.
    setLine(newindex,left[oldindex],node[oldindex],right[oldindex]
      ,isSelected[oldindex]);
  }

  public void pageDown()
  {
    // Steps by one row less than a page, so the old bottom row becomes the new top; e.g. 22 rows
    // from top 0 moves to 21.
    currentTop += getRows() -1;
    if (currentTop >= model.getSize())
    {
      // Past the end, the top steps back so the last page of getRows() - 1 whole rows is shown; a
      // negative result, from a model shorter than a page, becomes 0 below.
      currentTop = model.getSize() - getRows() +1;
    }
    if (currentTop < 0) currentTop = 0;
    display(currentTop);
  }

  public void pageUp()
  {
    if (currentTop > 0)
    {
      // Same step as pageDown in reverse, clamped at the first line.
      currentTop -= getRows()-1;
      if (currentTop < 0) currentTop = 0;
    display(currentTop);
    }
  }

  public void paint(Graphics g)
  {
    // While frozen nothing is drawn and a message goes to standard error instead.
    if (!frozen)
    {
        for (int i=0;i<numLines;i++)
          drawLine(g,i,currentTop);
    }
    else
      System.err.println("trying to paint frozen list");
  }

  public void removeItemListener(ItemListener listener)
  {
    if (listeners == null) return;
    listeners.removeElement(listener);
  }

  public void setFont(Font f)
  {
    // The font is kept in this class rather than passed to the superclass, and getFont returns it;
    // its metrics set lineHeight and hMargin.
    theFont = f;
    theFontMetrics = getFontMetrics(theFont);
    lineHeight =  (theFontMetrics.getMaxAscent() + theFontMetrics.getMaxDescent());
    hMargin =  theFontMetrics.charWidth(' ');
  }

  public void setFrozen(boolean t)
  {
    frozen = t;
  }

  public void setLine(int idx, String seg1, String seg2, String seg3
                                                    , boolean sel)
  {
    // Out-of-range rows are reported on standard error and skipped; the segments pass through
    // Unicode.replace before being stored.
    if ((idx < 0) ||(idx >= numLines))
    {
      System.err.println("out of bounds: "+idx);
      return;
    }
    left[idx]  = Unicode.replace(seg1);
    node[idx]  = Unicode.replace(seg2);
    right[idx] = Unicode.replace(seg3);
    isSelected[idx] = sel;
    if (!frozen)
    {
      drawLine(getGraphics(),idx,currentTop);
    }
  }

  public void setSize(int width, int height)
  {
    super.setSize(width, height);
    System.err.println("setSize: " + width + "," + height);
  }
}
