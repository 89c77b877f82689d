/*
 * Represents a width:height ratio as an interned pair of ints. of is the single factory, and
 * parse, inverse and the Parcel CREATOR all route through it. of first normalises the pair: a
 * large pair within TOLERANCE of one of three presets snaps onto that preset, and any other pair
 * has both parts divided by their greatest common divisor. It then returns the instance held in a
 * two-level numerator-to-denominator cache, creating it on first use. Equality, hashing and
 * ordering go by the stored pair or its value, and matchesScreen tests whether an image size falls
 * near the same preset this ratio holds.
 */
package com.britevik.takephoto.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

/**
 * The class describes an aspect ratio. A client can call {@link #of(int, int)} to get an instance.
 */
public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    /**
     * Tolerance to compare two aspect ratios.
     */
    private static final double TOLERANCE = 0.03;

    /**
     * All the existing aspect ratios. The map key is the numerator, whereas the value map represents
     * a denominator -> {@link AspectRatio} map. It is good enough to distinct all aspect ratios in a
     * real-life use case.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> CACHE =
            new SparseArrayCompat<>(16);

    /**
     * Returns {@code AspectRatio} for the given numerator and denominator, e.g., {@code 16:9}.
     */
    public static AspectRatio of(int numerator, int denominator) {
        // Only pairs with a part of 100 or more are tried against the presets; the first within
        // 0.03 of the quotient wins, checked in the order first, second, third.
        if (numerator >= 100 || denominator >= 100) {
            final double target = quotient(numerator, denominator);
            if (Math.abs(AspectRatioPresets.first.decimalValue() - target) < TOLERANCE) {
                numerator = AspectRatioPresets.first.getNumerator();
                denominator = AspectRatioPresets.first.getDenominator();
            } else if (Math.abs(AspectRatioPresets.second.decimalValue() - target) <
                    TOLERANCE) {
                numerator = AspectRatioPresets.second.getNumerator();
                denominator = AspectRatioPresets.second.getDenominator();
            } else if (Math.abs(AspectRatioPresets.third.decimalValue() - target) <
                    TOLERANCE) {
                numerator = AspectRatioPresets.third.getNumerator();
                denominator = AspectRatioPresets.third.getDenominator();
            } else {
                // No preset is close; for example of(1920,1080), when no preset lies within 0.03
                // of 1.777, reaches here and gcd 120 reduces it to 16:9.
                final int gcd = gcd(numerator, denominator);
                numerator /= gcd;
                denominator /= gcd;
            }
        } else {
            // Small pairs are only reduced, for example of(8,6) goes through gcd 2 to 4:3, and
            // of(0,5) goes through gcd 5 to 0:1.
            final int gcd = gcd(numerator, denominator);
            numerator /= gcd;
            denominator /= gcd;
        }
        // Lookup uses the normalised pair, so equal ratios given in different forms share one
        // instance.
        SparseArrayCompat<AspectRatio> arrayAspectRatio = CACHE.get(numerator);
        // This is the first ratio with this numerator, so the inner map is built holding its
        // single entry.
        if (arrayAspectRatio == null) {
            AspectRatio ratio = new AspectRatio(numerator, denominator);
            arrayAspectRatio = new SparseArrayCompat<>();
            arrayAspectRatio.put(denominator, ratio);
            CACHE.put(numerator, arrayAspectRatio);
            return ratio;
        }
        AspectRatio ratio = arrayAspectRatio.get(denominator);
        if (ratio == null) {
            ratio = new AspectRatio(numerator, denominator);
            arrayAspectRatio.put(denominator, ratio);
        }
        return ratio;
    }

    /**
     * Parses an {@code AspectRatio} from a given string, e.g., "4:3".
     *
     * @throws IllegalArgumentException when the specified string is not well-formatted.
     */
    public static AspectRatio parse(@NonNull String s) {
        // Splits at the first colon, so "16:9" gives 16 and 9, while "1:2:3" leaves "2:3" for the
        // denominator; parseInt fails on that and the error is rethrown as
        // IllegalArgumentException.
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int numerator = Integer.parseInt(s.substring(0, position));
            int denominator = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(numerator, denominator);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    /**
     * Euclid's algorithm; for gcd(1920,1080) the pair goes (1080,840), (840,240), (240,120),
     * (120,0), returning 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    private final int numerator;
    private final int denominator;

    /**
     * Multiplying by 1.0 makes the division floating point, so 4 and 3 yield 1.333 instead of 1.
     */
    private static double quotient(int a, int b) {
        return a * 1.0 / b;
    }

    private AspectRatio(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Double-precision value used for the preset tolerance checks, while floatValue gives the
     * float form that compareTo uses.
     */
    private double decimalValue() {
        return numerator * 1.0 / denominator;
    }

    @Override
    public int compareTo(@NonNull AspectRatio another) {
        // Ratios with equal pairs compare as 0; otherwise the one with the larger float value
        // sorts after.
        if (equals(another)) {
            return 0;
        } else if (floatValue() - another.floatValue() > 0) {
            return 1;
        }
        return -1;
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    /**
     * Returns the inverse of this aspect ratio.
     */
    public AspectRatio inverse() {
        // Goes through of, so it yields the cached instance; for example 16:9 becomes 9:16.
        return AspectRatio.of(denominator, numerator);
    }

    /**
     * Returns {@code true} if and only if the given {@code size} matches this aspect ratio.
     */
    public boolean matchesScreen(@NonNull ImageSize size) {
        // Unlike of, this checks the size even when both sides are under 100, and a size near no
        // preset always gives false, even if it reduces exactly to this ratio.
        final double target = quotient(size.getWidth(), size.getHeight());
        if (Math.abs(AspectRatioPresets.first.decimalValue() - target) < TOLERANCE) {
            return numerator == AspectRatioPresets.first.getNumerator()
                    && denominator == AspectRatioPresets.first.getDenominator();
        } else if (Math.abs(AspectRatioPresets.second.decimalValue() - target) < TOLERANCE) {
            return numerator == AspectRatioPresets.second.getNumerator()
                    && denominator == AspectRatioPresets.second.getDenominator();
        } else if (Math.abs(AspectRatioPresets.third.decimalValue() - target) < TOLERANCE) {
            return numerator == AspectRatioPresets.third.getNumerator()
                    && denominator == AspectRatioPresets.third.getDenominator();
        } else {
            return false;
        }
    }

    public float floatValue() {
        return numerator / (float) denominator;
    }

    @Override
    public String toString() {
        return numerator + ":" + denominator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) obj;
            return numerator == ratio.numerator && denominator == ratio.denominator;
        }
        return false;
    }

    /**
     * For 4:3 the rotated numerator is 4 << 16 = 262144, and XOR with 3 gives 262147.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return denominator ^ ((numerator << (Integer.SIZE / 2)) | (numerator >>> (Integer.SIZE / 2)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numerator first, then denominator, matching the order createFromParcel reads them.
        dest.writeInt(numerator);
        dest.writeInt(denominator);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt is the numerator;
            // passing through of returns the cached, normalised instance.
            return AspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }

    };

}
