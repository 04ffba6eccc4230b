/*
 * Draws text split at its newlines as stacked lines on an AWT canvas, each line placed by the
 * alignment given at construction. The constructor splits the text once. getPreferredSize and
 * paint measure those same lines with font metrics and share MARGIN, so the size asked for fits
 * what is drawn.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.util.StringTokenizer;

/**
 * A label whose text is split into lines at each newline. The alignment is that of Label: LEFT,
 * CENTER or RIGHT.
 */
public class MultiLineLabel extends Canvas {
  private static final int MARGIN = 10;
  private String[] lines;
  private int alignment;

  public MultiLineLabel(String text, int alignment) {
    // StringTokenizer drops empty tokens, so two newlines in a row leave no blank line between
    // them, and text made only of newlines gives no lines at all.
    StringTokenizer t = new StringTokenizer(text, "\n");
    lines = new String[t.countTokens()];
    for (int i = 0; i < lines.length; i++)
      lines[i] = t.nextToken();
    this.alignment = alignment;
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    int width = 0;
    for (int i = 0; i < lines.length; i++)
      width = Math.max(width, fm.stringWidth(lines[i]));
    return new Dimension(width + 2 * MARGIN, lines.length * fm.getHeight() + 2 * MARGIN);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int width = getSize().width;
    int y = MARGIN + fm.getAscent();
    for (int i = 0; i < lines.length; i++) {
      int x;
      switch (alignment) {
        case Label.CENTER:
          x = (width - fm.stringWidth(lines[i])) / 2;
          break;
        case Label.RIGHT:
          x = width - MARGIN - fm.stringWidth(lines[i]);
          break;
        default:
          x = MARGIN;
      }
      g.drawString(lines[i], x, y);
      y += fm.getHeight();
    }
  }
}
