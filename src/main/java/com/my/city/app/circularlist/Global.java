package com.my.city.app.circularlist;

/**
 * Screen metrics filled by MainActivity.onCreate: density, dp (density / 2), and the display
 * width and height in pixels.
 */
public class Global {
	public static float	density	= 1F;
	public static float	dp		= 0.5F;
	public static int	dh;
	public static int	dw;
}
