package jp.co.obraro;

/*
 * スプライトのオフセット値
 */
public class Offset {
	
	/**
	 * Stage.addSprite copies these only when an Offset is passed.
	 */
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;

	public Offset() {
		offsetX = 0.0f;
		offsetY = 0.0f;
	}
}
