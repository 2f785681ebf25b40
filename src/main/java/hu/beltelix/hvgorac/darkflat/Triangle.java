/*
 * A Shape whose three corners are held in an AWT Polygon. Every Shape method forwards to that
 * polygon, so bounds, hit tests and path iteration follow Polygon's rules with integer
 * coordinates. createPopupShape appends one of these to its path as the popup arrow.
 */
package hu.beltelix.hvgorac.darkflat;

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


	/**
	 * Only the x and y values are copied, so changing the Point objects later does not move the
	 * triangle. The argument order sets the order of the outline.
	 */
	public Triangle(Point corner1, Point corner2, Point corner3) {
		polygon = new Polygon();
		polygon.addPoint(corner1.x, corner1.y);
		polygon.addPoint(corner2.x, corner2.y);
		polygon.addPoint(corner3.x, corner3.y);
	}

	private void drawOutline(Graphics g) 
	{
		// drawPolygon closes the outline from the third corner back to the first.
		g.drawPolygon(polygon);
	}

	private void fillShape(Graphics g) {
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
	public boolean contains(double x, double y){
		return polygon.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) 
	{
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
		// The iterator yields a closed three-sided path with the given transform applied.
		return polygon.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return polygon.getPathIterator(at, flatness);
	}

}
