/*
 * Holds one row's variable coefficients for a linear solver and maps stored ids back to variables
 * through pool.indexedVariables. Each add, put or remove also updates the variable's rowCount and
 * its link to the row. A new entry gets a slot in three steps: the next never-used slot after
 * tail, else a freed slot marked by id −1, else a doubled array. addVariable accumulates and drops
 * near-zero sums, put overwrites, and updateFromRow substitutes another row's definition into this
 * one.
 */
package solver.linear;

import java.util.Arrays;

/**
 * Stores the variables of a row as a linked list kept in parallel arrays,
 * ordered by variable id. The arrays double in size when no free slot is left.
 */
public class ArrayVariables implements Row.Variables {
    /**
     * addVariable treats coefficients strictly between −EPSILON and EPSILON as zero; the field is
     * static and mutable, so a change affects every instance.
     */
    public static float EPSILON = 0.001f;
    public int size = 0;
    public int capacity = 8;
    public final Row row;
    public final VariablePool pool;
    public Variable lastVariable = null;
    /**
     * A slot is live when reachable from head; a slot freed by removeVariable holds id −1 so later
     * inserts can find and reuse it.
     */
    public int[] variableIds = new int[capacity];
    public int[] nextIndices = new int[capacity];
    public float[] values = new float[capacity];
    /**
     * head is the first slot of the id-ordered chain, or −1 when empty. tail is the last slot
     * handed out from the unused region; once full is set it instead points at a slot to reuse.
     */
    public int head = -1;
    public int tail = -1;
    public boolean full = false;

    public ArrayVariables(final Row row, final VariablePool pool) {
        this.row = row;
        this.pool = pool;
    }

    /**
     * Walks the chain to the index-th node, so cost grows with the position; an index outside
     * 0..size−1 returns 0.
     */
    @Override
    public float getValueAt(final int index) {
        int currentIndex = head;
        int i = 0;
        while (currentIndex != -1 && i < size) {
            if (i == index)
                return values[currentIndex];
            currentIndex = nextIndices[currentIndex];
            i++;
        }
        return 0;
    }

    /**
     * Unlinks the node holding this variable's id and returns its coefficient, or 0 when the row
     * lacks it. rowCount drops either way, while the variable's link to the row is removed only
     * when removeFromDefinition is true.
     */
    @Override
    public final float removeVariable(final Variable variable, final boolean removeFromDefinition) {
        if (lastVariable == variable)
            lastVariable = null;
        int index = head;
        if (index == -1)
            return 0;
        int previousIndex = -1;
        int i = 0;
        while (index != -1 && i < size) {
            if (variableIds[index] == variable.id) {
                if (index == head)
                    head = nextIndices[index];
                else
                    nextIndices[previousIndex] = nextIndices[index];
                if (removeFromDefinition)
                    variable.removeFromRow(row);
                variable.rowCount--;
                size--;
                // The −1 mark lets the free-slot scan in addVariable and put find this slot; when
                // the arrays are full, tail is pointed here so the next insert takes it directly.
                variableIds[index] = -1;
                if (full)
                    tail = index;
                return values[index];
            }
            previousIndex = index;
            index = nextIndices[index];
            i++;
        }

        return 0;
    }

    /**
     * Replaces sourceRow.variable in this row by that row's terms and returns the coefficient it
     * had. With this row 2x + y and sourceRow for x holding {z: 3, y: −1}, amount is 2; x is
     * removed, then z gains 6 and y gains −2, leaving 6z − y. If x is absent, amount is 0 and
     * every add is skipped as below EPSILON.
     */
    @Override
    public float updateFromRow(final Row sourceRow, final boolean removeFromDefinition) {
        float amount = getVariableValue(sourceRow.variable);
        removeVariable(sourceRow.variable, removeFromDefinition);
        Row.Variables sourceRowVariables = sourceRow.variables;
        int sourceIndex = 0;
        int sourceSize = sourceRowVariables.getSize();

        for (int i = 0; i < sourceSize; sourceIndex++, i++) {
            Variable variable = sourceRowVariables.getVariable(sourceIndex);
            float value = sourceRowVariables.getVariableValue(variable);
            addVariable(variable, value * amount, removeFromDefinition);
        }
        return amount;
    }

    /**
     * Detaches the row from each listed variable found in the pool and resets the chain; the
     * arrays keep their capacity and contents, and rowCount is not changed here.
     */
    @Override
    public final void clear() {
        int index = head;
        int i = 0;
        while (index != -1 && i < size) {
            Variable v = pool.indexedVariables[variableIds[index]];
            if (v != null) {
                v.removeFromRow(row);
            }
            index = nextIndices[index];
            i++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public boolean containsVariable(final Variable variable) {
        int index = head;
        if (index == -1)
            return false;
        int i = 0;
        while (index != -1 && i < size) {
            if (variableIds[index] == variable.id)
                return true;
            index = nextIndices[index];
            i++;
        }

        return false;
    }

    /**
     * Adds value to the variable's coefficient, inserting a new node in id order if the variable
     * is absent. Inputs within EPSILON of zero are ignored, so adding 0.0005 changes nothing.
     */
    @Override
    public void addVariable(final Variable variable, float value, final boolean removeFromDefinition) {
        if (value > -EPSILON && value < EPSILON)
            return;
        int index = head;
        if (index == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.rowCount++;
            variable.addToRow(row);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int previousIndex = -1;
        int i = 0;
        while (index != -1 && i < size) {
            if (variableIds[index] == variable.id) {
                values[index] += value;
                // A sum that lands within EPSILON is snapped to 0 and its node unlinked: 0.5 plus
                // −0.4995 gives 0.0005, which removes the variable from the row.
                if (values[index] > -EPSILON && values[index] < EPSILON)
                    values[index] = 0;
                if (values[index] == 0) {
                    if (index == head)
                        head = nextIndices[index];
                    else
                        nextIndices[previousIndex] = nextIndices[index];
                    if (removeFromDefinition)
                        variable.removeFromRow(row);
                    if (full)
                        tail = index;
                    variable.rowCount--;
                    size--;
                }
                return;
            }
            // Remembers the last node with a smaller id, so the new node goes right after it and
            // the chain stays ascending; if no smaller id exists, the new node becomes head.
            if (variableIds[index] < variable.id) {
                previousIndex = index;
            }

            index = nextIndices[index];
            i++;
        }

        // Normally the slot after tail. When full, tail's own slot is used if it was freed;
        // otherwise the index is pushed past the end to force a search.
        int tn = tail + 1;
        if (full) {
            tn = variableIds[tail] != -1 ? variableIds.length : tail;
        }

        int currentSize = variableIds.length;
        // When the index is past the end but the row holds fewer entries than slots, the first
        // slot whose id is −1 is taken instead.
        if (tn >= currentSize && size < currentSize) {
            for (int j = 0; j < currentSize; j++) {
                if (variableIds[j] == -1) {
                    tn = j;
                    break;
                }
            }

        }

        // No free slot, so the arrays double and the first new slot is used. With capacity 8 and
        // eight entries, tn is 8, capacity becomes 16, and tail is set to 7, then advanced to 8
        // below.
        if (tn >= variableIds.length) {
            tn = variableIds.length;
            capacity *= 2;

            full = false;
            tail = tn - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);

        }

        variableIds[tn] = variable.id;
        values[tn] = value;

        if (previousIndex != -1) {
            nextIndices[tn] = nextIndices[previousIndex];
            nextIndices[previousIndex] = tn;
        } else {
            nextIndices[tn] = head;
            head = tn;
        }

        variable.rowCount++;
        variable.addToRow(row);
        size++;

        if (!full) {
            tail++;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Returns the coefficient for the variable's id, or 0 when the row does not hold it.
     */
    @Override
    public final float getVariableValue(final Variable variable) {
        int index = head;
        int i = 0;
        while (index != -1 && i < size) {
            if (variableIds[index] == variable.id)
                return values[index];
            index = nextIndices[index];
            i++;
        }
        return 0;
    }

    /**
     * Sets the coefficient outright instead of adding to it. An exact 0 removes the variable and
     * its row link, while nonzero values inside EPSILON are still stored.
     */
    @Override
    public final void put(final Variable variable, final float value) {
        if (value == 0) {
            removeVariable(variable, true);
            return;
        }

        int index = head;
        if (index == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.rowCount++;
            variable.addToRow(row);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int previousIndex = -1;
        int i = 0;
        while (index != -1 && i < size) {
            if (variableIds[index] == variable.id) {
                values[index] = value;
                return;
            }
            if (variableIds[index] < variable.id) {
                previousIndex = index;
            }
            index = nextIndices[index];
            i++;
        }

        int tn = tail + 1;
        if (full) {
            tn = variableIds[tail] != -1 ? variableIds.length : tail;
        }

        int currentSize = variableIds.length;
        if (tn >= currentSize && size < currentSize) {
            for (int j = 0; j < currentSize; j++) {
                if (variableIds[j] == -1) {
                    tn = j;
                    break;
                }
            }
        }

        if (tn >= variableIds.length) {
            tn = variableIds.length;
            capacity *= 2;

            full = false;
            tail = tn - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[tn] = variable.id;
        values[tn] = value;

        if (previousIndex != -1) {
            nextIndices[tn] = nextIndices[previousIndex];
            nextIndices[previousIndex] = tn;
        } else {
            nextIndices[tn] = head;
            head = tn;
        }

        variable.rowCount++;
        variable.addToRow(row);
        size++;

        if (!full) {
            tail++;
        }
        // Unlike addVariable, put also sets full once the entry count reaches the array length.
        if (size >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Positional lookup like getValueAt, mapping the slot's id through pool.indexedVariables; an
     * out-of-range position returns null.
     */
    @Override
    public Variable getVariable(final int index) {
        int currentIndex = head;
        int i = 0;
        while (currentIndex != -1 && i < size) {
            if (i == index)
                return pool.indexedVariables[variableIds[currentIndex]];
            currentIndex = nextIndices[currentIndex];
            i++;
        }

        return null;
    }

    /**
     * Divides each coefficient in place; a zero divisor follows float rules and gives infinities
     * or NaN.
     */
    @Override
    public void divideAll(final float value) {
        int index = head;
        int i = 0;
        while (index != -1 && i < size) {
            values[index] /= value;
            index = nextIndices[index];
            i++;
        }
    }

    @Override
    public void negateAll() {
        int index = head;
        int i = 0;
        while (index != -1 && i < size) {
            values[index] *= -1;
            index = nextIndices[index];
            i++;
        }
    }

    @Override
    public String toString() {
        String str = "";

        int index = head;
        int i = 0;
        while (index != -1 && i < size) {
            str += " -> ";
            str += values[index] + " : ";
            str += pool.indexedVariables[variableIds[index]];
            index = nextIndices[index];
            i++;
        }
        return str;
    }

    @Override
    public int getSize() {
        return size;
    }
}
