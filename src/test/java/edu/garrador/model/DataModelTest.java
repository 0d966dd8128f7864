/*
 * Each test loads the sample data file into a fresh DataModel and drives its time, region, model
 * and selection filters by clicking their panels' labelled buttons. It then checks what the model
 * derives from those filters: the correlation matrix, the per-region correlation lists, the
 * parallel-coordinates matrix and the MDS matrices. Filter state persists only within one test,
 * because the model is rebuilt before every test.
 */
package edu.garrador.model;

import static edu.garrador.gui2.Gui.button;
import static org.junit.jupiter.api.Assertions.*;

import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.datafilter.TimeFilter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import matrix.dense.DenseMatrix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules that the views rest on, over the shipped sample data.
 */
class DataModelTest {

    DataModel dm;
    /**
     * Climate models taken from the model filter at load time; indices 0..4 follow the attribute
     * order asserted in the parallel-coordinates test (CLM4, CLM45, ORCHIDEE, VISIT, VEGAS).
     */
    List<ClimateModel> models;

    @BeforeEach
    void load() {
        dm = new DataModel("resources/sample.dat");
        models = dm.mfilter().climateModels();
    }

    /** Clicks the filter panel's button with this label, as a user would. */
    static void click(JPanel panel, String label) {
        // doClick runs the button's action listeners, so the filter reacts exactly as it would to
        // a user click.
        button(panel, AbstractButton.class, label).doClick();
    }

    @Test
    void loadsTheFileAndCorrelatesEachPairOnce() {
        assertEquals(5, dm.mfilter().numClimateModels());
        assertEquals("GPP", dm.vfilter().selectedVariableName());
        assertEquals("kg m-2 s-1", dm.vfilter().selectedVariable().units());
        assertEquals(4, dm.rfilter().numRegions());
        assertEquals(120, models.get(0).getVariable("NPP").numTimesteps());

        TimeSeries[][] m = dm.correlationMatrix();
        // A model is never correlated with itself, so every diagonal cell is empty.
        assertNull(m[2][2]);
        // Spatial below the diagonal, temporal above: alike models score higher than a different one.
        assertTrue(m[1][0].getValue(0) > m[4][0].getValue(0));
        assertTrue(m[0][1].getValue(0) > m[0][4].getValue(0));
        // Both triangles hold the same pair of models, yet the two measures give different values.
        assertNotEquals(m[1][0].getValue(0), m[0][1].getValue(0));
        assertEquals(0, dm.minSpatialDist());
        assertEquals(1, dm.maxTemporalDist());
    }

    @Test
    void timeResolutionsGroupTheMonths() {
        JPanel panel = dm.tfilter().createPanel();
        click(panel, "Seasons");
        List<TimeFilter.TimeGroup> groups = dm.tfilter().groups();
        // Month indices are zero-based, so group 3 wraps the year end as 11, 0, 1.
        assertEquals(List.of(2, 3, 4), groups.get(0).indices());
        assertEquals(List.of(11, 0, 1), groups.get(3).indices());
        assertEquals("Winters", dm.tfilter().selectedOnType(3));
        // A temporal cell has one value per time group: 4 seasons give 4 timesteps.
        assertEquals(4, dm.correlationMatrix()[0][1].numTimesteps());

        click(panel, "Months");
        assertEquals(12, dm.tfilter().groups().size());
        assertEquals(List.of(6), dm.tfilter().groups().get(6).indices());
        // The 120 monthly steps split into 12 groups of 120 / 12 = 10 steps each, one per year.
        assertEquals(10, models.get(0).getVariable("GPP").series().get(0).applyTimeFilter(dm.tfilter()).get(0).numTimesteps());
    }

    @Test
    void selectionsFollowTheirPairsAndFilters() {
        SelectionFilter sf = dm.sfilter();
        SelectionFilter.Pair spatial = sf.new Pair(models.get(1), models.get(0), 0);
        SelectionFilter.Pair temporal = sf.new Pair(models.get(0), models.get(3), 1);
        sf.addSelected(spatial);
        sf.addSelected(temporal);
        // This pair equals the temporal pair field for field; the selection size stays 2, so equal
        // pairs are kept once.
        sf.addSelected(sf.new Pair(models.get(0), models.get(3), 1));
        assertEquals(2, dm.correlationsByRegion().size());
        // One series per region, and the sample has 4 regions.
        assertEquals(4, dm.correlationsByRegion().get(0).size());
        ArrayList<TimeSeries> temporalSeries = dm.correlationsByRegion().get(1);

        sf.removeSelected(spatial);
        // Removing a pair shifts the remaining lists forward without rebuilding them; the same
        // list object moves to index 0.
        assertSame(temporalSeries, dm.correlationsByRegion().get(0));

        sf.addSelected(spatial);
        click(dm.rfilter().createPanel(), "Europe");
        // Clicking Europe deselected region 1, leaving 3 regions, so each pair now yields 3
        // series.
        assertEquals(List.of(0, 2, 3), dm.rfilter().selectedRegionIdxs());
        assertEquals(3, dm.correlationsByRegion().get(1).size());

        // Unchecking a model drops the pairs that name it before recomputing.
        click(dm.mfilter().createPanel(), "VISIT");
        // VISIT is model 3, so the temporal pair goes and the spatial pair (models 1 and 0) stays.
        assertEquals(List.of(spatial), sf.selecteds());
        assertEquals(1, dm.correlationsByRegion().size());
        assertEquals(4, dm.correlationMatrix().length);
    }

    @Test
    void parallelCoordinatesMatrixHasARowPerRegionAndGroup() {
        click(dm.tfilter().createPanel(), "Seasons");
        DenseMatrix pc = dm.matrixForPC();
        // 4 regions times 4 seasons give 16 rows.
        assertEquals(16, pc.getRowCount());
        assertEquals(List.of("CLM4", "CLM45", "ORCHIDEE", "VISIT", "VEGAS", "Seasons"), pc.getAttributes());
        // Row t*regions+r is region r in group t, classed by its region.
        assertEquals("Africa:Winters", pc.getLabel(3 * 4 + 2));
        assertEquals(2, pc.getRow(14).getKlass());
        // The last column holds the group index, here 3.
        assertEquals(3, pc.getRow(14).getValue(5));
        // Column 4 is VEGAS: the mean of its December, January and February maps, averaged over
        // region 2.
        float winterAfrica = MapData.average(new ArrayList<MapData>(List.of(
                models.get(4).getVariable("GPP").maps().get(11), models.get(4).getVariable("GPP").maps().get(0),
                models.get(4).getVariable("GPP").maps().get(1)))).averageOnRegion(dm.rfilter().getRegionsList().get(2));
        assertEquals(winterAfrica, pc.getRow(14).getValue(4), 1e-12);
    }

    @Test
    void projectionMatricesReportEachRebuildOnce() {
        assertEquals(5, dm.matrixForMDSspatial().getRowCount());
        assertEquals("VEGAS", dm.matrixForMDStemporal().getLabel(4));
        assertEquals(10, dm.matrixForMDStemporal().getDimensions());
        // The changed flag reads true once after a rebuild and then false until another change; a
        // new colour index raises it again.
        assertTrue(dm.matrixForMDSChanged());
        assertFalse(dm.matrixForMDSChanged());
        dm.setColorByIdx(0);
        assertTrue(dm.matrixForMDSChanged());
    }
}
