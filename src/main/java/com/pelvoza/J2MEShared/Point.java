package com.pelvoza.J2MEShared;

/**
 * Simple point object
 */
public class Point {
	///x coordinate
	public int pointX;
	///y coordinate
	public int pointY;

	/**
	 * A mutable pair of ints.
	 */
	public Point(int x, int y) {
		pointX=x;
		pointY=y;
	}
}
