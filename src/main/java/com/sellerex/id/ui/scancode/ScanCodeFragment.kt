/*
 * Shows a full-screen camera QR scanner, handles the camera permission, and opens a public profile
 * from a scanned code. onViewCreated limits decoding to QR codes and arms a single decode.
 * onResume checks for a camera and the permission, then resumes the BarcodeView, and onPause
 * pauses it again. The flags scannerActive, permissionPending and permissionRequested are shared
 * between onResume and the permission result callback, so that the camera is resumed only once and
 * a dialog is not shown twice. A nested NavigationFragment supplies the animated back button, and
 * BackStackEntry describes the screen as a stateless overlay.
 */
package com.sellerex.id.ui.scancode

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import animation.Easing
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import androidx.core.content.ContextCompat as PermissionCompat
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as RequestPermissionContract
import device.DeviceFeatures
import app.dialog.AnimatedFragment
import app.dialog.ConfirmDialogFragment
import app.dialog.ConfirmDialogFragment2
import app.dialog.FeatureCheck
import app.dialog.HeadNoneFragment
import com.google.zxing.ResultPoint as DetectedPoint
import app.identity.Image
import com.journeyapps.barcodescanner.DefaultDecoderFactory as FormatDecoderFactory
import com.journeyapps.barcodescanner.BarcodeCallback as ScanCallback
import com.journeyapps.barcodescanner.BarcodeResult as ScanResult
import utils.ActivityUtils
import views.ViewUtils

class ScanCodeFragment : BaseFragment() {

	/**
	 * Cleared on grant so that a later onResume is no longer held back by this request. On denial
	 * it stays set, so the onResume that follows does not show the dialog again and clears it. On
	 * grant the scanner starts here, guarded by scannerActive so it is not started twice.
	 */
	private val permissionLauncher = registerForActivityResult(RequestPermissionContract()) { granted ->
		permissionPending = !granted

		if (granted) {
			if (!scannerActive) {
				scannerActive = true
				requireView().findViewById<BarcodeView>(R.id.camera_view).resume()
			}
		}
		else {
			// After a denial, rationale still being true means the system lets the app ask again,
			// so the rationale dialog offers a new request. False after a denial means the system
			// will not show its prompt, so the denied dialog sends the user to settings instead.
			if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				ActivityUtils.getMainActivity(this)?.let { showCameraRationaleDialog(it) }
			}
			else {
				ActivityUtils.getMainActivity(this)?.let { showCameraDeniedDialog(it) }
			}
		}
	}

	/**
	 * Builds a ConfirmDialogFragment2 from localization keys, passing "game" followed by the app
	 * label as the string list for both the title and the text. Confirm opens the app's settings
	 * page through SettingsAction, and cancel leaves the screen through CancelAction.
	 */
	fun showCameraDeniedDialog(mainActivity: MainActivity) {
		val appName1 = mainActivity.applicationInfo.loadLabel(mainActivity.packageManager).toString()
		val appName2 = mainActivity.applicationInfo.loadLabel(mainActivity.packageManager).toString()

		mainActivity.showDialog(
			dialogFragment = ConfirmDialogFragment2().apply {
				// A freshly created dialog has null arguments, so a new Bundle is used in that
				// case.
				arguments = (arguments ?: Bundle()).apply {
					putString("titleKey", "account_scan_code_camera_denied_heading_v1")
					putString("textKey", "account_scan_code_camera_denied_description")
					putString("okButtonKey", "account_scan_code_camera_denied_ok")
					putString("cancelButtonKey", "account_scan_code_camera_denied_cancel")
					putStringArrayList("titleStringKey", ActivityUtils.toArrayList(arrayOf("game", appName1)))
					putStringArrayList("textStringKey", ActivityUtils.toArrayList(arrayOf("game", appName2)))
					putBoolean("destructiveKey", false)
				}
				onConfirm = SettingsAction(mainActivity)
				onCancel = CancelAction(mainActivity)
			},
			tag = "popupDialog"
		)
	}

	/**
	 * Same dialog layout as the denied dialog, but confirm asks for the permission again, and
	 * cancel tracks the click and goes back.
	 */
	fun showCameraRationaleDialog(mainActivity: MainActivity) {
		val appName1 = mainActivity.applicationInfo.loadLabel(mainActivity.packageManager).toString()
		val appName2 = mainActivity.applicationInfo.loadLabel(mainActivity.packageManager).toString()

		mainActivity.showDialog(
			dialogFragment = ConfirmDialogFragment2().apply {
				arguments = (arguments ?: Bundle()).apply {
					putString("titleKey", "account_scan_code_camera_rationale_heading")
					putString("textKey", "account_scan_code_camera_rationale_description")
					putString("okButtonKey", "account_scan_code_camera_rationale_ok")
					putString("cancelButtonKey", "account_scan_code_camera_rationale_cancel")
					putStringArrayList("titleStringKey", ActivityUtils.toArrayList(arrayOf("game", appName1)))
					putStringArrayList("textStringKey", ActivityUtils.toArrayList(arrayOf("game", appName2)))
					putBoolean("destructiveKey", false)
				}
				onConfirm = {
					SupercellId.sharedServices.analytics.trackEvent("Scan Code - Camera Rationale Dialog", "click", "Continue")
					permissionLauncher.launch(Manifest.permission.CAMERA)
				}
				onCancelCallback = {
					SupercellId.sharedServices.analytics.trackEvent("Scan Code - Camera Rationale Dialog", "click", "Cancel")
					mainActivity.handleBack()
				}
			},
			tag = "popupDialog"
		)
	}

	/**
	 * Receives at most one result each time decodeSingle is armed, so every path that wants
	 * another scan has to call startDecoding again.
	 */
	private val scanCallback = object : ScanCallback {
		override fun barcodeResult(result: ScanResult?) {
			if (result != null) {
				val scannedString = result.result.text
				// UrlQuerySanitizer parses the query part of the scanned text, and getValue
				// returns null when the parameter is absent. For example, text ending in ?p=abc
				// gives "abc", while a code with no p parameter gives null and leads to the error
				// branch.
				val sanitizedUrl = UrlQuerySanitizer(scannedString)

				val publicProfileAssertion = sanitizedUrl.getValue("p")

				if (publicProfileAssertion != null) {
					// Pushes the profile entry with the p value as its first argument and the raw
					// scanned text as its eighth.
					ActivityUtils.getMainActivity(this@ScanCodeFragment)?.pushEntry(PublicProfileFragment.BackStackEntry(
						publicProfileAssertion,
						null,
						null,
						Image.EMPTY,
						null,
						null,
						false,
						scannedString,
						true
					))
				}
				else {
					// Decoding stopped after this one result, so it is re-armed from the message's
					// callback.
					ActivityUtils.getMainActivity(this@ScanCodeFragment)?.showErrorMessage("scan_code") {
						startDecoding()
					}
				}
			}
		}

		override fun possibleResultPoints(resultPoints: MutableList<DetectedPoint>?) {}
	}

	/**
	 * Does nothing when the fragment has no view, for example after onDestroyView.
	 */
	fun startDecoding() {
		val barcodeView = view?.findViewById<BarcodeView>(R.id.camera_view)
		if (barcodeView != null) {
			// Switch the scanner to decoding one code with this fragment's callback
			barcodeView.decodeSingle(scanCallback)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_scan_code, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val barcodeView = view.findViewById<BarcodeView>(R.id.camera_view)
		// Only QR codes are decoded, so other barcode formats in view never reach scanCallback.
		barcodeView.setDecoderFactory(FormatDecoderFactory(ActivityUtils.collectionOf(BarcodeFormat.QR_CODE)))

		// Arming happens here, but no frames arrive until resume() is called from onResume or from
		// the permission callback.
		startDecoding()
	}

	/**
	 * True between BarcodeView.resume() and pause(). It keeps onResume and the permission callback
	 * from resuming twice, and keeps onPause from pausing a stopped view.
	 */
	private var scannerActive = false
	/**
	 * Set while the system permission prompt is up and left set after a denial. The onResume that
	 * follows the prompt then only clears it instead of showing a dialog over the one the callback
	 * already showed.
	 */
	private var permissionPending = false
	/**
	 * Set on the first resume without permission. From then on, later resumes show dialogs instead
	 * of launching the request directly.
	 */
	private var permissionRequested = false

	override fun onResume() {
		super.onResume()

		// A detached fragment returns here, skipping the screen tracking below as well.
		val context = context ?: return

		if (!DeviceFeatures.hasCamera(context)) {
			ActivityUtils.getMainActivity(this)?.showErrorMessage("generic") {
				ActivityUtils.getMainActivity(this)?.handleBack()
			}
		}
		else if (PermissionCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Trace of a denial: the first resume sets requested and pending and launches the
			// prompt. The callback shows a dialog and leaves pending true. The next resume sees
			// pending and clears it. A later resume, such as returning from settings still denied,
			// shows a dialog again.
			if (!permissionRequested) {
				permissionRequested = true

				// The rationale path does not set permissionPending, because no request is
				// outstanding until the user confirms.
				if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					ActivityUtils.getMainActivity(this)?.let { showCameraRationaleDialog(it) }
				}
				else {
					permissionPending = true
					permissionLauncher.launch(Manifest.permission.CAMERA)
				}
			}
			else {
				if (!permissionPending) {
					if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						ActivityUtils.getMainActivity(this)?.let { showCameraRationaleDialog(it) }
					}
					else {
						ActivityUtils.getMainActivity(this)?.let { showCameraDeniedDialog(it) }
					}
				}
				else {
					permissionPending = false
				}
			}
		}
		else {
			// After a grant, the callback has usually already set scannerActive, so this branch
			// does not resume the view a second time.
			if (!scannerActive) {
				scannerActive = true
				requireView().findViewById<BarcodeView>(R.id.camera_view).resume()
			}
		}

		// Tracked on every resume that has a context, including the no-camera and denied paths.
		SupercellId.sharedServices.analytics.trackScreen("Scan QR Code")
	}

	override fun onPause() {
		// Pausing happens before super.onPause, while the view still exists for requireView.
		if (scannerActive) {
			scannerActive = false
			requireView().findViewById<BarcodeView>(R.id.camera_view).pause()
		}

		super.onPause()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	class NavigationFragment : AnimatedFragment() {
		override val backButton: ImageButton? get() {
			return view?.findViewById(R.id.navigation_back_button)
		}

		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
			return inflater.inflate(R.layout.fragment_scan_code_navigation, container, false)
		}

		override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			setTargetViews(ActivityUtils.viewListOf(backButton))

			super.onViewCreated(view, savedInstanceState)
		}

		override fun onDestroyView() {
			super.onDestroyView()
		}

		/**
		 * Animates the button back from the zero scale set in runAnimation, after a 300 ms delay
		 * and over 300 ms. scaleY ends at 1, and scaleX ends at the locale_mirror_flip value, so a
		 * value of -1 would end mirrored and 1 would not. Nothing runs if the fragment is no
		 * longer added.
		 */
		private class BackButtonAnimation(
			private val view: View,
			private val scale: Float,
			private val fragment: NavigationFragment
		) : () -> Unit {
			override fun invoke() {
				if (fragment.isAdded) {
					view.animate()
						.scaleX(scale)
						.scaleY(1.0f)
						.setStartDelay(300L)
						.setDuration(300L)
						.setInterpolator(Easing.EASE_IN_OUT)
						.start()
				}
			}
		}

		override fun runAnimation(view: View, animation: BaseFragment.AnimationType, reverse: Boolean) {
			super.runAnimation(view, animation, reverse)

			backButton?.apply {
				scaleX = 0f
				scaleY = 0f

				// The integer resource is converted to a float so it can be used directly as the
				// final scaleX.
				val multiplier = resources.getInteger(R.integer.locale_mirror_flip).toFloat()

				// Deferred until after layout, so the scale animation starts from the button's
				// laid-out size.
				ViewUtils.runAfterLayout(this, BackButtonAnimation(this, multiplier, this@NavigationFragment))
			}
		}
	}

	/**
	 * Cancel button of the denied dialog: it tracks the click and pops this screen, because the
	 * scanner cannot work without the permission.
	 */
	private class CancelAction(private val activity: MainActivity) : (ConfirmDialogFragment) -> Unit {
		override fun invoke(dialog: ConfirmDialogFragment) {
			SupercellId.sharedServices.analytics.trackEvent("Scan Code - Camera Denied Dialog", "click", "Cancel")
			activity.handleBack()
		}
	}

	/**
	 * Opens the system app-details page for this package. When the user comes back, onResume
	 * checks the permission again.
	 */
	private class SettingsAction(private val activity: MainActivity) : (ConfirmDialogFragment2) -> Unit {
		override fun invoke(dialog: ConfirmDialogFragment2) {
			SupercellId.sharedServices.analytics.trackEvent("Scan Code - Camera Denied Dialog", "click", "Settings")
			val intent = Intent()
			intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
			// Produces a package: URI carrying this app's package name, which the settings action
			// needs to pick the app.
			intent.data = Uri.fromParts("package", activity.packageName, null)
			activity.startActivity(intent)
		}
	}

	/**
	 * Has no fields, so writeToParcel stores nothing and EntryCreator rebuilds a plain instance.
	 */
	class BackStackEntry : BackStack.Entry() {
		companion object {
			@JvmField
			@Suppress("unused")
			val CREATOR = EntryCreator()
		}

		override fun isOverlay(): Boolean = true

		/**
		 * Both widths are zero for this overlay, which uses its own layout as hasCustomLayout
		 * reports.
		 */
		override fun getSidebarWidth(mainActivity: MainActivity, availWidth: Int, maxBodyWidth: Int, gap: Int) = 0
		override fun computeWidth(mainActivity: MainActivity, availWidth: Int, maxBodyWidth: Int, sidebarWidth: Int) = 0

		override fun usesSlideAnimation() = true

		override val fragmentClass: Class<out BaseFragment> = ScanCodeFragment::class.java

		override fun getNavigationClass(mainActivity: MainActivity) = NavigationFragment::class.java

		override fun getHeadClass(mainActivity: MainActivity) = HeadNoneFragment::class.java

		override fun hasCustomLayout() = true

		override fun canLeave(activity: MainActivity): Boolean {
			// True only when the feature check reports unavailable and the layout is not compact.
			return !FeatureCheck.isAvailable(activity, "mainActivity", "mainActivity.resources") && !ActivityUtils.isLayoutCompact(activity)
		}

		override fun describeContents(): Int {
			return 0
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {}

		class EntryCreator : Parcelable.Creator<BackStackEntry> {
			override fun createFromParcel(parcel: Parcel): BackStackEntry {
				return BackStackEntry()
			}

			override fun newArray(size: Int): Array<BackStackEntry?> {
				return arrayOfNulls(size)
			}
		}
	}
}
