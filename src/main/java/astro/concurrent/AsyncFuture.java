/*
 * Extends Future with registering a Runnable listener to run through a given Executor.
 */
package astro.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface AsyncFuture extends Future { void addListener(Runnable listener, Executor executor); }
