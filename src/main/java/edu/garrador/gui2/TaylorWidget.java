/*
 * Draws an image loaded once from resources/taylor.png, scaled to its box less 50 pixels of width
 * and 30 of height.
 */
package edu.garrador.gui2;

import edu.garrador.gui2.pwidget.PWidget;

import processing.core.PApplet;
import processing.core.PImage;

public class TaylorWidget extends PWidget
{
    private PImage _img = _p.loadImage("resources/taylor.png");
    
    public TaylorWidget(float x, float y, float w, float h, PApplet p)
    {
        super(x, y, w, h, p);
    }

    @Override
    public void draw()
    {
        _p.image(_img, _x, _y, _w - 50, _h - 30);        
    }
}
