package solver.linear;

/**
 * A row of the linear system: the variable it defines and the weighted variables it is made of.
 */
public class Row {
    /**
     * Both fields start null; whoever builds the row assigns them.
     */
    public Variable variable;
    public Variables variables;

    /**
     * The weighted variables of a row.
     */
    public interface Variables {
        /**
         * The int methods address entries by position; the others address them by Variable.
         */
        int getSize();

        Variable getVariable(int index);

        float getValueAt(int index);

        float getVariableValue(Variable variable);

        boolean containsVariable(Variable variable);

        void put(Variable variable, float value);

        void addVariable(Variable variable, float value, boolean removeFromDefinition);

        float removeVariable(Variable variable, boolean removeFromDefinition);

        float updateFromRow(Row row, boolean removeFromDefinition);

        void clear();

        void divideAll(float value);

        void negateAll();
    }
}
