/*
 * An AWT panel with fixed inset margins that can also draw a sunken-looking frame in those
 * margins. paint clears the whole area first, then draws the frame lines.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class InsetPanel extends Panel {
  int insetWidth;
  int insetHeight;
  boolean sculpture;

  public InsetPanel() {
    this(5,5,false);
  }

  public InsetPanel(int w,int h) {
    this(w,h,false);
  }

  public InsetPanel(int w,int h, boolean sculpted) {
    insetWidth = w;
    insetHeight = h;
    sculpture = sculpted;
  }

  /**
   * Top and bottom use insetHeight, left and right use insetWidth; the default constructor gives 5
   * on each side.
   */
  public Insets insets() {
    return new Insets(insetHeight,insetWidth,insetHeight,insetWidth);
  }


  public void paint(Graphics g) {

    Dimension d = size();
    g.setColor(getBackground());
    g.fillRect(0,0,d.width,d.height);
    // With an inset under 2, the frame lines would start at negative offsets, so only the
    // background is filled.
    if (sculpture==false || insetWidth < 2 || insetHeight < 2 ) return;
    g.setColor(Color.lightGray);
    g.drawLine(d.width-insetWidth,insetHeight-2,d.width-insetWidth,d.height-insetHeight);
    g.drawLine(insetWidth-2,d.height-insetHeight,d.width-insetWidth,d.height-insetHeight);
    g.setColor(Color.white);
    g.drawLine(d.width-insetWidth+1,insetHeight-2,d.width-insetWidth+1,d.height-insetHeight+1);
    g.drawLine(insetWidth-2,d.height-insetHeight+1,d.width-insetWidth+1,d.height-insetHeight+1);
    g.setColor(Color.black);
    g.drawLine(insetWidth-2,insetHeight-2,d.width-insetWidth-1,insetHeight-2);
    g.drawLine(insetWidth-1,insetHeight-1,d.width-insetWidth-1,insetHeight-1);
    g.drawLine(insetWidth-2,insetHeight-2,insetWidth-2,d.height-insetHeight-1);
    g.drawLine(insetWidth-1,insetHeight-1,insetWidth-1,d.height-insetHeight-1);

  }

  /**
   * update calls paint directly, skipping the default clear, because paint fills the whole
   * background itself.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
