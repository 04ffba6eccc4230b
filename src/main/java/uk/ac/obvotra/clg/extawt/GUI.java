package uk.ac.obvotra.clg.extawt;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class GUI
{
  /**      centerWindow()
   *        * This method computes the bounds of a window. The size parameter
   *             * specifies the size of the window's client area. The returned
   *                  * bounds center the window on screen.
   *                       */

  static public Rectangle centerWindow(Dimension windowsize)
  {
    // centers window on display.
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();

    Rectangle windowRect = new Rectangle(windowsize);
    // Top-left corner that centres the window: on a screen 1280 wide, a window 500 wide gets x =
    // 390. A window larger than the screen gets a negative offset.
    windowRect.x = (screenSize.width - windowsize.width) / 2;
    windowRect.y = (screenSize.height - windowsize.height) / 2;
    return windowRect;
  }

}
