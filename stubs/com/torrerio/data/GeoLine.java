// Stand-in for the SDK's data module (not available here): a line of one or more parts.
package com.torrerio.data;

import java.util.ArrayList;

import org.locationtech.jts.geom.LineString;

public class GeoLine extends Geometry {
	private final ArrayList<Point2Ds> parts = new ArrayList<Point2Ds>();

	public GeoLine() {
	}

	public GeoLine(Point2Ds points) {
		addPart(points);
	}

	public int addPart(Point2Ds points) {
		parts.add(points.clone());
		return parts.size() - 1;
	}

	public Point2Ds getPart(int index) {
		return parts.get(index);
	}

	@Override
	org.locationtech.jts.geom.Geometry toJts() {
		LineString[] lines = new LineString[parts.size()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = FACTORY.createLineString(coordinates(parts.get(i)));
		return lines.length == 1 ? lines[0] : FACTORY.createMultiLineString(lines);
	}
}
