/*
 * Loads a contiguous run of coefficient records from a binary ephemeris into memory and then
 * evaluates Chebyshev series from it without touching the file again. The constructor narrows the
 * requested Julian-date range to whole records, reads them into coefficients and closes the file.
 * getState finds the record and sub-interval for a date, maps the date onto [-1, 1], and sums the
 * series for each coordinate, plus its derivative when velocity is asked for. A single shared
 * instance is kept through getInstance and clearInstance.
 */
package ephemeris;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import app.astro.coords.VectorPair;
import app.astro.coords.VectorPairImpl;
import logging.Logger;

public final class ChebyshevEphemeris extends BinaryEphemeris implements StateEphemeris {
    /**
     * Built by the first getInstance call; later calls return it unchanged and ignore their
     * arguments until clearInstance sets it back to null.
     */
    public static ChebyshevEphemeris instance;

    /**
     * One row per loaded record; column 0 is the record's start date and column 1 its end date,
     * followed by the series coefficients.
     */
    public double[][] coefficients;
    public long endRecordOffset;
    public long startRecordOffset;
    public double endJd;
    public double startJd;

    /**
     * startJd and endJd may be -1.0 to mean the file's own start or end date.
     */
    public ChebyshevEphemeris(RandomAccessFile randomAccessFile, double startJd, double endJd, Logger logger) throws IOException, EphemerisException {
        super(randomAccessFile, logger);
        this.logger = logger;
        // The channel is closed before each throw so the file is not left open.
        if (startJd > endJd) {
            this.fileChannel.close();
            throw new EphemerisException("The end is before the start -> you shouldn't think things from the end!");
        }
        if (startJd == -1.0d) {
            this.startJd = this.startDate;
        } else if (!(startJd >= this.startDate)) {
            this.fileChannel.close();
            throw new EphemerisException("jdStartDate is out of range");
        } else {
            this.startJd = startJd;
        }
        if (endJd == -1.0d) {
            this.endJd = this.endDate;
        } else if (!(endJd <= this.endDate)) {
            this.fileChannel.close();
            throw new EphemerisException("jdEndDate is out of range");
        } else {
            this.endJd = endJd;
        }
        // Below 431, both ends are snapped to record boundaries read from the file: the first
        // double of the start record and the second double of the end record.
        if (this.ephemerisVersion < 431) {
            this.startRecordOffset = startRecordOffset(this.startJd);
            this.fileChannel.position(this.startRecordOffset);
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(this.byteOrder);
            this.fileChannel.read(buffer);
            ((Buffer) buffer).flip();
            this.startJd = buffer.getDouble();
            this.endRecordOffset = endRecordOffset(this.endJd);
            // The +8 skips the record's start date to reach its end date.
            this.fileChannel.position(this.endRecordOffset + 8);
            buffer = ByteBuffer.allocate(8);
            buffer.order(this.byteOrder);
            this.fileChannel.read(buffer);
            ((Buffer) buffer).flip();
            this.endJd = buffer.getDouble();
        } else {
            // For 431 the offset is found directly, skipping the two leading records; 40 days past
            // start at 32 days per record gives (1 + 2) * recordSize. The start snaps to that
            // record's first day.
            this.startRecordOffset = (((int) ((this.startJd - this.startDate) / this.daysPerRecord)) + 2) * this.recordSize;
            this.startJd = this.startDate + ((int) ((this.startJd - this.startDate) / this.daysPerRecord)) * this.daysPerRecord;
        }
        if (this.startJd < this.startDate || this.endJd > this.endDate) {
            this.fileChannel.close();
            throw new EphemerisException("The dates are out of range");
        }
        ByteBuffer recordBuffer = ByteBuffer.allocate(getRecordSize());
        recordBuffer.order(this.byteOrder);
        // The row count comes from the snapped start and end dates, and the column count from the
        // version's coefficient count.
        this.coefficients = new double[countRecords(this.startJd, this.endJd)][getCoefficientCount(this.ephemerisVersion)];
        this.fileChannel.position(this.startRecordOffset);
        // Records are consecutive, so one positioning followed by sequential reads fills every
        // row; clear() readies the buffer for the next record.
        for (int record = 0; record < this.coefficients.length; record++) {
            this.fileChannel.read(recordBuffer);
            ((Buffer) recordBuffer).flip();
            for (int i = 0; i < this.coefficients[0].length; i++) {
                this.coefficients[record][i] = recordBuffer.getDouble();
            }
            ((Buffer) recordBuffer).clear();
        }
        // Closing the RandomAccessFile also closes the channel taken from it, so all later work
        // uses only the coefficients array.
        randomAccessFile.close();
    }

    public static ChebyshevEphemeris getInstance(RandomAccessFile randomAccessFile, double startJd, double endJd, Logger logger) throws IOException, EphemerisException {
        if (instance == null) {
            instance = new ChebyshevEphemeris(randomAccessFile, startJd, endJd, logger);
        }
        return instance;
    }

    @Override
    public VectorPair getState(double jd, int body, boolean withVelocity) throws EphemerisException {
        if (!isInRange(jd)) {
            throw new EphemerisException("Requested date is out of limit");
        } else if (!hasBody(body)) {
            throw new EphemerisException("Requested body is not part of this ephemeris file");
        } else {
            double elapsed = jd - this.startJd;
            int components;
            if (body <= 10) {
                components = 3;
            } else {
                components = 2;
            }
            List list = (List) this.bodyTable.get(body);
            // Table entries store a 1-based start column, coefficients per coordinate and the
            // number of sub-intervals per record.
            int coefficientStart = ((Integer) list.get(0)).intValue() - 1;
            int coefficientCount = ((Integer) list.get(1)).intValue();
            int subIntervalCount = ((Integer) list.get(2)).intValue();
            double daysPerRecord = this.daysPerRecord;
            int record = (int) (elapsed / daysPerRecord);
            double recordStart = this.coefficients[record][0];
            double subIntervals = subIntervalCount;
            double subIntervalLength = daysPerRecord / subIntervals;
            // With 32 days per record and 4 sub-intervals, each sub-interval is 8 days long; jd 19
            // days into the record falls in sub-interval 2, covering days 16 to 24, and maps to x
            // = (19 - 20) * 2 / 8 = -0.25.
            double subInterval = (int) ((jd - recordStart) / subIntervalLength);
            // For start column 2, 14 coefficients and sub-interval 2, the x series starts at 2 +
            // 14 * 3 * 2 = 86. The y series then starts at 100 and the z series at 114.
            double offset = coefficientStart + coefficientCount * components * subInterval;
            double intervalStart = recordStart + subInterval * subIntervalLength;
            double intervalEnd = subIntervalLength + intervalStart;
            double[] chebyshev = new double[coefficientCount];
            double[] chebyshevDerivative = new double[coefficientCount];
            // time mapped onto [-1, 1] within the sub-interval
            fillChebyshev((jd - (intervalStart + intervalEnd) / 2.0d) * (2.0d / (intervalEnd - intervalStart)), chebyshev, chebyshevDerivative);
            // Equals 2 divided by the sub-interval length, the chain-rule factor from d/dx to
            // per-day rates, such as 8 / 32 = 0.25 above.
            double velocityScale = (subIntervals * 2.0d) / this.daysPerRecord;
            double[] position = new double[components];
            double[] velocity = new double[components];
            for (int component = 0; component < components; component++) {
                for (int i = 0; i < coefficientCount; i++) {
                    position[component] = position[component] + (this.coefficients[record][((int) offset) + i] * chebyshev[i]);
                }
                if (withVelocity) {
                    // Starts at 1 because the derivative of the constant term is zero.
                    for (int i = 1; i < coefficientCount; i++) {
                        velocity[component] = velocity[component] + (chebyshevDerivative[i] * this.coefficients[record][((int) offset) + i]);
                    }
                    velocity[component] = velocity[component] * velocityScale;
                }
                offset += coefficientCount;
            }
            return new VectorPairImpl(position, velocity, components == 3);
        }
    }

    /**
     * Fills T_n(x) by T_n = 2x T_(n-1) - T_(n-2) and its derivative by T'_n = 2x T'_(n-1) -
     * T'_(n-2) + 2 T_(n-1). Both arrays need at least two slots. At x = 0.5, T2 = -0.5 and T'2 =
     * 2.
     */
    public final void fillChebyshev(double x, double[] chebyshev, double[] chebyshevDerivative) {
        chebyshev[0] = 1.0d;
        chebyshev[1] = x;
        chebyshevDerivative[0] = 0.0d;
        chebyshevDerivative[1] = 1.0d;
        for (int i = 2; i < chebyshev.length; i++) {
            chebyshev[i] = (x * 2.0d) * chebyshev[i - 1] - chebyshev[i - 2];
            chebyshevDerivative[i] = (((x * 2.0d) * chebyshevDerivative[i - 1]) - chebyshevDerivative[i - 2]) + (chebyshev[i - 1] * 2.0d);
        }
    }

    /**
     * Whole days past startDate, divided by days per record and truncated, give the record index.
     * For 40.7 days at 32 days per record the index is 1, and the offset is 3 record sizes.
     */
    public final long startRecordOffset(double startJd) throws EphemerisException {
        int recordIndex = (int) (((float) ((long) (startJd - this.startDate))) / this.daysPerRecord);
        // the first two records hold the header and the constants
        long offset = getRecordSize() * 2;
        if (recordIndex >= 1) {
            offset += recordIndex * getRecordSize();
        }
        if (offset < getRecordCount() * getRecordSize()) {
            return offset;
        }
        throw new EphemerisException("the start data record is beyond the last data record");
    }

    /**
     * Counts whole days back from endDate, one fewer when there is a fractional part, and steps
     * that many records back from the last data record. For 40.5 days, days becomes 39, and at 32
     * days per record the offset moves back by one record.
     */
    public final long endRecordOffset(double endJd) throws EphemerisException {
        double d = this.endDate - endJd;
        long days = (long) d;
        d -= days;
        if (d > 0.0d) {
            days--;
        }
        int recordIndex = (int) (((float) days) / this.daysPerRecord);
        long offset = startRecordOffset(this.startDate) + (getRecordCount() - 1) * getRecordSize();
        if (recordIndex >= 1) {
            offset -= recordIndex * getRecordSize();
        }
        if (offset < startRecordOffset(this.startDate) + (getRecordCount() + 1) * getRecordSize()) {
            return offset;
        }
        throw new EphemerisException("beyond the limits");
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Rounds the span up to whole days, then rounds days per record up to whole records: 64.2 days
     * at 32 days per record gives 65 days and then 3 records.
     */
    public final int countRecords(double jdStart, double jdEnd) {
        double d = jdEnd - jdStart;
        int i = (int) d;
        d -= i;
        if (d > 0.0d) {
            i++;
        }
        d = i / this.daysPerRecord;
        i = (int) d;
        if (d - i > 0.0d) {
            i++;
        }
        return i;
    }

    public boolean isInRange(double jd) {
        // The last day before endJd is excluded, so a valid jd lies in [startJd, endJd - 1].
        return !(jd < this.startJd || jd > this.endJd - 1.0d);
    }
}
