/*
 * Holds one grid of float values stored row-major, so cell r, c sits at index r * numCols + c,
 * loaded from raw big-endian floats and changed in place by add and divide. A RegionMask set
 * through setMask marks cells to skip. A cell counts in validValues and averageOnRegion only where
 * both that mask and the passed region mask are false. The static average sums a list of grids
 * into a new one, divides by the list size and keeps the first grid's mask.
 */
package edu.garrador.model;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MapData {
	
	private int _numRows;
	private int _numCols;
	private float[] _data;

	private RegionMask _mask;

	public MapData(int numRows, int numCols) {
		_numRows = numRows;
		_numCols = numCols;
		_data = new float[_numRows * _numCols];
	}
	
	/**
	 * Reads exactly numRows * numCols four-byte big-endian floats; a stream that ends early makes
	 * readFully throw EOFException.
	 */
	public void readFromFile(FileInputStream fis) throws IOException {
		
		byte[] byteArr = new byte[_numCols * _numRows * 4];
		new DataInputStream(fis).readFully(byteArr);
		// Read the floats into an array
		FloatBuffer fb = ByteBuffer.wrap(byteArr).asFloatBuffer();
		fb.get(_data);
		byteArr = null;
	}
	
	public void setMask(RegionMask mask) {
		_mask = mask;
	}
	
	/**
	 * Element-wise in-place sum; other must have at least as many cells as this grid.
	 */
	public void add(MapData other) {
		for (int i = 0; i < _numCols * _numRows; i++) {
			_data[i] += other._data[i];
		}
	}
	
	public void divide(float value) {
		for (int i = 0; i < _numCols * _numRows; i++) {
			_data[i] /= value;
		}
	}
	
	public float aggregate() {
		return Float.MAX_VALUE;
	}
	
	public float aggregateByRegion() {
		return Float.MAX_VALUE;
	}

	public float[] validValues() {
		return validValuesByMask(_mask);
	}
	
	/**
	 * setMask must have been called first, because the grid's own mask is read for every cell.
	 */
	public float[] validValuesByMask(RegionMask regionMask) {
		ArrayList<Float> valids = new ArrayList<Float>();
		for (int i = 0; i < _numCols * _numRows; i++) {
			if (!_mask.getValue(i) && !regionMask.getValue(i)) {
				valids.add(_data[i]);
			}
		}
		
		float[] rpt = new float[valids.size()];
		for (int i = 0; i < valids.size(); i++) {
			rpt[i] = valids.get(i);
		}
		
		return rpt;
	}
	
	public float averageOnRegion(RegionMask regionMask) {
		float sum = 0;
		int count = 0;
		for (int i = 0; i < _numCols * _numRows; i++) {
			if (!_mask.getValue(i) && !regionMask.getValue(i)) {
				sum += _data[i];
				count ++;
			}
		}
		
		// If no cell passes both masks, count stays 0 and the float division 0 / 0 gives NaN.
		return sum/count;
	}
	
	public float [] data() {
		return _data;
	}

	public RegionMask mask() {
		return _mask;
	}
	
	public int numRows() {
		return _numRows;
	}
	
	public int numCols() {
		return _numCols;
	}
	
	public void print(PrintWriter writer, char breakline) {
		for (int r = 0; r < _numRows; r ++) {
			for (int c = 0; c < _numCols; c ++) {
				writer.print(_data[r * _numCols + c] + " ");
			}
			writer.print(breakline);
		}
		writer.println();
	}
	
	public static MapData average(ArrayList<MapData> maps) {
		MapData meanMap = new MapData(maps.get(0).numRows(), maps.get(0).numCols());
		meanMap.setMask(maps.get(0).mask());
		
		for(MapData map : maps) {
			meanMap.add(map);
		}
		
		meanMap.divide(maps.size());
		
		return meanMap;
	}
}
