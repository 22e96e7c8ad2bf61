-- The bundled text database (assets/astrology_db.db) that AstroDatabase reads. Ids are the enum
-- ordinals + 1. The original texts are not part of this project: each text cell holds only a
-- marker of its own row, in English; the other languages are NULL, so English is shown.
PRAGMA user_version = 1;
CREATE TABLE version (version INTEGER);
INSERT INTO version VALUES (1);
CREATE TABLE n (i INTEGER);
WITH RECURSIVE c(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM c WHERE i < 12) INSERT INTO n SELECT i FROM c;

CREATE TABLE signs (_id INTEGER PRIMARY KEY, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO signs (_id, meaning_en) SELECT i, 'signs ' || i FROM n;

CREATE TABLE radix_ascendant_in_sign (sign INTEGER, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO radix_ascendant_in_sign (sign, meaning_en) SELECT i, 'radix_ascendant_in_sign ' || i FROM n;

CREATE TABLE radix_midheaven_in_sign (sign INTEGER, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO radix_midheaven_in_sign (sign, meaning_en) SELECT i, 'radix_midheaven_in_sign ' || i FROM n;

CREATE TABLE radix_planet_in_sign (planet INTEGER, sign INTEGER, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO radix_planet_in_sign (planet, sign, meaning_en)
  SELECT p.i, s.i, 'radix_planet_in_sign ' || p.i || ' ' || s.i FROM n p, n s WHERE p.i <= 10;

CREATE TABLE transit_aspect_planet_planet (transit_planet INTEGER, aspect INTEGER, radix_planet INTEGER,
  headline_en TEXT, headline_de TEXT, headline_es TEXT, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO transit_aspect_planet_planet (transit_planet, aspect, radix_planet, headline_en, meaning_en)
  SELECT t.i, a.i, r.i, 'transit_aspect_planet_planet headline ' || t.i || ' ' || a.i || ' ' || r.i,
         'transit_aspect_planet_planet ' || t.i || ' ' || a.i || ' ' || r.i
  FROM n t, n a, n r WHERE t.i <= 10 AND a.i <= 10 AND r.i <= 10;

CREATE TABLE transit_aspect_planet_axis (transit_planet INTEGER, aspect INTEGER, axis INTEGER,
  headline_en TEXT, headline_de TEXT, headline_es TEXT, meaning_en TEXT, meaning_de TEXT, meaning_es TEXT);
INSERT INTO transit_aspect_planet_axis (transit_planet, aspect, axis, headline_en, meaning_en)
  SELECT t.i, a.i, x.i, 'transit_aspect_planet_axis headline ' || t.i || ' ' || a.i || ' ' || x.i,
         'transit_aspect_planet_axis ' || t.i || ' ' || a.i || ' ' || x.i
  FROM n t, n a, n x WHERE t.i <= 10 AND a.i <= 10 AND x.i <= 4;

DROP TABLE n;
