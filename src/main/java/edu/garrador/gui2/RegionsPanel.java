/*
 * Draws a table with one column per region chosen in the region filter and one row per model pair
 * in the selection filter. Each cell shows that pair's value for that region: a coloured region
 * mask for type 0 pairs and a coloured time series for the others. The applet does not loop, so a
 * frame is drawn only when update, mouseMoved or exportChart calls redraw. Each draw recounts rows
 * and columns, resizes the component, and records the frame to an SVG file once after an export
 * request.
 */
package edu.garrador.gui2;

import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.model.DataModel;
import edu.garrador.model.RegionMask;
import edu.garrador.model.TimeSeries;
import edu.garrador.util.Util;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;

import org.gicentre.utils.colour.ColourTable;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.event.MouseEvent;

import ixvolin.view2.PAppletModelViewer;

public class RegionsPanel extends PAppletModelViewer {
	private static final long serialVersionUID = 1L;
	private final int SPACING = 5;		// spacing between cells and colorbar
	private final int TEXT_WIDTH = 40;	// text for each pairs
	private final int TEXT_HEIGHT = 14;
	private final int VPAD = 5;
	private final int HPAD = 3;
	private final int CELL_WIDTH = 108;
	private final int CELL_HEIGHT = 60;
	
	private PFont _font;
	/**
	 * Counts from the last draw; updateSize, isInsideMatrix and mouseMoved read them, and while
	 * they are 0 no pointer position is inside.
	 */
	private int _nRows;
	private int _nCols;
	private String _filename;
	/**
	 * One-shot flag, set by exportChart and cleared at the end of the exporting draw.
	 */
	private boolean _exportImage = false;
	private PVector _labelPos;
	private String _label;
	
	public RegionsPanel() {
		_font = createFont("AppleCasual", 13, true);
		_labelPos = new PVector(-1, -1);
	}
	
	@Override
	public void setup() {
		// Disables continuous drawing, so draw runs only on redraw().
		noLoop();
	}
	
    @Override
    public void draw() {
        if (_model == null) return;
        // Recording starts before the background is painted so that the whole frame goes into the
        // file.
        if (_exportImage) beginRecord("org.philhosoft.p8g.svg.P8gGraphicsSVG", _filename);
          
        background(255, 255, 255);
        textFont(_font);
        
        DataModel dmodel = (DataModel) _model;
        ColourTable spatialCT = dmodel.spatialCT();
        ColourTable temporalCT = dmodel.temporalCT();
      
        // read region columns and model-pair rows; find the size first
        // and then set the bounds of this PApplet accordingly
        ArrayList<RegionMask> selectedRegions = dmodel.rfilter().selectedRegions();
        ArrayList<SelectionFilter.Pair> selectedPairs = dmodel.sfilter().selecteds();
        _nRows = selectedPairs.size();
        _nCols = selectedRegions.size();
        // The preferred size depends on the counts just read, so it is updated before drawing;
        // revalidate asks the Swing layout to apply it.
        this.updateSize();
    
        // Draw column labels region names
        int hOffset = HPAD + TEXT_WIDTH + CELL_WIDTH/2 + SPACING;
        // Headers use CENTER rect mode at the column centre: x = 3 + 40 + 54 + 5 = 102 for column
        // 0, y = 5 + 7 = 12.
        int vOffset = VPAD + TEXT_HEIGHT/2;
        rectMode(PApplet.CENTER);
        textAlign(CENTER, CENTER);
        for (int c=0; c<_nCols; c++) {
            fill(222, 235, 247);
            noStroke();
            rect(hOffset+CELL_WIDTH*c, vOffset, CELL_WIDTH-2f, TEXT_HEIGHT+4);
            fill(0);
            stroke(0);
            text(createShortName(selectedRegions.get(c).regionName()), hOffset+CELL_WIDTH*c, vOffset);
        }
          
        // Draw row labels model-pairs
        hOffset = HPAD + TEXT_WIDTH/2;
        // Each row label is three centred lines (first model, "vs", second model) on baselines 44,
        // 58 and 72 plus 60 px per row, inside that row's 24 to 84 px band.
        vOffset = 44;
        fill(0);
        textAlign(CENTER, BASELINE);
        for (int r=0; r<_nRows; r++) {
        	SelectionFilter.Pair pair = selectedPairs.get(r);
        	text(pair._m1.modelName(), hOffset, vOffset+r*CELL_HEIGHT);
        	text("vs", hOffset, vOffset+r*CELL_HEIGHT+TEXT_HEIGHT);
        	text(pair._m2.modelName(), hOffset, vOffset+r*CELL_HEIGHT+TEXT_HEIGHT*2);
        }
          
        // Draw spatial and temporal distances of each pair
        ArrayList<ArrayList<TimeSeries>> correlationsByRegion = dmodel.correlationsByRegion();
        // Cells start at x = 48, y = 24; rectMode returns to CORNER because the hover label's rect
        // below uses a corner and a negative height.
        hOffset = HPAD + TEXT_WIDTH + SPACING;
        vOffset = VPAD + TEXT_HEIGHT + SPACING;
        fill(255);
        rectMode(PApplet.CORNER);
        
        int colorByIdx = dmodel.colorByIdx();
        float minSpatialVal = dmodel.minSpatialDist();
        float maxSpatialVal = dmodel.maxSpatialDist();
        float minTemporalVal = dmodel.minTemporalDist();
        float maxTemporalVal = dmodel.maxTemporalDist();
        
        for (int r=0; r<_nRows; r++) {
            for (int c=0; c<_nCols; c++) {
            	SelectionFilter.Pair pair = selectedPairs.get(r);
            	// Type 0 pairs are the ones picked below the matrix diagonal, so those rows use
            	// the spatial range and colour table.
            	if (pair.type() == 0) {
            		// Spatial Distance
            		TimeSeries serie = correlationsByRegion.get(r).get(c);
            		// correlationsByRegion is read as [pair row][region column]; the value is
            		// normalised between the global min and max for the colour.
            		float val = PApplet.map(serie.getValue(colorByIdx), minSpatialVal, maxSpatialVal, 0, 1);

            		RegionMask regionMask = selectedRegions.get(c);
            		regionMask.draw2(this, hOffset+CELL_WIDTH*c, vOffset+CELL_HEIGHT*r,
            				CELL_WIDTH, CELL_HEIGHT, spatialCT.findColour(val));
            	} else {
            		// Temporal Distance
            		TimeSeries serie = correlationsByRegion.get(r).get(c);
            		float val = PApplet.map(serie.getValue(colorByIdx), minTemporalVal, maxTemporalVal, 0, 1);

            		serie.draw2(this, hOffset+CELL_WIDTH*c, vOffset+CELL_HEIGHT*r, 
            				CELL_WIDTH, CELL_HEIGHT, minTemporalVal, maxTemporalVal, colorByIdx, temporalCT.findColour(val));
            	}
            }
        }
        
        // Draw label if NOT (-1, -1)
		if (!_labelPos.equals(new PVector(-1, -1))) {
			float cw = this.textWidth(_label); 
			this.strokeWeight(1);
			this.stroke(0);
			this.fill(255, 204, 0);
			this.rect(_labelPos.x-2, _labelPos.y, cw+4, -18);
			this.fill(0);
			this.textAlign(LEFT, BOTTOM);
			this.text(_label, _labelPos.x, _labelPos.y);
		}
        
        if (_exportImage) {
        	// Recording ends before the file is post-processed so the file is complete; the flag
        	// is cleared even if that step fails, so later redraws do not write again.
        	endRecord();
        	try {
        		if (!_filename.endsWith(".svg")) {
        			_filename = _filename + ".svg";
        		}
				Util.replaceSelected(new File(_filename), "Casual", "AppleCasual");
			} catch (IOException e) {
				e.printStackTrace();
			}
        	_exportImage = false;
        }
    }
	  
	/**
	 * Export the table to the filename specified.
	 */
    public void exportChart(String filename) {
    	// Only sets the flag and name; the file is written by the draw that redraw() triggers.
    	_exportImage = true;
    	_filename = filename;
        redraw();
    }
	
    public void updateSize() {
        // E.g. 3 regions and 2 pairs give 3 + 40 + 5 + 324 + 3 = 375 by 5 + 14 + 5 + 120 + 5 = 149
        // px.
        int totalWidth = HPAD + TEXT_WIDTH + SPACING + _nCols*(CELL_WIDTH) + HPAD;
        int totalHeight = VPAD + TEXT_HEIGHT + SPACING + _nRows*(CELL_HEIGHT) + VPAD;
        this.setPreferredSize(new Dimension(totalWidth, totalHeight));
        this.revalidate();
    }
	  
    /**
     * Splits on single spaces: three words become the initials of the first two plus the third
     * word, e.g. "North East Asia" gives "NE Asia"; one or two words are kept; any other count
     * gives "...".
     */
    public String createShortName(String name) {
        String[] tokens = name.split(" ");
        if (tokens.length == 3) {
            return tokens[0].charAt(0) + "" + tokens[1].charAt(0) + " " + tokens[2];
        } else if (tokens.length == 2) {
            return tokens[0] + " " + tokens[1];
        } else if (tokens.length == 1) {
            return tokens[0];
        }
        return "...";
    }
	  
    @Override
    public void update(Observable o, Object arg) {
        // Any change in the observed model repaints the whole table.
        redraw();
    }
    
	private boolean isInsideMatrix(float x, float y) {
		// Strict bounds over the area the cells now cover; the header row and the pair labels
		// count as outside.
		if (x > HPAD+TEXT_WIDTH+SPACING && x < HPAD+TEXT_WIDTH+SPACING+_nCols*CELL_WIDTH && 
			y > VPAD+TEXT_HEIGHT+SPACING && y < VPAD+TEXT_HEIGHT+SPACING+_nRows*CELL_HEIGHT) {
			return true;
		}
		return false;
	}
	
    @Override
    public void mouseMoved(MouseEvent e) {
		if (isInsideMatrix(mouseX, mouseY)) {
			DataModel dmodel = (DataModel) _model;
			ArrayList<ArrayList<TimeSeries>> correlationsByRegion = dmodel.correlationsByRegion();

			_labelPos.x = mouseX;
			_labelPos.y = mouseY;

			// E.g. mouseX 200 and mouseY 100 give npX 152 and npY 76, so column 1 and row 1.
			float npX = mouseX - HPAD - TEXT_WIDTH - SPACING;	// (inclusive) 
			float npY = mouseY - VPAD - TEXT_HEIGHT - SPACING;
			
			// Calculate column and row of the cell
			int c = (int) (npX / CELL_WIDTH);
			int r = (int) (npY / CELL_HEIGHT);
			
			if (c>=0 && c<_nCols && r>=0 && r<_nRows) {
				TimeSeries serie = correlationsByRegion.get(r).get(c);
				float val = serie.getValue(dmodel.colorByIdx());
				
				DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
            	_label = df.format(val);
			} else {
				_labelPos.x = -1;
				_labelPos.y = -1;
			}
		} else {
			_labelPos.x = -1;
			_labelPos.y = -1;
		}
		// Redrawn on every move because the applet does not loop.
		redraw();
	}  
}
