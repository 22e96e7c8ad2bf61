/*
 * Supplier that is also a BaseProvider, returning its value as Object.
 */
package app.util.provider;

import supply.Supplier;

public interface ValueProvider extends BaseProvider, Supplier {
    Object get();
}
