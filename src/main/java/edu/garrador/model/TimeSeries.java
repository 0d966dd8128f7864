/*
 * Holds one float per timestep, read as big-endian floats along with their min and max, and draws
 * them on a Processing sketch as a line chart (draw1) or a filled area chart (draw2).
 * applyTimeFilter reads the values as consecutive months, twelve per year, and for each TimeFilter
 * group averages that group's months within every year. average and the add/divide pair combine
 * series element-wise in place.
 */
package edu.garrador.model;

import edu.garrador.datafilter.TimeFilter;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import processing.core.PApplet;

public class TimeSeries {

	private float[] _values;
	private float[] _positions;
	private String[] _labels;
	private int _numTimesteps;
	
	private float _minValue;
	private float _maxValue;

	
	public TimeSeries(int numTimesteps) {
		_numTimesteps = numTimesteps;
		_values = new float[_numTimesteps];
		_positions = positions(_numTimesteps);
	}
	
	/**
	 * Copies the list into the array; as with the int constructor, minValue and maxValue stay 0
	 * because only readFromFile sets them.
	 */
	public TimeSeries(ArrayList<Float> values) {
		_values = new float[values.size()];
		for (int i = 0; i < values.size(); i++) {
			_values[i] = values.get(i);
		}
		_numTimesteps = values.size();
		_positions = positions(_numTimesteps);
	}
	
	/**
	 * Each timestep sits at its own index: 0, 1, 2 and so on.
	 */
	private static float[] positions(int numTimesteps) {
		float[] positions = new float[numTimesteps];
		for (int i = 0; i < numTimesteps; i++) {
			positions[i] = i;
		}
		return positions;
	}
	
	public void readFromFile(FileInputStream fis) throws IOException {
		
		// Four bytes per big-endian float. A stream that ends early throws EOFException.
		byte[] byteArr = new byte[_numTimesteps * 4];
		new DataInputStream(fis).readFully(byteArr);
		// Read the floats into an array
		FloatBuffer fb = ByteBuffer.wrap(byteArr).asFloatBuffer();
		fb.get(_values);
		byteArr = null;
		
		// Starting from the float extremes lets the first value replace both bounds.
		_minValue = Float.MAX_VALUE;
		_maxValue = -Float.MAX_VALUE;
		for (int i = 0; i < _numTimesteps; i++) {
			_minValue = Math.min(_values[i], _minValue);
			_maxValue = Math.max(_values[i], _maxValue);
		}
	}
	
	/**
	 * Integer division drops any timesteps past the last full year. Example: with 24 values and a
	 * group with indices 0, 1, 2, the result has 2 entries, and the second is (v[12] + v[13] +
	 * v[14]) / 3.
	 */
	public ArrayList<TimeSeries> applyTimeFilter(TimeFilter tfilter) {

		ArrayList<TimeSeries> series = new ArrayList<TimeSeries>();

		int numYears = _numTimesteps / 12;
		for (TimeFilter.TimeGroup group : tfilter.groups()) {
			
			TimeSeries serieForGroup = new TimeSeries(numYears);
			// Each t acts as a month offset, picking that month from every year.
			for (Integer t : group.indices()) {
				TimeSeries s = new TimeSeries(numYears);
				for (int i = 0; i < numYears; i++) {
					s.setValue(i, _values[i * 12 + t]);
				}
				serieForGroup.add(s);
			}
			serieForGroup.divide(group.indices().size());
			series.add(serieForGroup);
		}

		return series;
	}
	
	public float getValue(int idx) {
		return _values[idx];
	}
	
	public void setValue(int idx, float value) {
		_values[idx] = value;
	}
	
	public void add(TimeSeries other) {
		for(int i=0; i<_numTimesteps; i++) {
			_values[i] = _values[i] + other._values[i];
		}
	}
	
	public void divide(float value) {
		for(int i=0; i<_numTimesteps; i++) {
			_values[i] = _values[i] / value;
		}
	}
	
	public int numTimesteps() {
		return _numTimesteps;
	}
	
	public float[] values() {
		return _values;
	}
	
	public float minValue() {
		return _minValue;
	}
	
	public float maxValue() {
		return _maxValue;
	}
	
	public float minPos() {
		return _positions[0];
	}
	
	public float maxPos() {
		return _positions[_numTimesteps - 1];
	}
	
	public String[] labels() {
		return _labels;
	}
	
	public void print() {
		for(int i=0; i<_numTimesteps; i++) {
			System.err.print(_values[i] + " ");
		}
		System.err.println();
	}
	
	public void draw1(PApplet p, float x, float y, float width, float height, float min, float max, int idxSelected, int color) {
		// rect
		p.fill(color);
		p.stroke(128);
		p.rect(x, y, width, height);
		
		// Spreads the points across the width minus 2 pixels of padding on each side: width 104
		// with 11 timesteps gives inc = 10. Values map from [min, max] to 1 through height - 2 and
		// are subtracted from the bottom edge, so larger values sit higher.
		float inc = (width - 4.0f) / (_numTimesteps - 1);
		float localHOffset = x + 2.0f;
		float localVOffset = y + height;
		p.stroke(0);
		for (int i = 1; i < _numTimesteps; i ++) {
			float val1 = PApplet.map(_values[i-1], min, max, 1.0f, height - 2.0f);
			float val2 = PApplet.map(_values[i], min, max, 1.0f, height - 2.0f);
			p.line(localHOffset + inc * (i - 1), localVOffset - val1,
					localHOffset + inc * i, localVOffset - val2);
		}

		// Point markers and the highlighted selected timestep are drawn only when there are at
		// least two timesteps.
		if (_numTimesteps > 1) {
			for (int i = 0; i < _numTimesteps; i ++) {
				float val = PApplet.map(_values[i], min, max, 1.0f, height - 2.0f);
				p.ellipse(localHOffset + inc * i, localVOffset - val, 3.0f, 3.0f);
			}

			// selected timestep
			float val = PApplet.map(_values[idxSelected], min, max, 1.0f, height - 2.0f);
			p.fill(255, 204, 0);
			p.ellipse(localHOffset + inc * idxSelected, localVOffset - val, 5.0f, 5.0f);
		}
	}
	
	public void draw2(PApplet p, float x, float y, float width, float height, float min, float max, int idxSelected, int color) {
		// rect 
		p.noFill();
		p.stroke(128);
		p.rect(x, y, width, height);
		float val = PApplet.map(_values[idxSelected], min, max, 0.0f, 1.0f);
		p.fill(color);
		
		// A single value cannot span the width, so it becomes a full-width band from the bottom up
		// to its mapped height, with the marker centered.
		if (_numTimesteps == 1) {
			val = PApplet.map(_values[idxSelected], min, max, 1.0f, height);
			
			p.beginShape();
			p.vertex(x, y + height - val);
			p.vertex(x + width, y + height - val);
			p.vertex(x + width, y + height);
			p.vertex(x, y + height);
			p.endShape(PApplet.CLOSE);
			

			// selected timestep
			p.fill(255, 204, 0);
			p.ellipse(x + width/2, y + height - val, 6.0f, 6.0f);

		} else {
			// Unlike draw1 there is no 2-pixel padding; the polygon runs through the value points
			// and closes through the two bottom corners.
			float inc = width / (_numTimesteps - 1);
			
			p.beginShape();
			for (int i = 0; i < _numTimesteps; i ++) {
				val = PApplet.map(_values[i], min, max, 1.0f, height);
				p.vertex(x + inc * i, y + height - val);
			}
			p.vertex(x + width, y + height);
			p.vertex(x, y + height);
			p.endShape(PApplet.CLOSE);

			// selected timestep
			val = PApplet.map(_values[idxSelected], min, max, 1.0f, height);
			p.fill(255, 204, 0);
			p.ellipse(x + inc * idxSelected, y + height - val, 6.0f, 6.0f);
		}
	}
	
	/**
	 * Length comes from the first series; an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static TimeSeries average(ArrayList<TimeSeries> series) {

		TimeSeries meanSerie = new TimeSeries(series.get(0).numTimesteps());
		for (TimeSeries ts : series) {
			meanSerie.add(ts);
		}

		meanSerie.divide(series.size());
		
		return meanSerie;
	}
}
