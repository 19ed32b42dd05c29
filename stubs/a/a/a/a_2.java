/*
 * Stand-in for the physics engine's world bounds (a.a.a.a_2): a is the lower corner, b the upper.
 * JBox2D 2.1, which does the work, has no world bounds, so the world keeps none.
 */
package a.a.a;

import a.a.b.f;

public class a_2 {
	public f a = new f(0.0f, 0.0f);
	public f b = new f(0.0f, 0.0f);
}
