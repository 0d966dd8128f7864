/*
 * Draws a classical MDS projection of a DataModel as labelled dots in a Processing-based widget,
 * with zoom and pan from ZoomPan. updateProjection projects either the spatial or the temporal
 * matrix, chosen by _type through a right-click popup, using ReciprocalCorrelation. It then
 * rescales both coordinates into the widget's rectangle and publishes the result in _proj. draw
 * recomputes when the model reports a changed matrix, then paints _proj under the zoom transform.
 * Because the constructor turns the sketch loop off, every mouse handler calls redraw to get a new
 * frame.
 */
package edu.garrador.gui2;

import distance.dissimilarity.ReciprocalCorrelation;

import edu.garrador.gui2.pwidget.PWidget;
import edu.garrador.model.DataModel;
import edu.garrador.util.BoundingBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import matrix.AbstractVector;
import matrix.dense.DenseMatrix;

import org.gicentre.utils.move.ZoomPan;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

import projection.technique.mds.ClassicalMDSProjection;

public class MDSWidget extends PWidget {
    
    /**
     * Holds screen coordinates and a label per projected row, and is replaced as a whole. It is
     * written from draw and from the popup's action handler, which runs on the Swing event thread;
     * volatile makes each new matrix visible across threads.
     */
    private volatile DenseMatrix _proj;
    private ZoomPan             _zoomer;
    private BoundingBox         _bb;
    private DataModel           _dmodel;
    private JPopupMenu          _popup;
    /**
     * 0 selects the spatial matrix and 1 the temporal one. It starts at 0 and is set only by the
     * two popup items.
     */
    private int                 _type;
    
    public MDSWidget(float x, float y, float w, float h, SimilarityPanel p){
        super(x, y, w, h, p);
        // The panel's model must be a DataModel, or this cast throws.
        _dmodel = (DataModel) p.model();
        _zoomer = new ZoomPan(p);
        // The right button zooms, and it also opens the popup in mousePressed.
        _zoomer.setZoomMouseButton(PConstants.RIGHT);
        _popup = new JPopupMenu();
        JMenuItem spatialItem = new JMenuItem("Spatial");
        spatialItem.addActionListener(new PopupActionListener(0));
        _popup.add(spatialItem);
        JMenuItem temporalItem = new JMenuItem("Temporal");
        temporalItem.addActionListener(new PopupActionListener(1));
        _popup.add(temporalItem);
        updateProjection();
        p.noLoop();
    }
    
    void updateProjection() {
        // A fresh box on each call keeps extents from an earlier projection from widening the new
        // mapping.
        _bb = new BoundingBox();
        try {
            ClassicalMDSProjection mds = new  ClassicalMDSProjection();
            // The projection is built and rescaled aside, and draw sees it only once finished.
            DenseMatrix proj = null;
            if (_type == 0){
                proj = (DenseMatrix)mds.project(_dmodel.matrixForMDSspatial(), new ReciprocalCorrelation());
            }
            else if(_type == 1) {
                proj = (DenseMatrix)mds.project(_dmodel.matrixForMDStemporal(), new ReciprocalCorrelation());
            }
            
            for (int r = 0; r < proj.getRowCount(); r++) {
                AbstractVector row = proj.getRow(r);
                _bb.addPoint(new Point2D.Float(row.getValue(0), row.getValue(1)));
            }
            Rectangle2D.Float rect = _bb.getBounds2D();
            for (int r = 0; r < proj.getRowCount(); r++) {
                AbstractVector row = proj.getRow(r);
                // Raw x spanning rect.x to rect.x+width lands on _x+20 to _x+_w-40, and y works
                // the same way. Example with _x 0 and _w 400: the leftmost point goes to 20, the
                // rightmost to 360, and one halfway between to 190.
                float nx = PApplet.map(row.getValue(0), rect.x, rect.x + rect.width, _x + 20, _x + _w - 40);
                float ny = PApplet.map(row.getValue(1), rect.y, rect.y + rect.height, _y + 20, _y + _h - 40);
                // proj is overwritten in place, so after this it holds screen coordinates, not
                // the raw MDS output.
                row.setValue(0, nx);
                row.setValue(1, ny);
            }
            _proj = proj;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void draw() {
        // Checked on every drawn frame, so a model change is picked up at the next redraw.
        if(_dmodel.matrixForMDSChanged()) {
            updateProjection();
        }
        // A first projection that failed leaves nothing to draw.
        if (_proj == null) {
            return;
        }
        _p.pushMatrix();
        _zoomer.transform();
        for (int r = 0; r < _proj.getRowCount(); r++) {
            AbstractVector row = _proj.getRow(r);
            float x = row.getValue(0);
            float y = row.getValue(1);
            // Dividing by the zoom scale cancels the zoom transform, so dots stay 8 pixels across.
            // At zoom 2 the size is 4 in model units and 8 on screen.
            float radius = (float)(8.0 / _zoomer.getZoomScale());
            _p.stroke(0);
            _p.fill(0,0,255);
            _p.ellipse(x,y,radius,radius);
            drawLabel(x, y, _proj.getLabel(r), (float)_zoomer.getZoomScale());
        }
        _p.popMatrix();
    }
    
    /**
     * Every size here is divided by scaleFactor for the same reason, so the box, outline and text
     * stay constant on screen. The negative height draws the box upward from y+4, and the
     * bottom-aligned text sits on that same edge inside it.
     */
    private void drawLabel(float x, float y, String label, float scaleFactor) {
        float cw = _p.textWidth(label) / scaleFactor;
        _p.strokeWeight(1.f / scaleFactor);
        _p.stroke(0);
        _p.fill(255,204,0);
        _p.rect(x + 4, y + 4, cw + 4, -18 / scaleFactor);
        // Text size is shared sketch state, so it is saved before the scaled text is drawn and
        // restored afterwards.
        float originalTextSize = _p.g.textSize;
        _p.fill(0);
        _p.textAlign(PConstants.LEFT, PConstants.BOTTOM);
        _p.textSize(originalTextSize / scaleFactor);
        _p.text(label, x + 4, y + 4);
        _p.textSize(originalTextSize);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        if(_p.mouseButton == PConstants.RIGHT) {
            // The Swing popup appears over the sketch component at the click point.
            _popup.show(_p,e.getX(),e.getY());
        }
        _p.redraw();
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        _p.redraw();
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        _p.redraw();
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
        _p.redraw();
    }
    
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        _p.redraw();
    }
    
    /**
     * Each item gets its own listener holding 0 or 1. Choosing one reprojects at once and then
     * asks for a frame, because the loop is off.
     */
    class PopupActionListener implements ActionListener {
        
        int _option;
        
        public PopupActionListener(int option) {
            _option = option;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            _type = _option;
            updateProjection();
            _p.redraw();
        }
    }
}
