/*
 * Formats a color's RGB parts as a lowercase hex string; red 255, green 128, blue 0 gives
 * "#ff8000".
 */
package com.telvozo.pos.util;

import java.awt.Color;

public class ColorUtils {

    public static String getColor(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
