// Stand-in for the SDK's data module (not available here): a region whose parts are rings.
package com.torrerio.data;

import java.util.ArrayList;

import org.locationtech.jts.geom.Polygon;

public class GeoRegion extends Geometry {
	private final ArrayList<Point2Ds> parts = new ArrayList<Point2Ds>();

	public GeoRegion(Point2Ds points) {
		addPart(points);
	}

	public int addPart(Point2Ds points) {
		Point2Ds ring = points.clone();
		Point2D first = ring.getItem(0), last = ring.getItem(ring.getCount() - 1);
		if (first.getX() != last.getX() || first.getY() != last.getY())
			ring.add(first);
		parts.add(ring);
		return parts.size() - 1;
	}

	@Override
	org.locationtech.jts.geom.Geometry toJts() {
		Polygon[] polygons = new Polygon[parts.size()];
		for (int i = 0; i < polygons.length; i++)
			polygons[i] = FACTORY.createPolygon(coordinates(parts.get(i)));
		return polygons.length == 1 ? polygons[0] : FACTORY.createMultiPolygon(polygons);
	}
}
