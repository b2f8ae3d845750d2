/*
 * Immutable set of four pixel offsets with value equality, convertible to the platform Insets
 * type. All-zero values share the EMPTY instance.
 */
package ui.insets;

final public class Insets {
    public static final Insets EMPTY = new Insets(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets of(int left, int top, int right, int bottom) {
        // All-zero requests reuse EMPTY, so Insets.of(0, 0, 0, 0) == Insets.EMPTY holds.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new Insets(left, top, right, bottom);
    }

    public final android.graphics.Insets toPlatformInsets() {
        return android.graphics.Insets.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || Insets.class != object.getClass()) return false;
        final Insets other = (Insets) object;
        if (this.bottom != other.bottom || this.left != other.left || this.right != other.right) return false;
        return this.top == other.top;
    }

    @Override
    public final int hashCode() {
        // Equivalent to ((left * 31 + top) * 31 + right) * 31 + bottom. For example, Insets.of(1,
        // 2, 3, 4) gives ((31 + 2) * 31 + 3) * 31 + 4 = 31810, and equal fields always give equal
        // hashes, as equals requires.
        return this.bottom + ((this.right + ((this.top + this.left * 0x1F) * 0x1F)) * 0x1F);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder("Insets{left=");
        builder.append(this.left);
        builder.append(", top=");
        builder.append(this.top);
        builder.append(", right=");
        builder.append(this.right);
        builder.append(", bottom=");
        builder.append(this.bottom);
        builder.append('}');
        return builder.toString();
    }
}
