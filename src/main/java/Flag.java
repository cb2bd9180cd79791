/*
 * Animates a waving flag by drawing every frame once in init and then cycling through them. init
 * waits for the flag image and an optional sky image, then builds each frame in an off-screen
 * buffer twice the display width and warps it in place with row and column copyArea shears. Each
 * finished frame is stacked into the vertical strip finImg. A background thread advances frameNo
 * every 50 ms and repaints, and paint shifts the strip so the current frame is on top. The shear
 * methods read the fields w1, h1, phase, frames, period and skyImg, so they rely on init having
 * set them.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class Flag extends Applet implements Runnable {

  private final String PARAM_IMAGE = "IMAGE";
  private final String PARAM_SKY = "SKY";
  
  Image origImg, skyImg, backImg, finImg;
  Graphics backG, finG;
  Thread theThread;
  int w1, h1, phase, frameNo;
  int frames = 12;
  int period = 25;

  public String getAppletInfo() {
    return "Name: Flag v1.0\r\n" +
    "Author: Alex Sample\r\n" +
    "Created with Sun JDK 1.1";
  }	
	
  public String[][] getParameterInfo() {
	  String[][] info = {
	    {PARAM_IMAGE, "String", "JPG or GIF file for the flag"},
	    {PARAM_SKY, "String", "JPG or GIF file for the sky"}
	  };
	  return info;
	}
	
  public void init() {
	
    setBackground(Color.white);  
    MediaTracker tracker = new MediaTracker(this);

    // Start the flag and sky images downloading
    origImg=getImage(getDocumentBase(), getParameter(PARAM_IMAGE));
    skyImg = getImage(getDocumentBase(), getParameter(PARAM_SKY));
    tracker.addImage(origImg,0);
    if (skyImg != null) tracker.addImage(skyImg,0);
  
    try {  
      tracker.waitForAll();
      // The display area is twice the flag's width and 1.5 times its height, leaving room for the
      // wave; a 100x80 flag gives w1=200 and h1=120.
      w1 = origImg.getWidth(this)*2;
      h1 = origImg.getHeight(this)*3/2;

      // Create full-sized(ish) off-screen backImg
      backImg = this.createImage(w1*2, h1);
      backG = backImg.getGraphics();

      // Create flag-dance spritelist
      finImg = this.createImage(w1, h1*frames);
      finG = finImg.getGraphics();

      // Draw the sequence of movements
      backG.setColor(Color.white);
      // phase is a field because shearY reads it to offset the wave for each frame.
      for (phase=0; phase < frames; phase++) {
        // Background
        if (skyImg != null)
          backG.drawImage(skyImg, 0, 0, this);
        else
          backG.fillRect(0, 0, w1, h1);
        backG.drawImage(origImg, 0, h1/6, this);
        if (skyImg != null)
          backG.drawImage(skyImg, w1, 0, this);
			
        // Rotate the image
        rotateImage(backG);
      
        // Store the position
        finG.drawImage(backImg, 0, phase*h1, this);
      }
    }
    catch (InterruptedException e) {
      System.out.println("InterruptedException: " + e.getMessage());
    }
  }

  public void start() {
    if (theThread == null) {
      theThread = new Thread(this);
      theThread.start();
    }
  }

  public void stop() {
    if (theThread != null) {
      theThread.stop();
      theThread = null;
    }
  }

  public void rotateImage(Graphics g) {
    if (skyImg == null) {
      shearX(g, 0.2);
      shearY(g, w1/12, period, 1);
      shearX(g, -0.2);
      shearY(g, 0, period/2, 2);
    }
    else {
      shearY(g, 0, period, 1);
    }
  }

  public void shearX(Graphics g, double shear) {
    for (int j=0; j < h1<<1; j++) {
      // Rows above 5*h1/6 move right and rows below it move left; with shear 0.2 and h1=120, row 0
      // moves 20 pixels and row 100 does not move.
      double shift = 5.0*h1*shear/6.0 - j*shear;

      g.copyArea(0, j, w1, 1, (int)shift, 0);
      // Pixels pushed past w1 are copied back to the left edge, so the row wraps.
      g.copyArea(w1, j, (int)shift, 1, -w1, 0);
    }
  }

  // The wave length always comes from the period field; amplitude scales the vertical offset
  public void shearY(Graphics g, int left, int amplitude, int speed) {
    double shift = 0.0;
    int i, maxi;

    if (skyImg == null)
      maxi = 3*w1/4;
    else
      maxi = w1/2;
    for (i=0; i < maxi; i++) {
      // The vertical offset grows linearly from zero at column 0, so the left edge stays still; at
      // phase 0 the sine term reduces to sin(i/period).
      double theta = (double)amplitude * i / w1
        * Math.sin(i/(double)period + Math.PI*2 * (frames - phase*speed)/frames);

      if (skyImg == null) {	
        // Column i lands at x = left + shift, which packs columns closer together where the wave
        // slopes.
        g.copyArea(i+left, amplitude, 1, h1-(int)theta-amplitude, (int)shift-i, (int)theta);
      }
      else {
        g.copyArea(i+left, h1/6, 1, h1*2/3, (int)shift-i, (int)theta);
        g.copyArea(left+w1+(int)shift, 0, 1, h1/6+(int)theta, -w1, 0);
        g.copyArea(left+w1+(int)shift, h1*5/6+(int)theta, 1, h1-Math.abs((int)theta), -w1, 0);
      }
      
      // Each step advances by one pixel minus i/w1 times |cos|, compressing the flag horizontally
      // as it curves.
      shift = shift + 1.0 - i/(double)w1 * Math.abs(Math.cos(i/(double)period 
        + Math.PI*2 * (frames - phase*speed)/frames));
    }
    // Pulls the scratch half back left to fill the columns freed behind the compressed flag.
    g.copyArea((int)shift+w1, 0, w1, h1, -w1, 0);
  }

  public void run() {
    while (theThread != null) {
      try { Thread.sleep(50); } catch (InterruptedException ignored) { }
      // frameNo cycles through 0 to frames-1.
      frameNo = (frameNo+1)%frames;
      repaint();
    }
  }

  /**
   * Skips the default background clear, since paint redraws the whole area from the strip.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (finImg != null) {
      // The second copy of the strip starts where the first ends, so the frames wrap around.
      // Both use one reading of frameNo, which the thread may change meanwhile.
      int n = frameNo;
      g.drawImage(finImg, 0, -n*h1, this);
      g.drawImage(finImg, 0, (frames-n)*h1, this);
    }
    else
      g.drawImage(origImg, 0, 0, this);
  }
}
