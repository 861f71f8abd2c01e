/*
 * Wraps a list of steps; getStep returns the very list passed in, so changes made by either holder
 * are shared.
 */
package com.torrerio.navi;

import java.util.ArrayList;

/**
 * 导航路径，由若干NaviStep组成
 */
public class NaviPath {
	private final ArrayList<NaviStep> steps;

	public NaviPath(ArrayList<NaviStep> steps) {
		this.steps = steps;
	}

	public ArrayList<NaviStep> getStep() {
		return steps;
	}
}
