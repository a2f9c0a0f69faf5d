/*
 * A PIN entry widget that draws a row of digit boxes and places one invisible EditText across all
 * of them; that EditText is what actually receives keyboard input. Every text or focus change on
 * the EditText calls updateDigitViews, which puts one character in each box and marks the box to
 * be filled next as selected. When the last digit is typed while the field has focus, the keyboard
 * is hidden and focus is dropped. PIN changes go to onPinChangedListener and focus changes go to
 * focusChangeListener. Box widths come from the measured width, a wider gap splits the row into
 * two halves, and the text is kept across view recreation through SavedState.
 */
package com.sellerex.id.view

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import animation.Easing
import androidx.core.content.ContextCompat as ColorResolver
import com.sellerex.id.R
import app.icons.ShadowDrawableFactory
import java.util.regex.Pattern
import util.ActivityUtils
import util.FontLoader
import views.ViewUtils

class PinEntryView : ViewGroup {
    /**
     * Number of boxes, 6 by default. It is also the maximum text length, enforced by the
     * LengthFilter and by the truncation in setText.
     */
    val digits: Int
    val digitSpacing: Float
    /**
     * Extra gap added once, before the right half of the row. With 6 digits, boxes 3 to 5 are
     * shifted right by this amount.
     */
    val digitCenterExtraSpacing: Float
    /**
     * Largest box width used when the parent gives an AT_MOST width. onLayout ignores this value
     * and recomputes the width from the actual size.
     */
    val digitWidth: Float
    val digitHeight: Float

    private lateinit var editText: EditText
    /**
     * Boxes are added before the EditText, so the EditText is the last child: it is drawn on top
     * and receives touches first.
     */
    private val digitViews: List<TextView>

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // In the layout editor, the density is set to the pixel size of 1dp so that the
        // ActivityUtils dimension helpers still work.
        if (isInEditMode) {
            ActivityUtils.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        }

        // Clipping is turned off so that box shadows, and the EditText placed digitSpacing above
        // and below the bounds in onLayout, are not cut off.
        clipToPadding = false
        clipChildren = false

        // These vals must be assigned here, before the boxes are built from them; recycle runs
        // even if a getter throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.PinEntryView, defStyleAttr, 0).apply {
            try {
                digits = getInteger(R.styleable.PinEntryView_digits, 6)

                digitSpacing = getDimension(R.styleable.PinEntryView_digitSpacing, ActivityUtils.dp(7))
                digitCenterExtraSpacing = getDimension(R.styleable.PinEntryView_digitCenterExtraSpacing, ActivityUtils.dp(5))

                digitWidth = getDimension(R.styleable.PinEntryView_digitWidth, ActivityUtils.dp(50))
                digitHeight = getDimension(R.styleable.PinEntryView_digitHeight, ActivityUtils.dp(48))
            } finally {
                recycle()
            }
        }

        // The preview uses platform colour constants instead of app resources.
        @ColorInt val colorWhite = if (isInEditMode) Color.WHITE else ColorResolver.getColor(context, R.color.white)
        @ColorInt val colorBlue = if (isInEditMode) Color.BLUE else ColorResolver.getColor(context, R.color.text_blue)
        @ColorInt val colorBlack = if (isInEditMode) Color.BLACK else ColorResolver.getColor(context, R.color.black)
        @ColorInt val colorGray = if (isInEditMode) Color.LTGRAY else ColorResolver.getColor(context, R.color.gray95)

        // State lists match the first entry that fits, so the empty catch-all state must come
        // last: white text when selected, black otherwise.
        val textColors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(colorWhite, colorBlack)
        )

        this.digitViews = (0 until digits).map { i ->
            TextView(context).apply {
                typeface = FontLoader.load(context, R.font.supercell_text_android_md)
                setTextColor(textColors)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                gravity = Gravity.CENTER
                setLayerType(ViewUtils.getLayerType(this), null)
                // The selected box gets a blue rounded fill; every other box gets the gray shadow
                // drawable.
                background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        cornerRadius = ActivityUtils.dp(8).toFloat()
                        setColor(colorBlue)
                    })
                    addState(intArrayOf(), ShadowDrawableFactory.createShadow(resources, colorGray, 0f, ActivityUtils.dp(1), ActivityUtils.dp(1), 0.1f, ActivityUtils.dp(8).toFloat()))
                }

                // Inside apply, addView resolves to PinEntryView, so each box becomes a child of
                // this view.
                addView(this)
            }
        }

        // Transparent background and text, plus a hidden cursor, leave only the boxes visible
        // while the EditText still holds the text.
        editText = EditText(context).apply {
            setBackgroundColor(ColorResolver.getColor(context, android.R.color.transparent))
            setTextColor(ColorResolver.getColor(context, android.R.color.transparent))

            this.isCursorVisible = false
            filters = arrayOf(InputFilter.LengthFilter(digits))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }

            // Numeric keyboard with the password variation; imeOptions below blocks the
            // full-screen extract editor.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

            // Every touch is forwarded to PinEntryView.onTouchEvent and consumed, so the EditText
            // never moves its cursor or selection on touch; focus and keyboard are handled there.
            setOnTouchListener(object: OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    this@PinEntryView.onTouchEvent(event)
                    return true
                }
            })

            // Shows or hides the keyboard, redraws the boxes, and moves the cursor to the end so
            // typed digits append. It then reports to focusChangeListener with PinEntryView as the
            // sender.
            onFocusChangeListener = object: OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    if (hasFocus) {
                        inputMethodManager.showSoftInput(editText, 0)
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
                    }

                    updateDigitViews(this@PinEntryView, editText.text, hasFocus)
                    editText.setSelection(editText.text.length)

                    focusChangeListener?.onFocusChange(this@PinEntryView, hasFocus)
                }
            }

            addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateDigitViews(this@PinEntryView, s, editText.hasFocus())

                    // A complete PIN while focused closes the keyboard and removes focus.
                    if ((s?.length ?: 0) == digits && editText.hasFocus()) {
                        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
                        editText.clearFocus()

                        // Focusability is turned off around clearFocus and restored on the next
                        // message-loop pass, so within the same pass this EditText cannot be
                        // chosen to take focus back.
                        editText.isFocusable = false
                        editText.post(object: Runnable {
                            override fun run() {
                                editText.isFocusable = true
                                editText.isFocusableInTouchMode = true
                            }
                        })
                    }

                    // Runs after the boxes are updated, on every change, including text set
                    // through setText, setPin or state restore.
                    onPinChangedListener?.let{ it(this@PinEntryView, editText.text) }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            gravity = Gravity.BOTTOM
            addView(this)
        }
    }

    /**
     * This view does not scroll, so pressed state on children need not be delayed.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    /**
     * Total row width. Example: 6 digits of 50px with 7px spacing and 5px extra gives 300 + 35 + 5
     * = 340.
     */
    private fun calculateWidth(digitWidth: Float): Float {
        return digits * digitWidth + (digits - 1) * digitSpacing + digitCenterExtraSpacing
    }

    /**
     * Inverse of calculateWidth: (340 - 5 - 35) / 6 = 50.
     */
    private fun calculateDigitWidth(width: Float): Float {
        return (width - (digitCenterExtraSpacing) - ((digits - 1) * digitSpacing)) / digits
    }

    var onPinChangedListener: ((sender: PinEntryView, pin: CharSequence) -> Unit)? = null
    var focusChangeListener: OnFocusChangeListener? = null

    val text: CharSequence
        get() {
            return editText.text
        }

    /**
     * The standard focus-listener accessors are redirected to focusChangeListener, which is fed
     * from the inner EditText's focus changes.
     */
    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return this.focusChangeListener
    }

    override fun setOnFocusChangeListener(focusChangeListener: OnFocusChangeListener?) {
        this.focusChangeListener = focusChangeListener
    }

    fun isFull(): Boolean {
        return this.text.length == this.digits
    }

    /** Fills the PIN from the clipboard when it holds one (see pasteFromClipboard). */
    fun testClipboardForPin() = pasteFromClipboard()

    /**
     * Does nothing when the PIN is already full.
     */
    fun pasteFromClipboard() {
        if (this.isFull()) {
            return
        }

        // The first clip item is accepted only if it is at most digits + 3 characters long,
        // leaving room for spaces and brackets. Any exception is swallowed and the PIN stays as it
        // was.
        try {
            val clipText = (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.primaryClip?.getItemAt(0)?.text?.takeIf { it.length <= digits + 3 }
            // Strip spaces and square brackets around the pasted code
            val text = clipText?.let { Pattern.compile("[ \\[\\]]").matcher(it).replaceAll("") }?.takeIf { it.length == digits && it.toIntOrNull() != null }

            // Example with 6 digits: "[123 456]" has 9 characters, which passes the length check,
            // and becomes "123456" after stripping. It is accepted because its length is 6 and it
            // parses as an integer.
            if (text != null) {
                setPin(text)
                editText.clearFocus()
                // Pop effect: the view jumps to 1.4x scale and eases back to 1x over 700 ms.
                scaleX = 1.4f
                scaleY = 1.4f
                animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(Easing.DECELERATE)
                        .setDuration(700L)
                        .start()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * On ACTION_DOWN, a focused field only shows the keyboard again, since it may have been
     * dismissed. An unfocused field requests focus, and the focus listener then shows the
     * keyboard. Returning true keeps the rest of the gesture coming here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (editText.hasFocus()) {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(editText, 0)
            } else {
                editText.requestFocus()
            }

            return true
        } else {
            return super.onTouchEvent(event)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rightLeft = right - left
        val bottomTop = bottom - top

        // This local Int shadows the digitWidth property and is based on the actual laid-out
        // width.
        val digitWidth = ActivityUtils.roundToPx(calculateDigitWidth(rightLeft.toFloat()))

        digitViews.forEachIndexed { i, v ->
            val childLeft = ActivityUtils.roundToPx(i * (digitWidth + digitSpacing) + (if (i >= digits / 2) digitCenterExtraSpacing else 0f))
            v.layout(childLeft, 0, childLeft + digitWidth, bottomTop)
        }

        // The EditText spans the full width and extends digitSpacing beyond the top and bottom,
        // matching the height given in onMeasure.
        editText.layout(0, -ActivityUtils.roundToPx(digitSpacing), rightLeft, bottomTop + ActivityUtils.roundToPx(digitSpacing))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        // AT_MOST fits the boxes into the space, limiting box width to between 1 and digitWidth.
        // Example: 400px available gives 66.7, limited to 50, so the width is 340. 300px available
        // gives 43.3, so the width is about 300.
        val width = when(widthMode) {
            MeasureSpec.AT_MOST -> {
                val fittingDigitWidth = calculateDigitWidth(widthSize)
                val clampedDigitWidth = if (fittingDigitWidth < 1f) 1f else if (fittingDigitWidth > digitWidth) digitWidth else fittingDigitWidth
                ActivityUtils.roundToPx(calculateWidth(clampedDigitWidth))
            }
            MeasureSpec.UNSPECIFIED -> ActivityUtils.roundToPx(calculateWidth(digitWidth))
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            else -> ActivityUtils.roundToPx(calculateWidth(digitWidth))
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val height = when(heightMode) {
            MeasureSpec.AT_MOST -> {
                val maxHeight = ActivityUtils.roundToPx(digitHeight)
                // Height is limited to between 1 and digitHeight in pixels.
                if (heightSize < 1) 1 else if (heightSize > maxHeight) maxHeight else heightSize
            }
            MeasureSpec.UNSPECIFIED -> ActivityUtils.roundToPx(digitHeight)
            MeasureSpec.EXACTLY -> heightSize
            else -> ActivityUtils.roundToPx(digitHeight)
        }

        setMeasuredDimension(width, height)

        // Children are measured from the final width so they match the widths onLayout computes.
        digitViews.forEach { v ->
            v.measure(
                    MeasureSpec.makeMeasureSpec(ActivityUtils.roundToPx(calculateDigitWidth(width.toFloat())), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }

        editText.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((ActivityUtils.roundToPx(digitSpacing)) * 2 + height, MeasureSpec.EXACTLY)
        )
    }

    /**
     * setText triggers the text watcher, which redraws the boxes and notifies
     * onPinChangedListener. The cursor is then moved to the end.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        state.text?.let {
            setText(it)
        }

        editText.setSelection(state.text?.length ?: 0)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Returns null, and saves no text, when the superclass has no state.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                text = editText.text.toString()
            }
        }
    }

    fun setPin(pin: String) {
        setText(pin)
    }

    /**
     * Writes the text after the parent state. The Parcel constructor must read the fields in the
     * same order.
     */
    class SavedState: View.BaseSavedState {
        companion object {
            @JvmField val CREATOR = object: Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel?): SavedState {
                    return SavedState(source!!)
                }

                override fun newArray(size: Int): Array<out SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        var text: String? = null

        constructor(superState: Parcelable): super(superState)
        constructor(source: Parcel): super(source) {
            text = source.readString()
        }

        override fun writeToParcel(dest: Parcel?, flags: Int) {
            super.writeToParcel(dest, flags)
            dest?.writeString(text)
        }
    }

    fun setText(text: CharSequence) {
        val maxTextLength = digits
        // Text longer than the digit count is cut. Example with 6 digits: "1234567" becomes
        // "123456".
        editText.setText(if (text.length > maxTextLength) text.subSequence(0, maxTextLength) else text)
    }

    companion object {
        /**
         * Box i shows character i. While focused, the selected box is the one at index length, the
         * next to fill; when full, that index is out of range, so the last box is selected
         * instead. Example with 6 digits: length 2 selects box 2, and length 6 selects box 5.
         * Unfocused, no box is selected.
         */
        private fun updateDigitViews(pinEntryView: PinEntryView, s: CharSequence?, hasFocus: Boolean) {
            val length = s?.length ?: 0

            pinEntryView.digitViews.forEachIndexed { index, view ->
                view.text =
                    if (length > index) {
                        s?.subSequence(index, index + 1)?.toString() ?: ""
                    } else {
                        ""
                    }

                view.isSelected =
                    if (hasFocus) {
                        index == length || (index == (pinEntryView.digits - 1) && length == pinEntryView.digits)
                    } else {
                        false
                    }
            }
        }
    }
}
