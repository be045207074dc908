/*
 * Axis-aligned rectangle kept as a top-left corner plus width and height, with setters that change
 * it in place and tests for overlap, containment, intersection and union. Edges are half-open:
 * containsCoords accepts left but not left+width, and overlaps uses strict comparisons, so
 * rectangles that only share an edge do not overlap.
 */
package com.pelvoza.J2MEShared;

public class Rect {

	public int left;
	public int top;
	public int width;
	public int height;


	public Rect() {
		this(0,0,0,0);
	}

	public Rect(int x, int y, int w, int h) {
		left=x;
		top=y;
		width=w;
		height=h;
	}

	public boolean intersects(Rect r) {
		return overlaps(r.left,r.top, r.width,r.height);
	}

	public boolean overlaps(int x, int y, int w, int h) {
		return x+w>left && left+width>x && y+h>top && top+height>y;
	}

	/**
	 * Overwrites this rectangle with the overlap of r and the given box, or returns false and
	 * leaves it unchanged when they don't overlap; e.g. r=(0,0,10,10), box (5,5,10,10) gives
	 * (5,5,5,5).
	 */
	public boolean intersectWith(Rect r, int x, int y, int w, int h) {
		int width2=0;
		int height2=0;

		if(!r.overlaps(x,y,w,h)){
			return false;
		}

		left=r.left>x ? r.left : x;
		top=r.top>y ? r.top : y;

		width2=r.left+r.width;
		width=x+w;
		width=(width2<width) ? width2 : width;

		height2=r.top+r.height;
		height=y+h;
		height=(height2<height) ? height2 : height;

		width-=left;
		height-=top;
		return true;
	}

	public boolean containsCoords(int x, int y) {
		return x>=left && x<left+width && y>=top && y<top+height;
	}

	public void copyFrom(Rect _rect) {
		setBounds(_rect.left, _rect.top, _rect.width, _rect.height);
	}

	public Rect copy() {
		return new Rect(this.left, this.top, this.width, this.height);
	}

	public boolean containsPoint(Point p) {
		return containsCoords(p.pointX, p.pointY);
	}

	public void setPosition(int x, int y) {
		this.left=x; this.top=y;
	}

	public void setBounds(int left, int top, int width, int height) {
		this.left=left; this.top=top; this.width=width; this.height=height;
	}

	public void translate(int xAmount, int yAmount) {
		this.left+=xAmount; this.top+=yAmount;
	}

	/**
	 * No overlap test here: disjoint inputs give zero or negative sizes, e.g. (0,0,4,4) with
	 * (6,0,4,4) gives width 4-6=-2.
	 */
	public Rect intersection(Rect rect) {
		int x1 = Math.max(left, rect.left);
		int x2 = Math.min(left + width, rect.left + rect.width);
		int y1 = Math.max(top, rect.top);
		int y2 = Math.min(top + height, rect.top + rect.height);
		return new Rect(x1, y1, x2 - x1, y2 - y1);
	}

	public void setSize(int w, int h) {
		this.width=w; this.height=h;
	}

	/**
	 * Smallest rectangle enclosing both inputs.
	 */
	public Rect union(Rect r) {
		Rect p = new Rect();
		p.left = Math.min(left, r.left);
		p.width = Math.max(left + width, r.left + r.width) - p.left;
		p.top = Math.min(top, r.top);
		p.height = Math.max(top + height, r.top + r.height) - p.top;
		return p;
	}

	public Point getPosition() {
		return new Point(left,top);
 	}

	public void setPoint(Point _pos) {
		left=_pos.pointX; top=_pos.pointY;
	}
}
