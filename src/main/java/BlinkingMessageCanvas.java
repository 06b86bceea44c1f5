import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas showing an image, optionally blinking inside a framed box, with a caption
public final class BlinkingMessageCanvas extends Canvas implements Runnable {

  /**
   * Repaints every 300 ms for as long as running stays true. It starts from the constructor, stops
   * when the canvas is hidden and starts again when it is shown.
   */
  private Thread animator = new Thread(this);
  public Image icon;
  public String text;
  private boolean running = true;
  private boolean blinking;
  private int frame = 1;
  private int color;

  public BlinkingMessageCanvas(QSM1 MainScreen, Image im, String info, boolean blink, int actualColor) {
    this.icon = im;
    this.text = info;
    this.blinking = blink;
    this.color = actualColor;
    animator.start();
  }

  protected final void paint(Graphics g) {
    
	// Sizes come from the clip, so the layout assumes paint covers the whole canvas.
	int w = g.getClipWidth();
    int h = g.getClipHeight();
		
    g.setColor(0xffffff); // white
    g.fillRect(0, 0, w, h);

    
    if (blinking) {
      g.setColor(color);
        
      // A 90x66 box centred on screen, with a 2-px border in color around an 86x62 white interior.
      // For example, on 176x208 it spans x 43 to 133 and y 71 to 137.
      g.fillRoundRect(w / 2 - 45, h / 2 - 33, 90, 66, 20, 20);
      g.setColor(0xffffff); // white
      g.fillRoundRect(w / 2 - 45 + 2, h / 2 - 33 + 2, 86, 62, 20, 20);

      // The icon is visible only on even frames, so it shows for 300 ms and is hidden for 300 ms.
      // The frame counter also advances when not blinking.
      if (frame%2 == 0) {
          g.drawImage(icon, w/2, h/2, Graphics.HCENTER | Graphics.VCENTER);    
      }    
      
    }
    else {
        g.drawImage(icon, w/2, h/2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);  
    g.setFont(font);
    g.setColor(0x2d880e);  
    int yOffset = font.getBaselinePosition();  
    // Caption is centred with its baseline placed one ascent above the bottom edge.
    g.drawString(this.text, w/2 , h - yOffset + 0, Graphics.BASELINE| Graphics.HCENTER);  

  }

  protected final void showNotify() {
    if (!running) {
      running = true;
      animator = new Thread(this);
      animator.start();
    }
  }

  protected final void hideNotify() {
    running = false;
  }

  // internal thread updating blinker
  public final void run() {
    while (running) {
      try {
        frame++;
        // schedule repaint request
        repaint();
        Thread.sleep(300);
      }
      catch (InterruptedException e) {
      }
    }
  }

}
