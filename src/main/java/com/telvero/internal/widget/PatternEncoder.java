package com.telvero.internal.widget;

import com.telvero.internal.Point;

import java.util.List;

public class PatternEncoder
{
	public static final int WIDTH = 3;
	// Each point of the pattern becomes one byte: x * WIDTH + y
	public static String encode(List<Point> pattern) {
		// A null pattern encodes as an empty string, the same as an empty list.
		if (pattern == null) return "";
		byte[] hash = new byte[pattern.size()];
		for (int i=0; i<hash.length; ++i)
		{
			Point point = pattern.get(i);
			// Point (2,1) gives byte 7.
			hash[i] = (byte)(point.x*WIDTH+point.y);
		}
		return new String(hash);
	}
}
