/*
 * Shows, for two climate models, the time series of the selected variable over the filtered region
 * and time group, with their temporal correlation in the chart title, and lets the chart be saved
 * as SVG. getInstance builds an empty dialog. display computes both series off the event thread,
 * stores the chart in _chart and shows it. exportChart and exportChartAsSVG then draw that stored
 * chart into an SVG document. Close only hides the dialog.
 */
package edu.garrador.gui2;

import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.model.ClimateModel;
import edu.garrador.model.DataModel;
import edu.garrador.model.TimeSeries;
import edu.garrador.model.Variable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import matrix.dense.DenseVector;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Year;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SeriesDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private final JPanel _contentPanel;
    private DataModel _dmodel;
    /**
     * Holds the two compared models; display reads _m1 as the first series and _m2 as the second.
     */
    private SelectionFilter.Pair _pair;
    /**
     * Set by the background thread in display and read by exportChart when the chart is saved.
     */
    private JFreeChart _chart;
    
    public SeriesDialog(Window parent, DataModel dmodel, SelectionFilter.Pair pair)
    {
        super(parent);
        _contentPanel = new JPanel();
        _dmodel = dmodel;
        _pair = pair;      
        // Initial size only; display resizes the dialog to 650 by 400 once the chart is added.
        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(new BorderLayout());
        _contentPanel.setLayout(new BorderLayout());
        _contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(_contentPanel, BorderLayout.CENTER);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            
            JButton saveButton = new JButton("Export SVG");
            saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    exportChart();
                }
            });
            buttonPane.add(saveButton);
            
            {
                JButton closeButton = new JButton("Close");
                closeButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Hides rather than disposes, so the dialog can be shown again while it is
                        // still referenced.
                        setVisible(false);
                        
                    }
                });
                buttonPane.add(closeButton);
                // Makes Enter act as Close.
                getRootPane().setDefaultButton(closeButton);
            }
        }
    }
    
    /**
     * Returns a new, empty dialog on each call; nothing is shown until display is called on it.
     */
    public static SeriesDialog getInstance(Window parent, DataModel dmodel, SelectionFilter.Pair pair)
    {
        return new SeriesDialog(parent, dmodel, pair);
    }
    
    /**
     * Builds the chart on a background thread while a message dialog is shown. The chart is added
     * and the dialog made visible on the event thread, and the message is closed just before that,
     * or when building the chart fails.
     */
    public void display()
    {
        final MessageDialog md = MessageDialog.show(this, "Getting Time Series");
        
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                // Index 0 is the first model of the pair and index 1 the second; vectors keeps the
                // plotted values in the same order for the correlation.
                ClimateModel[] cmodels = {_pair._m1, _pair._m2};
                String varName = _dmodel.vfilter().selectedVariableName();
                DenseVector[] vectors = new DenseVector[2];
                
                TimeSeriesCollection seriescollection = new TimeSeriesCollection();
                for (int i = 0; i < 2; ++i)
                {
                    Variable variable = cmodels[i].getVariable(varName);
                    // The variable is cut to the selected region, giving a list of series that is
                    // averaged into one. The time filter then splits that series into groups, and
                    // colorByIdx picks which group is plotted and correlated.
                    ArrayList<TimeSeries> seriesForRegion = variable.applyRegionFilterToTimeseries(_dmodel.rfilter());
                    TimeSeries globalSerie = TimeSeries.average(seriesForRegion);
                    ArrayList<TimeSeries> globalSerieGrouped = globalSerie.applyTimeFilter(_dmodel.tfilter());                    
                    TimeSeries serie = globalSerieGrouped.get(_dmodel.colorByIdx());
                    vectors[i] = new DenseVector(serie.values());
                    
                    org.jfree.data.time.TimeSeries xySeries = new org.jfree.data.time.TimeSeries(cmodels[i].modelName());
                    // Timestep t is plotted at year 1980 + t, so a series of three steps covers
                    // 1980, 1981 and 1982.
                    for (int t = 0; t < serie.numTimesteps(); ++t)
                        xySeries.add(new Year(1980 + t), serie.getValue(t));
                    seriescollection.addSeries(xySeries);
                }
                
                // Compares the two plotted series with the model's temporal measure; the title
                // rounds the result to two decimals, so 0.8734 appears as 0.87.
                float corr = _dmodel.temporalDiss().calculate(vectors[0], vectors[1]);
                _chart = ChartFactory.createTimeSeriesChart(
                        String.format("Temporal Correlation = %s", new DecimalFormat("#,###,###,##0.00").format(corr)), 
                        _dmodel.tfilter().selectedOnType(_dmodel.colorByIdx()), // xLabel 
                        String.format("%s [kg m-2 s-1]", varName), // yLabel 
                        seriescollection, // dataset 
                        true, // legend 
                        true, // tooltips 
                        false // urls 
                );
                
                _chart.setBackgroundPaint(Color.WHITE);
                
                XYPlot xyPlot = (XYPlot)_chart.getPlot();
                NumberAxis numberAxis = (NumberAxis) xyPlot.getRangeAxis();
                // Lets the value axis fit the data range instead of stretching down to zero, which
                // would flatten small values.
                numberAxis.setAutoRangeIncludesZero(false);
                // Scientific notation with up to two decimals, so 0.0000123 shows as 1.23E-5.
                numberAxis.setNumberFormatOverride(new DecimalFormat("0.##E0"));
                
                DateAxis axis = (DateAxis) xyPlot.getDomainAxis();
                // Tick labels show only the year, matching the one value per year added above.
                axis.setDateFormatOverride(new SimpleDateFormat("yyyy"));
                
                xyPlot.setDomainGridlinePaint(Color.BLACK);
                xyPlot.setRangeGridlinePaint(Color.BLACK);
                xyPlot.setOutlinePaint(Color.BLACK);
                xyPlot.setOutlineStroke(new BasicStroke(1));
                xyPlot.setBackgroundPaint(Color.white);
                xyPlot.setDomainCrosshairVisible(true);
                xyPlot.setRangeCrosshairVisible(true);
                
                // Turning on filled shapes marks each yearly value on both lines.
                XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer();
                renderer.setBaseShapesVisible(true);
                renderer.setBaseShapesFilled(true);
                
                // Swing components are built and shown on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ChartPanel panel = new ChartPanel(_chart);
                        _contentPanel.add(panel, BorderLayout.CENTER);
                        SeriesDialog.this.setPreferredSize(new Dimension(650, 400));
                        SeriesDialog.this.setSize(new Dimension(650, 400));
                        // Centres the dialog over its owner after the final size is set, so the
                        // centring uses 650 by 400 rather than the initial bounds.
                        SeriesDialog.this.setLocationRelativeTo(SeriesDialog.this.getParent());
                        md.close();
                        SeriesDialog.this.setVisible(true);
                    }
                });
            }
        };
        // A failure while building the series is printed, and the message is closed all the same.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable e)
            {
                e.printStackTrace();
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        md.close();
                    }
                });
            }
        });
        t.start();
    }
    
    /**
     * Asks for a target file and saves the chart at the dialog's current width and height. A
     * cancelled chooser writes nothing, and an IOException is only printed.
     */
    void exportChart()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Specify a file to save");
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File svgFile;
            try {
                svgFile = chooser.getSelectedFile();
                Rectangle bounds = this.getBounds();
                // The origin is moved to 0,0 so the chart fills the SVG canvas from its top left
                // corner instead of being offset by the dialog's screen position.
                bounds.y = 0;
                bounds.x = 0;
                exportChartAsSVG(_chart, bounds, svgFile);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Draws the chart into a DOM-backed SVG graphics context sized to bounds, then streams the
     * result to svgFile as UTF-8.
     */
    void exportChartAsSVG(JFreeChart chart, Rectangle bounds, File svgFile) throws IOException
    {
        // Get a DOMImplementation and create an XML document
        DOMImplementation domImpl =
                GenericDOMImplementation.getDOMImplementation();
        Document document = domImpl.createDocument(null, "svg", null);
                      
        // Create an instance of the SVG Generator
        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
        svgGenerator.setSVGCanvasSize(new Dimension(bounds.width, bounds.height));
        
        // Painting must come before streaming, since stream serialises only what has already been
        // drawn into the generator.
        chart.draw(svgGenerator, bounds);
        
        OutputStream outputStream = new FileOutputStream(svgFile);
        // Closing the writer closes the file too, also when streaming fails.
        try (Writer out = new OutputStreamWriter(outputStream, "UTF-8"))
        {
            // The second argument makes the generator write styles as CSS style attributes.
            svgGenerator.stream(out, true);
            outputStream.flush();
        }
    }
}
