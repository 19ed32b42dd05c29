/*
 * Stand-in for the physics engine's box shape definition (a.a.a.x), backed by a JBox2D
 * PolygonShape: a(halfWidth, halfHeight) sets the box, g is the density.
 */
package a.a.a;

import org.jbox2d.collision.shapes.PolygonShape;

public class x {
	public float g = 0.0f;
	public final PolygonShape shape = new PolygonShape();

	public void a(float halfWidth, float halfHeight) {
		shape.setAsBox(halfWidth, halfHeight);
	}
}
