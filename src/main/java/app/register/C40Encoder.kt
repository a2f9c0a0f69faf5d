/*
 * Turns message characters into C40 values, packs each three of them into two codewords, and
 * decides when to stop and leave the rest of the message to another mode. encode reads characters
 * through context.pos and passes each one to encodeChar, which adds one or more values to a
 * pending buffer. At the end of the message, rollbackChar removes trailing characters so the last
 * triplet is not left with a single value. At each triplet boundary, encode asks
 * HighLevelEncoder.lookAheadMode whether to leave C40. finishEncoding then flushes the buffer, and
 * the image-loading callbacks do nothing.
 */
package app.register

import android.graphics.Bitmap
import android.view.View
import app.barcode.HighLevelEncoder
import app.datamatrix.Encoder
import app.datamatrix.LinearSystem
import app.graphics.RenderTarget
import app.imageio.ImageException
import app.imageloader.ImageLoadingListener

internal open class C40Encoder(value: Int) : Encoder, ImageLoadingListener {

    /**
     * Mode number compared with lookAheadMode's result to decide whether to keep encoding in C40.
     */
    open val encodingMode: Int
        get() = 1

    override fun encode(context: LinearSystem) {
        val buffer = StringBuilder()

        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            context.pos++

            var newMode = encodeChar(c, buffer)

            // Codewords the full triplets will produce: (length / 3) shl 1, e.g. 7 values give 2
            // triplets, which give 4 codewords.
            val count = buffer.length / 3 shl 1

            val unwrappedDataCodewords = context.codewordCount() + count
            // Symbol size is chosen for the written codewords plus the pending ones, so available
            // below is the capacity that would remain.
            context.updateSymbolInfo(unwrappedDataCodewords)

            val available = context.symbolInfo.dataCapacity - unwrappedDataCodewords
            if (!context.hasMoreCharacters()) {
                // Avoid having a single C40 value in the last triplet
                val removed = StringBuilder()
                // Two leftover values are kept only when exactly 2 codewords remain, because
                // finishEncoding pads them to a full triplet.
                if (buffer.length % 3 == 2) {
                    if (available != 2) {
                        newMode = rollbackChar(context, buffer, removed, newMode)
                    }
                }

                // One leftover value is kept only when encodeChar's last result was at most 3 and
                // exactly 1 codeword remains, the case finishEncoding sends back to ASCII.
                while (buffer.length % 3 == 1 &&
                        (newMode <= 3 && available != 1 || newMode > 3)) {
                    newMode = rollbackChar(context, buffer, removed, newMode)
                }
                break
            }

            // The mode is checked only when no values are pending, so leaving the loop never
            // splits a triplet; finishEncoding still runs afterwards.
            if (buffer.length % 3 == 0) {
                val newMode = HighLevelEncoder.lookAheadMode(context.message, context.pos, encodingMode)
                if (newMode != encodingMode) {
                    context.newEncoding = 0
                    break
                }
            }
        }

        finishEncoding(context, buffer)
    }

    /**
     * Deletes the last previousNewMode values from buffer and moves pos back one. It re-encodes
     * the character now at pos into removed and returns that length as the size for the next
     * rollback. It clears symbolInfo so the next updateSymbolInfo call recomputes it.
     */
    open fun rollbackChar(context: LinearSystem, buffer: StringBuilder, removed: StringBuilder, previousNewMode: Int): Int {
        var newMode = previousNewMode
        val lastCharSize = newMode
        val length = buffer.length
        buffer.delete(length - lastCharSize, length)
        context.pos--
        val c = context.currentChar()
        newMode = encodeChar(c, removed)
        context.symbolInfo = null
        return newMode
    }

    open fun finishEncoding(context: LinearSystem, buffer: StringBuilder) {
        val unwritten = buffer.length / 3 shl 1
        val rest = buffer.length % 3

        val curCodewordCount = context.codewordCount() + unwritten
        context.updateSymbolInfo(curCodewordCount)
        val available = context.symbolInfo.dataCapacity - curCodewordCount

        // Two values plus a Shift 1 pad make a full triplet, e.g. 5 values become 6, which give 4
        // codewords.
        if (rest == 2) {
            buffer.append('\u0000') //Shift 1
            while (buffer.length >= 3) {
                packTriplet(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.codewords.append('\u00fe') //Unlatch
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length >= 3) {
                packTriplet(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.codewords.append('\u00fe') //Unlatch
            }
            // Fall back to ASCII encoding for last byte
            context.pos--
        } else if (rest == 0) {
            while (buffer.length >= 3) {
               packTriplet(context, buffer)
            }
            // Unlatch is written only if the symbol has room left or more characters follow.
            if (available > 0 || context.hasMoreCharacters()) {
                context.codewords.append('\u00fe') //Unlatch
            }
        } else {
            // Should not reach here.
            throw IllegalStateException("Unexpected case. Please report!")
        }
        context.newEncoding = 0
    }

    /**
     * Appends this character's C40 values to sb and returns how many it added. Caller code treats
     * this count as the character's size.
     */
    open fun encodeChar(c: Char, sb: StringBuilder): Int {
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c >= '0' && c <= '9') {
            // Digits map to 4..13, e.g. '7' is 55 - 48 + 4 = 11.
            sb.append((c.toInt() - 48 + 4).toChar())
            return 1
        }
        if (c >= 'A' && c <= 'Z') {
            // Letters map to 14..39, e.g. 'Z' is 90 - 65 + 14 = 39.
            sb.append((c.toInt() - 65 + 14).toChar())
            return 1
        }
        if (c < ' ') {
            sb.append('\u0000') //Shift 1 Set
            sb.append(c)
            return 2
        }
        // '!'..'/' map to 0..14 after Shift 2.
        if (c <= '/') {
            sb.append('\u0001') //Shift 2 Set
            sb.append((c.toInt() - 33).toChar())
            return 2
        }
        if (c <= '@') {
            sb.append('\u0001') //Shift 2 Set
            // ':'..'@' map to 15..21, e.g. ':' is 58 - 58 + 15 = 15.
            sb.append((c.toInt() - 58 + 15).toChar())
            return 2
        }
        if (c in '[' .. '_') {
            sb.append('\u0001') //Shift 2 Set
            sb.append((c.toInt() - 91 + 22).toChar())
            return 2
        }
        if (c <= '\u007f') {
            sb.append('\u0002') //Shift 3 Set
            sb.append((c.toInt() - 96).toChar())
            return 2
        }
        // Chars above 127 are encoded as their value minus 128 after these two prefixes. For
        // example, char 193 becomes 65 ('A'), which gives 14, so the total is 3.
        sb.append("\u0001\u001e") //Shift 2, Upper Shift
        var len = 2
        len += encodeChar((c.toInt() - 128).toChar(), sb)
        return len
    }

    open fun drawTextLine(target: RenderTarget, x: Float, y: Float, z: Float) {
        throw NullPointerException()
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {

    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {

    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: ImageException?) {

    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {

    }

    companion object {

        // Packs three C40 values into two codewords
        @JvmStatic
        fun packTriplet(context: LinearSystem, buffer: StringBuilder) {
            // Needs at least three values in buffer. For example, 14, 15, 16 give 14*1600 + 15*40
            // + 16 + 1 = 23017, which yields codewords 89 and 233.
            val c1 = buffer[0].toInt() * 1600 + buffer[1].toInt() * 40 + buffer[2].toInt() + 1
            val d1 = (c1 / 256).toChar()
            val d2 = (c1 % 256).toChar()
            context.codewords.append(String(charArrayOf(d1, d2)))
            buffer.delete(0, 3)
        }
    }

}
