/*
 * Wraps an AWT Polygon holding exactly three vertices and exposes it as a Shape, so a triangle can
 * be bounded, hit-tested, intersected and iterated by any Shape-based API. Every Shape method
 * forwards unchanged to the polygon, so insideness follows Polygon's even-odd rule.
 */
package hu.beltelix.hvgorac.flat;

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
		this.polygon = polygon;
	}

	public Triangle(Point p1, Point p2, Point p3) {
		// The vertices are copied as int coordinates, so moving the passed Points later does not
		// change the triangle; the order p1, p2, p3 is the order getPathIterator walks the edges.
		polygon = new Polygon();
		polygon.addPoint(p1.x, p1.y);
		polygon.addPoint(p2.x, p2.y);
		polygon.addPoint(p3.x, p3.y);
	}
	
	private void drawOutline(final Graphics g) {
		g.drawPolygon(polygon);
	}
	
	@SuppressWarnings("unused")
	private void fillShape(final Graphics g) {
		g.fillPolygon(polygon);
	}

	@Override
	public Rectangle getBounds() {
		return polygon.getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return polygon.getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return polygon.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return polygon.contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return polygon.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return polygon.intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return polygon.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return polygon.contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return polygon.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return polygon.getPathIterator(at, flatness);
	}

}
