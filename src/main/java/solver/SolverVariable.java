/*
 * Represents one unknown in the linear system: its id, kind, strength level, value, per-strength
 * goal weights, and the list of rows that reference it. Rows are added to and removed from that
 * list through addToRow and removeFromRow. setFinalValue and substitute push a change out to every
 * listed row and then empty the list. reset returns the variable to its unused state.
 */
package solver;

import java.util.Arrays;

/**
 * This class represents a simple variable used in the linear system.
 * Each variable has an id for quick look up.
 */
public class SolverVariable {

    /**
     * Strength levels run from 0 to 8, so per-strength arrays need STRENGTH_TOTAL = 9 entries.
     */
    public static final int STRENGTH_NONE = 0;
    public static final int STRENGTH_BARRIER = 8;
    public static final int STRENGTH_TOTAL = STRENGTH_BARRIER+1;

    /**
     * Kind assigned by reset.
     */
    private static final int UNKNOWN = 5;

    public static int increment = 1;

    /**
     * -1 after construction or reset; PriorityGoalRow sorts and compares variables by this value.
     */
    public int id = -1;
    public int definitionId = -1;

    public int kind;
    public int strength = STRENGTH_NONE;
    public boolean isConstant = false;
    public float value;

    public float[] mGoalStrengthVector = new float[STRENGTH_BARRIER+1];
    public float[] coeffs = new float[STRENGTH_BARRIER+1];
    public boolean inGoal;

    /**
     * Rows that reference this variable, held in slots 0..numRows-1; the array starts at 16 and
     * doubles when full.
     */
    public ArrayRow[] rows = new ArrayRow[16];
    public int numRows = 0;
    public int usageInRowCount = 0;

    public SolverVariable(int type) {
        kind = type;
    }

    /**
     * Checks by identity first, so a row is never listed twice.
     */
    public final void addToRow(ArrayRow row) {
        for (int i=0; i<numRows; i++) {
            if (rows[i] == row) {
                return;
            }
        }
        if (numRows >= rows.length) {
            rows = Arrays.copyOf(rows, rows.length*2);
        }
        rows[numRows] = row;
        numRows++;
    }

    public final void removeFromRow(ArrayRow row) {
        for (int i=0; i<numRows; i++) {
            if (rows[i] == row) {
                for (int j = i; j < numRows-1; j++) {
                    rows[j] = rows[j + 1];
                }
                numRows--;
                return;
            }
        }
    }

    public void reset() {
        kind = UNKNOWN;
        strength = STRENGTH_NONE;
        id = -1;
        definitionId = -1;
        value = 0;
        isConstant = false;
        // Only the used slots are nulled, and the array keeps its grown size.
        for (int i=0; i<numRows; i++) {
            rows[i] = null;
        }
        numRows = 0;
        usageInRowCount = 0;
        inGoal = false;
        Arrays.fill(mGoalStrengthVector, 0.0f);
    }

    // Fixes the value of this variable and lets every row using it update itself.
    public void setFinalValue(LinearSystem system, float value) {
        this.value = value;
        isConstant = true;
        // The count is taken before the loop and the list is emptied afterwards, so every row
        // listed on entry is updated once and this variable ends up with no rows.
        int count = numRows;
        definitionId = -1;
        for (int i=0; i<count; i++) {
            rows[i].updateFromFinalVariable(system, this, false);
        }
        numRows = 0;
    }

    // Replaces this variable by the given row in every row using it.
    public final void substitute(LinearSystem system, ArrayRow row) {
        // Same pattern as setFinalValue: each listed row's updateFromRow receives the given row,
        // and then the list is emptied.
        int count = numRows;
        for (int i=0; i<count; i++) {
            rows[i].updateFromRow(system, row, false);
        }
        numRows = 0;
    }

    public String toString() {
        return "" + id;
    }
}
