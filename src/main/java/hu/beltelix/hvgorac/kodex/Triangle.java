/*
 * Shape made of three integer points. It forwards every geometry query (bounds, containment,
 * intersection and path iteration) to a closed java.awt.Polygon, so it can be appended to paths or
 * used as a window outline.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Triangle implements Shape {

	private Polygon polygon;
	
	private Triangle(Polygon polygon) {
		super();
		this.polygon = polygon;
	}

	/**
	 * Points are copied by coordinate, so later changes to a, b or c do not move the triangle; the
	 * polygon closes from c back to a implicitly.
	 */
	public Triangle(Point a, Point b, Point c) {
		this.polygon = new Polygon();
		polygon.addPoint(a.x, a.y);
		polygon.addPoint(b.x, b.y);
		polygon.addPoint(c.x, c.y);
	}

	private void drawOutline(Graphics g) {
		g.drawPolygon(polygon );
	}
	
	private void fillShape(Graphics g) {
		g.fillPolygon(polygon);
	}

	/**
	 * Bounds are the smallest integer rectangle covering the points: (1,-1), (1,10), (20,10) gives
	 * x 1, y -1, width 19, height 11.
	 */
	public Rectangle getBounds() {
		return polygon.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return polygon.getBounds2D();
	}

	public boolean contains(double x, double y) {
		return polygon.contains(x,y);
	}

	public boolean contains(Point2D p) {
		return polygon.contains(p);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return polygon.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return polygon.intersects(r);
	}

	public boolean contains(double x, double y, double w, double h) {
		return polygon.contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return polygon.contains(r);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return polygon.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return polygon.getPathIterator(at, flatness);
	}
	
}
