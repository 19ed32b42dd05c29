/*
 * Stand-in for the vector class of the physics engine that Stage and Sprite import as a.a.b.f
 * (an obfuscated build that no registry serves): b is x, c is y.
 */
package a.a.b;

public class f {
	public float b;
	public float c;

	public f(float x, float y) {
		a(x, y);
	}

	public void a(float x, float y) {
		b = x;
		c = y;
	}
}
