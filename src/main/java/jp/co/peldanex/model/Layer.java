package jp.co.peldanex.model;

/**
 * One layer of a FrameLayer; nothing reads its contents yet.
 */
public class Layer {
}
