package jp.co.obraro;

/*
 * スプライトのオフセット値
 */
public class Offset {
	
	/**
	 * Stage.addSprite copies these only when an Offset is passed: the box density (above 0 moves)
	 * and the body angle in radians.
	 */
	public float density = 0.0f;
	public float angle = 0.0f;

	public Offset() {
		density = 0.0f;
		angle = 0.0f;
	}
}
