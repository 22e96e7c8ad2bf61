package solver.linear;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A variable of the linear system, known by its id, and the rows that use it.
 */
public class Variable {
    public int id;
    public int rowCount;
    /**
     * Keeps insertion order, and adding the same row twice keeps one entry. These methods never
     * change rowCount.
     */
    public final Set<Row> rows = new LinkedHashSet<>();

    public Variable(int id) {
        this.id = id;
    }

    public void addToRow(Row row) {
        rows.add(row);
    }

    public void removeFromRow(Row row) {
        rows.remove(row);
    }
}
