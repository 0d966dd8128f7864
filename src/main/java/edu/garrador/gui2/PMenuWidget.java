/*
 * A PWidget with a position and size whose draw paints nothing.
 */
package edu.garrador.gui2;

import edu.garrador.gui2.pwidget.PWidget;

import processing.core.PApplet;

public class PMenuWidget extends PWidget {

	PMenuWidget(float x, float y, float w, float h, PApplet p) {
		super(x, y, w, h, p);
	}

	@Override
	public void draw() {
		
	}
	
}
