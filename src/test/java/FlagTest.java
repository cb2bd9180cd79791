/*
 * Checks the Flag applet by opening a page through AppletViewer.open, which creates, shows, inits
 * and starts it, then reading Flag's fields w1, h1, finImg, frameNo and theThread. Each test keeps
 * the applet in flag so close can stop it and dispose of its window.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test opens a page through the viewer, as the program does, and checks what Flag made
public class FlagTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  Flag flag;

  @After public void close() {
    flag.stop();
    ((Window)flag.getParent()).dispose();
  }

  @Test public void wavesOnWhiteWithoutSky() throws Exception {
    BufferedImage pic = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = pic.getGraphics();
    g.setColor(Color.red);
    g.fillRect(0, 0, 80, 40);
    ImageIO.write(pic, "gif", tmp.newFile("flag.gif"));
    File page = tmp.newFile("page.html");
    Files.writeString(page.toPath(), "<applet code=\"Flag.class\" width=\"160\" height=\"60\">"
      + "<param name=\"image\" value=\"flag.gif\"></applet>");
    flag = (Flag)AppletViewer.open(page.getPath());

    assertEquals(160, flag.w1);
    assertEquals(60, flag.h1);
    int[] first = frame(0);
    // An 80-pixel image on a 160-wide applet leaves the right edge outside the flag, so with no
    // sky the top-right pixel is expected white.
    assertEquals(Color.white.getRGB(), first[flag.w1-1]);
    assertTrue(Arrays.stream(first).anyMatch(c -> c == Color.red.getRGB()));
    assertFalse("the flag moves", Arrays.equals(first, frame(1)));
  }

  @Test public void wavesOverTheSky() throws Exception {
    flag = (Flag)AppletViewer.open("web/flag.html");

    int[] first = frame(0);
    assertEquals(ImageIO.read(new File("web/sky.jpg")).getRGB(0, 0), first[flag.w1-1]);
    assertTrue(Arrays.stream(first).anyMatch(c -> c == Color.red.getRGB()));
  }

  @Test public void stopsAndStartsAgain() throws Exception {
    flag = (Flag)AppletViewer.open("web/flag.html");
    assertTrue(advances());

    flag.stop();
    assertNull(flag.theThread);
    // The 200 ms pause lets a frame already under way finish; after that, 500 ms with no change in
    // frameNo shows that nothing is drawn while stopped.
    Thread.sleep(200);
    int stopped = flag.frameNo;
    Thread.sleep(500);
    assertEquals(stopped, flag.frameNo);

    flag.start();
    assertTrue(advances());
  }

  // Frame n of the applet's strip of frames
  int[] frame(int n) {
    // Frames are stacked down finImg, so frame n starts at row n*h1; with h1 of 60, frame 1 covers
    // rows 60 to 119.
    return ((BufferedImage)flag.finImg).getRGB(0, n*flag.h1, flag.w1, flag.h1, null, 0, flag.w1);
  }

  // Whether frameNo changes within a generous bound
  boolean advances() throws InterruptedException {
    int n = flag.frameNo;
    // At most 200 sleeps of 50 ms, about 10 seconds, before giving up.
    for (int i=0; i < 200 && flag.frameNo == n; i++)
      Thread.sleep(50);
    return flag.frameNo != n;
  }
}
