// Stand-in for the SDK's data module (not available here): an RGBA colour.
package com.torrerio.data;

public class Color {
	final int r, g, b, a;

	public Color(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
