/*
 * Draws a logo, a progress-style bar built from three images, and an optional red status line
 * along the bottom. A Timer started in the constructor adds one to scrollOffset every scrollPeriod
 * milliseconds and asks for a repaint. paint wraps the offset back into range and lays out the bar
 * from it. setMessage replaces the bottom text and repaints at any time.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingBannerCanvas extends Canvas {

  //configuration
  private int scrollOffset = 0;
  /**
   * The constructor value is overwritten on every paint, which recalculates it from the clip
   * width.
   */
  private int scrollRange;
  private int scrollPeriod = 300; // timer period in ms
  
  private Image leftCap, mainVisible, rightCap, logo ;
  private int contW, contH;
  private int positionStart, positionEnd, rightCapW, marginToRightCap, marginToLeft; 

  public String message = null;

  public ScrollingBannerCanvas(){
	contW = getWidth();
    contH = getHeight();

    rightCapW = 24;
    marginToRightCap = 2;
    marginToLeft =  8;

    
    positionStart = 0;
    positionEnd = contW - rightCapW;
    scrollRange = positionEnd - positionStart;

    // If one image fails to load, the images after it in the try are never loaded and stay null.
    try {
	    leftCap = Image.createImage("/capo.png");
	    mainVisible = Image.createImage("/centruo.png");
	    rightCap = Image.createImage("/filtruo.png");
	    logo = Image.createImage("/QSM1.png");
	    
    } 
    
    catch (IOException e) {
		System.out.println(e);
	}
	        
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
          
          // The offset grows without limit here; paint keeps it in range.
          scrollOffset = (scrollOffset + 1);
          repaint();
          
      }
    }, 0, scrollPeriod);

        
  }

  public final void setMessage(String msg) {
    //to update a message on the screen change this strong - use from other classes
	this.message = msg;
    repaint();       
  }

  public final void paint(Graphics g) {
	
    // define font
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int baseLineOffset = font.getBaselinePosition();
    g.setFont(font);
    
    int clipWidth = g.getClipWidth();

    // For example, a clip width of 240 gives a range of 240 - 24 - 2 - 8 = 206, so an offset of
    // 207 wraps to 1.
    scrollRange = clipWidth - rightCapW - marginToRightCap - marginToLeft;    
    if ( scrollOffset > scrollRange ) { scrollOffset -= scrollRange; } // wrap the scroll offset
    
    // clear background the whole region
    g.setColor(0xffffff); // white
    g.fillRect(0, 0, getWidth(), getHeight());
  
               
    //sa scrie logo mare
    g.drawImage(logo, contW/2, (contH - baseLineOffset - 15 - 2 )/2, g.HCENTER | g.VCENTER);

    // The bar sits 38 pixels below the logo's vertical centre line. leftCap moves right one pixel
    // per timer tick.
    g.drawImage(leftCap, scrollOffset, 30+8 + (contH - baseLineOffset - 15 - 2 )/2, g.VCENTER | g.LEFT);
    
    g.drawImage(rightCap, clipWidth - rightCapW, 30+8 + (contH - baseLineOffset - 15 - 2 )/2, g.VCENTER | g.LEFT);
    
    // Draws the middle image once per pixel column, from the left margin plus the offset up to two
    // pixels before the right cap. At width 240 and offset 0 that is x = 8 to 214, and the run
    // shortens as the offset grows.
    for (int x = marginToLeft + scrollOffset; x <=  clipWidth - rightCapW - marginToRightCap ; x++) {  g.drawImage(mainVisible, x, 30+8 + (contH - baseLineOffset - 15 - 2 )/2, g.VCENTER | g.LEFT); } 
    
    // draw message
    g.setColor(0xff0000);
    if ( message != null) {
    	// Anchored bottom-centre two pixels above the bottom edge; while message is null, no text
    	// is drawn.
    	g.drawString(message, contW/2, contH-2 , Graphics.BOTTOM| g.HCENTER);      
    }
        	        
  }
}
