/*
 * Holds one flag that starts true; volatile makes writes visible across threads.
 */
package net.selmevel.ppiano.free;

public class SustainController {
	public volatile boolean isKeyPressed;
	public SustainController() {
		isKeyPressed = true;
	};
}
