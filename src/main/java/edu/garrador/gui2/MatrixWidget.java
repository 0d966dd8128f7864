/*
 * Draws a square matrix of the climate models chosen in the model filter. Each pair's spatial
 * value appears below the diagonal as a coloured region mask and its temporal value above it as a
 * coloured time series, with model names on the diagonal and a colorbar beside each half. draw
 * paints the colorbars first and then the matrix. drawMatrix stores the cell size and model count
 * that the mouse handlers later use to turn a pointer position into a row and column. Hovering
 * shows the cell's value, a left double-click toggles the pair in the selection filter, and a
 * right-click above the diagonal opens a series dialog.
 */
package edu.garrador.gui2;

import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.gui2.pwidget.PWidget;
import edu.garrador.model.ClimateModel;
import edu.garrador.model.DataModel;
import edu.garrador.model.RegionMask;
import edu.garrador.model.TimeSeries;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.gicentre.utils.colour.ColourTable;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.event.MouseEvent;

public class MatrixWidget extends PWidget {
	private final int CB_WIDTH = 10;
	private final int MAT_WIDTH = 365;
	private final int MAT_HEIGHT = 365;
	private final int HPAD = 50;
	private final int SPACING = 5; // spacing between cells and colorbar
	
	/**
	 * Set by each drawMatrix call; it and _numModels stay 0 until the first draw, so the mouse
	 * handlers match no cell before then.
	 */
	private int _sideLength;		// length of the side of a cell
	private int _numModels;
	/**
	 * (-1, -1) means no hover label; any other value is the pointer position at which the label's
	 * text sits.
	 */
	private PVector _labelPos = new PVector(-1, -1);
	private String _label;
	private DataModel _dmodel;
	private PFont _font;
	
	private ColourTable _spatialCT;
	private ColourTable _temporalCT;
	
	public MatrixWidget(float x, float y, float w, float h, SimilarityPanel p, PFont font) {
		super(x, y, w, h, p);
		_dmodel = (DataModel) p.model();
		_font = font;

		_spatialCT = _dmodel.spatialCT();
		_temporalCT = _dmodel.temporalCT();
	}
	
	@Override
	public void draw() {
		if (_dmodel == null) return;
		// Colorbars go first because drawColorbars sets the font that the diagonal names and the
		// hover label in drawMatrix use.
		drawColorbars();
		drawMatrix();
	}
	
	/**
	 * Spatial correlations below the diagonal, temporal correlations above it.
	 */
	public void drawMatrix() {
		TimeSeries correlationMatrix[][] = _dmodel.correlationMatrix();
		ArrayList<ClimateModel> selectedModels = _dmodel.mfilter().selectedClimateModels();
		
		float minSpatialVal = _dmodel.minSpatialDist();
		float maxSpatialVal = _dmodel.maxSpatialDist();
		float minTemporalVal = _dmodel.minTemporalDist();
		float maxTemporalVal = _dmodel.maxTemporalDist();
		
		int colorByIdx = _dmodel.colorByIdx();
		_numModels = selectedModels.size();
		// Integer division: with 4 models each cell is 365/4 = 91 px, so the matrix spans 364 px.
		_sideLength = MAT_WIDTH / _numModels;
		// Cells start right of the spatial colorbar and its gap, at 50 + 10 + 5 = 65 px; the mouse
		// handlers subtract the same amounts.
		int hOffset = HPAD + (CB_WIDTH+SPACING); 
		int vOffset = (int) _y; 
			
		_p.smooth();
		_p.strokeWeight(1);
		for (int r=0; r<_numModels; r++) {
			for (int c=0; c<_numModels; c++) {
				// r > c is below the diagonal (spatial) and r < c is above it (temporal); each
				// half has its own min/max range and colour table.
				if (r > c) {
					// Spatial DISTANCES
					TimeSeries serie = correlationMatrix[r][c];
					// The value at colorByIdx is normalised for the colour table, e.g. min 0.2,
					// max 0.8 and value 0.5 give 0.5.
					float val = PApplet.map(serie.getValue(colorByIdx), minSpatialVal, maxSpatialVal, 0, 1);

					_dmodel.currentMask().draw2(_p, (hOffset+c*_sideLength), (vOffset+r*_sideLength), 
						_sideLength, _sideLength, _spatialCT.findColour(val));
				} else if (r < c) {
					// Temporal distances
					TimeSeries serie = correlationMatrix[r][c];
					float val = PApplet.map(serie.getValue(colorByIdx), minTemporalVal, maxTemporalVal, 0, 1);
							
					serie.draw2(_p, (hOffset+c*_sideLength), (vOffset+r*_sideLength), 
						_sideLength, _sideLength, minTemporalVal, maxTemporalVal,
						colorByIdx, _temporalCT.findColour(val));
				} else {
					_p.fill(255);
					_p.stroke(128);		// default
					_p.rect(hOffset+c*_sideLength, vOffset+r*_sideLength, _sideLength, _sideLength);
				}
			}
		}
		
		// Draw selectedPairs; those pairs in SelectionFilter
		_p.strokeWeight(4);
		// Selected pairs are outlined after all cells so no cell covers the outline; row and
		// column are the positions of the pair's two models in the current selection.
		_p.stroke(0);
		_p.noFill();
		for (SelectionFilter.Pair pair : _dmodel.sfilter().selecteds()) {
			int r = selectedModels.indexOf(pair._m1);
			int c = selectedModels.indexOf(pair._m2);
			_p.rect(hOffset+c*_sideLength, vOffset+r*_sideLength, _sideLength, _sideLength);
		}
		
		_p.fill(0);
		_p.textAlign(PApplet.CENTER, PApplet.CENTER);
		for (int r=0; r<selectedModels.size(); r++) {
			_p.text(selectedModels.get(r).modelName(), hOffset+r*_sideLength+_sideLength/2, vOffset+r*_sideLength+_sideLength/2);
		}
		
		// Draw label if NOT (-1, -1)
		if (!_labelPos.equals(new PVector(-1, -1))) {
			// The yellow box has a negative height, so it rises 18 px above the pointer, with the
			// text bottom-aligned on the pointer's y.
			float cw = _p.textWidth(_label); 
			_p.strokeWeight(1);
			_p.stroke(0);
			_p.fill(255, 204, 0);
			_p.rect(_labelPos.x-2, _labelPos.y, cw+4, -18);
			_p.fill(0);
			_p.textAlign(PApplet.LEFT, PApplet.BOTTOM);
			_p.text(_label, _labelPos.x, _labelPos.y);
		}
	}
	
	/**
	 * Two colorbar: one for spatial correlation and one for temporal correlation
	 */
	private void drawColorbars() {
		_p.textFont(_font);
		_p.noStroke();
		
		float minSpatialVal = _dmodel.minSpatialDist();
		float maxSpatialVal = _dmodel.maxSpatialDist();
		float minTemporalVal = _dmodel.minTemporalDist();
		float maxTemporalVal = _dmodel.maxTemporalDist();
		
		DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
		
		// Bottom-left Colorbar ----------------------------------------------------------
		float hOffset = HPAD;
		// The bar grows upward from the matrix's bottom edge in 1 px strips; strip i is coloured
		// by i/365, running from 0 to about 0.995, so the minimum colour is at the bottom.
		float vOffset = _y+MAT_HEIGHT; 
		for (float i=0; i<MAT_HEIGHT-1; i++) {
			_p.fill(_spatialCT.findColour(i/MAT_HEIGHT));
			_p.rect(hOffset, vOffset-i, CB_WIDTH, 1);
		}
		// Colorbar text
		_p.fill(0);
		_p.textAlign(PApplet.RIGHT, PApplet.BOTTOM);
		_p.text(df.format(minSpatialVal), hOffset-4, vOffset);
		_p.textAlign(PApplet.RIGHT, PApplet.TOP);
		_p.text(df.format(maxSpatialVal), hOffset-4, vOffset-MAT_HEIGHT);
		// Label
		_p.pushMatrix();
		// The title is placed from the centre of the whole applet, not this widget: after a -90
		// degree rotation, (0, -207) lands 207 px left of centre and reads bottom to top.
		_p.translate(_p.width/2, _p.height/2);
		_p.rotate(-PApplet.HALF_PI);
		_p.textAlign(PApplet.CENTER);
		_p.text("Spatial Correlation", 0, -207);
		_p.popMatrix();
		
		// Upper-right Colorbar ----------------------------------------------------------
		hOffset = 435;
		// 435 is the matrix's right edge (65 + 365) plus the 5 px gap.
		vOffset = _y+MAT_HEIGHT; 
		for (float i=0; i<MAT_HEIGHT-1; i++) {
			_p.fill(_temporalCT.findColour(i/MAT_HEIGHT));
			_p.rect(hOffset, vOffset-i, CB_WIDTH, 1);
		}
		// Colorbar text
		_p.fill(0);
		_p.textAlign(PApplet.LEFT, PApplet.BOTTOM);
		_p.text(df.format(minTemporalVal), hOffset+CB_WIDTH+4, vOffset);
		_p.textAlign(PApplet.LEFT, PApplet.TOP);
		_p.text(df.format(maxTemporalVal), hOffset+CB_WIDTH+4, vOffset-MAT_HEIGHT);
		// Label
		_p.pushMatrix();
		// A +90 degree rotation sends (0, -207) to 207 px right of centre, reading top to bottom.
		_p.translate(_p.width/2, _p.height/2);
		_p.rotate(PApplet.HALF_PI);
		_p.textAlign(PApplet.CENTER);
		_p.text("Temporal Correlation", 0, -207);
		_p.popMatrix();
	}
	
	/**
	 * Fills the cell with the colour and outlines the region's polygons, fitted from their
	 * bounding box: 10 px down, full cell width and 70% of its height. E.g. a box 20 units wide in
	 * a 100 px cell gives a horizontal scale of 5.
	 */
	void drawMap1(RegionMask region, float x, float y, float width, float height, int color) {
		_p.fill(color);
		_p.stroke(128);
		_p.rect(x, y, width, height);
			
		// Draw regonMask
		Rectangle2D.Float r = region.bb().getBounds2D();
		_p.stroke(0);
		_p.noFill();
		_p.pushMatrix();
		_p.translate(x, y+10);
		_p.scale((1/r.width)*width, (1/r.height)*height*0.7f);
		_p.translate(-r.x, -r.y);
		for (ArrayList<PVector> plg : region.polygons()) {
			_p.beginShape();
			for (PVector c : plg) {
				_p.vertex(c.x, c.y);
			}
			_p.endShape(PApplet.CLOSE);
		}
		_p.popMatrix();
	}
	
	/**
	 * Same fitting as drawMap1, but the cell is only outlined and the polygons are filled and
	 * stroked in the colour.
	 */
	void drawMap2(RegionMask region, float x, float y, float width, float height, int color) {
		_p.stroke(128);
		_p.noFill();
		_p.rect(x, y, width, height);
			
		// Draw regonMask
		Rectangle2D.Float r = region.bb().getBounds2D();
		_p.fill(color);
		_p.stroke(color);
		_p.pushMatrix();
		_p.translate(x, y+10);
		_p.scale((1/r.width)*width, (1/r.height)*height*0.7f);
		_p.translate(-r.x, -r.y);
		for (ArrayList<PVector> plg : region.polygons()) {
			_p.beginShape();
			for (PVector c : plg) {
				_p.vertex(c.x, c.y);
			}
			_p.endShape(PApplet.CLOSE);
		}
		_p.popMatrix();
	}
	
	private boolean isInsideMatrix(float x, float y) {
		if (x > HPAD+(CB_WIDTH+SPACING) && x < HPAD+(CB_WIDTH+SPACING)+MAT_WIDTH && 
			y > _y && y < _y+MAT_HEIGHT) {
			return true;
		}
		return false;
	}
	
	/**
	 * The pair's type is 1 above the diagonal and 0 below, matching the temporal/spatial halves of
	 * the matrix.
	 */
	@Override
	public void mousePressed(MouseEvent e) {	// This should be more generic than this...
		if (e.getCount() == 2 && _p.mouseButton == PApplet.LEFT) {
			ArrayList<ClimateModel> selectedModels = _dmodel.mfilter().selectedClimateModels();
			// The offset must match the hOffset used in drawMatrix. Before the first draw
			// _numModels is 0, so no cell matches.
			float npX = _p.mouseX - HPAD - CB_WIDTH - SPACING;
			float npY = _p.mouseY - _y;
			// Rounded down, so a click just left of or above the matrix gives -1, not cell 0.
			int c = (int) Math.floor(npX / _sideLength);
			int r = (int) Math.floor(npY / _sideLength);
			if (c>=0 && c<_numModels && r>=0 && r<_numModels && r!=c) {
				SelectionFilter.Pair pair = _dmodel.sfilter().new Pair(selectedModels.get(r), selectedModels.get(c), (r<c ?1 :0));
				if (_dmodel.sfilter().contains(pair)) {
					_dmodel.sfilter().removeSelected(pair);
				} else {
					_dmodel.sfilter().addSelected(pair);
				}
				// setChanged comes first because under the Observable contract notifyObservers
				// skips observers while the changed flag is clear.
				_dmodel.setChanged();
				_dmodel.notifyObservers();
			}
		} else if (_p.mouseButton == PApplet.RIGHT) {
			// A right-click acts only on cells above the diagonal (temporal pairs).
			ArrayList<ClimateModel> selectedModels = _dmodel.mfilter().selectedClimateModels();
			float npX = _p.mouseX - HPAD - CB_WIDTH - SPACING;
			float npY = _p.mouseY - _y;
			int c = (int) (npX / _sideLength);
			int r = (int) (npY / _sideLength);
			if (c>=0 && c<_numModels && r>=0 && r<_numModels && r<c) {
				SelectionFilter.Pair pair = _dmodel.sfilter().new Pair(selectedModels.get(r), selectedModels.get(c), (r<c ?1 :0));
				
				// The PApplet holding this widget is used as the dialog's parent.
				SeriesDialog.getInstance(SwingUtilities.windowForComponent(_p), _dmodel, pair).display();
			}
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		if (isInsideMatrix(_p.mouseX, _p.mouseY)) {
			_labelPos.x = _p.mouseX;
			_labelPos.y = _p.mouseY;

			// E.g. with 91 px cells, mouseX 200 gives npX 135 and column 1.
			float npX = _p.mouseX - HPAD - CB_WIDTH - SPACING;	// (inclusive) 
			float npY = _p.mouseY - _y;
			
			// Calculate column and row of the cell
			int c = (int) (npX / _sideLength);
			int r = (int) (npY / _sideLength);
			
			if (c>=0 && c<_numModels && r>=0 && r<_numModels && r!=c) {
				TimeSeries correlationMatrix[][] = _dmodel.correlationMatrix();
				float val = correlationMatrix[r][c].getValue(_dmodel.colorByIdx());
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
		_p.redraw();
	} 
}
