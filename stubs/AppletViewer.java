// A stand-in for the browser plug-in or applet viewer that would host the applet: it reads the
// first <applet> tag of an HTML page, shows the applet in a window and drives its life cycle.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {

  URL page;
  Map<String, String> params = new HashMap<>();

  public static void main(String[] args) throws Exception {
    open(args[0]);
  }

  // Read the page, create the applet, show it, then init and start it
  public static Applet open(String path) throws Exception {
    AppletViewer host = new AppletViewer();
    File file = new File(path).getAbsoluteFile();
    host.page = file.toURI().toURL();
    Matcher tag = Pattern.compile("(?is)<applet(.*?)>(.*?)</applet>")
      .matcher(Files.readString(file.toPath()));
    tag.find();
    Map<String, String> attrs = attributes(tag.group(1));
    Matcher param = Pattern.compile("(?is)<param(.*?)>").matcher(tag.group(2));
    while (param.find()) {
      Map<String, String> p = attributes(param.group(1));
      host.params.put(p.get("name").toLowerCase(), p.get("value"));
    }

    String code = attrs.get("code").replaceFirst("\\.class$", "");
    Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(host);
    applet.setPreferredSize(new Dimension(Integer.parseInt(attrs.get("width")),
      Integer.parseInt(attrs.get("height"))));

    Frame frame = new Frame(code);
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      // Like a browser leaving the page and coming back to it
      public void windowIconified(WindowEvent e) { applet.stop(); }
      public void windowDeiconified(WindowEvent e) { applet.start(); }
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);

    System.out.println(applet.getAppletInfo());
    String[][] info = applet.getParameterInfo();
    for (int i=0; info != null && i < info.length; i++)
      System.out.println(info[i][0] + "\t" + info[i][1] + "\t" + info[i][2]);
    applet.init();
    applet.start();
    return applet;
  }

  // name=value pairs of a tag, names in lower case, values unquoted
  static Map<String, String> attributes(String tag) {
    Map<String, String> attrs = new HashMap<>();
    Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|[^\\s>]+)").matcher(tag);
    while (m.find())
      attrs.put(m.group(1).toLowerCase(), m.group(2).replace("\"", ""));
    return attrs;
  }

  public String getParameter(String name) { return params.get(name.toLowerCase()); }
  public URL getDocumentBase() { return page; }
  public URL getCodeBase() {
    try { return new URL(page, "."); } catch (Exception e) { return null; }
  }
  public AppletContext getAppletContext() { return this; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  /**
   * In this stub isActive gives true at all times, even after stop, unlike a real applet host,
   * which reports an applet active only between start and stop.
   */
  public boolean isActive() { return true; }
  public void appletResize(int width, int height) { }
  /**
   * Here audio clips, other applets and streams come back null, and status and document requests
   * are dropped, where a real applet context would return, list, store or show them.
   */
  public AudioClip getAudioClip(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
