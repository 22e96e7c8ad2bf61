package app.random;

import app.internal.Checks;
import app.platform.RandomPlatform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomPlatform {

    @Override
    public Random createRandom() {
        // This is the calling thread's own instance and should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Checks.checkNotNullValue(current, "current()");
        return current;
    }
}
