package com.vellafen.pacmance;

import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayHelper
{
	/**
	 * The full size of the display, system bars included.
	 */
	public static void getMetrics(Display display, DisplayMetrics metrics)
	{
		display.getRealMetrics(metrics);
	}
}
