// Stand-in for the SDK's map renderer (not available here): the map's layer of tagged geometries.
package com.torrerio.mapping;

import java.util.ArrayList;

import com.torrerio.data.Geometry;

public class TrackingLayer {
	private final ArrayList<Geometry> geometries = new ArrayList<Geometry>();
	private final ArrayList<String> tags = new ArrayList<String>();

	public int add(Geometry geometry, String tag) {
		geometries.add(geometry);
		tags.add(tag);
		return geometries.size() - 1;
	}

	/** The index of the geometry with this tag, or -1. */
	public int GetEvent(String tag) {
		return tags.indexOf(tag);
	}

	public boolean remove(int index) {
		if (index < 0 || index >= geometries.size())
			return false;
		geometries.remove(index);
		tags.remove(index);
		return true;
	}

	public boolean set(int index, Geometry geometry) {
		if (index < 0 || index >= geometries.size())
			return false;
		geometries.set(index, geometry);
		return true;
	}

	public Geometry get(int index) {
		return geometries.get(index);
	}

	public int getCount() {
		return geometries.size();
	}
}
