/*
 * Stand-in for the physics engine's body (a.a.c.a_2), handing the work on to a JBox2D Body.
 */
package a.a.c;

import a.a.a.x;
import a.a.b.f;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;

public class a_2 {
	final Body body;

	a_2(Body body) {
		this.body = body;
	}

	static a_2 wrap(Body body) {
		return (body == null) ? null : new a_2(body);
	}

	public void a(Object userData) {
		body.setUserData(userData);
	}

	public Object m() {
		return body.getUserData();
	}

	public f c() {
		Vec2 position = body.getPosition();
		return new f(position.x, position.y);
	}

	public float d() {
		return body.getAngle();
	}

	/*
	 * Adds the box with its density.
	 */
	public void a(x box) {
		body.createFixture(box.shape, box.g);
	}

	/*
	 * Sets the mass from the shapes: a shape with density above 0 makes the body move, else it
	 * stays fixed.
	 */
	public void a() {
		for(Fixture fixture = body.getFixtureList(); fixture != null; fixture = fixture.getNext()) {
			if(fixture.getDensity() > 0.0f) {
				body.setType(BodyType.DYNAMIC);
				return;
			}
		}
	}

	/*
	 * The next body of the world; still valid after this body was destroyed.
	 */
	public a_2 l() {
		return wrap(body.getNext());
	}
}
