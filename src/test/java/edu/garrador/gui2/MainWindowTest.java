/*
 * Drives one view of the program end to end through the Gui helpers: each test starts a fresh
 * program on the sample data, then works the similarity sketch, the filter controls, the regions
 * panel, the series dialog, the multi-way view and the toolbar with synthetic or real mouse input.
 * Results are checked by reading the view's model, component sizes and titles, colours sampled
 * from the sketches' images, or SVG files exported into a temporary folder. Because the sketches
 * draw asynchronously, most checks wait with await or idle instead of asserting at once. The cell
 * helper turns a matrix position into a sketch coordinate for several tests.
 */
package edu.garrador.gui2;

import static edu.garrador.gui2.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.gui2.pc.ParCoordsPanel;
import edu.garrador.model.ClimateModel;
import edu.garrador.model.DataModel;
import edu.garrador.model.TimeSeries;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The jobs of one view, run as MainWindow joins them on the sample data.
 */
class MainWindowTest {

    /**
     * JUnit gives each test its own temporary directory, so SVG files exported by different tests
     * cannot collide.
     */
    @TempDir
    Path tmp;

    ViewOutputFrame view;
    DataModel dm;
    SimilarityPanel sim;

    /**
     * open disposes any windows left by an earlier test and builds a new MainWindow, so the fields
     * below are refreshed for every test.
     */
    @BeforeEach
    void start() throws Exception {
        view = open();
        dm = view.model();
        sim = view.similarityPanel();
    }

    /** Centre of matrix cell (r, c) when n models are selected. */
    static int[] cell(int r, int c, int n) {
        // With n = 5, side is 365 / 5 = 73, so cell(1, 0, 5) is {65 + 36, 30 + 73 + 36} = {101,
        // 139}; integer division makes side 91 when n = 4.
        int side = 365 / n;
        return new int[] {65 + c * side + side / 2, 30 + r * side + side / 2};
    }

    @Test
    void windowOpensWithFiltersMatrixAndColouredCells() throws Exception {
        assertEquals("Variable: GPP", view.getTitle());
        List<String> titles = new ArrayList<String>();
        // all walks the component tree depth first, so the list also fixes the order in which the
        // four titled filter panels appear.
        for (JPanel panel : all(view, JPanel.class)) {
            if (panel.getBorder() instanceof TitledBorder) {
                titles.add(((TitledBorder) panel.getBorder()).getTitle());
            }
        }
        assertEquals(List.of("Select Models:", "Select Variables:", "Select Time Resolution:", "Select Regions:"), titles);

        // Spatial cell below the diagonal and temporal cell above it, each in its scale's colour.
        TimeSeries[][] m = dm.correlationMatrix();
        // Five models are selected at start, so each cell is 73 pixels square, as in cell.
        int side = 365 / 5;
        int[] below = cell(1, 0, 5);
        int[] above = cell(0, 1, 5);
        // Over 100 pixels of the exact colour must appear inside each cell; waiting covers the
        // sketch not having drawn yet, and the spatial scale colours row 1 column 0 while the
        // temporal scale colours row 0 column 1.
        await("cells coloured by correlation", () ->
                count(sim, below[0] - side / 2, below[1] - side / 2, side, side, dm.spatialCT().findColour(m[1][0].getValue(0))) > 100
                && count(sim, above[0] - side / 2, above[1] - side / 2, side, side, dm.temporalCT().findColour(m[0][1].getValue(0))) > 100);
        // Colour bars run from the low colour at the bottom to the high colour at the top.
        assertEquals(dm.spatialCT().findColour(0) & 0xffffff, pixel(sim, 55, 395));
        assertEquals(dm.temporalCT().findColour(0) & 0xffffff, pixel(sim, 440, 395));
        assertEquals(dm.temporalCT().findColour(363f / 365) & 0xffffff, pixel(sim, 440, 32));
        // Requiring the two ends to differ means a bar painted in one flat colour fails even where
        // a single end happened to match.
        assertNotEquals(pixel(sim, 440, 395), pixel(sim, 440, 32));
    }

    @Test
    void filtersRecomputeAndRedraw() throws Exception {
        SelectionFilter sf = dm.sfilter();
        // A pair of the fifth and first models is selected first, so the check after the click
        // shows that changing the model filter clears selected pairs as well as dropping one model
        // from five to four.
        sf.addSelected(sf.new Pair(dm.mfilter().climateModels().get(4), dm.mfilter().climateModels().get(0), 0));
        // The assertions right after the click read the model without waiting, so the recompute is
        // expected to finish inside the click on the event thread.
        edt(() -> button(view, JCheckBox.class, "VEGAS").doClick());
        assertEquals(4, dm.correlationMatrix().length);
        assertEquals(0, sf.numSelecteds());

        // The GPP value of cell (1,0) is kept to compare once NPP is chosen; idle lets drawing
        // settle before the switch.
        float gpp = dm.correlationMatrix()[1][0].getValue(0);
        idle(sim);
        edt(() -> button(view, JRadioButton.class, "NPP").doClick());
        // The title changes later than the click, so it is awaited rather than asserted.
        await("title of the other variable", () -> view.getTitle().equals("Variable: NPP"));
        idle(sim);
        assertNotEquals(gpp, dm.correlationMatrix()[1][0].getValue(0));

        edt(() -> button(view, JRadioButton.class, "Months").doClick());
        idle(sim);
        JSlider slider = all(view, JSlider.class).get(0);
        // Months gives 12 timesteps, indices 0 to 11, so the slider's maximum is the last index.
        assertEquals(11, slider.getMaximum());
        assertEquals(12, dm.correlationMatrix()[0][1].numTimesteps());
        // Slider value 6 is the seventh month and becomes the model's colour-by index at once.
        edt(() -> slider.setValue(6));
        assertEquals(6, dm.colorByIdx());
        // With four models side is 91, so the 80-pixel square around the centre stays inside cell
        // (0,1).
        int[] above = cell(0, 1, 4);
        int july = dm.temporalCT().findColour(dm.correlationMatrix()[0][1].getValue(6));
        await("July colours the cell", () -> count(sim, above[0] - 40, above[1] - 40, 80, 80, july) > 100);

        RegionsPanel regions = view.regionsPanel();
        idle(regions);
        // The preferred width has one 108-pixel term per region column, so unchecking Europe must
        // shrink it by exactly 108.
        assertEquals(3 + 40 + 5 + 4 * 108 + 3, regions.getPreferredSize().width);
        edt(() -> button(view, JCheckBox.class, "Europe").doClick());
        await("one region column fewer", () -> regions.getPreferredSize().width == 3 + 40 + 5 + 3 * 108 + 3);
    }

    @Test
    void doubleClickTogglesPairRowAndHoverShowsValue() throws Exception {
        RegionsPanel regions = view.regionsPanel();
        int[] spatial = cell(1, 0, 5);
        // A double click selects the pair of spatial cell (1,0); redrawn waits for the regions
        // panel, not the matrix, to draw a frame afterwards.
        redrawn(regions, () -> click(sim, spatial[0], spatial[1], MouseEvent.BUTTON1, 2));
        SelectionFilter.Pair pair = dm.sfilter().selecteds().get(0);
        assertEquals("CLM45", pair._m1.modelName());
        // The pair taken from a cell below the diagonal carries type 0.
        assertEquals(0, pair.type());
        await("one pair row", () -> regions.getPreferredSize().height == 5 + 14 + 5 + 60 + 5);
        // The row's first cell is the North America map in the colour of its spatial correlation.
        int colour = dm.spatialCT().findColour(dm.correlationsByRegion().get(0).get(0).getValue(0));
        // More than 50 pixels of the spatial colour of the first region's first value must show in
        // the row's first cell.
        await("map cell coloured", () -> count(regions, 48, 24, 108, 60, colour) > 50);

        // Double clicking the same cell again removes the pair, and the per-region correlations
        // are emptied with it, both read without waiting.
        click(sim, spatial[0], spatial[1], MouseEvent.BUTTON1, 2);
        assertEquals(0, dm.sfilter().numSelecteds());
        assertEquals(0, dm.correlationsByRegion().size());

        int[] temporal = cell(0, 2, 5);
        idle(sim);
        // A move with no button over temporal cell (0,2) makes the sketch draw a value label; the
        // probe one pixel left of and nine above the pointer expects the label's yellow.
        mouse(sim, MouseEvent.MOUSE_MOVED, temporal[0], temporal[1], MouseEvent.NOBUTTON, 0);
        await("value label under the pointer", () -> pixel(sim, temporal[0] - 1, temporal[1] - 9) == 0xffcc00);
    }

    @Test
    void rightClickOpensSeriesDialogThatExportsAndCloses() throws Exception {
        // The chart is added to the dialog on the event thread.
        List<Boolean> chartAddedOnEdt = new CopyOnWriteArrayList<Boolean>();
        // A global container listener records the thread each ChartPanel is added on; it must be
        // installed before the right click to see the addition.
        AWTEventListener added = e -> {
            if (((ContainerEvent) e).getChild() instanceof ChartPanel) {
                chartAddedOnEdt.add(SwingUtilities.isEventDispatchThread());
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(added, AWTEvent.CONTAINER_EVENT_MASK);
        int[] temporal = cell(0, 4, 5);
        // BUTTON3 on temporal cell (0,4) opens the series dialog for that pair.
        click(sim, temporal[0], temporal[1], MouseEvent.BUTTON3, 1);
        await("series dialog", () -> showing(ChartPanel.class) != null);
        // The listener is removed before asserting so it cannot record later components; exactly
        // one true means one chart added once, on the event thread.
        Toolkit.getDefaultToolkit().removeAWTEventListener(added);
        assertEquals(List.of(true), chartAddedOnEdt);
        ChartPanel chart = showing(ChartPanel.class);
        SeriesDialog dialog = (SeriesDialog) javax.swing.SwingUtilities.windowForComponent(chart);
        // The pattern gives two decimals with grouping, so for example 0.8567 formats as 0.86,
        // matching the chart title.
        String corr = new DecimalFormat("#,###,###,##0.00").format(dm.correlationMatrix()[0][4].getValue(0));
        assertEquals("Temporal Correlation = " + corr, chart.getChart().getTitle().getText());
        assertEquals(2, chart.getChart().getXYPlot().getDataset().getSeriesCount());

        File svg = tmp.resolve("series.svg").toFile();
        // saveAs clicks Export SVG later on the event thread and answers the chooser it opens with
        // the temporary file.
        saveAs(() -> button(dialog, JButton.class, "Export SVG").doClick(), svg);
        assertTrue(svgTexts(awaitSvg(svg)).containsKey("Temporal Correlation = " + corr));

        edt(() -> button(dialog, JButton.class, "Close").doClick());
        assertFalse(dialog.isVisible());
    }

    @Test
    void seriesDialogThatCannotBuildItsSeriesClosesTheProgressMessage() throws Exception {
        // One member is a model named NO DATA, so the dialog cannot build its series for this
        // type-1 pair.
        SelectionFilter.Pair pair = dm.sfilter().new Pair(
                dm.mfilter().climateModels().get(0), new ClimateModel("NO DATA", dm.vfilter()), 1);
        MessageDialog[] message = new MessageDialog[1];
        // display and the lookup run in one event-thread task, so the progress message is found
        // right after display returns and before it is closed.
        edt(() -> {
            SeriesDialog.getInstance(SwingUtilities.windowForComponent(sim), dm, pair).display();
            message[0] = showing(MessageDialog.class);
        });
        assertNotNull(message[0]);
        await("progress message closed", () -> !message[0].isShowing());
        // Once the message closes, no series dialog may be left showing.
        assertNull(showing(SeriesDialog.class));
    }

    @Test
    void multiWayViewPlacesModelsAndSwitchesSpatialTemporal() throws Exception {
        // The x comes from the sketch width and the measured width of the heading text, so it
        // changes with them rather than being a fixed pixel.
        int x = (int) (2 * (sim.width / 3) - sim.textWidth("Multi-way Similarity") / 2 - 13);
        redrawn(sim, () -> click(sim, x, 15, MouseEvent.BUTTON1, 1));
        Map<String, float[]> spatial = svgTexts(export("spatial"));
        // The matrix view's Spatial Correlation label is absent from the export, which shows the
        // multi-way view replaced it.
        assertFalse(spatial.containsKey("Spatial Correlation"));
        // In the layout CLM4's label must lie nearer CLM45's than VEGAS's.
        assertTrue(dist(spatial, "CLM4", "CLM45") < dist(spatial, "CLM4", "VEGAS"));

        // A right click opens a popup; the selected path of MenuSelectionManager is non-empty once
        // it shows.
        click(sim, 250, 200, MouseEvent.BUTTON3, 1);
        await("popup", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        MenuElement popup = MenuSelectionManager.defaultManager().getSelectedPath()[0];
        edt(() -> button(popup.getComponent(), JMenuItem.class, "Temporal").doClick());
        Map<String, float[]> temporal = svgTexts(export("temporal"));
        assertTrue(dist(temporal, "CLM4", "CLM45") < dist(temporal, "CLM4", "VEGAS"));
        // VISIT's y must differ between the two exports, so choosing Temporal really moved the
        // models.
        assertNotEquals(spatial.get("VISIT")[1], temporal.get("VISIT")[1]);
    }

    @Test
    void multiWayViewPansAndZoomsKeepingLabelSize() throws Exception {
        int x = (int) (2 * (sim.width / 3) - sim.textWidth("Multi-way Similarity") / 2 - 13);
        click(sim, x, 15, MouseEvent.BUTTON1, 1);
        idle(sim);
        // Bounds of the dots and label height are recorded before any drag, for comparison.
        int[] before = blueBounds();
        int label = tallestYellowRun();

        drag(MouseEvent.BUTTON1, 250, 200, 240, 190);
        int[] panned = blueBounds();
        // A left drag of (-10, -10) must move the dots' minimum corner by exactly that amount.
        assertArrayEquals(new int[] {before[0] - 10, before[1] - 10}, new int[] {panned[0], panned[1]});

        // Dragging down zooms out, which keeps every dot in view.
        drag(MouseEvent.BUTTON3, 250, 200, 250, 220);
        // Right-button presses open the popup menu, so the menu selection is cleared before pixels
        // are read.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        int[] zoomed = blueBounds();
        // Zooming out must shrink the dots' horizontal spread below 90 percent, while label height
        // stays within one pixel, so labels do not scale with zoom.
        assertTrue(zoomed[2] - zoomed[0] < 0.9 * (panned[2] - panned[0]));
        assertTrue(Math.abs(tallestYellowRun() - label) <= 1);
    }

    @Test
    void exportsSimilarityAndRegionsPanelsAsSvg() throws Exception {
        Document matrix = export("matrix");
        for (String name : new String[] {"CLM4", "CLM45", "ORCHIDEE", "VISIT", "VEGAS", "Spatial Correlation"}) {
            assertTrue(svgTexts(matrix).containsKey(name), name);
        }
        // More than 25 rect elements must appear in the matrix export.
        assertTrue(matrix.getElementsByTagName("rect").getLength() > 25);

        int[] spatial = cell(1, 0, 5);
        // Selecting a pair gives the regions panel a row to export.
        click(sim, spatial[0], spatial[1], MouseEvent.BUTTON1, 2);
        RegionsPanel regions = view.regionsPanel();
        idle(regions);
        String path = tmp.resolve("regions").toString();
        // exportChart takes a path without extension and writes path plus ".svg", which awaitSvg
        // then reads.
        edt(() -> regions.exportChart(path));
        Map<String, float[]> texts = svgTexts(awaitSvg(new File(path + ".svg")));
        for (String name : new String[] {"SE Asia", "CLM45", "vs", "CLM4"}) {
            assertTrue(texts.containsKey(name), name);
        }
    }

    @Test
    void addViewTilesFramesAndClosingDropsItsModel() throws Exception {
        // Real presses, as a person gives the window focus and picks a view by its title bar.
        Robot robot = new Robot();
        // Robot sends OS-level presses at each component's centre, and waitForIdle returns once
        // the event queue has drained.
        JToolBar toolbar = showing(JToolBar.class);
        Consumer<Component> press = c -> {
            Point p = c.getLocationOnScreen();
            robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.waitForIdle();
        };
        // The north pane is the internal frame's title bar, so pressing it selects the first view.
        Component viewTitle = ((BasicInternalFrameUI) view.getUI()).getNorthPane();
        press.accept(viewTitle);
        // The first toolbar button adds a second view with its own model, tiled beside the first
        // at half the desktop width.
        press.accept(toolbar.getComponent(0));
        JInternalFrame[] frames = desktop.getAllFrames();
        assertEquals(2, frames.length);
        assertNotSame(((ViewOutputFrame) frames[0]).model(), ((ViewOutputFrame) frames[1]).model());
        int half = desktop.getWidth() / 2;
        assertEquals(half, frames[0].getWidth());
        assertEquals(half, Math.abs(frames[1].getX() - frames[0].getX()));
        // Whichever frame is not the first view is the one added.
        ViewOutputFrame second = (ViewOutputFrame) (frames[0] == view ? frames[1] : frames[0]);

        // Round 0 runs with both views open, round 1 after closing the second; each round the
        // first view is selected by its title bar and the PC dialog must show its model.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                edt(() -> second.doDefaultCloseAction());
            }
            press.accept(viewTitle);
            assertSame(view, desktop.getSelectedFrame());
            assertFalse(second.isSelected());
            press.accept(toolbar.getComponent(1));
            await("PC dialog", () -> showing(ParCoordsPanel.class) != null);
            ParCoordsPanel pc = showing(ParCoordsPanel.class);
            assertSame(dm, pc.model());
            edt(() -> button(SwingUtilities.getWindowAncestor(pc), JButton.class, "Close").doClick());
        }

        // MainWindow's private _models list is read by reflection; after closing, only the first
        // view's model must remain.
        Field models = MainWindow.class.getDeclaredField("_models");
        models.setAccessible(true);
        assertTrue(second.isClosed());
        assertEquals(List.of(dm), models.get(window));
    }

    Document export(String name) throws Exception {
        String path = tmp.resolve(name).toString();
        // Waiting for the sketch to go idle makes the export show a settled frame.
        idle(sim);
        edt(() -> sim.exportChart(path));
        return awaitSvg(new File(path + ".svg"));
    }

    /** A drag at a person's pace: each step is drawn before the next. */
    void drag(int button, int x0, int y0, int x1, int y1) throws Exception {
        mouse(sim, MouseEvent.MOUSE_PRESSED, x0, y0, button, 1);
        // idle after every event lets each step draw before the next arrives.
        idle(sim);
        mouse(sim, MouseEvent.MOUSE_DRAGGED, x1, y1, button, 0);
        idle(sim);
        mouse(sim, MouseEvent.MOUSE_RELEASED, x1, y1, button, 1);
        idle(sim);
    }

    static double dist(Map<String, float[]> texts, String a, String b) {
        // Distance between two labels' text positions in the exported SVG.
        return Math.hypot(texts.get(a)[0] - texts.get(b)[0], texts.get(a)[1] - texts.get(b)[1]);
    }

    /** Bounds of the pure blue MDS dots: min x, min y, max x, max y. */
    int[] blueBounds() {
        // The bounds start inverted so the first blue pixel replaces them; with no blue they stay
        // {MAX, MAX, -1, -1}.
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int x = 0; x < sim.width; x++) {
            for (int y = 30; y < sim.height; y++) {
                if (pixel(sim, x, y) == 0x0000ff) {
                    b = new int[] {Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x), Math.max(b[3], y)};
                }
            }
        }
        return b;
    }

    /** Height of the tallest label box, in screen pixels. */
    int tallestYellowRun() {
        int best = 0;
        for (int x = 0; x < sim.width; x++) {
            int run = 0;
            for (int y = 30; y < sim.height; y++) {
                // The run resets on any other colour, so best ends as the longest vertical stretch
                // of label yellow in any column.
                run = pixel(sim, x, y) == 0xffcc00 ? run + 1 : 0;
                best = Math.max(best, run);
            }
        }
        return best;
    }
}
