package edu.garrador.gui2.pc;

import edu.garrador.gui2.pwidget.PWidget;

import processing.core.PApplet;

public class Axis extends PWidget
{
	// axis range & selected range
    float _min, _max;		
    float _smin, _smax;
    
	// state hover, active(click) or normal
    int  _state = 0;			 
    int _ncol;
    
    //  flip upside down
    boolean _bflip = false;
    
    // show ranges or not
    boolean _showRanges = true;
    
    /**
     * When flipped, the low and high ends swap so the axis reads upside down; selectMin/selectMax
     * swap the same way.
     */
    float min()
    {
        return _bflip ? _max : _min;
    }
    
    float max()
    {
        return _bflip ? _min : _max;
    }
    
    float selectMin()
    {
        return _bflip ? _smax : _smin;
    }
    
    float selectMax()
    {
        return _bflip ? _smin : _smax;
    }
    
    public Axis(float x, float y, float w, float h, PApplet p)
    {
      super(x, y, w, h, p);
    }
    
    // set state to be 0 - normal, 1- hover or 2- click
    void setState(int n)
    {
       _state = n;
    }
    
    /**
     * set position to be x -width/2
     * 
     * @param X
     */
    void setPosition(float X)
    {
        // Centres the axis on X, e.g. X=100 with _w=8 gives _x=96.
        _x = X - _w/2;
    }
    
    void setShowRanges(boolean show)
    {
       this._showRanges = show;
    }
    
    boolean showRanges() {
    	return this._showRanges;
    }

    float position()
    {
        return _x + 4;
    }
    
    public void draw()
    {
    	// map the selection range to screen coordinates
    	float Y1 = _y;
    	float Y2 = _y + _h;
    	
        // Output range is Y2..Y1, so larger values sit higher on screen. For min 0, max 10, y 0, h
        // 100, a selection bound of 5 maps to 50.
        float z0 = PApplet.map(selectMin(), min(), max(), Y2, Y1);
        float z1 = PApplet.map(selectMax(), min(), max(), Y2, Y1);
        
        // draw the unselected parts
        _p.strokeWeight(1);
        _p.stroke(0);
        _p.fill(255);

        _p.rectMode(_p.CORNERS);
        // Unselected parts are the strips above and below the selection band.
        _p.rect(_x, Y1, _x + _w, z0);
        _p.rect(_x, z1, _x + _w, Y2);
        
        // State 0 draws the band without an outline; any other state outlines it and fills it
        // darker.
        if (_state==0) {
        	// normally fill the selected range
            _p.noStroke();
            _p.fill(192);
        } else {
        	// draw boundary if clicked
            _p.stroke(0);
            _p.fill(64);
        }
        _p.rect(_x, z0, _x + _w, z1);
    }
}
