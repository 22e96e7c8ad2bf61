package app.graphics.util;

import android.graphics.Insets;
import android.graphics.Rect;

/**
 * An immutable set of insets. The sides are specified in following order: left, top, right, bottom
 * which is same as in {@link android.graphics.Rect}
 *
 * Use {@link #of} to retrieve instance of Insets.
 */
public final class Insets2 {
    /**
     * Insets with all values set to zero.
     */
    public static final Insets2 NONE = new Insets2(0, 0, 0, 0);
    /**
     * Sides are public and final; instances never change after construction.
     */
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Return insets with the larger value from each side.
     */
    public static Insets2 max(Insets2 a, Insets2 b) {
        // Goes through of(), so two zero insets yield the shared NONE.
        return of(
                Math.max(a.left, b.left),
                Math.max(a.top, b.top),
                Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom));
    }

    /**
     * Return insets from a set of rectangle values, reusing NONE when all values are zero.
     */
    public static Insets2 of(int left, int top, int right, int bottom) {
        // All zeros return the shared NONE instance. Still compare with equals, since the public
        // constructor can create other zero instances.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }

        return new Insets2(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so only Insets2 instances can be equal.
        if (o == null || Insets2.class != o.getClass()) {
            return false;
        }

        Insets2 that = (Insets2) o;
        if (bottom != that.bottom) {
            return false;
        }
        if (left != that.left) {
            return false;
        }
        if (right != that.right) {
            return false;
        }
        return top == that.top;
    }

    @Override
    public int hashCode() {
        // Hash over left, top, right, bottom with multiplier 31, consistent with equals.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    /**
     * The rect's right and bottom coordinates are taken unchanged as inset amounts.
     */
    public static Insets2 ofRect(Rect rect) {
        return of(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static Insets2 ofPlatform(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * android.graphics.Insets is available from API 29.
     */
    public Insets toPlatformInsets() {
        return PlatformInsets.of(left, top, right, bottom);
    }

    /**
     * Return string representation of these insets.
     */
    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    /**
     * Nested factory that delegates to the platform Insets.of.
     */
    public static abstract class PlatformInsets {
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
