package applog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import ephemeris.ChebyshevEphemeris;
import ephemeris.EphemerisException;
import ephemeris.StateEphemeris;
import logging.Logger;

/**
 * Holds the ephemeris loaded for the charts, and the logger it was loaded with.
 */
public abstract class AppLogger {

    public static Logger logger;
    public static StateEphemeris ephemeris;

    /**
     * Loads the Julian day range of the ephemeris file, replacing any ephemeris loaded before. A
     * file that cannot be read, or does not cover the range, gives IllegalStateException.
     */
    public static synchronized void initialize(Logger logger, File file, double startJd, double endJd) throws FileNotFoundException {
        AppLogger.logger = logger;
        // Cleared before loading, so a failed load leaves isLoaded false instead of keeping the
        // previous ephemeris.
        ephemeris = null;
        ChebyshevEphemeris.clearInstance();
        // A missing file throws FileNotFoundException here, not IllegalStateException. By then the
        // logger has already been replaced.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            ephemeris = ChebyshevEphemeris.getInstance(randomAccessFile, startJd, endJd, logger);
        } catch (IOException | EphemerisException e) {
            throw new IllegalStateException("The ephemeris file cannot be loaded: " + file, e);
        }
    }

    public static boolean isLoaded() {
        return ephemeris != null;
    }

    public static StateEphemeris getEphemeris() {
        return ephemeris;
    }

    public static Logger getInstance() {
        return logger;
    }
}
