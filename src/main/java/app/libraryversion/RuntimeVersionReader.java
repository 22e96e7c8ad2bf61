/*
 * Returns the Kotlin runtime's current version as a string, or null when Kotlin classes cannot be
 * loaded.
 */
package app.libraryversion;

public abstract class RuntimeVersionReader {

    public static String getRuntimeVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
       } catch(NoClassDefFoundError e) {
            return null;
       }
    }

}
