/*
 * Draws a bar chart of the first n values on an MIDP canvas, with a vertical y label, a centred x
 * label, numbered bars and each bar's value printed above it. The constructor stores the data. The
 * first paint scales every value to a pixel height and caches it, and later paints reuse those
 * heights. Pressing 1 or 3 moves a window of visibleBars bars left or right and repaints, so paint
 * draws only the bars from scrollOffset onward.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BarChart extends Canvas {
 
  private String xLabel;
  private String yLabel;

  private int visibleBars = 4;
  private int scrollOffset;

  private int valueCount;

  /**
   * The constructor replaces this array with the caller's array by reference, so later changes by
   * the caller show up in the printed values.
   */
  private int values[] = new int[100];

  /**
   * Pixel height for each value, filled once on the first paint.
   */
  private int barHeights[] = new int[100];

  private boolean scaled;


  public BarChart(int[] values, int n, String xLabel, String yLabel) {
    this.xLabel = xLabel;
    this.yLabel = yLabel;
    this.values = values;
    valueCount = n;
    scrollOffset = 0;
    scaled = false;
  }


  public final void paint(Graphics g) {

    int W = g.getClipWidth();
    int H = g.getClipHeight();

    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    g.setFont(font);

    int fontBaseline = font.getBaselinePosition();

    int hInc = fontBaseline + 4;

    int wDraw = visibleBars;

    // Space above the x axis after reserving room for the value text printed over the tallest bar.
    int maxBarHeight = H - hInc - (3 * fontBaseline) - 5;

    // Removes the 10-pixel left margin and a 6-pixel gap before each bar and after the last; for
    // example, W=180 with 4 bars gives (180-10-30)/4 = 35, trimmed to 34 below.
    int barWidth = (W - 10 - (6 * (wDraw + 1)))/wDraw;

    // keep the bar width even so the centre tick lands on a whole pixel
    if (barWidth % 2 != 0)
      barWidth -= 1;

    // scale all values to the available height once
    if (!scaled) {
      int valueMax = 0;
      for (int i = 0; i < valueCount; i++) {
        if (values[i] > valueMax) {
          valueMax = values[i];
        }
      }

      for (int i = 0; i < valueCount; i++) {
        if (valueMax != 0) {
          // Integer scaling against the largest value: with maxBarHeight 100 and a largest value
          // of 50, a value of 20 becomes 40 pixels. Heights use only the first paint's clip
          // height.
          barHeights[i] = (maxBarHeight * (values[i])) / valueMax;
        } else {
          barHeights[i] = 0;
        }
      }
      scaled = true;
    }

    final int colBackgound = 0xffffff;
    final int colBar = 0x0EA257;
    final int colText = 0xC00E27;
    final int colAxis = 0x1E0EC0;
    final int colLabel = 0x010101;

    g.setColor(colBackgound);
    g.fillRect(0, 0, W, H);

    g.setColor(colAxis);
    g.drawLine(10, 0, 10, H);

    g.drawLine(0, H - hInc - (2 * fontBaseline), W, H - hInc - (2 * fontBaseline));

    g.setColor(colText);

    g.fillRect(8, H - hInc - (2 * fontBaseline) - 2, 5, 5);

    g.fillRect(8, 0, 5, 5);

    g.fillRect(W - 5, H - hInc - (2 * fontBaseline) - 2, 5, 5);

    g.setColor(colText);
    g.drawString(xLabel, W / 2, H - 1, Graphics.BOTTOM | Graphics.HCENTER);


    int ypos;

    ypos = (H - hInc - (2 * fontBaseline)) / 2;

    // Moves up by about half the text column so the label sits roughly centred beside the axis.
    ypos -= (fontBaseline + 2) * yLabel.length() / 2;

    // the y label is drawn vertically, one character per line
    for (int i = 0; i < yLabel.length(); i++) {
      g.drawString(yLabel.substring(i, i + 1), 3, (ypos + 2) + (i * fontBaseline), 0);
    }

    // Moves the origin to where the axes cross, so bars extend into negative y and index labels
    // sit below at positive y.
    g.translate(10, H - hInc - (2 * fontBaseline));

    int xpos = 0;

    // Stops early when fewer than visibleBars values remain after scrollOffset.
    for (int i = scrollOffset; i < scrollOffset + visibleBars && i < valueCount; i++) {

      xpos += 6;
      g.setColor(colBar);
      g.fillRect(xpos, -1 * barHeights[i], barWidth, barHeights[i]);

      g.setColor(colText);
      g.drawLine(xpos + (barWidth / 2), -1, xpos + (barWidth / 2), 2);

      g.setColor(colLabel);
      g.drawString((new Integer(i + 1)).toString(), xpos + (barWidth / 2), 3, Graphics.TOP | Graphics.HCENTER);

      g.setColor(colText);
      g.drawString((new Integer(values[i])).toString(), xpos + (barWidth / 2), -1 * barHeights[i] - fontBaseline - 2, Graphics.TOP | Graphics.HCENTER);

      xpos += barWidth;
    }
  }

  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      case Canvas.KEY_NUM1:
        // The first bar is index 0, so scrolling stops there.
        if (scrollOffset > 0) {
          scrollOffset--;
          repaint();
        }
        break;

      case Canvas.KEY_NUM3:
        // Scrolling stops once the window of visibleBars bars shows the last value.
        if (scrollOffset + visibleBars < valueCount) {
          scrollOffset++;
          repaint();
        }
        break;
    }
  }
}
