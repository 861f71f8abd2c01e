// Stand-in for the SDK's map renderer (not available here): it keeps the map's center, scale
// (pixels per map unit) and angle (degrees, counter-clockwise), and its refresh draws nothing.
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

public class Map {
	private Point2D center = new Point2D(0, 0);
	private double scale = 1;
	private double angle = 0;
	private final TrackingLayer trackingLayer = new TrackingLayer();

	public Point2D getCenter() {
		return center;
	}

	public void setCenter(Point2D center) {
		this.center = new Point2D(center);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public TrackingLayer getTrackingLayer() {
		return trackingLayer;
	}

	public void refresh() {
	}
}
