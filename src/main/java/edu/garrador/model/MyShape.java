/*
 * Pairs an AWT Shape with an integer color, a scalar value and a selection flag; the
 * package-private constructor limits creation to edu.garrador.model.
 */
package edu.garrador.model;

import java.awt.Shape;

public class MyShape {

	Shape _shape;
	int _color;
	float _scalarVal;
	boolean _selected = false;
	
		
	MyShape(Shape s, int color) {
		_shape = s;
		_color = color;
	}
	
	public void setScalarVal(float scalarVal) {
		_scalarVal = scalarVal;
	}
	
	public float scalarVal() {
		return _scalarVal;
	}
	
	public Shape shape() { return _shape; }
	
	public int color() { return _color; }
	
	public void setSelected(boolean isSelected) {
		_selected = isSelected;
	}
	
	public boolean isSelected() {
		return _selected;
	}
}
