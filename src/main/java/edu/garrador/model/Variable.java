/*
 * Loads one named variable from a single stream: twelve monthly grids, then one time series per
 * region, in that order, while tracking the lowest and highest value across all series. Time
 * filters average the monthly grids in each group, and region filters pick series by region index.
 * setMask passes one mask to all the grids.
 */
package edu.garrador.model;

import edu.garrador.datafilter.RegionFilter;
import edu.garrador.datafilter.TimeFilter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Variable {

	private String _variableName;

	private ArrayList<MapData> _maps;
	private ArrayList<TimeSeries> _series;
	
	private int _numRows;
	private int _numCols;
	private int _numTimesteps;
	
	private float _minTemporalValue;
	private float _maxTemporalValue;
	
	private String _units;
	
	public Variable(String variableName, int numRows, int numCols, int numTimesteps) {
		_variableName = variableName;
		_maps = new ArrayList<MapData>();
		_series = new ArrayList<TimeSeries>();
		
		_numRows = numRows;
		_numCols = numCols;
		_numTimesteps = numTimesteps;
		
		_minTemporalValue = Float.MAX_VALUE;
		_maxTemporalValue = -Float.MAX_VALUE;

		// Any name other than NPP, GPP and NEE leaves units null.
		if (_variableName.equals("NPP") || _variableName.equals("GPP")) {
			_units = "kg m-2 s-1";
		} else if (_variableName.equals("NEE")) {
			_units = "kg C m-2 s-1";
		}
	}
	
	/**
	 * The stream must hold the 12 grids first and then exactly numRegions series of numTimesteps
	 * floats each, because both are read back to back from the same position.
	 */
	public void readFromFile(FileInputStream fis, int numRegions) throws IOException {
		for (int i = 0; i < 12; i ++) {
			MapData map = new MapData(_numRows, _numCols);
			map.readFromFile(fis);
			_maps.add(map);
		}
		
		for (int i = 0; i < numRegions; i ++) {
			TimeSeries ts = new TimeSeries(_numTimesteps);
			ts.readFromFile(fis);
			
			_minTemporalValue = Math.min(ts.minValue(), _minTemporalValue);
			_maxTemporalValue = Math.max(ts.maxValue(), _maxTemporalValue);
			
			_series.add(ts);
		}
	}
	
	public void setMask(RegionMask mask) {
		for(MapData map : _maps) {
			map.setMask(mask);
		}
	}
	
	/**
	 * Group indices select monthly grids 0 to 11; each averaged result keeps the mask of its
	 * group's first grid.
	 */
	public ArrayList<MapData> applyTimeFilterToMaps(TimeFilter tfilter) {

		ArrayList<MapData> rpt = new ArrayList<MapData>();
		for (TimeFilter.TimeGroup group : tfilter.groups()) {
			
			ArrayList<MapData> subset = new ArrayList<MapData>();
			for (Integer t : group.indices()) {
				subset.add(_maps.get(t));
			}
			
			rpt.add(MapData.average(subset));
		}
		
		return rpt;
	}
	
	/**
	 * Returns the stored series themselves, so changing them changes this variable's data.
	 */
	public ArrayList<TimeSeries> applyRegionFilterToTimeseries(RegionFilter rfilter) {

		ArrayList<TimeSeries> series = new ArrayList<TimeSeries>();
		
		for (Integer id : rfilter.selectedRegionIdxs()) {
			series.add(_series.get(id));
		}
		
		return series;
	}

	public String variableName() {
		return _variableName;
	}
	
	public ArrayList<MapData> maps() {
		return _maps;
	}
	
	public ArrayList<TimeSeries> series() {
		return _series;
	}
	
	public int numRows() {
		return _numRows;
	}
	
	public int numCols() {
		return _numCols;
	}
	
	public int numTimesteps() {
		return _numTimesteps;
	}
	
	public float minTemporalValue() {
		return _minTemporalValue;
	}
	
	public float maxTemporalValue() {
		return _maxTemporalValue;
	}
	
	public String units() {
		return _units;
	}
	
	public int hashCode() {
		return _variableName.hashCode();
	}
}
