/*
 * Stand-in for the physics engine's world (a.a.c.m), handing the work on to a JBox2D World.
 */
package a.a.c;

import a.a.b.f;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class m {
	private final World world;

	public m(a.a.a.a_2 bounds, f gravity, boolean sleep) {
		world = new World(new Vec2(gravity.b, gravity.c), sleep);
	}

	/*
	 * The first body, or null.
	 */
	public a_2 a() {
		return a_2.wrap(world.getBodyList());
	}

	public a_2 a(b_2 definition) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.userData = definition.b;
		bodyDef.position.set(definition.c.b, definition.c.c);
		bodyDef.angle = definition.d;
		return new a_2(world.createBody(bodyDef));
	}

	public void a(a_2 body) {
		world.destroyBody(body.body);
	}

	public void a(f gravity) {
		world.setGravity(new Vec2(gravity.b, gravity.c));
	}

	public void a(float dt, int iterations) {
		world.step(dt, iterations, iterations);
	}
}
