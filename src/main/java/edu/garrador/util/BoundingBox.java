package edu.garrador.util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Smallest axis-aligned rectangle holding every point added. It starts empty, and an empty box
 * takes the other box's bounds on union.
 */
public class BoundingBox {

    private Rectangle2D.Float _rect;

    public void addPoint(Point2D.Float p) {
        if (_rect == null) {
            _rect = new Rectangle2D.Float(p.x, p.y, 0, 0);
        } else {
            _rect.add(p);
        }
    }

    public void union(BoundingBox other) {
        if (other._rect == null) {
            return;
        }
        if (_rect == null) {
            _rect = new Rectangle2D.Float();
            _rect.setRect(other._rect);
        } else {
            Rectangle2D.union(_rect, other._rect, _rect);
        }
    }

    /**
     * An empty box gives an empty rectangle at the origin.
     */
    public Rectangle2D.Float getBounds2D() {
        Rectangle2D.Float r = new Rectangle2D.Float();
        if (_rect != null) {
            r.setRect(_rect);
        }
        return r;
    }

    public Point2D.Float getCenter() {
        Rectangle2D.Float r = getBounds2D();
        return new Point2D.Float((float) r.getCenterX(), (float) r.getCenterY());
    }
}
