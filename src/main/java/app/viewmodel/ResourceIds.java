/*
 * Holds one integer resource id as a compile-time constant.
 */
package app.viewmodel;

public abstract class ResourceIds {
    public static final int RESOURCE_ID = 2131231402;
}
