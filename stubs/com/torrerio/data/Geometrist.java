// Stand-in for the SDK's data module (not available here): geometric operations, done with JTS.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.TreeSet;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.linearref.LengthIndexedLine;

public class Geometrist {
	private static final double EPSILON = 1e-7;

	/**
	 * Cuts the line where the divider crosses it and at the divider's vertices lying within
	 * tolerance of it. Gives the pieces in order along the line, or null when the divider does not
	 * touch the line.
	 */
	public static GeoLine[] splitLine(GeoLine line, GeoLine divider, double tolerance) {
		LineString source = (LineString) line.toJts();
		org.locationtech.jts.geom.Geometry cutter = divider.toJts();
		LengthIndexedLine indexed = new LengthIndexedLine(source);
		TreeSet<Double> cuts = new TreeSet<Double>();
		for (Coordinate c : source.intersection(cutter).getCoordinates())
			cuts.add(indexed.project(c));
		for (Coordinate c : cutter.getCoordinates()) {
			if (source.distance(Geometry.FACTORY.createPoint(c)) <= tolerance)
				cuts.add(indexed.project(c));
		}
		if (cuts.isEmpty())
			return null;
		ArrayList<GeoLine> pieces = new ArrayList<GeoLine>();
		double from = 0;
		cuts.add(source.getLength());
		for (double to : cuts) {
			if (to - from <= EPSILON)
				continue;
			LineString piece = (LineString) indexed.extractLine(from, to);
			pieces.add(new GeoLine(points(piece.getCoordinates())));
			from = to;
		}
		return pieces.toArray(new GeoLine[0]);
	}

	/** Whether the geometry lies on the line. */
	public static boolean canContain(GeoLine line, Geometry geometry) {
		return line.toJts().distance(geometry.toJts()) <= EPSILON;
	}

	static Point2Ds points(Coordinate[] coords) {
		Point2Ds points = new Point2Ds();
		for (Coordinate c : coords)
			points.add(new Point2D(c.x, c.y));
		return points;
	}
}
