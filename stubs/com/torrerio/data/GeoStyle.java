// Stand-in for the SDK's data module (not available here): a line style.
package com.torrerio.data;

public class GeoStyle {
	private Color lineColor;
	private double lineWidth = 0.1;

	public void setLineColor(Color color) {
		lineColor = color;
	}

	public void setLineWidth(double width) {
		lineWidth = width;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	@Override
	public GeoStyle clone() {
		GeoStyle style = new GeoStyle();
		style.lineColor = lineColor;
		style.lineWidth = lineWidth;
		return style;
	}

	public void dispose() {
		lineColor = null;
	}
}
