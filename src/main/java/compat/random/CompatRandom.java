package compat.random;

import kotlin.random.Random;

import q9.b_2;

public class CompatRandom extends j9.a_2 {
    @Override // j9.a_2
    public Random b() {
        // API levels below 24 get b_2; 24 and up, or an unknown level, get r9.a_2.
        if (!(SdkVersion.sdkInt != null && SdkVersion.sdkInt.intValue() < 24))
            return new r9.a_2();
        return new b_2();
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
            if (found != null && (!(found.intValue() <= 0))) {
                version = found;
            }
            sdkInt = version;
        }
    }
}
