// Stand-in for the SDK's data module (not available here): a list of points.
package com.torrerio.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Point2Ds {
	private final ArrayList<Point2D> items = new ArrayList<Point2D>();

	public Point2Ds() {
	}

	public Point2Ds(Point2D[] points) {
		addRange(points);
	}

	public int add(Point2D point) {
		items.add(point);
		return items.size() - 1;
	}

	public int addRange(Point2D[] points) {
		items.addAll(Arrays.asList(points));
		return points.length;
	}

	public void clear() {
		items.clear();
	}

	public int getCount() {
		return items.size();
	}

	public Point2D getItem(int index) {
		return items.get(index);
	}

	public Point2D[] toArray() {
		return items.toArray(new Point2D[0]);
	}

	@Override
	public Point2Ds clone() {
		return new Point2Ds(toArray());
	}
}
