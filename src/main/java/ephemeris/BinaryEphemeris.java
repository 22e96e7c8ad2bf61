/*
 * Parses the fixed header of a binary ephemeris file through a FileChannel. The constructor first
 * works out the byte order from the version field. It then reads the version, date span, constant
 * count, scale values and a table of twelve integer triples. Next come the named constants, and
 * last the record size and count. Every reader sets the channel position itself, so none depends
 * on where the previous one stopped, but all need byteOrder first. readConstants and
 * computeRecordLayout also need the version and dates that readHeader fills. Subclasses work from
 * these fields and the still-open channel.
 */
package ephemeris;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public abstract class BinaryEphemeris implements Ephemeris {
    public static final String TAG = BinaryEphemeris.class.getSimpleName();

    /**
     * Shared by every reader; each one positions it explicitly before reading.
     */
    public FileChannel fileChannel;
    public Logger logger;
    public ByteOrder byteOrder;
    /**
     * Trimmed constant names mapped to their double values, filled by readConstants.
     */
    public Map constants;
    /**
     * Twelve lists of three Integers each, taken from the 144 bytes at offset 2696.
     */
    public List bodyTable;
    /**
     * Holds zero or one triple after readBodyTable runs.
     */
    public List constantIndexTable;
    public int ephemerisVersion;
    public int constantCount;
    /**
     * Size of one record in bytes: doubles per record times 8.
     */
    public int recordSize;
    /**
     * Whole number of records between startDate and endDate.
     */
    public int recordCount;
    public double au;
    public double startDate;
    public double endDate;
    public double daysPerRecord;
    public double ephemerisRatio;

    /**
     * The order is fixed: the byte order must be known before any multi-byte read, and
     * readConstants and computeRecordLayout rely on the version and dates that readHeader stores.
     */
    public BinaryEphemeris(RandomAccessFile randomAccessFile, Logger logger) throws IOException, EphemerisException {
        this.logger = logger;
        this.fileChannel = randomAccessFile.getChannel();
        this.byteOrder = readByteOrder();
        logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "byteOrder: " + this.byteOrder);
        readHeader();
        readBodyTable();
        readConstants();
        computeRecordLayout();
        logger.log(Logger.LogLevel.Debug, TAG, "Constructor", "result: ");
    }

    public final void computeRecordLayout() throws EphemerisException {
        // With 1018 coefficients a record is 8144 bytes; a -1 coefficient count gives -8.
        this.recordSize = getCoefficientCount(this.ephemerisVersion) * 8;
        double range = (this.endDate - this.startDate) / this.daysPerRecord;
        // A span of 8000 days at 32 days per record gives 250 records; 8010 days gives 250.3125
        // and throws.
        if (range - (long) range != 0.0d) {
            throw new EphemerisException("The number of DataRecords must not contain a fractional part!");
        }
        this.recordCount = (int) range;
    }

    /**
     * Tries little-endian first and falls back to big-endian; whichever order makes the int at
     * byte 2840 an accepted version is stored and returned, otherwise an EphemerisException is
     * thrown.
     */
    public final ByteOrder readByteOrder() throws IOException, EphemerisException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.fileChannel.position(2840);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int i = buffer.getInt();
        // the version number only makes sense in the file's own byte order
        if (!isKnownVersion(i)) {
            // Rewinding makes the same four bytes be decoded again under the other order.
            buffer.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) buffer).rewind();
            i = buffer.getInt();
        }
        if (isKnownVersion(i)) {
            this.byteOrder = buffer.order();
            return this.byteOrder;
        }
        throw new EphemerisException("Unknown Ephemeris Version!");
    }

    /**
     * Maps a version number to the count of doubles per record: 202 gives 826, and 405 and 431
     * give 1018. The other branches log an error, and most of them return -1.
     */
    public int getCoefficientCount(int version) {
        int count = -1;
        if (version == 102) {
            this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version support not implemented");
            return -1;
        } else if (version == 200) {
            this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version 200 support not implemented");
            return -1;
        } else if (version == 202) {
            return 826;
        }
        if (!(version == 403 || version == 410 || version == 418)) {
            if (!(version == 421 || version == 422 || version == 423)) {
                if (version != 405) {
                    if (version == 406) {
                        this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version 406 support not implemented");
                        return -1;
                    } else if (version == 413) {
                        this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version 413 support not implemented");
                        return -1;
                    } else if (version == 414) {
                        this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version 414 support not implemented");
                        return -1;
                    } else if (version == 430) {
                        this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version 430 support not implemented");
                    } else if (version != 431) {
                        this.logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "unknown ephemeris file Version");
                        return -1;
                    }
                }
                count = 1018;
            } else {
                logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version " + version + " support not implemented");
                return -1;
            }
        } else {
            logger.log(Logger.LogLevel.Error, TAG, "getNumberOfCoefficientsPerDataRecord", "ephemeris version " + version + " support not implemented");
            return -1;
        }
        return count;
    }

    /**
     * Reads the 12-byte triple of start, count and sub-interval count at byte 2844 and keeps it
     * if it covers a non-empty range. The bytes after it hold constant names in files with more
     * than 400 constants.
     */
    public final void readBodyTable() throws IOException {
        this.fileChannel.position(2844);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(this.byteOrder);
        this.constantIndexTable = new ArrayList();
        List entry = new ArrayList(3);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        entry.add(buffer.getInt());
        entry.add(buffer.getInt());
        entry.add(buffer.getInt());
        // The end of a triple's range is start plus count * 3 * sub-intervals, so a triple with
        // zero count or sub-intervals is empty.
        int end = ((Integer) entry.get(0)).intValue() + (((Integer) entry.get(1)).intValue() * 3) * ((Integer) entry.get(2)).intValue();
        int start = ((Integer) entry.get(0)).intValue();
        if (end > start) {
            this.constantIndexTable.add(entry);
        }
    }

    /**
     * Reads scalar fields from fixed offsets: version at 2840, three dates at 2652, constant count
     * at 2676, au at 2680 and ratio at 2688. Reads happen out of file order, which is harmless
     * because each read sets its own position first.
     */
    public final void readHeader() throws IOException {
        this.fileChannel.position(2840);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        this.ephemerisVersion = buffer.getInt();
        this.fileChannel.position(2652);
        buffer = ByteBuffer.allocate(24);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        // Start date, end date and days per record are three consecutive doubles.
        this.startDate = buffer.getDouble();
        this.endDate = buffer.getDouble();
        this.daysPerRecord = buffer.getDouble();
        this.fileChannel.position(2676);
        buffer = ByteBuffer.allocate(4);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        this.constantCount = buffer.getInt();
        this.fileChannel.position(2688);
        buffer = ByteBuffer.allocate(8);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        this.ephemerisRatio = buffer.getDouble();
        this.fileChannel.position(2680);
        buffer = ByteBuffer.allocate(8);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        this.au = buffer.getDouble();
        this.fileChannel.position(2696);
        // 144 bytes are 12 triples of 3 ints of 4 bytes each.
        buffer = ByteBuffer.allocate(144);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        this.bodyTable = new ArrayList(12);
        for (int i = 0; i < 12; i++) {
            List entry = new ArrayList(3);
            for (int i2 = 0; i2 < 3; i2++) {
                entry.add(buffer.getInt());
            }
            this.bodyTable.add(entry);
        }
    }

    /**
     * Builds the constants map in two phases: names first, then values. At most 400 six-byte names
     * come from offset 252, and any further names come from 2856. For 572 constants that is 2400
     * bytes at 252 and 172 names, or 1032 bytes, at 2856.
     */
    public final void readConstants() throws IOException, EphemerisException {
        this.constants = new HashMap();
        int count = this.constantCount;
        if (count >= 400) {
            count = 400;
        }
        // constant names are stored as 6-byte entries
        int length = count * 6;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        byte[] bytes = new byte[length];
        buffer.order(this.byteOrder);
        this.fileChannel.position(252);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        buffer.get(bytes, 0, bytes.length);
        List names = new ArrayList(32);
        for (int i = 0; i < count; i++) {
            // Trimming drops the padding, so names shorter than six bytes become their bare text.
            names.add(new String(bytes, i * 6, 6, "UTF-8").trim());
        }
        if (this.constantCount > 400) {
            int remaining = this.constantCount - count;
            length = remaining * 6;
            buffer = ByteBuffer.allocate(length);
            bytes = new byte[length];
            buffer.order(this.byteOrder);
            // This spot lies just past the 12-byte triple that readBodyTable reads at 2844.
            this.fileChannel.position(2856);
            this.fileChannel.read(buffer);
            ((Buffer) buffer).flip();
            buffer.get(bytes, 0, bytes.length);
            for (int i = 0; i < remaining; i++) {
                names.add(new String(bytes, i * 6, 6, "UTF-8").trim());
            }
        }
        logger.log(Logger.LogLevel.Debug, TAG, "readConstants()", "number of constants: " + names.size());
        if (this.constantCount != names.size()) {
            throw new EphemerisException("number of constants in file is not equal number of constant names");
        }
        // constant values start at the second record
        this.fileChannel.position(getCoefficientCount(this.ephemerisVersion) * 8);
        // One double per constant, paired with the names by index; a repeated name keeps its last
        // value in the HashMap.
        buffer = ByteBuffer.allocate(this.constantCount * 8);
        buffer.order(this.byteOrder);
        this.fileChannel.read(buffer);
        ((Buffer) buffer).flip();
        for (int i = 0; i < this.constantCount; i++) {
            this.constants.put(names.get(i), Double.valueOf(buffer.getDouble()));
        }
    }

    @Override
    public double getAu() {
        return this.au;
    }

    public int getRecordSize() {
        return this.recordSize;
    }

    public int getRecordCount() {
        return this.recordCount;
    }

    /**
     * Returns false outside 0 to 12. Inside that range it returns true when body is at most the
     * table size, which readHeader sets to 12, or when body equals 12.
     */
    public boolean hasBody(int body) {
        if (body < 0 || body > 12) {
            return false;
        }
        if (body <= this.bodyTable.size() || body == 12) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only 202, 405, 430 and 431. Known numbers that are not accepted return false
     * quietly, while any other number also logs an error. A miss under the wrong byte order
     * therefore may log before readByteOrder retries.
     */
    public boolean isKnownVersion(int version) {
        boolean known = false;
        if (version != 102 && version != 200) {
            if (version != 202) {
                if (version == 403 || version == 410 || version == 418) {
                    return known;
                }
                if (version != 405) {
                    if (version == 406 || version == 413 || version == 414) {
                        return known;
                    }
                    if (version != 430 && version != 431) {
                        switch (version) {
                            case 421:
                            case 422:
                            case 423:
                                return known;
                            default:
                                logger.log(Logger.LogLevel.Error, TAG, "isKnownEphemeris", "unknown ephemeris file Version");
                                return known;
                        }
                    }
                }
            }
            known = true;
        }
        return known;
    }
}
