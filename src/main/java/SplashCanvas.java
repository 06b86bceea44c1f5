/*
 * Shows a centred logo on white, then hands the display to nextScreen after five seconds or on the
 * first key or pointer press, whichever comes first. The constructor makes this canvas current,
 * showNotify schedules the timeout and dismiss cancels the timer and switches screens.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

  private Timer timer = new Timer();
  private Display display;
  private Displayable nextScreen;

  public SplashCanvas(Display display, Displayable nextScreen) {
    this.display = display;
    this.nextScreen = nextScreen;
    display.setCurrent(this);
  }

  protected final void keyPressed(int keyCode) {
    dismiss();
  }

  protected final void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    Image im;
    try {
    	// The image is loaded again on every paint; if loading fails, only the white background
    	// shows.
    	im = javax.microedition.lcdui.Image.createImage("/logomare.png");
        g.drawImage(im, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                | Graphics.VCENTER);

		} catch (IOException e) {
		}

  }

  protected final void pointerPressed(int x, int y) {
    dismiss();
  }

  protected final void showNotify() {
    timer.schedule(new TimerTask() {
      public final void run() {
        dismiss();
      }
    }, 5000);
  }

  private void dismiss() {
    // Once cancelled, this Timer accepts no further tasks.
    timer.cancel();
    display.setCurrent(nextScreen);
  }

}
