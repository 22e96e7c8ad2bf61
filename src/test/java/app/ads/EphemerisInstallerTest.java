/*
 * Robolectric tests of installing and loading the ephemeris file. They cover the first-start copy
 * and load, recopying a broken file, reading a file whose header is patched to version 431, and
 * the error for a date outside the file. Some tests clear static loader state first, because
 * AppLogger, NetworkCheck and ChebyshevEphemeris keep it in static fields between tests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import applog.AppLogger;
import astro.radix.RadixFactory;
import calc.NetworkCheck;
import ephemeris.ChebyshevEphemeris;
import ephemeris.EphemerisException;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EphemerisInstallerTest {

    @Test
    public void firstStartCopiesTheAssetAndLoadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears each static holder so the installer runs as it would on a first start.
        AppLogger.ephemeris = null;
        NetworkCheck.check(null);
        ChebyshevEphemeris.clearInstance();
        AtomicBoolean called = new AtomicBoolean();

        new EphemerisInstaller(context, () -> called.set(true)).run();
        // Idling the main looper runs any work the installer posted there before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EphemerisInitializer.getEphemerisFile(context).isFile());
        assertTrue(AppLogger.isLoaded() && NetworkCheck.isAvailable() && ChebyshevEphemeris.isInstanceCreated());
        // The default of true means this passes only if the first-start flag was written as false.
        assertFalse(context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getBoolean("FIRST_START_OF_THE_APP", true));
        assertTrue(called.get());
    }

    @Test
    public void aBrokenFileIsCopiedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = EphemerisInitializer.getEphemerisFile(context);
        file.getParentFile().mkdirs();
        // A 100-byte file of zeros must be treated as broken and replaced with the full asset,
        // which is larger than 8,000,000 bytes.
        Files.write(file.toPath(), new byte[100]);
        AppLogger.ephemeris = null;

        EphemerisInitializer.initializeEphemeris(context);

        assertTrue(AppLogger.isLoaded() && NetworkCheck.isAvailable());
        assertTrue(file.length() > 8_000_000);
    }

    @Test
    public void aVersion431FileIsReadFromItsRecordStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EphemerisInitializer.copyEphemerisFiles(context);
        EphemerisInitializer.loadEphemeris(context, true);
        ChebyshevEphemeris loaded = (ChebyshevEphemeris) AppLogger.getEphemeris();
        assertEquals(149597870.691, loaded.getAu(), 1e-3);
        // the same data as version 431, with a non-empty triple after the librations' one
        byte[] bytes = Files.readAllBytes(EphemerisInitializer.getEphemerisFile(context).toPath());
        // Writes four little-endian ints into an in-memory copy of the bytes, which is then saved
        // as a separate file. The loaded file itself is not changed.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(2840, 431).putInt(2856, 1).putInt(2860, 1).putInt(2864, 1);
        File copy = new File(context.getFilesDir(), "de431");
        Files.write(copy.toPath(), bytes);
        // The second reader's range starts 20 days after the loaded one. Both readers are queried
        // 70 days after the loaded start, which lies inside both ranges.
        ChebyshevEphemeris v431 = new ChebyshevEphemeris(new RandomAccessFile(copy, "r"), loaded.startDate + 20, loaded.endDate, AndroidLogger.getInstance());
        double jd = loaded.startDate + 70;
        // Body 9, the Moon in OrbitFactory's numbering, must give an identical x coordinate (delta
        // 0). So the patched header must not change which record is read.
        assertEquals(loaded.getState(jd, 9, false).getFirst().getX(), v431.getState(jd, 9, false).getFirst().getX(), 0);
    }

    @Test
    public void aDateOutsideTheFileGivesEphemerisException() throws Exception {
        // 1920 lies outside the file's dates, so building a Placidus chart must fail with
        // EphemerisException specifically.
        EphemerisInitializer.initializeEphemeris(RuntimeEnvironment.getApplication());
        assertThrows(EphemerisException.class, () -> RadixFactory.createPlacidusRadix(
                new DateTime(1920, 6, 1, 12, 0, DateTimeZone.UTC), 0.2, 0.9));
    }
}
