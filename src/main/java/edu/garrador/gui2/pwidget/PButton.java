/*
 * A labelled box widget: draw outlines the box in black, then writes the label at 11 points,
 * centred across the width.
 */
package edu.garrador.gui2.pwidget;

import processing.core.PApplet;

public class PButton extends PWidget{
    int _ncol;
    String _label;
    
    PButton(float x, float y, float w, float h, PApplet p, String szlabel){
        super(x,y,w,h,p);
        _label=szlabel;

    }
    
    public void draw(){
        _p.stroke(0);
        _p.strokeWeight(1.0f);
        _p.rect(_x,_y,_x+_w,_y+_h);
        
        _p.fill(0);
        _p.stroke(0);
        _p.textSize(11.0f);
        // Centres by measured width: a 40 px label on a 100 px button at x=0 starts at x=30.
        _p.text(_label,_x+_w/2.0f-_p.textWidth(_label)/2.0f,_y+11);
    }
}
