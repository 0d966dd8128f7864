/*
 * Builds a per-cell mask for a named region from a grid of big-endian ints, where 1 marks a cell
 * as excluded. It also reads the region's outline polygons from a text file and keeps their
 * bounding box. merge combines masks by logical AND, so a cell stays open if any merged mask opens
 * it, and it joins the boxes and polygon lists. draw1 and draw2 fit the outlines into a screen
 * rectangle on a Processing sketch and keep their aspect ratio.
 */
package edu.garrador.model;

import edu.garrador.util.BoundingBox;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import processing.core.PApplet;
import processing.core.PVector;

public class RegionMask {
	
	private String _regionName;
	private int _numRows;
	private int _numCols;
	private boolean[] _mask;
	ArrayList<ArrayList<PVector>> _polygons = new ArrayList<ArrayList<PVector>>();
	BoundingBox _bb = new BoundingBox();
	
	/**
	 * Every cell starts true, meaning excluded, so an unread mask hides the whole grid and serves
	 * as the neutral start for AND merging.
	 */
	public RegionMask(String regionName, int numRows, int numCols) {
		_regionName = regionName;
		_numRows = numRows;
		_numCols = numCols;

		_mask = new boolean[_numRows * _numCols];
		Arrays.fill(_mask, true);
	}
	
	/**
	 * After the numRows * numCols ints, reads resources/regions/<regionName>.txt, one polygon per
	 * line given as space-separated x y pairs; the i < length - 1 bound drops an odd trailing
	 * value. Each point also grows the bounding box.
	 */
	public void readFromFile(FileInputStream fis) throws IOException {
		
		byte[] byteArr = new byte[_numCols * _numRows * 4];
		new DataInputStream(fis).readFully(byteArr);
		// Read the ints into an array
		int[] intArr = new int[_numCols * _numRows];
		IntBuffer ib = ByteBuffer.wrap(byteArr).asIntBuffer();
		ib.get(intArr);
		for (int j = 0; j < intArr.length; j ++) {
			_mask[j] = (intArr[j] == 1);
		}

		
		// read boundaries 
		BufferedReader in = new BufferedReader(new FileReader("resources/regions/" + _regionName + ".txt"));
		while(in.ready()) {
			String line = in.readLine();
			float values[] = PApplet.parseFloat(PApplet.split(line, " "));
			ArrayList<PVector> plg = new ArrayList<PVector>();
			for (int i = 0; i < values.length-1; i += 2) {
				plg.add(new PVector(values[i], values[i+1]));
				_bb.addPoint(new Point2D.Float(values[i],values[i+1]));
			}
			_polygons.add(plg);
		}
		in.close();
		byteArr = null;
		intArr = null;
	}
	
	public boolean getValue(int idx) {
		return _mask[idx];
	}
	
	public String regionName() {
		return _regionName;
	}
	
	public BoundingBox bb() {
		return _bb;
	}
	
	public ArrayList<ArrayList<PVector>> polygons() {
		return _polygons;
	}
	
	/**
	 * Polygon lists from the other mask are appended by reference, not copied.
	 */
	public void merge(RegionMask mask) {
		for(int i=0; i<_numCols * _numRows; i++) {
			_mask[i] = _mask[i] && mask._mask[i];
		}
		
		_bb.union(mask.bb());
		for(ArrayList<PVector> poly : mask._polygons) {
			_polygons.add(poly);
		}
	}
	
	public int hashCode() {
		return _regionName.hashCode();
	}
	
	public void print(PrintWriter writer, char breakline) {
		for (int r = 0; r < _numRows; r ++) {
			for (int c = 0; c < _numCols; c ++) {
				writer.print(_mask[r * _numCols + c] ? 1 : 0);
			}
			writer.print(breakline);
		}
		writer.println();
	}
	
	public void draw1(PApplet p, float x, float y, float width, float height, int color) {
		// rect 
		p.fill(color);
		p.stroke(128);
		p.rect(x, y, width, height);
		
		Rectangle2D.Float bbRect = _bb.getBounds2D();
		Point2D.Float bbCenter = _bb.getCenter();
		// Picks the largest size with the box's height/width ratio that fits the rectangle: for a
		// 100 x 50 rectangle (ratio 0.5) and a 200 x 200 box (ratio 1), height is the limit,
		// giving 50 x 50.
		float bbRatio = bbRect.height / bbRect.width;
		float reRatio = height / width;
		
		float newWidth = (reRatio > bbRatio ? width : height / bbRatio);
		float newHeight = (reRatio > bbRatio ? width * bbRatio : height);
		p.stroke(0);
		p.noFill();
		// Transforms apply to vertices in reverse order: move the box center to the origin, scale
		// to 0.95 of the fitted size, then move to the rectangle center; in the example both
		// scales are 50 / 200 * 0.95 = 0.2375.
		p.pushMatrix();
		p.translate(x + width/2, y + height/2);
		p.scale(newWidth / bbRect.width * 0.95f, newHeight / bbRect.height * 0.95f);
		p.translate(-bbCenter.x, -bbCenter.y);
		for (ArrayList<PVector> plg : _polygons) {
			p.beginShape();
			for (PVector c : plg) 
				p.vertex(c.x, c.y);
			p.endShape(PApplet.CLOSE);
		}
		p.popMatrix();
	}
	
	/**
	 * Same fitting as draw1, but leaves the rectangle unfilled and fills the polygons with color
	 * instead of outlining them in black.
	 */
	public void draw2(PApplet p, float x, float y, float width, float height, int color) {
		p.stroke(128);
		p.noFill();
		p.rect(x, y, width, height);
		
		Rectangle2D.Float bbRect = _bb.getBounds2D();
		Point2D.Float bbCenter = _bb.getCenter();
		float bbRatio = bbRect.height / bbRect.width;
		float reRatio = height / width;
		float newWidth = (reRatio > bbRatio ? width : height / bbRatio);
		float newHeight = (reRatio > bbRatio ? width * bbRatio : height);
		p.fill(color);
		p.stroke(color);
		p.pushMatrix();
		p.translate(x + width/2, y + height/2);
		p.scale(newWidth / bbRect.width * 0.95f, newHeight / bbRect.height * 0.95f);
		p.translate(-bbCenter.x, -bbCenter.y);
		for (ArrayList<PVector> plg : _polygons) {
			p.beginShape();
			for (PVector c : plg) 
				p.vertex(c.x, c.y);
			p.endShape(PApplet.CLOSE);
		}
		p.popMatrix();
	}
	
	/**
	 * Starts from an all-true mask, so the result opens exactly the cells opened by at least one
	 * input; the first mask only supplies the grid size.
	 */
	public static RegionMask merge(ArrayList<RegionMask> masks) {
		RegionMask merged = new RegionMask("", masks.get(0)._numRows, masks.get(0)._numCols);
		for (RegionMask mask : masks) {
			merged.merge(mask);
		}
		
		return merged;
	}
}
