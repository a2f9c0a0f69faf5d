package com.sellerex.id.ui

import android.graphics.drawable.Drawable
import android.os.Parcelable
import androidx.appcompat.widget.h_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sellerex.id.R
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import app.dialog.AnimatedFragment
import app.dialog.NavigationFragment
import app.util.dpToPx
import promise.always
import promise.subscribeUiWith
import promise.success
import promise.successUiWith

/**
 * Each entry is shown by up to three fragments, tagged by navigation class name, head tag and body
 * tag, in the navigation, head and body containers.
 */
class BackStack(
	private val mainActivity: MainActivity,
	private val fragmentManager: FragmentManager,
	val finishAction: () -> Unit,
	vararg entries: Entry
) {
	/**
	 * The entries representing the current back stack state.
	 */
	var entries: ArrayList<Entry> = arrayListOf(*entries)
		private set
	
	private var transition: Transition? = null

	/** The entry whose fragments the latest transition takes out when it is done, until it has. */
	private var exiting: Entry? = null
	
	/**
	 * Returned as a set, so an entry whose tags coincide yields fewer than three.
	 */
	fun tagsOf(entry: Entry): Set<String> {
		return setOf(fragmentClassName(entry), entry.getHeadTag(mainActivity), entry.getBodyTag())
	}
	
	fun fragmentClassName(entry: Entry): String {
		return entry.getNavigationClass(mainActivity).name
	}
	
	/**
	 * False when no transition has been applied yet.
	 */
	val isTransitioning get() = transition?.isActive ?: false
	
	/**
	 * Plays the enter animation on the fragments of the top entry.
	 */
	fun animateCurrentIn() {
		val entry = peek()
		if (entry != null) {
			val fragments = listOfNotNull(
				fragmentManager.findFragmentByTag(fragmentClassName(entry)),
				fragmentManager.findFragmentByTag(entry.getHeadTag(mainActivity)),
				fragmentManager.findFragmentByTag(entry.getBodyTag())
			).filterIsInstance<BaseFragment>()
			// The enter coordinator waits until all three fragments report viewDestroyed.
			val coordinator = EnterJobHolder(fragments)
			for (fragment in fragments) {
				fragment.scheduleAnimation(BaseFragment.AnimationType.ENTER, true, coordinator)
			}
		}
	}
	
	/**
	 * Plays the exit animation on the fragments of the top entry.
	 */
	fun animateCurrentOut() {
		val entry = peek()
		if (entry != null) {
			val fragments = listOfNotNull(
				fragmentManager.findFragmentByTag(fragmentClassName(entry)),
				fragmentManager.findFragmentByTag(entry.getHeadTag(mainActivity)),
				fragmentManager.findFragmentByTag(entry.getBodyTag())
			)
			val coordinator = ExitJobHolder()
			for (fragment in fragments) {
				h_2.h(fragment, BaseFragment.ExitAnimation.EXIT, false, coordinator, null, 8)
			}
		}
	}
	
	/**
	 * Applies the transition of the back stack and updates the current fragments in the fragment manager.
	 */
	fun applyTransition(from: List<Entry>, to: List<Entry>, animateIn: Boolean, animateOut: Boolean, transition: Transition = DefaultTransition()) {
		val animationType = BaseFragment.AnimationType.PAGE_CHANGED
		val exitAnimation = BaseFragment.ExitAnimation.FADE_OUT
		val enterAnimation = BaseFragment.AnimationType.FADE_IN
		
		// `to` must not be empty, because last() throws on an empty list.
		val currentEntry = to.last()
		// Equal top entries leave fragments and any running transition untouched.
		if (currentEntry == from.lastOrNull()) {
			return
		}
		
		// Check if the back stack is being reset with an already transitioning entry
		val anotherUpdate = !animateIn &&
			from.takeLast(2).firstOrNull() == currentEntry &&
			this.transition?.startTransition?.isActive ?: false
		
		// An entry that the last transition has not yet taken out is taken out with the others.
		val interrupted = exiting
		// Cancel previous transitions
		this.transition?.cancel()
		this.transition = null
		
		// No exit animation when skipping it or when the stack is being reset during a running
		// transition.
		val previousEntry = if (animateOut && !anotherUpdate) {
			from.lastOrNull()
		} else {
			null
		}
		exiting = previousEntry
		
		val transitionUsesSlide = if (animateIn) {
			currentEntry.usesSlideAnimation(mainActivity)
		} else {
			// Elvis binds tighter than &&, so sliding needs a sliding previous entry and more than
			// one old entry.
			previousEntry?.usesSlideAnimation(mainActivity) ?: false && from.size > 1
		}
		
		// A null previous entry compares as different, so the body is treated as replaced.
		val replaceBody = fragmentClassName(currentEntry) != previousEntry?.let { fragmentClassName(it) }
		val bodyCommitAfterTransition =
			h_2.j(currentEntry.getNavigationClass(mainActivity)) intersect
				(previousEntry?.let { h_2.j(it.getNavigationClass(mainActivity)) } ?: emptySet())
		
		val replaceHead = currentEntry.getHeadTag(mainActivity) != previousEntry?.getHeadTag(mainActivity)
		val headCommitAfterTransition =
			h_2.j(currentEntry.getHeadClass(mainActivity)) intersect
				(previousEntry?.let { h_2.j(it.getHeadClass(mainActivity)) } ?: emptySet())
		
		val fragmentManager = fragmentManager
		val transaction = fragmentManager.beginTransaction()
		// Lets the fragment manager reorder and collapse the add, remove and detach operations
		// queued below.
		transaction.setReorderingAllowed(true)
		
		val previousTags = previousEntry?.let { tagsOf(it) } ?: emptySet()
		
		// Remove the fragments of entries that left the stack
		val removedTags = (from + listOfNotNull(interrupted) subtract to).flatMap { tagsOf(it) }
		// Current tags are reused below, and previous tags stay in place for the exit animation
		// and are removed later by updateFragments.
		for (tag in removedTags subtract tagsOf(currentEntry) subtract previousTags) {
			fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
		}
		// Detach the fragments of the remaining entries
		val remainingTags = to.flatMap { tagsOf(it) }
		// Entries still on the stack are detached, not removed, so their fragments keep their
		// state for a later return.
		for (tag in remainingTags subtract tagsOf(currentEntry) subtract previousTags) {
			fragmentManager.findFragmentByTag(tag)?.let {
				if (!it.isDetached) {
					transaction.detach(it)
				}
			}
		}
		
		fun createFragment(
			container: Int,
			tag: String,
			create: () -> Fragment
		): Fragment {
			val fragment = fragmentManager.findFragmentByTag(tag)
			if (fragment != null) {
				// Re-use fragment
				if (fragment.isDetached) {
					transaction.attach(fragment)
				}
				return fragment
			} else {
				// Create fragment
				val newFragment = create()
				h_2.c(newFragment, "backStackEntry", currentEntry)
				transaction.add(container, newFragment, tag)
				return newFragment
			}
		}
		// Check if the fragments already exists
		val navigationFragment = createFragment(R.id.navigation, fragmentClassName(currentEntry)) {
			currentEntry.createNavigationFragment(mainActivity)
		}
		val headFragment = createFragment(R.id.head, currentEntry.getHeadTag(mainActivity)) {
			currentEntry.createHeadFragment(mainActivity)
		}
		val bodyFragment = createFragment(R.id.body, currentEntry.getBodyTag()) {
			currentEntry.createBodyFragment(mainActivity)
		}
		
		// Animate only if animation is enabled, skip if the stack was reset during a running transition
		
		if (animateOut && !anotherUpdate) {
			val fragments = listOf(
				navigationFragment,
				headFragment,
				bodyFragment
			).filterIsInstance<BaseFragment>()
			// DefaultTransition completes startTransition only after every listed fragment's
			// viewDestroyed completes.
			transition.animateFragments(fragments)
			
			// Animate enter
			this.transition = transition
			
			// Navigation
			val navigationEnter = h_2.a(
				navigationFragment,
				if (replaceBody) enterAnimation else animationType,
				animateIn, transition, bodyCommitAfterTransition
			)
			
			// Head
			val headEnter = h_2.a(
				headFragment,
				if (replaceHead) enterAnimation else animationType,
				animateIn, transition, headCommitAfterTransition
			)
			
			// Body
			val bodyEnter = h_2.f(
				bodyFragment,
				if (transitionUsesSlide) BaseFragment.AnimationType.SLIDE_IN else enterAnimation,
				animateIn, transition, null, 8
			)
			
			val enterJobs = listOfNotNull(navigationEnter, headEnter, bodyEnter)
			// The enter side of the transition is marked done once every enter job has finished.
			GlobalScope.async { enterJobs.awaitAll() }.always(transition::onAnimateInDone)
		} else {
			// No enter animation, so the enter side is done at once and the transition job can
			// still complete.
			transition.onAnimateInDone()
		}
		
		// Committed before the exit lookups; previous-entry fragments survive it because their
		// tags were excluded from removal.
		transaction.commit()
		
		if (previousEntry != null) {
			// Animate exit
			
			val navigationExit = if (replaceBody) {
				fragmentManager.findFragmentByTag(fragmentClassName(previousEntry))?.let {
					h_2.b(it, exitAnimation, animateIn, transition, bodyCommitAfterTransition)
				}
			} else {
				null
			}
			
			val headExit = if (replaceHead) {
				fragmentManager.findFragmentByTag(previousEntry.getHeadTag(mainActivity))?.let {
					h_2.b(it, exitAnimation, animateIn, transition, headCommitAfterTransition)
				}
			} else {
				null
			}
			
			val bodyExit = fragmentManager.findFragmentByTag(previousEntry.getBodyTag())?.let {
				h_2.h(it, if (transitionUsesSlide)
					BaseFragment.ExitAnimation.SLIDE_OUT else exitAnimation, animateIn, transition, null, 8)
			}
			
			val exitJobs = listOfNotNull(navigationExit, headExit, bodyExit)
			GlobalScope.async { exitJobs.awaitAll() }.always(transition::onAnimateOutDone)
			
			// On success, or when a fragment has no view, the previous fragments are detached or
			// removed; once a newer transition has started, even if this one had ended before the
			// main thread heard of it, that one takes them out.
			fun takeOutPrevious() {
				if (this.transition === transition) {
					exiting = null
					updateFragments(to, previousEntry, replaceBody, replaceHead)
				}
			}
			transition.job.subscribeUiWith(this, {
				// Done animating, detach or remove the previous entry's fragments
				takeOutPrevious()
			}, { error ->
				if (error is BaseFragment.NoViewException) {
					takeOutPrevious()
				}
			})
		} else {
			// Nothing to animate out, so the exit side completes immediately.
			transition.onAnimateOutDone()
		}
		
		// Notify once the transition has started
		if (animateOut) {
			// StackEmptyAction calls finishAction once startTransition succeeds.
			transition.startTransition.successUiWith(this, StackEmptyAction)
		}
	}
	
	/**
	 * Removes any stale fragments.
	 */
	fun removeStaleFragments() {
		fun updateFragmentContainers(fragmentManager: FragmentManager, entries: Iterable<Entry>) {
			// Fragments in any other container are never touched.
			val activeContainers = setOf(R.id.navigation, R.id.head, R.id.body)
			val entryTags = entries.flatMap { entry -> tagsOf(entry) }.toSet()
			
			// Remove fragments that are not present in the back stack.
			val staleFragments = fragmentManager.fragments.filter { it.id in activeContainers && it.tag !in entryTags }
			if (staleFragments.isNotEmpty()) {
				val transaction = fragmentManager.beginTransaction()
				transaction.setReorderingAllowed(true)
				for (fragment in staleFragments) {
					transaction.remove(fragment)
				}
				transaction.commit()
			}
		}
		updateFragmentContainers(fragmentManager, entries)
		
		// Starting from an empty list makes every fragment of the top entry be created or
		// reattached; animateOut false skips animations and finishAction.
		applyTransition(listOf(), entries, true, false)
	}
	
	// The same operations under the names that MainActivity calls.
	fun currentEntry(): Entry? = peek()

	fun isAnimating(): Boolean = isTransitioning

	fun show(entry: Entry, transition: Transition? = null) = push(entry, transition)

	fun setEntries(vararg stack: Entry) = setStack(*stack)

	fun initialize() = removeStaleFragments()

	fun start() = animateCurrentIn()

	/** Cancels the transition that is running, if any. */
	fun stopAnimations() {
		transition?.cancel()
	}

	fun peek(): Entry? {
		return entries.lastOrNull()
	}
	
	fun pop(): Boolean {
		return if (entries.size > 1) {
			// Committing after state is saved throws, so the pop is reported as handled without
			// changing the stack.
			if (fragmentManager.isStateSaved) {
				// Don't commit transactions when the state is already saved
				true
			} else {
				val from = entries
				// A new list is assigned rather than mutating, so `from` still holds the old stack
				// for diffing.
				this.entries = ArrayList(from.dropLast(1))
				applyTransition(from, entries, false, true)
				true
			}
		} else {
			false
		}
	}
	
	fun push(entry: Entry, transition: Transition? = null) {
		// The push is dropped silently while state is saved.
		if (fragmentManager.isStateSaved) {
			// Don't commit transactions when the state is already saved
		} else {
			val from = entries
			this.entries = (from + entry) as ArrayList<Entry>
			applyTransition(from, entries, true, true, transition ?: DefaultTransition())
		}
	}
	
	fun replaceTop(entry: Entry): Boolean {
		return if (fragmentManager.isStateSaved) {
			// Don't commit transactions when the state is already saved
			entries.size > 0
		} else if (entries.size > 0) {
			val from = entries
			
			// Replace only the top entry
			this.entries = (from.dropLast(1) + entry) as ArrayList<Entry>
			applyTransition(from, entries, true, true)
			
			true
		} else {
			false
		}
	}
	
	fun setStack(vararg stack: Entry) {
		if (fragmentManager.isStateSaved) {
			// Don't commit transactions when the state is already saved
		} else {
			val from = entries
			this.entries = arrayListOf(*stack)
			// animateIn false enables the check for a reset during a running transition.
			applyTransition(from, entries, false, true)
		}
	}
	
	override fun toString(): String {
		return entries.joinToString(", ")
	}
	
	interface Transition : BaseFragment.TransitionCoordinator {
		val job: Deferred<*>
		val isActive: Boolean
		fun animateFragments(fragments: List<BaseFragment>)
		fun onAnimateOutDone()
		fun onAnimateInDone()
		fun cancel()
	}
	
	class DefaultTransition : Transition {
		private val transitionDone = CompletableDeferred<Unit>()
		private val exitDone = CompletableDeferred<Unit>()
		private val enterDone = CompletableDeferred<Unit>()
		
		override val startTransition get() = transitionDone
		
		/**
		 * Completes only after both exitDone and enterDone complete, and fails if either is
		 * cancelled.
		 */
		override val job = GlobalScope.async { Pair(exitDone.await(), enterDone.await()) }
		
		override val isActive get() = job.isActive
		
		override fun onAnimateOutDone() {
			enterDone.complete(Unit)
		}
		
		override fun animateFragments(fragments: List<BaseFragment>) {
			val viewDestroyed = fragments.map { it.viewDestroyed }
			GlobalScope.async { viewDestroyed.awaitAll() }.success {
				transitionDone.complete(Unit)
			}
		}
		
		override fun cancel() {
			// Deferreds that have already completed keep their result, because completing again
			// has no effect.
			transitionDone.completeExceptionally(CancellationException())
			exitDone.completeExceptionally(CancellationException())
			enterDone.completeExceptionally(CancellationException())
		}
		
		override fun onAnimateInDone() {
			exitDone.complete(Unit)
		}
	}
	
	/**
	 * Only the parts that were replaced, plus the body, are detached or removed; shared navigation
	 * or head fragments stay attached.
	 */
	private fun updateFragments(entries: List<Entry>, entry: Entry, replaceBody: Boolean, replaceHead: Boolean) {
		val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
		// Still on the stack means detach to keep fragment state; otherwise the entry left and its
		// fragments are removed.
		if (entries.contains(entry)) {
			// Detach the fragments of an entry that is still in the stack
			if (replaceBody) {
				fragmentManager.findFragmentByTag(fragmentClassName(entry))?.let {
					if (!it.isDetached) {
						transaction.detach(it)
					}
				}
			}
			if (replaceHead) {
				fragmentManager.findFragmentByTag(entry.getHeadTag(mainActivity))?.let {
					if (!it.isDetached) {
						transaction.detach(it)
					}
				}
			}
			fragmentManager.findFragmentByTag(entry.getBodyTag())?.let {
				if (!it.isDetached) {
					transaction.detach(it)
				}
			}
		} else {
			// Remove the fragments of an entry that left the stack
			if (replaceBody) {
				fragmentManager.findFragmentByTag(fragmentClassName(entry))?.let {
					transaction.remove(it)
				}
			}
			if (replaceHead) {
				fragmentManager.findFragmentByTag(entry.getHeadTag(mainActivity))?.let {
					transaction.remove(it)
				}
			}
			fragmentManager.findFragmentByTag(entry.getBodyTag())?.let {
				transaction.remove(it)
			}
		}
		transaction.commit()
	}
	
	abstract class Entry : Parcelable {
		abstract fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment>
	
		open fun isTransparent(): Boolean {
			return false
		}
	
		open fun getTitle(mainActivity: MainActivity): String? {
			return null
		}
	
		open fun getHeadOffset(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int {
			return 0
		}
	
		open fun getNavigationClass(mainActivity: MainActivity): Class<out AnimatedFragment> {
			return NavigationFragment::class.java
		}
	
		open fun getHeadTag(mainActivity: MainActivity): String {
			return getHeadClass(mainActivity).name
		}
	
		open fun getSidebarWidth(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int {
			return computeSidebarWidth(contentWidth, sidebarWidth, bodyWidth)
		}
	
		open fun getBodyOffset(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int {
			return 0
		}
	
		open fun usesSlideAnimation(): Boolean = false

		/** Whether the entry slides in on this window; most entries decide without it. */
		open fun usesSlideAnimation(mainActivity: MainActivity): Boolean = usesSlideAnimation()
	
		abstract fun computeWidth(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int
	
		open val fragmentClass: Class<out BaseFragment>? get() = null

		open fun getBodyClass(): Class<out BaseFragment> =
			fragmentClass ?: throw IllegalStateException(javaClass.name + " names no body fragment")
	
		open fun getBodyTag(): String {
			return getBodyClass().name
		}
	
		open fun canLeave(mainActivity: MainActivity): Boolean {
			return true
		}
	
		open fun blocksBack(mainActivity: MainActivity): Boolean {
			return false
		}
		
		open fun isOverlay(): Boolean {
			return false
		}
	
		open fun hasCustomLayout(): Boolean {
			return false
		}
	
		open fun isAnimated(): Boolean {
			return false
		}

		/** The image the head shows behind this entry; none by default. */
		open fun headImage(mainActivity: MainActivity): Drawable? = null

		/** True for an entry that stands only while the social features are off. */
		open fun requiresFeature(): Boolean = false

		/** True for an entry that still works while the servers are in maintenance. */
		open fun availableInMaintenanceMode(): Boolean = false
	
		fun createNavigationFragment(mainActivity: MainActivity): AnimatedFragment {
			return Fragment.instantiate(mainActivity, getNavigationClass(mainActivity).name) as AnimatedFragment
		}
	
		open fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
			return Fragment.instantiate(mainActivity, getHeadClass(mainActivity).name) as BaseFragment
		}
	
		open fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
			return Fragment.instantiate(mainActivity, getBodyClass().name) as BaseFragment
		}
		
		companion object {
			/**
			 * Example, assuming 1 px per dp: content 1000, sidebar 100, body 400 gives margin 500
			 * and width 225. Max is 200, so width becomes 200 and the result is 300.
			 */
			fun computeSidebarWidth(contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int {
				val margin = (contentWidth - sidebarWidth - bodyWidth).toFloat()
				var width = 0.45f * margin
				val min = dpToPx(180).toFloat()
				val max = margin - dpToPx(300).toFloat()
				// Clamp the width between the minimum and the remaining space
				if (width < min) {
					width = min
				} else if (width > max) {
					width = max
				}
				return width.roundToInt() + sidebarWidth
			}
		}
	}
}
