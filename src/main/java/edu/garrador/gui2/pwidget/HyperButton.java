/*
 * Draws its label as a link: blue 12-point text inset 15 px from the left, underlined 3 px below
 * the baseline for the label's measured width, over a borderless white box.
 */
package edu.garrador.gui2.pwidget;

import processing.core.PApplet;

public class HyperButton extends PButton{
    public HyperButton(float x, float y, float w, float h, PApplet p, String szlabel){
        super(x,y,w,h,p,szlabel);
    }
    public void draw(){
        _p.fill(255);
        _p.noStroke();
        _p.rect(_x,_y,_x+_w,_y+_h);
        _p.fill(0,0,255);
        _p.textSize(12.0f);
        float l = _p.textWidth(_label);
        _p.text(_label,_x+15,_y+11);
        _p.strokeWeight(1);
        _p.stroke(0,0,255);
        _p.line(_x+15,_y+14,_x+15+l,_y+14);
    }
    
}
