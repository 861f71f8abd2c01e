// Stand-in for the SDK's data module (not available here): a geometry with a style, measured with JTS.
package com.torrerio.data;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

public abstract class Geometry {
	static final GeometryFactory FACTORY = new GeometryFactory();
	private GeoStyle style;

	public GeoStyle getStyle() {
		return style;
	}

	public void setStyle(GeoStyle style) {
		this.style = style;
	}

	public Point2D getInnerPoint() {
		Coordinate c = toJts().getInteriorPoint().getCoordinate();
		return c == null ? new Point2D() : new Point2D(c.x, c.y);
	}

	public boolean isEmpty() {
		return toJts().isEmpty();
	}

	/** The same shape as a JTS geometry, for measuring. */
	abstract org.locationtech.jts.geom.Geometry toJts();

	static Coordinate[] coordinates(Point2Ds points) {
		Coordinate[] coords = new Coordinate[points.getCount()];
		for (int i = 0; i < coords.length; i++)
			coords[i] = new Coordinate(points.getItem(i).getX(), points.getItem(i).getY());
		return coords;
	}
}
