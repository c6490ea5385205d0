package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdSize: only the banner size that the game asks for, in dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
