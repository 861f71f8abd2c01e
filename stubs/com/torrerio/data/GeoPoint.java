// Stand-in for the SDK's data module (not available here): a point geometry.
package com.torrerio.data;

import org.locationtech.jts.geom.Coordinate;

public class GeoPoint extends Geometry {
	private final Point2D point;

	public GeoPoint(Point2D point) {
		this.point = new Point2D(point);
	}

	@Override
	org.locationtech.jts.geom.Geometry toJts() {
		return FACTORY.createPoint(new Coordinate(point.getX(), point.getY()));
	}
}
