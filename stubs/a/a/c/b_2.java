/*
 * Stand-in for the physics engine's body definition (a.a.c.b_2): b is the user data, c the
 * position, d the angle in radians.
 */
package a.a.c;

import a.a.b.f;

public class b_2 {
	public Object b = null;
	public f c = new f(0.0f, 0.0f);
	public float d = 0.0f;
}
