// Stand-in for DMZ's ColorUtils: conversions between packed RGB ints, "#RRGGBB" hex, RGB parts and HSV (hue 0-360,
// saturation and value 0-100).
package com.dragonminez.client.util;

import java.util.Locale;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** HSV of an RGB colour (0-255 parts). */
    public static float[] rgbToHsv(int r, int g, int b) {
        float rf = r / 255.0F;
        float gf = g / 255.0F;
        float bf = b / 255.0F;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float delta = max - min;
        float hue;
        if (delta == 0.0F) {
            hue = 0.0F;
        } else if (max == rf) {
            hue = 60.0F * (((gf - bf) / delta) % 6.0F);
        } else if (max == gf) {
            hue = 60.0F * ((bf - rf) / delta + 2.0F);
        } else {
            hue = 60.0F * ((rf - gf) / delta + 4.0F);
        }
        if (hue < 0.0F) {
            hue += 360.0F;
        }
        float saturation = max == 0.0F ? 0.0F : delta / max;
        return new float[]{hue, saturation * 100.0F, max * 100.0F};
    }

    /** "#RRGGBB" of an HSV colour. */
    public static String hsvToHex(float h, float s, float v) {
        int[] rgb = hsvToRgb(h, s, v);
        return rgbToHex(rgb[0], rgb[1], rgb[2]);
    }

    private static int[] hsvToRgb(float h, float s, float v) {
        float sf = s / 100.0F;
        float vf = v / 100.0F;
        float c = vf * sf;
        float hh = ((h % 360.0F) + 360.0F) % 360.0F / 60.0F;
        float x = c * (1.0F - Math.abs(hh % 2.0F - 1.0F));
        float[] rgb = switch ((int) hh) {
            case 0 -> new float[]{c, x, 0};
            case 1 -> new float[]{x, c, 0};
            case 2 -> new float[]{0, c, x};
            case 3 -> new float[]{0, x, c};
            case 4 -> new float[]{x, 0, c};
            default -> new float[]{c, 0, x};
        };
        float m = vf - c;
        return new int[]{Math.round((rgb[0] + m) * 255), Math.round((rgb[1] + m) * 255), Math.round((rgb[2] + m) * 255)};
    }

    /** HSV of a "#RRGGBB" (or "RRGGBB") colour. */
    public static float[] hexToHsv(String hex) {
        int[] rgb = intToRgb(hexToInt(hex));
        return rgbToHsv(rgb[0], rgb[1], rgb[2]);
    }

    /** The packed RGB of a "#RRGGBB" (or "RRGGBB") colour. */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16) & 0xFFFFFF;
    }

    /** The red, green and blue (0-1) of a packed RGB. */
    public static float[] rgbIntToFloat(int color) {
        int[] rgb = intToRgb(color);
        return new float[]{rgb[0] / 255.0F, rgb[1] / 255.0F, rgb[2] / 255.0F};
    }

    /** The red, green and blue (0-255) of a packed RGB. */
    public static int[] intToRgb(int color) {
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }

    public static String rgbToHex(int r, int g, int b) {
        return String.format(Locale.ROOT, "#%02X%02X%02X", r & 0xFF, g & 0xFF, b & 0xFF);
    }
}
