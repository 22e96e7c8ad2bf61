/*
 * Records a suppressed exception on its cause, choosing between Throwable.addSuppressed and the
 * PlatformImplementations fallback by the Android SDK level, which is read once by reflection into
 * SdkVersionHolder.
 */
package util.suppress;

import java.lang.reflect.Field;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class AddSuppressedStrategy extends PlatformImplementations {

    public AddSuppressedStrategy() {
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable throwable) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(throwable, "exception");
        // SDK 19 or above, or no detected Android SDK, uses the JDK method directly.
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(throwable);
        } else {
            super.addSuppressed(cause, throwable);
        }
    }

    public final boolean isAtLeastSdk(int min) {
        Integer sdkInt = SdkVersionHolder.sdkInt;
        if (sdkInt == null) {
            // Null means no Android build information was found, so the check passes.
            return true;
        } else {
            return sdkInt >= min;
        }
    }


public static final class SdkVersionHolder {
        /**
         * Computed once, when the nested holder class is first initialized.
         */
        public static final Integer sdkInt = calculateSdkInt();
        public static final SdkVersionHolder instance = new SdkVersionHolder();
        private static Integer calculateSdkInt() {
            Integer sdkInt = null;
            try {
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = buildVersion.getField("SDK_INT");
                Object value = sdkIntField.get(null);
                if (value instanceof Integer) {
                    sdkInt = (Integer) value;
                } else {
                    sdkInt = null;
                }
            } catch (Throwable ignore) {
            }
            // Any lookup failure, non-Integer value or non-positive level yields null.
            if (sdkInt != null && sdkInt > 0) {
                return sdkInt;
            }
            return null;
        }

        public SdkVersionHolder() {
        }
   
}

}
