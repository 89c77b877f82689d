/*
 * Holds three fixed ratios as numerator and denominator pairs, exposed as package-level constants;
 * the private constructor keeps the holder itself from being built.
 */
package com.britevik.takephoto.camera;

/**
 * The camera shapes that {@link AspectRatio} snaps near-matching large ratios to: 4:3, 16:9 and
 * 18:9.
 */
final class AspectRatioPresets {

    static final Preset first = new Preset(4, 3);
    static final Preset second = new Preset(16, 9);
    static final Preset third = new Preset(18, 9);

    private AspectRatioPresets() {
    }

    static final class Preset {
        private final int numerator;
        private final int denominator;

        Preset(int numerator, int denominator) {
            this.numerator = numerator;
            this.denominator = denominator;
        }

        int getNumerator() {
            return numerator;
        }

        int getDenominator() {
            return denominator;
        }

        double decimalValue() {
            // The double cast avoids integer division: 4/3 gives 1.333 here, not 1, and 18/9 gives
            // 2.0.
            return numerator / (double) denominator;
        }
    }
}
