/*
 * Gives the running Java major version, parsed once from the java.version property. The value is
 * computed during class initialization and then reused.
 */
package runtime;

public abstract class JavaVersion {
    public static int getVersion() {
        return VERSION;
    }

    public static boolean isJava9OrLater() {
        return VERSION >= 9;
    }

    public static final int VERSION = parseJavaVersion();

    public static int parseJavaVersion() {
        String[] parts = System.getProperty("java.version").split("[._]");
        int major = Integer.parseInt(parts[0]);
        // Versions written as 1.x, such as 1.8.0_292, report x as the major version, which is 8
        // here.
        if (major == 1 && parts.length > 1) {
            return Integer.parseInt(parts[1]);
        }
        return major;
    }
}
