/*
 * Opens the parallel-coordinates dialog through the second toolbar button of a fresh program, then
 * checks its axes, legend, line highlighting, axis interaction, window closing and SVG export.
 * Tests read ParCoordsPanel's package-visible fields, such as the data matrix, axes and plot
 * bounds, to compute where a line should appear, and sample pixels of the sketch's image to
 * confirm what it drew. Checks on drawing wait with await because the sketch redraws
 * asynchronously.
 */
package edu.garrador.gui2.pc;

import static edu.garrador.gui2.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.garrador.gui2.ViewOutputFrame;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parallel-coordinates dialog, opened from the toolbar for the selected view.
 */
class PCDialogTest {

    ViewOutputFrame view;
    ParCoordsPanel pc;

    @BeforeEach
    void openDialog() throws Exception {
        view = open();
        JToolBar toolbar = showing(JToolBar.class);
        edt(() -> ((JButton) toolbar.getComponent(1)).doClick());
        // frameCount above 2 waits for several frames, not just the first, before the panel is
        // used.
        await("dialog drawn", () -> showing(ParCoordsPanel.class) != null && showing(ParCoordsPanel.class).frameCount > 2);
        pc = showing(ParCoordsPanel.class);
    }

    /** Screen y of a row's value on an axis. */
    float y(int row, int axis) {
        // The row's value in the axis's column is remapped linearly with the axis minimum at
        // _plotY2 and maximum at _plotY1, so larger values sit higher on screen.
        float v = pc._matrix.getRow(row).getValue(pc._axis[axis]._ncol);
        return pc.map(v, pc._axis[axis].min(), pc._axis[axis].max(), pc._plotY2, pc._plotY1);
    }

    @Test
    void showsOneAxisPerModelAndRegionColouredLinesAndLegend() throws Exception {
        assertSame(view.model(), pc.model());
        // Five models plus LTM give the six attributes, one axis each.
        assertEquals(List.of("CLM4", "CLM45", "ORCHIDEE", "VISIT", "VEGAS", "LTM"), pc._matrix.getAttributes());
        assertEquals(6, pc._axis.length);
        assertEquals("Africa:Annual", pc._matrix.getLabel(2));
        // Every model axis shares one range that holds all the models' values.
        for (int a = 0; a < 5; a++) {
            assertEquals(pc._axis[0]._min, pc._axis[a]._min);
            for (int r = 0; r < pc._NR; r++) {
                assertTrue(y(r, a) >= pc._plotY1 && y(r, a) <= pc._plotY2);
            }
        }

        List<JCheckBox> boxes = all(showing(PCHelperPanel.class), JCheckBox.class);
        for (int r = 0; r < 4; r++) {
            int colour = boxes.get(r).getForeground().getRGB() & 0xffffff;
            // Legend entries are 20 pixels apart from y 38, sampled at x 810.
            int legendY = 38 + r * 20;
            await("legend entry " + r, () -> pixel(pc, 810, legendY) == colour);
        }

        // Checking Africa draws its line, between the first two axes, in its checkbox colour.
        int africa = boxes.get(2).getForeground().getRGB();
        int midX = (int) ((pc._axis[0].position() + pc._axis[1].position()) / 2);
        int midY = (int) ((y(2, 0) + y(2, 1)) / 2);
        // A 5 by 7 box around the midpoint of Africa's segment must hold none of its colour before
        // the box is checked.
        assertEquals(0, count(pc, midX - 2, midY - 3, 5, 7, africa));
        edt(() -> boxes.get(2).doClick());
        await("Africa highlighted", () -> count(pc, midX - 2, midY - 3, 5, 7, africa) > 0);

        // The blue "reset all" link at the bottom left.
        await("reset link", () -> count(pc, 0, 480, 80, 20, 0x0000ff) > 5);
    }

    @Test
    void helperListsTheViewsSelectedRegionsInLegendColours() throws Exception {
        edt(() -> button(SwingUtilities.getWindowAncestor(pc), JButton.class, "Close").doClick());
        // The dialog is closed, Africa unchecked in the view, and the dialog reopened, so the
        // helper lists only the three remaining regions.
        edt(() -> button(view, JCheckBox.class, "Africa").doClick());
        edt(() -> ((JButton) showing(JToolBar.class).getComponent(1)).doClick());
        await("dialog drawn", () -> showing(ParCoordsPanel.class) != null && showing(ParCoordsPanel.class).frameCount > 2);
        pc = showing(ParCoordsPanel.class);

        List<JCheckBox> boxes = all(showing(PCHelperPanel.class), JCheckBox.class);
        assertEquals(List.of("North America", "Europe", "South East Asia"), boxes.stream().map(JCheckBox::getText).toList());
        int[] colours = new int[3];
        for (int r = 0; r < 3; r++) {
            int colour = boxes.get(r).getForeground().getRGB();
            int legendY = 38 + r * 20;
            await("legend entry " + r, () -> pixel(pc, 810, legendY) == (colour & 0xffffff));
            colours[r] = colour;
        }

        // Checking the last box highlights South East Asia's line alone among the axes.
        edt(() -> boxes.get(2).doClick());
        // The count area spans the whole plot between its corners.
        int w = pc._plotX2 - pc._plotX1;
        int h = pc._plotY2 - pc._plotY1;
        await("South East Asia highlighted", () -> count(pc, pc._plotX1, pc._plotY1, w, h, colours[2]) > 0);
        // The other two region colours must be absent, so only the checked line is highlighted.
        assertEquals(0, count(pc, pc._plotX1, pc._plotY1, w, h, colours[0]) + count(pc, pc._plotX1, pc._plotY1, w, h, colours[1]));
    }

    @Test
    void resetLinkRestoresAxesAfterFlipAndRangeSelection() throws Exception {
        int x = (int) pc._axis[0].position();
        // A click at y 460 on axis 0 selects it; a second just below _plotY3 flips it.
        click(pc, x, 460, MouseEvent.BUTTON1, 1);
        await("axis selected", () -> pc._nselAxis == 0);
        click(pc, x, pc._plotY3 + 10, MouseEvent.BUTTON1, 1);
        await("axis flipped", () -> pc._axis[0]._bflip);
        // Pressing at y 300 and dragging to 250 brushes a range, which pulls _smin and _smax
        // inside the axis bounds.
        mouse(pc, MouseEvent.MOUSE_PRESSED, x, 300, MouseEvent.BUTTON1, 1);
        mouse(pc, MouseEvent.MOUSE_DRAGGED, x, 250, MouseEvent.BUTTON1, 0);
        mouse(pc, MouseEvent.MOUSE_RELEASED, x, 250, MouseEvent.BUTTON1, 1);
        await("range selected", () -> pc._axis[0]._smax < pc._axis[0]._max && pc._axis[0]._smin > pc._axis[0]._min);

        // The click lands in the bottom-left area where the reset link was seen drawn.
        click(pc, 20, 490, MouseEvent.BUTTON1, 1);
        await("axes reset", () -> pc._nselAxis == -1);
        for (Axis axis : pc._axis) {
            assertFalse(axis._bflip);
            assertEquals(axis._min, axis._smin);
            assertEquals(axis._max, axis._smax);
        }
        // Every entry of _nfilter must be back to 1 after the reset.
        for (int f : pc._nfilter) {
            assertEquals(1, f);
        }
    }

    @Test
    void windowCloseControlStopsTheChartSketch() throws Exception {
        Window dialog = SwingUtilities.getWindowAncestor(pc);
        // WINDOW_CLOSING is dispatched on the event thread as the close control would send it; the
        // dialog is disposed and the sketch finished when it returns.
        edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isDisplayable());
        assertTrue(pc.finished);
    }

    @Test
    void exportsSvgWithAxesAndLegend(@TempDir Path tmp) throws Exception {
        String path = tmp.resolve("pc").toString();
        // The path has no extension; exportChart writes path plus ".svg".
        edt(() -> pc.exportChart(path));
        File file = new File(path + ".svg");
        Map<String, float[]> texts = svgTexts(awaitSvg(file));
        for (String name : new String[] {"CLM4", "VEGAS", "LTM", "North America", "South East Asia", "reset all"}) {
            assertTrue(texts.containsKey(name), name);
        }
    }
}
