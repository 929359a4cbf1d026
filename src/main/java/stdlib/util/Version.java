/*
 * A fixed 1.7.10 version record with a packed code. compareTo, equals and hashCode all use only
 * versionCode.
 */
package stdlib.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.ranges.IntRange;
import lang.support.NullChecks;

public final class Version implements Comparable {
    @NotNull
    public static final Version INSTANCE = new Version();
    public final int major;
    public final int minor;
    public final int patch;
    // Packed as (major << 16) + (minor << 8) + patch
    public final int versionCode;

    public Version() {
        this.major = 1;
        this.minor = 7;
        this.patch = 10;
        // Each component must fit in 0..255 so that it fits its 8-bit slot in the packed code.
        if (!(1 <= new IntRange(0, 255).getLast() && 7 <= new IntRange(0, 255).getLast()
                && 10 <= new IntRange(0, 255).getLast())) {
            throw new IllegalArgumentException("Version components are out of range: 1.7.10".toString());
        }
        // Worked value: (1 << 16) + (7 << 8) + 10 = 65536 + 1792 + 10 = 67338.
        this.versionCode = 67338;
    }

    @Override
    public final int compareTo(Object object) {
        Version version = (Version) object;
        NullChecks.checkNotNullParameter(version, "other");
        // The subtraction cannot overflow, because packed codes stay below 2^24; its sign gives
        // the order.
        return this.versionCode - version.versionCode;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        Version other = object instanceof Version ? (Version) object : null;
        if (other == null) {
            return false;
        }
        return this.versionCode == other.versionCode;
    }

    @Override
    public final int hashCode() {
        return this.versionCode;
    }

    @Override
    @NotNull
    public final String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }
}
