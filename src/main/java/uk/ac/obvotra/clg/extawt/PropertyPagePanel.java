/*
 * Stacks the pages of a tabbed panel in a CardLayout, showing one at a time by name, and paints a
 * two-pixel bevel round them. The bevel leaves open the edge where the tab strip sits, as given by
 * where, so the selected tab joins the page.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class PropertyPagePanel extends InsetPanel {
    protected Color high, bgnd, low;
    protected int where;

    private CardLayout panelLayout;

    public PropertyPagePanel(int where, Color high, Color bgnd, Color low) {
	super(5, 5);
	this.where = where;
	this.high = high;
	this.bgnd = bgnd;
	this.low = low;
	panelLayout = new CardLayout();
	setLayout(panelLayout);
    }

    /**
     * The name is the card key that showPage later takes to bring this component to the front.
     */
    public synchronized void addPage(String name, Component comp) {
	add(name, comp);
    }

    public void paint(Graphics g) {
	int width = size().width;
	int height = size().height;

	g.setColor(bgnd);
	g.fillRect(0, 0, width, height);

	g.setColor(high);
	g.drawLine(0, 0, 0, height - 1);
	g.drawLine(1, 0, 1, height - 1);

	g.setColor(low);
	g.drawLine(width - 1, 0, width - 1, height - 1);
	g.drawLine(width - 2, 0, width - 2, height - 1);

	// With tabs below, the top edge gets the highlight and the bottom edge is left to the tabs;
	// with tabs above, the bottom edge gets the shade and the top edge is left open.
	if (where == PropertyPanel.BOTTOM) {
	    g.setColor(high);
	    g.drawLine(0, 0, width - 1, 0);
	    g.drawLine(1, 1, width - 2, 1);
	} else {
	    g.setColor(low);
	    g.drawLine(0, height - 1, width - 1, height - 1);
	    g.drawLine(1, height - 2, width - 2, height - 2);
	}
    }

    public synchronized void showPage(String name) {
	panelLayout.show(this, name);
    }

    /**
     * Skips the default background clear, since paint fills the whole area itself.
     */
    public void update(Graphics g) {
	paint(g);
    }
}
