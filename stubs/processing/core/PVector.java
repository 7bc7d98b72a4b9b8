/*
 * Stand-in for Processing's Android core (processing.core), which no package registry serves in
 * the form this app uses. It holds only what the app calls: a 2D point.
 */
package processing.core;

public class PVector {
	public float x;
	public float y;

	public PVector(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
