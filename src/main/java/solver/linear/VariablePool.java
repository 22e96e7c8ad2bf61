package solver.linear;

/**
 * The variables of a system, indexed by their ids.
 */
public class VariablePool {
    public Variable[] indexedVariables;

    public VariablePool(int capacity) {
        // Fixed size, and every slot starts null. An id must be below capacity to index it.
        indexedVariables = new Variable[capacity];
    }
}
