/*
 * Represents a three-part version number with each part from 0 to 255, packed into one int that
 * drives ordering, equality and hashing.
 */
package app.version;

import app.util.NullChecks;

public final class Version implements Comparable<Version> {
    public static final Version CURRENT;

    static {
        // CURRENT packs to 66325: 1<<16 is 65536, 3<<8 is 768, plus 21.
        CURRENT = new Version(1, 3, 21);
    }

    public final int major;
    public final int minor;
    public final int patch;
    public final int packed;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        {
            // Each part is range-checked so it fits in one byte of packed; a value of 256 would
            // spill into the next part.
            boolean okay =
                    (major >= 0 && major <= 255) &&
                            (minor >= 0 && minor <= 255) &&
                            (patch >= 0 && patch <= 255);

            if (!okay) throw new IllegalArgumentException(
                    "Version components are out of range: " + major + '.' + minor + '.' + patch
            );
        }

        this.packed = (major << 16) + (minor << 8) + patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    /************ equals(), hashCode(), and compareTo() ************/

    @Override
    public int compareTo(Version other) {
        if (other == null) {
            NullChecks.throwParamNull("other");
            // throwParamNull always throws; this line only stops the branch from falling through
            // to other.packed.
            throw null;
        }
        // The subtraction cannot overflow, because packed values lie between 0 and 16777215.
        return packed - other.packed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        // Anything that is not a Version, including null, compares unequal.
        final Version version = (other instanceof Version) ? (Version) other : null;
        if (version == null) return false;

        return packed == version.packed;
    }

    @Override
    public int hashCode() {
        return packed;
    }
}
