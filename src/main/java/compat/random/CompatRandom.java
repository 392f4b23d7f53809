package compat.random;

import kotlin.random.Random;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class CompatRandom extends kotlin.internal.jdk7.JDK7PlatformImplementations {
    @Override // kotlin.internal.PlatformImplementations
    public Random defaultPlatformRandom() {
        // API levels below 24 get the fallback; 24 and up, or an unknown level, the platform random.
        if (!(SdkVersion.sdkInt != null && SdkVersion.sdkInt < 24))
            return new PlatformThreadLocalRandom();
        return new FallbackThreadLocalRandom();
    }

    // SDK level of the running system, or null when it cannot be read
    public static final class SdkVersion {

        public static final Integer sdkInt;

        static {
            // Build.VERSION.SDK_INT, read reflectively
            Integer version = null;
            Integer found;
            try {
                // Read by reflection, so a missing class or field gives null rather than an error.
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                found = obj instanceof Integer ? (Integer) obj : null;
            } catch (Throwable unused) {
                found = null;
            }
            // Zero or negative values also leave sdkInt null.
            if (found != null && found > 0) {
                version = found;
            }
            sdkInt = version;
        }
    }
}
