/*
 * Keeps the objective of a linear system as a set of goal variables, each carrying nine weights
 * indexed by strength level, and picks pivots from them. initFromVariable seeds the goal with one
 * variable. updateFromRow substitutes a defining row into the goal, moving that row variable's
 * weights onto the row's variables and dropping the substituted variable. getPivotCandidate then
 * picks the variable whose weights are smallest when compared from the highest strength down. The
 * weights live in each SolverVariable's mGoalStrengthVector, so this row and its variables share
 * that state, and each variable's inGoal flag is set and cleared as it enters and leaves
 * mArrayGoals.
 */
package solver;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Goal row that keeps its goal variables, each with a goal strength vector
 * holding one value per strength level.
 */
public class PriorityGoalRow extends ArrayRow {

    /**
     * Goal variables occupy indices 0..mNumGoals-1, and slots beyond that are stale; the array
     * starts at 128 and doubles when full.
     */
    public SolverVariable[] mArrayGoals = new SolverVariable[128];
    /**
     * Scratch buffer used only while sorting goal variables by id.
     */
    public SolverVariable[] mSortArray = new SolverVariable[128];
    public int mNumGoals = 0;
    /**
     * Points at whichever variable a method is currently working on; every method overwrites it,
     * so it carries no state between calls.
     */
    public GoalVariableAccessor mAccessor;

    public PriorityGoalRow(Cache cache) {
        super(cache);
        mAccessor = new GoalVariableAccessor(this);
    }

    @Override
    public void initFromVariable(SolverVariable variable) {
        // The whole vector is cleared and only the entry at the variable's own strength is set to
        // 1, so a variable with strength 3 starts with weight 1 at index 3 and 0 elsewhere.
        mAccessor.mVariable = variable;
        Arrays.fill(variable.mGoalStrengthVector, 0f);
        variable.mGoalStrengthVector[variable.strength] = 1;
        addToGoal(variable);
    }

    /**
     * Finds the next pivot variable to be used for reorganizing the system.
     * Among the goal variables not marked in {@code avoid}, this is the one with the
     * smallest goal strength vector (compared from the highest strength down),
     * provided that vector is negative.
     */
    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid) {
        // Index in mArrayGoals of the best candidate so far; it stays -1 until some variable
        // qualifies.
        int priority = -1;
        for (int i = 0; i < mNumGoals; i++) {
            SolverVariable sv =  mArrayGoals[i];
            if (avoid[sv.id]) {
                continue;
            }
            mAccessor.mVariable = sv;
            if (priority == -1) {
                // Scans from STRENGTH_BARRIER (8) down to STRENGTH_NONE (0), and the first nonzero
                // entry decides: a negative entry makes this the first candidate, a positive one
                // rules it out, and an all-zero vector is also ruled out.
                for (int j = SolverVariable.STRENGTH_BARRIER; j >= SolverVariable.STRENGTH_NONE; j--) {
                    float value = mAccessor.mVariable.mGoalStrengthVector[j];
                    if (value < 0) {
                        priority = i;
                        break;
                    } else if (value > 0) {
                        break;
                    }
                }
            } else {
                // Once a candidate exists, each later variable is compared with it entry by entry
                // from the highest strength down. The first differing entry decides, and an exact
                // tie keeps the earlier variable, so a leading -2 at index 8 replaces a leading -1
                // there.
                SolverVariable current = mArrayGoals[priority];
                for (int j = SolverVariable.STRENGTH_BARRIER; j >= SolverVariable.STRENGTH_NONE; j--) {
                    float v = current.mGoalStrengthVector[j];
                    float v2 = mAccessor.mVariable.mGoalStrengthVector[j];
                    if (v2 == v) {
                        continue;
                    }
                    if (v2 < v) {
                        priority = i;
                    }
                    break;
                }
            }

        }
        // No goal variable outside avoid had a negative leading entry.
        if (priority == -1) {
            return null;
        }
        return mArrayGoals[priority];
    }

    @Override
    public void clear() {
        // Only the count and the constant are reset; the variables' own vectors and flags are left
        // as they are.
        mNumGoals = 0;
        constantValue = 0;
    }

    @Override
    public boolean isEmpty() {
        return mNumGoals == 0;
    }

    /**
     * Substitutes the given row into this goal: every variable of the row receives the
     * row variable's goal strengths scaled by its coefficient, then the row variable
     * is removed from the goal.
     */
    @Override
    public void updateFromRow(LinearSystem system, ArrayRow row, boolean addToGoal) {
        // A row without a defining variable has nothing to substitute, so the goal is left
        // unchanged.
        SolverVariable goalVariable = row.variable;
        if (goalVariable == null) {
            return;
        }
        ArrayRow.ArrayRowVariables goalValues = row.variables;
        int goalValuesSize = goalValues.getCurrentSize();
        for (int i = 0; i < goalValuesSize; i++) {
            SolverVariable v  = goalValues.getVariable(i);
            float goalAmount = goalValues.get(i);
            mAccessor.mVariable = v;
            boolean needToAddHere = false;
            // Already in the goal: the row variable's weights, scaled by this variable's value in
            // the row, are added to its own. Entries whose size is below 0.0001 are snapped to 0
            // so rounding noise does not keep a variable in the goal, and if every entry ends up
            // zero the variable leaves the goal.
            if (v.inGoal) {
                boolean onlyConstants = true;
                for (int j = 0; j < SolverVariable.STRENGTH_TOTAL; j++) {
                    mAccessor.mVariable.mGoalStrengthVector[j] += goalVariable.mGoalStrengthVector[j] * goalAmount;
                    if (Math.abs(mAccessor.mVariable.mGoalStrengthVector[j]) < 0.0001f) {
                        mAccessor.mVariable.mGoalStrengthVector[j] = 0;
                    } else {
                        onlyConstants = false;
                    }
                }
                if (onlyConstants) {
                    removeFromGoal(mAccessor.mVariable);
                }
            } else {
                // Not yet in the goal: its vector is overwritten with the scaled weights instead
                // of added to. For example, weight 1 at index 2 and a row value of -0.5 give -0.5
                // at index 2 and 0 everywhere else.
                for (int j = 0; j < SolverVariable.STRENGTH_TOTAL; j++) {
                    float goalStrength = goalVariable.mGoalStrengthVector[j];
                    if (goalStrength != 0) {
                        float value = goalAmount * goalStrength;
                        if (Math.abs(value) < 0.0001f) {
                            value = 0;
                        }
                        mAccessor.mVariable.mGoalStrengthVector[j] = value;
                    } else {
                        mAccessor.mVariable.mGoalStrengthVector[j] = 0;
                    }
                }
                needToAddHere = true;
            }
            if (needToAddHere) {
                addToGoal(v);
            }
            constantValue += row.constantValue * goalAmount;
        }
        // Once its weights have been moved onto the row's variables, the substituted variable is
        // taken out of the goal.
        removeFromGoal(goalVariable);
    }

    /**
     * Adds a variable to this goal and registers this row with the variable.
     */
    public final void addToGoal(SolverVariable v) {
        // Doubles the goal array once all of its slots are in use, so appends keep working past
        // the initial 128.
        if (mNumGoals + 1 > mArrayGoals.length) {
            mArrayGoals = Arrays.copyOf(mArrayGoals, mArrayGoals.length * 2);
            mSortArray = Arrays.copyOf(mArrayGoals, mArrayGoals.length * 2);
        }
        mArrayGoals[mNumGoals] = v;
        mNumGoals++;
        if (mNumGoals > 1 && mArrayGoals[mNumGoals - 1].id > v.id) {
            for (int i = 0; i < mNumGoals; i++) {
                mSortArray[i] = mArrayGoals[i];
            }
            Arrays.sort(mSortArray, 0, mNumGoals, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    SolverVariable a = (SolverVariable) o1;
                    SolverVariable b = (SolverVariable) o2;
                    return (int) (a.id - b.id);
                }
            });
            for (int i = 0; i < mNumGoals; i++) {
                mArrayGoals[i] = mSortArray[i];
            }
        }
        // Marks membership and registers this row with the variable; addToRow ignores a row it
        // already lists, so repeating the registration still leaves one entry.
        v.inGoal = true;
        v.addToRow(this);
    }

    /**
     * Remove a variable from the goal
     */
    public final void removeFromGoal(SolverVariable variable) {
        // Searches by identity and shifts later entries left, so the remaining goals keep their
        // order; a variable that is not in the goal is ignored.
        for (int i = 0; i < mNumGoals; i++) {
            if (mArrayGoals[i] == variable) {
                for (int j=i; j < mNumGoals-1; j++) {
                    mArrayGoals[j] = mArrayGoals[j+1];
                }
                mNumGoals--;
                variable.inGoal = false;
                return;
            }
        }
    }

    /**
     * Prints the constant, then each goal variable's weights and id, reading them through the
     * shared accessor.
     */
    public String toString() {
        String result = "";
        result += " goal -> (" + constantValue + ") : ";
        for (int i = 0; i < mNumGoals; i++) {
            SolverVariable v = mArrayGoals[i];
            mAccessor.mVariable = v;
            result += mAccessor + " ";
        }
        return result;
    }

    /**
     * Gives access to a goal variable's strength vector.
     */
    public class GoalVariableAccessor implements Comparable {

        /**
         * The variable being read or written; the enclosing row sets it before each use.
         */
        public SolverVariable mVariable;

        public GoalVariableAccessor(PriorityGoalRow parent) {
        }

        /**
         * Orders by id, ascending.
         */
        @Override
        public int compareTo(Object o) {
            SolverVariable v = (SolverVariable) o;
            return (int) (mVariable.id - v.id);
        }

        /**
         * Lists all nine strength weights, then "] " and the variable's id; a null variable prints
         * just "] null".
         */
        public String toString() {
            String result = "";
            if (mVariable != null) {
                for (int i = 0; i < SolverVariable.STRENGTH_TOTAL; i++) {
                    result += mVariable.mGoalStrengthVector[i] + " ";
                }
            }
            result += "] " + mVariable;
            return result;
        }
    }
}
