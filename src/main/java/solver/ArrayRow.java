package solver;

import java.util.Arrays;

/**
 * A row of the linear system: variable = constantValue + the sum of coefficient * variable over
 * variables.
 */
public class ArrayRow {
    public SolverVariable variable;
    public float constantValue;
    public final ArrayRowVariables variables = new ArrayRowVariables();

    public ArrayRow(Cache cache) {
    }

    /** The terms of a row, in the order they were added. */
    public static class ArrayRowVariables {
        private SolverVariable[] keys = new SolverVariable[8];
        private float[] values = new float[8];
        private int size;

        public int getCurrentSize() {
            return size;
        }

        public SolverVariable getVariable(int index) {
            return keys[index];
        }

        public float get(int index) {
            return values[index];
        }

        public float get(SolverVariable variable) {
            int index = indexOf(variable);
            return index < 0 ? 0 : values[index];
        }

        /** Adds amount to the coefficient of variable; a coefficient that reaches 0 is removed. */
        public void add(SolverVariable variable, float amount, ArrayRow row) {
            int index = indexOf(variable);
            if (index < 0) {
                if (size == keys.length) {
                    keys = Arrays.copyOf(keys, size * 2);
                    values = Arrays.copyOf(values, size * 2);
                }
                keys[size] = variable;
                values[size] = amount;
                size++;
                variable.addToRow(row);
            } else {
                values[index] += amount;
            }
            index = indexOf(variable);
            if (Math.abs(values[index]) < 0.0001f) {
                remove(index, row, true);
            }
        }

        /** Removes the term of variable and returns its coefficient; the variable forgets the row if told to. */
        public float remove(SolverVariable variable, ArrayRow row, boolean removeFromDefinition) {
            int index = indexOf(variable);
            return index < 0 ? 0 : remove(index, row, removeFromDefinition);
        }

        public void clear() {
            size = 0;
        }

        private float remove(int index, ArrayRow row, boolean removeFromDefinition) {
            float value = values[index];
            if (removeFromDefinition) {
                keys[index].removeFromRow(row);
            }
            System.arraycopy(keys, index + 1, keys, index, size - index - 1);
            System.arraycopy(values, index + 1, values, index, size - index - 1);
            size--;
            return value;
        }

        private int indexOf(SolverVariable variable) {
            for (int i = 0; i < size; i++) {
                if (keys[i] == variable) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Makes this row the goal of minimising variable. */
    public void initFromVariable(SolverVariable variable) {
        clear();
        variables.add(variable, 1, this);
    }

    /** The first variable with a negative coefficient that is not to be avoided, or null. */
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid) {
        for (int i = 0; i < variables.getCurrentSize(); i++) {
            SolverVariable candidate = variables.getVariable(i);
            if (variables.get(i) < 0 && (avoid == null || !avoid[candidate.id])) {
                return candidate;
            }
        }
        return null;
    }

    public void clear() {
        variable = null;
        constantValue = 0;
        variables.clear();
    }

    public boolean isEmpty() {
        return variable == null && constantValue == 0 && variables.getCurrentSize() == 0;
    }

    /** Replaces the defined variable of row, where it appears here, by the row's definition. */
    public void updateFromRow(LinearSystem system, ArrayRow row, boolean removeFromDefinition) {
        float amount = variables.remove(row.variable, this, removeFromDefinition);
        constantValue += row.constantValue * amount;
        for (int i = 0; i < row.variables.getCurrentSize(); i++) {
            variables.add(row.variables.getVariable(i), row.variables.get(i) * amount, this);
        }
    }

    /** Replaces variable, now known to hold its final value, by that value. */
    public void updateFromFinalVariable(LinearSystem system, SolverVariable variable, boolean removeFromDefinition) {
        constantValue += variables.remove(variable, this, removeFromDefinition) * variable.value;
    }
}
