/*
 * Pairs a frame index with an array of Layer objects.
 */
package jp.co.peldanex.model;

public class FrameLayer {
	
	public int index;
	public Layer[] layers;
}
