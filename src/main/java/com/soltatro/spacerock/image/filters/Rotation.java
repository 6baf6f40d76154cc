package com.soltatro.spacerock.image.filters;

/**
 * Quarter turns; the ordinals run in step with 0, 90, 180 and 270 degrees.
 */
public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
