/*
 * Base for widgets drawn on a Processing sketch. It stores the position and size that subclasses
 * draw from and hit-test against, and gives empty input handlers that subclasses may override. The
 * fields are plain state with no checks, so the setters accept any value, negative sizes included.
 */
package edu.garrador.gui2.pwidget;

import java.awt.event.MouseWheelEvent;

import processing.core.PApplet;
import processing.event.MouseEvent;

public abstract class PWidget{
    
    protected float _x, _y;
    protected float _w, _h;
    protected PApplet _p;
    
    public PWidget(float x, float y, float w, float h, PApplet p){
        _x=x;
        _y=y;
        _h=h;
        _w=w;
        _p=p;
    }
    
    /**
     * Left, right and top edges count as inside, but the bottom edge does not: with _y=10 and
     * _h=20, y=10 is inside and y=30 is outside.
     */
    public boolean isInside(float x, float y) {
        if ((x >= _x) && (x <= _x + _w) && (y >= _y) && (y < _y + _h)) {
            return true;
        } else {
            return false;
        }
    }
    
    public abstract void draw();
    
    public void setRect(float x, float y, float w, float h){
        _x = x;
        _y = y;
        _w = w;
        _h = h;
    }
    
    public float x() {
        return _x;
    }
    
    public void setX(float x) {
        this._x = x;
    }

    public float y() {
        return _y;
    }

    public void setY(float y) {
        this._y = y;
    }

    public float w() {
        return _w;
    }

    public void setW(float w) {
        this._w = w;
    }

    public float h() {
        return _h;
    }

    public void setH(float h) {
        this._h = h;
    }

    public void mousePressed(MouseEvent e){};
	
	
    public void mouseReleased(MouseEvent e){};
	
	
    public void mouseMoved(MouseEvent e){};
	
	
    public void mouseDragged(MouseEvent e){};

	
    public void mouseWheelMoved(MouseWheelEvent e){};
	
	
    public void keyPressed(){};
	
	
    public void keyReleased(){};
    
}
