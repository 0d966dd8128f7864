/*
 * A Processing sketch that draws a two-entry menu of plot types above one view widget, a
 * MatrixWidget or an MDSWidget, for the data model it observes. Drawing happens on demand: setup
 * stops the loop, and model updates, menu clicks and export requests each call redraw. Mouse
 * events go to the current widget when the pointer is inside it. Presses outside it are tested
 * against the menu markers, and a hit swaps in a new widget. exportChart sets a flag so that the
 * next draw is recorded to an SVG file.
 */
package edu.garrador.gui2;

import edu.garrador.gui2.pwidget.PWidget;
import edu.garrador.model.DataModel;
import edu.garrador.util.Util;

import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.IOException;
import java.util.Observable;

import processing.core.PFont;
import processing.event.MouseEvent;

import ixvolin.view2.PAppletModelViewer;

public class SimilarityPanel extends PAppletModelViewer
{
    private static final long serialVersionUID = 1L;
  
    private final int CB_WIDTH = 10;
    
    private final int MAT_WIDTH = 365;
    private final int MAT_HEIGHT = 365;
    
    /**
     * Top offset of the view widget, leaving room for the menu drawn around y 11.
     */
    private final int VTPAD = 30;
    private final int VBPAD = 1;
    private final int HPAD = 50;
    
    
    private final int SPACING = 5;
      
    private ViewOutputFrame _frame;
    private PlotType _plotType;
    
    private PWidget _viewWidget;
    
    private PFont _font;
    
    private boolean _exportImage = false;
    private String _filename;
    
	/**
	 * The frame is kept so each draw can set its title to the selected variable.
	 */
	public SimilarityPanel(ViewOutputFrame frame)
	{
		_frame = frame;
	    _plotType = PlotType.MATRIX;
	    setLayout(null);
	    _font = createFont("AppleCasual", 14, true);
	}
	
	@Override
    public void setup()
    {
        int totalWidth = 496;
        int totalHeight = 397;
        // Fixed canvas of 496 by 397, the same size setPreferredSize reports; noLoop means draw
        // runs only when redraw is called.
        size(totalWidth, totalHeight);
        noLoop();
    }
    
    @Override
    public void draw()
    {
        // _model is inherited and stays null until a model is set; until then draw does nothing.
        if (_model == null)
        {
            return;
        }
                
        if (_exportImage)
        {  
            // Records this frame's drawing to _filename through the SVG renderer named here;
            // endRecord below ends the recording.
            beginRecord("org.philhosoft.p8g.svg.P8gGraphicsSVG", _filename);           
        } 
        
        _frame.setTitle("Variable: " + ((DataModel) _model).vfilter().selectedVariableName());

        background(255, 255, 255);
        drawMenu();

        if (_viewWidget != null) {
            _viewWidget.draw();
        }
        
        if (_exportImage)
        {        
            endRecord();
            try {                
                // The name gets an .svg suffix only if it lacks one, so out becomes out.svg.
                if (!_filename.endsWith(".svg")) {
                    _filename = _filename + ".svg";
                }
                Util.replaceSelected(new File(_filename), "Casual", "AppleCasual");
            } catch (IOException e) {
                e.printStackTrace();
            }      
        	// Cleared after the export step so later redraws draw to the screen only.
        	_exportImage = false;
        }
    
     }
    
    /**
     * Each plot type gets a label centred at count * step and a 13 pixel marker just left of it.
     * With width 496, step is 165, so the labels centre at x 165 and 330. The current type's
     * marker is filled grey.
     */
    private void drawMenu() {
        textFont(_font);
        int step = width / 3;
        int radius = 13;
        ellipseMode(CENTER);
        textAlign(CENTER, CENTER);
        stroke(0);
        strokeWeight(1);
        int count = 1;
        for (PlotType type : PlotType.values()) {
            String text = type.toString();
            float tw = textWidth(text);
            if (type == _plotType) fill(128);
            else noFill();
            ellipse(count * step - tw/2 - radius, 11, radius, radius);
            fill(0);
            text(text, step * count, 11);
            count++;
        }
    }
    
    /**
     * The export happens inside the next draw, which this redraw call triggers.
     */
    public void exportChart(String filename) {
    	_exportImage = true;
    	_filename = filename;
    	redraw();
    }
    
    /**
     * The requested size is ignored, and the panel always reports 496 by 397. Once a model is set,
     * this call also replaces the view widget with a new MatrixWidget placed below the menu.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize)
    {
        int totalWidth = 496;
        int totalHeight = 397;        
        super.setPreferredSize(new Dimension(totalWidth, totalHeight));        
        if (_model != null) {
            _viewWidget = new MatrixWidget(0, VTPAD, totalWidth, totalHeight, this, _font);
        }
    }
    
    @Override
    public void update(Observable o, Object arg)
    {
        // Observer callback: any change in the observed model triggers one redraw.
        redraw();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Presses inside the widget go to it alone; the menu is only tested outside it.
        if (_viewWidget.isInside(mouseX, mouseY)) {
            _viewWidget.mousePressed(e);
            return;
        }
            
        //Check the menu
        int count = 1;
        int step = width / 3;
        int radius = 13;
        // Uses the same geometry as drawMenu, so each hit test lines up with the drawn marker.
        for (PlotType type : PlotType.values()) {
            float tw = textWidth(type.toString());
            // The hit area is radius / 2 in integer division, so 6 pixels around the marker
            // centre, which drawMenu puts at y 11.
            boolean isOver = dist(mouseX, mouseY, count * step - tw/2 - radius, 11) < radius / 2;
            if (isOver) {
                // A hit builds a fresh widget of the chosen type and drops the old one with its
                // state, even when the same type is clicked again.
                _plotType = type;
                int totalWidth = 496;
                int totalHeight = 397;
                switch(type) {
                    case MATRIX:
                        _viewWidget = new MatrixWidget(0, VTPAD, totalWidth, totalHeight, this, _font);
                        break;
                    case MDS:
                        _viewWidget = new MDSWidget(0, VTPAD, totalWidth, totalHeight, this);
                        break;
                }
                redraw();
                break;
            }
            
            count++;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Releases, moves, drags and wheel turns outside the widget are ignored.
        if (_viewWidget.isInside(mouseX, mouseY)) {
            _viewWidget.mouseReleased(e);
            return;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        if (_viewWidget.isInside(mouseX, mouseY)) {
            _viewWidget.mouseMoved(e);
            return;
        }

    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (_viewWidget.isInside(mouseX, mouseY)) {
            _viewWidget.mouseDragged(e);
            return;
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        if (_viewWidget.isInside(mouseX, mouseY)) {
            _viewWidget.mouseWheelMoved(e);
            return;
        }
    }
    
    /**
     * The order of the constants sets the menu order; toString gives the label that is drawn and
     * measured for hit testing.
     */
    public enum PlotType {
        MATRIX("Pairwise Similarity"),
        MDS("Multi-way Similarity");
        
        private final String _name;
        
        PlotType(String name) {
            _name = name;
        }
        
        @Override
        public String toString() {
            return _name;
        }
    }
}
