/*
 * Describes one route step. Its point, name, length and turn type are fixed when it is built.
 * Speed starts at 0 and can be set later; RouteAnalysisTest expects Navigation3 steps to carry the
 * value given to setSpeed.
 */
package com.torrerio.navi;

import com.torrerio.data.Point2D;

/**
 * 路径中的一步：其终点（转向点）、道路名称、长度和终点处的转向类型
 */
public class NaviStep {
	private final Point2D point;
	private final String name;
	private final double length;
	private final int turnType;
	private double speed = 0;

	public NaviStep(Point2D point, String name, double length, int turnType) {
		this.point = point;
		this.name = name;
		this.length = length;
		this.turnType = turnType;
	}

	public Point2D getPoint() {
		return point;
	}

	public String getName() {
		return name;
	}

	public double getLength() {
		return length;
	}

	/**
	 * 终点处的转向：1 左转，2 右转，3 直行，4 掉头，0 到达
	 */
	public int getTurnType() {
		return turnType;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}
}
