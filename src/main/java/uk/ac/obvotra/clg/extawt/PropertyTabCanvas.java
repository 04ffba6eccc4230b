/*
 * Draws a row of tabs left to right and maps clicks on them to page changes. Each tab is as wide
 * as its text plus GAP on both sides, and the widths are kept beside the names so painting and
 * hit-testing walk the same offsets. A click goes through the parent PropertyPanel, which calls
 * showPage here; showPage moves currentTab, repaints and switches the body card. reshape records a
 * clip rectangle on a size change, and the next paint uses it.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import uk.ac.obvotra.clg.util.Global;

class PropertyTabCanvas extends Canvas {
    /* Constants */
    private static final int GAP = 8;

    /* Instance vars */
    protected PropertyPagePanel body;

    /**
     * Parallel lists: index i in both is the same tab, and maxWidth is the sum of tabWidth.
     */
    Vector tabName, tabWidth;

    protected int maxWidth, maxHeight;

    int texty;

    Color high, bgnd, low;

    int currentTab, where;

    Font tabFont;

    Rectangle clipRect;

    /* Construtors */

    public PropertyTabCanvas(int where, PropertyPagePanel body, Color high,
	    Color bgnd, Color low) {
	this.where = where;
	this.body = body;
	this.high = high;
	this.bgnd = bgnd;
	this.low = low;
	tabName = new Vector();
	tabWidth = new Vector();
	currentTab = 0;
	maxWidth = 0;

	String fontName = Global.getBestFont("Helvetic");
	tabFont = new Font(fontName, Font.PLAIN, 14);
	FontMetrics fm = getFontMetrics(tabFont);
	// The strip is 1.5 font heights tall and the baseline is centered in it: with a font height of
	// 16, maxHeight is 24 and texty is 4 plus the ascent.
	maxHeight = fm.getHeight() * 3 / 2;
	texty = (maxHeight - fm.getHeight()) / 2;
	texty += fm.getAscent();
    }

    /* Functional methods */
    public synchronized void addPage(String name) {
	tabName.addElement(name);
	// For a name 40 pixels wide the tab takes 40 + 2 * 8 = 56 pixels.
	int width = getFontMetrics(tabFont).stringWidth(name) + GAP * 2;
	Integer w = new Integer(width);
	tabWidth.addElement(w);
	maxWidth += width;
    }

    public void doPaint(Graphics g) {
	int i;

	// With no tabs nothing is drawn, not even the background.
	if (tabName.size() == 0)
	    return;

	Dimension d = size();
	int width = 0;
	int offset = 0;
	// The strip is composed off-screen and copied to the screen in one drawImage.
	Image img = createImage(d.width, d.height);
	Graphics g1 = img.getGraphics();

	g1.setFont(tabFont);

	g1.setColor(bgnd);
	g1.fillRect(0, 0, d.width, d.height);

	Integer w;
	for (i = 0; i < tabWidth.size(); i++) {
	    w = (Integer) tabWidth.elementAt(i);
	    width = w.intValue();
	    int y1 = 0, y2 = d.height;
	    // Tabs other than the current one lose 2 pixels on the side away from the body, so the
	    // selected tab stands taller.
	    if (i != currentTab)
		if (where == PropertyPanel.TOP) {
		    y1 = 2;
		    y2 = d.height;
		} else {
		    y1 = 0;
		    y2 = d.height - 2;
		}

	    /* Draw the tab's name */
	    g1.setColor(low);
	    g1.drawString((String) tabName.elementAt(i), offset + GAP, texty);

	    /* Draw the tab's frame */
	    if (where == PropertyPanel.BOTTOM) {
		g1.drawLine(offset + 2, y2 - 1, offset + width - 3, y2 - 1);
		g1.drawLine(offset + 1, y2 - 2, offset + width - 2, y2 - 2);
		g1.drawLine(offset + width - 2, y1, offset + width - 2, y2 - 2);
		g1.drawLine(offset + width - 1, y1, offset + width - 1, y2 - 3);
	    } else {
		g1.drawLine(offset + width - 2, y1 + 1, offset + width - 2, y2 - 1);
		g1.drawLine(offset + width - 1, y1 + 2, offset + width - 1, y2 - 1);
	    }

	    g1.setColor(high);
	    if (where == PropertyPanel.BOTTOM) {
		g1.drawLine(offset, y1, offset, y2 - 3);
		g1.drawLine(offset + 1, y1, offset + 1, y2 - 2);
	    } else {
		g1.drawLine(offset, y1 + 2, offset, y2 - 1);
		g1.drawLine(offset + 1, y1 + 1, offset + 1, y2 - 1);
		g1.drawLine(offset + 2, y1, offset + width - 3, y1);
		g1.drawLine(offset + 1, y1 + 1, offset + width - 2, y1 + 1);
	    }

	    int offs;
	    // On the edge touching the body, the current tab gets a background-colored line inset 2
	    // pixels so it opens into the page. Other tabs get the body's border color there: high
	    // above, low below.
	    if (i == currentTab) {
		g1.setColor(bgnd);
		offs = 2;
	    } else {
		if (where == PropertyPanel.TOP)
		    g1.setColor(high);
		else
		    g1.setColor(low);
		offs = 0;
	    }
	    if (where == PropertyPanel.TOP) {
		g1.drawLine(offset + offs, y2 - 1, offset + width - offs - 1,
			y2 - 1);
		g1.drawLine(offset + offs, y2 - 2, offset + width - offs - 1,
			y2 - 2);
	    } else {
		g1.drawLine(offset + offs, 0, offset + width - offs - 1, 0);
		g1.drawLine(offset + offs, 1, offset + width - offs - 1, 1);
	    }

	    offset += width;
	}

	/* Clean the space left in the tab canvas */
	width = size().width;

	// Carries the body's border line from the last tab to the right end of the canvas; this is
	// skipped when the tabs overrun the width.
	if (width >= offset) {
	    if (where == PropertyPanel.TOP) {
		g1.setColor(high);
		g1.drawLine(offset - 2, d.height - 1, width - 1, d.height - 1);
		g1.drawLine(offset - 1, d.height - 2, width - 1, d.height - 2);
		g1.setColor(low);
		g1.drawLine(width - 2, d.height - 1, width - 1, d.height - 1);
		g1.drawLine(width - 1, d.height - 2, width - 1, d.height - 2);
	    } else {
		g1.setColor(low);
		g1.drawLine(offset - 2, 0, width - 1, 0);
		g1.drawLine(offset - 1, 1, width - 1, 1);
	    }
	}

	g.drawImage(img, 0, 0, this);
	img.flush();
	g1.dispose();
    }

    public Dimension minimumSize() {
	// Wide enough for every tab and for the body.
	int w = body.minimumSize().width;
	w = Math.max(maxWidth, w);
	return new Dimension(w, maxHeight);
    }

    public boolean mouseDown(Event e, int x, int y) {
	int i;
	int offset;
	Integer wd;

	// Clicks right of the last tab, or on an empty strip, are consumed without a change.
	if (tabName.size() == 0 || x >= maxWidth)
	    return true;
	// Walks the tab offsets until x falls inside one; since x is below maxWidth, a tab is always
	// found.
	for (i = 0, offset = 0; i < tabWidth.size(); i++) {
	    wd = (Integer) tabWidth.elementAt(i);
	    if (x >= offset && x < offset + wd.intValue()) {
		break;
	    }
	    offset += wd.intValue();
	}
	// Through the panel, so that its current page follows the tab.
	if (i < tabWidth.size())
	    ((PropertyPanel) getParent()).showPage((String) tabName.elementAt(i));
	// The getParent cast requires this canvas to sit directly in a PropertyPanel.
	return true;
    }

    public void paint(Graphics g) {
	// After a resize the given Graphics is swapped for a fresh one clipped to the whole new size.
	// clipRect is then cleared so later paints use the Graphics passed in.
	if (clipRect != null) {
	    g.dispose();
	    g = getGraphics();
	    if (g == null)
		return;
	    g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	}
	doPaint(g);
	clipRect = null;
    }

    public Dimension preferredSize() {
	return minimumSize();
    }

    public synchronized void reshape(int x, int y, int width, int height) {
	Dimension d = size();
	if (d.width != width || d.height != height)
	    clipRect = new Rectangle(0, 0, width, height);
	super.reshape(x, y, width, height);
    }

    public synchronized void showPage(String name) {
	int i = tabName.indexOf(name);

	// An unknown name or the tab already shown does nothing, so the body card is not switched
	// either.
	if (i < 0 || i == currentTab)
	    return;
	currentTab = i;
	repaint();
	body.showPage(name);
    }

    /**
     * Skips the default clear, since doPaint covers the whole strip.
     */
    public void update(Graphics g) {
	paint(g);
    }
}
