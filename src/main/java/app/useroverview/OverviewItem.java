/*
 * Holds one overview row: the chart position, a headline, a description text and a symbol drawable
 * id; the position picks the row's label when the list is shared.
 */
package app.useroverview;

import zodiac.ZodiacPosition;

public class OverviewItem {
    public final ZodiacPosition point;
    public final String headline;
    public final String description;
    public final int symbol;

    public OverviewItem(ZodiacPosition point, String headline, String description, int symbol) {
        this.point = point;
        this.headline = headline;
        this.description = description;
        this.symbol = symbol;
    }

    public String getHeadline() {
        return headline;
    }

    public String getDescription() {
        return description;
    }

    public int getSymbol() {
        return symbol;
    }

    public ZodiacPosition getPoint() {
        return point;
    }
}
