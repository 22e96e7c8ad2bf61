/*
 * Writes an ephemeris file in the JPL DE405 binary layout that ephemeris.BinaryEphemeris and
 * ChebyshevEphemeris read: a header record, a constants record and 1018-double data records of
 * Chebyshev coefficients (little-endian). The positions come from Debian's Swiss Ephemeris
 * (libswe, Moshier's analytic theory): heliocentric planets and Earth-Moon barycentre, the
 * geocentric Moon, all in km, J2000 equator (ICRS), at TT. The Sun and nutation slots are zero,
 * as geocentric positions are differences and nutation is computed where it is used.
 *
 * usage: ephemeris OUTFILE START_JD RECORDS   (records of 32 days)
 */
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <swephexp.h>

#define NCOEFF 1018
#define DAYS 32.0
#define AU_KM 149597870.691
#define EMRAT 81.30056

/* DE405 layout: first coefficient (1-based), coefficients, sub-intervals for bodies 0..11 and librations */
static const int IPT[13][3] = {{3, 14, 4}, {171, 10, 2}, {231, 13, 2}, {309, 11, 1}, {342, 8, 1}, {366, 7, 1},
                               {387, 6, 1}, {405, 6, 1}, {423, 6, 1}, {441, 13, 8}, {753, 11, 2}, {819, 10, 4}, {899, 10, 4}};
/* Swiss Ephemeris numbers of JPL bodies 0..9 (2 is the Earth-Moon barycentre, built from Earth and Moon) */
static const int SWE[10] = {SE_MERCURY, SE_VENUS, SE_EARTH, SE_MARS, SE_JUPITER, SE_SATURN, SE_URANUS, SE_NEPTUNE, SE_PLUTO, SE_MOON};

static void position(int body, double tt, double *km) {
    int32 flags = SEFLG_MOSEPH | SEFLG_J2000 | SEFLG_ICRS | SEFLG_EQUATORIAL | SEFLG_XYZ | SEFLG_TRUEPOS | SEFLG_NONUT | SEFLG_NOABERR | SEFLG_NOGDEFL;
    double xx[6];
    char err[AS_MAXCH];
    if (swe_calc(tt, SWE[body], body == 9 ? flags : flags | SEFLG_HELCTR, xx, err) < 0) {
        fprintf(stderr, "%s\n", err);
        exit(1);
    }
    if (body == 2) {
        double moon[3];
        position(9, tt, moon);
        for (int i = 0; i < 3; i++) km[i] = xx[i] * AU_KM + moon[i] / (1.0 + EMRAT);
    } else {
        for (int i = 0; i < 3; i++) km[i] = xx[i] * AU_KM;
    }
}

/* Chebyshev coefficients of one body over one sub-interval, from its values at the n nodes */
static void fit(int body, double start, double length, int n, double *out) {
    double values[16][3];
    for (int j = 0; j < n; j++) {
        double x = cos(M_PI * (j + 0.5) / n);
        position(body, start + (x + 1.0) * length / 2.0, values[j]);
    }
    for (int c = 0; c < 3; c++) {
        for (int k = 0; k < n; k++) {
            double sum = 0;
            for (int j = 0; j < n; j++) sum += values[j][c] * cos(M_PI * k * (j + 0.5) / n);
            out[c * n + k] = sum * (k == 0 ? 1.0 : 2.0) / n;
        }
    }
}

int main(int argc, char **argv) {
    if (argc != 4) {
        fprintf(stderr, "usage: %s OUTFILE START_JD RECORDS\n", argv[0]);
        return 2;
    }
    double start = atof(argv[2]);
    int records = atoi(argv[3]);
    static double record[NCOEFF];
    unsigned char *header = calloc(NCOEFF, 8);
    FILE *out = fopen(argv[1], "wb");
    if (out == NULL) {
        perror(argv[1]);
        return 1;
    }
    snprintf((char *) header, 84, "%-83s", "Chebyshev fit of the Swiss Ephemeris (Moshier) in the JPL DE405 layout");
    memcpy(header + 252, "DENUM AU    EMRAT ", 18);
    double dates[3] = {start, start + records * DAYS, DAYS};
    memcpy(header + 2652, dates, sizeof dates);
    int ncon = 3, numde = 405;
    double au = AU_KM, emrat = EMRAT;
    memcpy(header + 2676, &ncon, 4);
    memcpy(header + 2680, &au, 8);
    memcpy(header + 2688, &emrat, 8);
    memcpy(header + 2696, IPT, 12 * 12);
    memcpy(header + 2840, &numde, 4);
    memcpy(header + 2844, IPT[12], 12);
    fwrite(header, 8, NCOEFF, out);
    memset(header, 0, NCOEFF * 8);
    double constants[3] = {numde, AU_KM, EMRAT};
    memcpy(header, constants, sizeof constants);
    fwrite(header, 8, NCOEFF, out);
    for (int r = 0; r < records; r++) {
        memset(record, 0, sizeof record);
        record[0] = start + r * DAYS;
        record[1] = record[0] + DAYS;
        for (int body = 0; body < 10; body++) {
            int n = IPT[body][1], subs = IPT[body][2];
            for (int s = 0; s < subs; s++) {
                fit(body, record[0] + s * DAYS / subs, DAYS / subs, n, record + IPT[body][0] - 1 + s * 3 * n);
            }
        }
        fwrite(record, 8, NCOEFF, out);
    }
    swe_close();
    return fclose(out) == 0 ? 0 : 1;
}
