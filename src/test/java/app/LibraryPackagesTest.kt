/*
 * Robolectric tests that pin the behaviour of bundled helper packages. They cover easing curves,
 * lazy values, integer ranges and their iterator, class references, random bounds, ordered set
 * unions, layout utilities, the inflation interceptor chain, the constraint solver's goal row and
 * the optimized dex lookup. Each test builds its own inputs and checks the results directly.
 */
package app

import android.content.Context
import android.widget.TextView
import animation.Easing
import app.collections.SetsKt
import app.fileutil.OptimizedPathChecker
import app.layout.LayoutUtils
import app.random.RandomSource
import com.google.protobuf.Timestamp
import functional.SynchronizedLazy
import functional.UnsafeLazy
import interceptor.InterceptorChain
import interceptor.ReflectiveViewFactory
import io.github.inflationx.viewpump.InflateRequest
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ranges.IntProgressionIterator
import ranges.IntRange2
import runtime.ClassReference
import solver.ArrayRow
import solver.Cache
import solver.LinearSystem
import solver.PriorityGoalRow
import solver.SolverVariable
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LibraryPackagesTest {
    @Test
    fun easingCurvesRunFromZeroToOne() {
        assertEquals(0f, Easing.EASE_IN_OUT.getInterpolation(0f), 0.001f)
        assertEquals(0.5f, Easing.EASE_IN_OUT.getInterpolation(0.5f), 0.01f)
        assertEquals(1f, Easing.EASE_IN_OUT.getInterpolation(1f), 0.001f)
        // OVERSHOOT goes above 1 at the midpoint, so its curve is not held within 0..1.
        assertTrue(Easing.OVERSHOOT.getInterpolation(0.5f) > 1f)
    }

    @Test
    fun synchronizedLazyRunsItsInitializerOnceAndRetriesAfterAFailure() {
        var calls = 0
        // The initializer throws on its first call and returns "v" after that, which shows whether
        // a failure gets cached.
        val failing = SynchronizedLazy({ calls++; if (calls == 1) throw IllegalStateException() else "v" }, null, 0)
        // Before a value exists, toString gives the placeholder message instead of running the
        // initializer.
        assertEquals("Lazy value not initialized yet.", failing.toString())
        try {
            failing.value
        } catch (expected: IllegalStateException) {
        }
        // The second read reruns the initializer after the failure and the third reuses the stored
        // value, so calls ends at 2.
        assertEquals("v", failing.value)
        assertEquals("v", failing.value)
        assertEquals(2, calls)
        assertEquals(3, UnsafeLazy { 3 }.value)
    }

    @Test
    fun rangesAndTheirIterator() {
        // Empty ranges compare and hash equal whatever their bounds, since 1..0 and 5..3 both hold
        // no values.
        assertEquals(IntRange2(1, 0), IntRange2(5, 3))
        assertEquals(IntRange2(1, 0).hashCode(), IntRange2(5, 3).hashCode())
        assertFalse(IntRange2(1, 3) == IntRange2(1, 4))
        assertTrue(3 in IntRange2(1, 3))
        // Start 1, end 7 and step 3 yield 1, 4 and 7; the end itself is included because the steps
        // land on it.
        val iterator = IntProgressionIterator(1, 7, 3)
        assertEquals(listOf(1, 4, 7), generateSequence { if (iterator.hasNext()) iterator.nextInt() else null }.toList())
        // A start above the end with a positive step is empty from the outset.
        assertFalse(IntProgressionIterator(5, 1, 1).hasNext())
    }

    @Test
    fun classReferencesAreEqualByTheirJavaClass() {
        // Equality ignores the second argument and compares only the Java class.
        assertEquals(ClassReference(String::class.java, "a"), ClassReference(String::class.java, "b"))
        assertEquals("class java.lang.String (Kotlin reflection is not available)", ClassReference(String::class.java, "a").toString())
    }

    @Test
    fun defaultRandomStaysWithinItsBound() {
        // The draw is repeated 50 times, since a single in-range draw could pass by chance.
        repeat(50) { assertTrue(RandomSource.nextInt(3) in 0..2) }
        assertTrue(RandomSource.nextFloat() in 0f..1f)
    }

    @Test
    fun setsKeepInsertionOrderWithoutDuplicates() {
        // The union keeps the left set's order and appends only new elements: {1, 2, 3} plus [3,
        // 4, 1] gives 1, 2, 3, 4.
        assertEquals(listOf(1, 2, 3, 4), SetsKt.plusAll(linkedSetOf(1, 2, 3), listOf(3, 4, 1)).toList())
        assertEquals(listOf("a", "b"), SetsKt.plusElement(linkedSetOf("a"), "b").toList())
    }

    @Test
    fun layoutHelpers() {
        val timestamp = Timestamp.newBuilder().setSeconds(1_700_000_000).setNanos(250_000_000).build()
        // 1,700,000,000 seconds and 250,000,000 nanoseconds become 1,700,000,000,250 milliseconds
        // since the epoch.
        assertEquals(Date(1_700_000_000_250), LayoutUtils.epochDate(timestamp))
        assertEquals(arrayListOf(1, 2, 3), LayoutUtils.dropLast(arrayListOf(1, 2, 3, 4, 5), 2))
        // Asking to drop more elements than exist gives an empty list, not an error.
        assertEquals(arrayListOf<Int>(), LayoutUtils.dropLast(arrayListOf(1), 4))
        // null sorts before a non-null value.
        assertTrue(LayoutUtils.compareNullable(null, "a") < 0)
        // For code 12 the name is the generic text with the number appended.
        assertEquals("unknown status code: 12", LayoutUtils.statusCodeName(12))
        assertEquals(app.layout.Pair("a", 1), app.layout.Pair("a", 1))
    }

    @Test
    fun interceptorsRunInOrderAndViewsAreMadeByClassName() {
        val context = RuntimeEnvironment.getApplication()
        val order = mutableListOf<String>()
        // This interceptor records itself and passes the request on down the chain.
        val first = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): InflateResult { order += "first"; return chain.proceed(chain.request()) }
        }
        val last = object : Interceptor {
            // The last interceptor ends the chain by building a result itself, so no view is
            // created.
            override fun intercept(chain: Interceptor.Chain): InflateResult {
                order += "last"
                return InflateResult.builder().name(chain.request().name).context(chain.request().context).build()
            }
        }
        val factory = ReflectiveViewFactory()
        val request = InflateRequest.builder().name("android.widget.TextView").context(context).fallbackViewCreator(factory).build()
        // Starting at index 0 runs the interceptors in list order.
        val result = InterceptorChain(listOf(first, last), 0, request).proceed(request)
        assertEquals(listOf("first", "last"), order)
        assertEquals("android.widget.TextView", result.name)

        // The factory makes a view from a fully qualified class name, while a bare name like
        // TextView gives null.
        assertTrue(factory.onCreateView(null, "android.widget.TextView", context, null) is TextView)
        assertNull(factory.onCreateView(null, "TextView", context, null))
    }

    @Test
    fun goalRowTakesOverTheStrengthsOfASubstitutedVariable() {
        // x starts in the goal with strength 2, and its row x = 4 - 2y is substituted into the
        // goal.
        val x = SolverVariable(0).apply { id = 0; strength = 2 }
        val y = SolverVariable(0).apply { id = 1 }
        val goal = PriorityGoalRow(Cache())
        goal.initFromVariable(x)
        // x = 4 - 2y
        val row = ArrayRow(Cache()).apply { variable = x; constantValue = 4f; variables.add(y, -2f, this) }

        goal.updateFromRow(LinearSystem(), row, false)

        // After substitution x leaves the goal, and y takes its place at strength slot 2 with the
        // row's coefficient of -2.
        assertFalse(x.inGoal)
        assertEquals(-2f, y.mGoalStrengthVector[2], 0f)
        // With no flags set, y is the pivot candidate; a true flag at index 1, which is y's id,
        // leaves no candidate.
        assertEquals(y, goal.getPivotCandidate(LinearSystem(), BooleanArray(2)))
        assertNull(goal.getPivotCandidate(LinearSystem(), booleanArrayOf(false, true)))
    }

    @Test
    fun optimizedDexIsLookedUpOnlyForKind6() {
        // Kind 6 finds nothing until split.dex is written beside split.apk, and finds it after.
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val dex = File(dir, "split.apk")
        val checker = OptimizedPathChecker(6)
        assertFalse(checker.optimizedFileExists(checker.create(), dex, dir))
        File(dir, "split.dex").writeText("")
        assertTrue(checker.optimizedFileExists(checker.create(), dex, dir))
        // Kind 5 reports true even for a directory that does not exist.
        assertTrue(OptimizedPathChecker(5).optimizedFileExists(Any(), dex, File(dir, "none")))
    }
}
