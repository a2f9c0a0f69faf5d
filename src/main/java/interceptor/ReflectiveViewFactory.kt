/*
 * Creates a view from its fully qualified class name by reflection, as a fallback view creator. It
 * prefers the public (Context, AttributeSet) constructor and falls back to the public (Context)
 * one. For the five caught reflection failures it prints the stack trace and returns null.
 */
package interceptor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.FallbackViewCreator as ViewFactory
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

internal class ReflectiveViewFactory : ViewFactory {
  override fun onCreateView(
    parent: View?,
    name: String,
    context: Context,
    attrs: AttributeSet?
  ): View? {
    try {
      // A class that is not a View subclass makes asSubclass throw ClassCastException. That is not
      // one of the handled types, so it is rethrown below.
      val clazz = Class.forName(name).asSubclass(View::class.java)
      var constructor: Constructor<out View>
      var args: Array<out Any?>
      // Prefer the (Context, AttributeSet) constructor, fall back to (Context).
      try {
        constructor = clazz.getConstructor(*CONTEXT_ATTRS_SIGNATURE)
        args = arrayOf(context, attrs)
      } catch (ex: NoSuchMethodException) {
        // If there is no (Context) constructor either, the NoSuchMethodException reaches the outer
        // catch and the result is null.
        constructor = clazz.getConstructor(*CONTEXT_SIGNATURE)
        args = arrayOf(context)
      }
      constructor.isAccessible = true
      return constructor.newInstance(*args)
    } catch (e: Exception) {
      // Only these five reflection exceptions are printed and turned into a null result; any other
      // exception is rethrown.
      if (e is ClassNotFoundException) {
        e.printStackTrace()
      }
      else if (e is NoSuchMethodException) {
        e.printStackTrace()
      }
      else if (e is IllegalAccessException) {
        e.printStackTrace()
      }
      else if (e is InstantiationException) {
        e.printStackTrace()
      }
      else if (e is InvocationTargetException) {
        e.printStackTrace()
      }
      else throw e
      return null
    }

  }

  companion object {
    /**
     * Parameter lists passed to getConstructor, in the same order as the arguments built above.
     */
    private val CONTEXT_SIGNATURE = arrayOf<Class<*>>(Context::class.java)
    private val CONTEXT_ATTRS_SIGNATURE = arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java)
  }
}
