package edu.garrador.gui2;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import processing.core.PApplet;

/**
 * Drives the program under a display (Xvfb in CI): starts it as main does, finds its components,
 * sends mouse events to its sketches and reads what they drew.
 */
public final class Gui {

    public static final String DATA = "resources/sample.dat";

    public static MainWindow window;
    public static JDesktopPane desktop;

    /** Starts the program on the sample data and waits until its first view has drawn. */
    public static ViewOutputFrame open() throws Exception {
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
        SwingUtilities.invokeAndWait(() -> window = new MainWindow(DATA));
        desktop = showing(JDesktopPane.class);
        ViewOutputFrame view = (ViewOutputFrame) desktop.getSelectedFrame();
        await("first view drawn", () -> view.getTitle().startsWith("Variable:")
                && view.regionsPanel().frameCount > 0);
        idle(view.similarityPanel());
        idle(view.regionsPanel());
        return view;
    }

    /** Waits until the sketch has drawn no frame for half a second. */
    public static void idle(PApplet p) throws InterruptedException {
        int frame;
        do {
            frame = p.frameCount;
            Thread.sleep(500);
        } while (p.frameCount != frame);
    }

    public static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** The first showing window's first component of the type. */
    public static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            List<T> found = w.isShowing() ? all(w, type) : List.of();
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** The button or menu item of the type with this label. */
    public static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
        for (T b : all(root, type)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            Thread.sleep(50);
        }
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Sends one AWT mouse event to the sketch, as the desktop would. */
    public static void mouse(PApplet p, int id, int x, int y, int button, int clicks) throws Exception {
        int down = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        int mods = (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) ? down : 0;
        int awtButton = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button;
        edt(() -> p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), mods, x, y, clicks, false, awtButton)));
    }

    public static void click(PApplet p, int x, int y, int button, int clicks) throws Exception {
        mouse(p, MouseEvent.MOUSE_PRESSED, x, y, button, clicks);
        mouse(p, MouseEvent.MOUSE_RELEASED, x, y, button, clicks);
    }

    /** Runs the action and waits until the sketch has drawn a frame after it. */
    public static void redrawn(PApplet p, Action action) throws Exception {
        int frame = p.frameCount;
        action.run();
        await("redraw", () -> p.frameCount > frame);
    }

    public interface Action {
        void run() throws Exception;
    }

    public static int pixel(PApplet p, int x, int y) {
        return ((BufferedImage) p.g.image).getRGB(x, y) & 0xffffff;
    }

    /** Pixels of exactly this colour (alpha ignored) in the rectangle. */
    public static int count(PApplet p, int x0, int y0, int w, int h, int argb) {
        int n = 0;
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                if (pixel(p, x, y) == (argb & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Answers the save dialog that the action opens with the file, as a user would. */
    public static void saveAs(Runnable openChooser, File file) throws Exception {
        SwingUtilities.invokeLater(openChooser);
        await("file chooser", () -> showing(JFileChooser.class) != null);
        JFileChooser chooser = showing(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Waits until the file holds a whole SVG document, read without fetching the DTD it names. */
    public static Document awaitSvg(File svg) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document[] doc = new Document[1];
        await("svg " + svg, () -> {
            try {
                doc[0] = factory.newDocumentBuilder().parse(svg);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        return doc[0];
    }

    /** Each text of an SVG document with its x and y. */
    public static Map<String, float[]> svgTexts(Document svg) {
        NodeList texts = svg.getElementsByTagName("text");
        Map<String, float[]> found = new HashMap<String, float[]>();
        for (int i = 0; i < texts.getLength(); i++) {
            Element t = (Element) texts.item(i);
            found.put(t.getTextContent().trim(), new float[] {
                Float.parseFloat(t.getAttribute("x")), Float.parseFloat(t.getAttribute("y"))});
        }
        return found;
    }
}
