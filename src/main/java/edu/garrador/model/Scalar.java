/*
 * Tracks a named quantity's running min and max through store, and maps category strings to float
 * codes through a per-instance map. Equality and hashing use only the name.
 */
package edu.garrador.model;

import java.util.HashMap;
import java.util.Map;

public class Scalar {

	protected String _name;
	protected float _max;
	protected float _min;
	protected HashMap<String, Float> _mapper = new HashMap<String, Float>();
	
	/**
	 * Min starts at positive and max at negative infinity, so the first stored value sets both.
	 */
	public Scalar(String name) {
		_name = name;
		_max = Float.NEGATIVE_INFINITY;
		_min = Float.POSITIVE_INFINITY;
	}
	
	public String name() {
		return _name;
	}
	
	public float max() {
		return _max;
	}
	
	public void setMax(float max) {
		_max = max;
	}
	
	public float min() {
		return _min;
	}
	
	public void setMin(float min) {
		_min = min;
	}
	
	public void store(float value) {
		if (value > _max) { _max = value; } 
		if (value < _min) { _min = value; }
	}
	
	public void reset() {
		_max = Float.NEGATIVE_INFINITY;
		_min = Float.POSITIVE_INFINITY;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof Scalar) {
			if (_name != null && obj != null) {
				return _name.equals(((Scalar)obj)._name);
			}
		}
		
		return false;
	}
	
	public int hashCode() {
		return _name.hashCode();
	}
	
	public String toString() {
		return _name;
	}
	
	public HashMap<String, Float> mapper() {
		return _mapper;
	}
	
	/**
	 * An unseen name gets a code equal to the map's current size, so the first name gets 0.0 and
	 * the second 1.0, and a repeated name keeps its code.
	 */
	public float getMappedValue(String name) {
		if (!_mapper.containsKey(name)) {
			_mapper.put(name, (float)_mapper.size());
		}

		return _mapper.get(name);
	}
	
	/**
	 * Reverse lookup that scans the entries; returns null when no name has that code.
	 */
	public String getMappedString(float val) {
		if (_mapper.containsValue(val)) {
			for (Map.Entry<String, Float> entry : _mapper.entrySet()) {
				if (entry.getValue() == val) {
					return entry.getKey();
				}
			}
		}

		return null;
	}
}
