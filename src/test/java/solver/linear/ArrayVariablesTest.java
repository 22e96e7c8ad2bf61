/*
 * Exercises ArrayVariables as the term list of a linear-solver Row. Variables registered in a
 * VariablePool by id are added, merged, dropped at a zero coefficient and replaced by another
 * row's terms, then scaled and negated. Each Variable's rows set and rowCount follow its
 * membership in the row.
 */
package solver.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayVariablesTest {

    @Test
    public void aRowKeepsItsVariablesInIdOrderAndMergesCoefficients() {
        // A capacity of 8 covers ids 2, 5 and 7; filling indexedVariables by hand lets the pool
        // map those ids back to their variables.
        VariablePool pool = new VariablePool(8);
        Variable x = new Variable(5);
        Variable y = new Variable(2);
        Variable z = new Variable(7);
        pool.indexedVariables[5] = x;
        pool.indexedVariables[2] = y;
        pool.indexedVariables[7] = z;
        Row row = new Row();
        ArrayVariables terms = new ArrayVariables(row, pool);
        row.variables = terms;

        terms.addVariable(x, 1.5f, true);
        terms.addVariable(y, 2f, true);
        terms.put(z, 4f);
        // x is merged rather than added twice: 1.5 + 0.5 = 2, and the terms stay ordered by id as
        // y(2), x(5), z(7).
        terms.addVariable(x, 0.5f, true);
        assertEquals(3, terms.getSize());
        assertSame(y, terms.getVariable(0));
        assertSame(x, terms.getVariable(1));
        assertEquals(2f, terms.getVariableValue(x), 1e-6);
        assertTrue(x.rows.contains(row) && x.rowCount == 1);

        // a coefficient summing to zero drops the variable from the row
        terms.addVariable(y, -2f, true);
        assertFalse(terms.containsVariable(y));
        assertFalse(y.rows.contains(row));

        // substituting z by its defining row 2*y
        Row zRow = new Row();
        zRow.variable = z;
        ArrayVariables zTerms = new ArrayVariables(zRow, pool);
        zRow.variables = zTerms;
        zTerms.put(y, 2f);
        // z had coefficient 4 and its row is 2*y, so y gains 4 * 2 = 8; y was dropped above, so
        // its coefficient is 0 + 8 = 8.
        terms.updateFromRow(zRow, true);
        assertFalse(terms.containsVariable(z));
        assertEquals(8f, terms.getVariableValue(y), 1e-6);

        // Halving and then negating gives x 2 -> 1 -> -1 and y 8 -> 4 -> -4.
        terms.divideAll(2f);
        terms.negateAll();
        assertEquals(-1f, terms.getVariableValue(x), 1e-6);
        assertEquals(-4f, terms.getVariableValue(y), 1e-6);
    }
}
