package net.selmevel.ppiano.free;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
