// Stand-in for the SDK's data module (not available here): a map point.
package com.torrerio.data;

public class Point2D {
	private double x;
	private double y;
	private final boolean empty;

	public Point2D() {
		empty = true;
	}

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
		empty = false;
	}

	public Point2D(Point2D point) {
		this(point.x, point.y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public boolean isEmpty() {
		return empty;
	}
}
