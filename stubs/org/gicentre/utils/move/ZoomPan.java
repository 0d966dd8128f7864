// Stand-in for the giCentre utilities' zoom and pan control, which no registry serves.
package org.gicentre.utils.move;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Hooks itself to an applet's mouse events: a left-button drag pans and a vertical drag with the
 * zoom button zooms about the applet's centre (upwards zooms in).
 */
public class ZoomPan {

    private PApplet _p;
    private int _zoomButton = PApplet.RIGHT;
    private float _panX, _panY;
    private double _zoom = 1;
    private int _lastX, _lastY;

    public ZoomPan(PApplet p) {
        _p = p;
        p.registerMethod("mouseEvent", this);
    }

    public void setZoomMouseButton(int button) {
        _zoomButton = button;
    }

    public void mouseEvent(MouseEvent e) {
        if (e.getAction() == MouseEvent.DRAG) {
            if (e.getButton() == _zoomButton) {
                _zoom *= Math.exp((_lastY - e.getY()) * 0.01);
            } else if (e.getButton() == PApplet.LEFT) {
                _panX += e.getX() - _lastX;
                _panY += e.getY() - _lastY;
            }
        }
        _lastX = e.getX();
        _lastY = e.getY();
    }

    /**
     * Applies the current pan and zoom to the applet's drawing matrix.
     */
    public void transform() {
        _p.translate(_p.width / 2f + _panX, _p.height / 2f + _panY);
        _p.scale((float) _zoom);
        _p.translate(-_p.width / 2f, -_p.height / 2f);
    }

    public double getZoomScale() {
        return _zoom;
    }
}
