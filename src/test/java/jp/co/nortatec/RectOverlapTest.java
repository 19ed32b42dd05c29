/*
 * Checks that RectOverlap.overlaps counts the edges of the 10 by 20 rectangle at the origin as
 * inside: both corners pass, and a point 0.1 past any side fails.
 */
package jp.co.nortatec;

import static org.junit.Assert.*;

import org.junit.Test;

public class RectOverlapTest {

	@Test
	public void edgesAreInsideAndAnythingPastThemIsOutside() {
		assertTrue(RectOverlap.overlaps(0f, 0f, 10f, 20f, 0f, 0f));
		assertTrue(RectOverlap.overlaps(0f, 0f, 10f, 20f, 10f, 20f));
		assertFalse(RectOverlap.overlaps(0f, 0f, 10f, 20f, -0.1f, 5f));
		assertFalse(RectOverlap.overlaps(0f, 0f, 10f, 20f, 10.1f, 5f));
		assertFalse(RectOverlap.overlaps(0f, 0f, 10f, 20f, 5f, -0.1f));
		assertFalse(RectOverlap.overlaps(0f, 0f, 10f, 20f, 5f, 20.1f));
	}
}
