package app.account.ui

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import java.util.Locale

/**
 * Phone number helper methods
 */
object PhoneNumberUtils {

    /**
     * Returns a list of all regions where SMS authentication may be used: the supported
     * regions that are also listed in the remote configuration.
     */
    fun getSmsRegions(): List<String> {
        val smsRegions = SupercellId.remoteConfiguration
                .getCollection(RemoteConfigKey.SMS_REGIONS)
        // A missing or empty remote list turns SMS off in every region rather than allowing all of
        // them.
        if (smsRegions.isNullOrEmpty()) {
            return emptyList()
        }

        // Only entries that match libphonenumber's upper-case region codes survive the
        // intersection.
        return PhoneNumberUtil.getInstance().supportedRegions.intersect(smsRegions).toList()
    }

    /**
     * Returns null only when parsing fails. A parsed number may still be invalid, see
     * isSupportedNumber.
     */
    fun parseNumber(phoneNumber: String, regionCode: String): Phonenumber.PhoneNumber? {
        return try {
            val p = PhoneNumberUtil.getInstance()
            Phonenumber.PhoneNumber().also { phone ->
                p.parseAndKeepRawInput(phoneNumber, regionCode, phone)
            }
        } catch (e: NumberParseException) {
            // Not a valid number
            null
        }
    }

    /**
     * Format given phone number for RTL display. This method should be used for readonly strings.
     * The returned result is wrapped in LEFT-TO-RIGHT EMBEDDING and POP DIRECTIONAL FORMATTING
     * control characters.
     */
    fun formatPhoneForDisplay(phone: String): String {
        return try {
            val pn = Phonenumber.PhoneNumber()
            // "ZZ" is libphonenumber's unknown region, so only input starting with + and a country
            // code parses here.
            PhoneNumberUtil.getInstance().parse(phone, "ZZ", pn)
            "\u202A${PhoneNumberUtil.getInstance().format(pn, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)}\u202C"
        } catch (ignored: NumberParseException) {
            // Unparseable input is returned as it is, without the direction marks.
            phone
        }
    }

    /**
     * Format given phone number to standard international format. The formatted string does not
     * contain the leading + and country calling code.
     * This method should be used for editable views only; for display purpose see
     * [formatPhoneForDisplay].
     */
    fun formatInternational(phoneNumber: Phonenumber.PhoneNumber?): String {
        if (phoneNumber == null) return ""

        var formatted = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        // For example, country code 358 gives the prefix "+358 ", so "+358 40 1234567" becomes "40
        // 1234567".
        val prefix = "+${phoneNumber.countryCode} "

        if (formatted.startsWith(prefix)) {
            formatted = formatted.substring(prefix.length)
        }
        return formatted
    }

    /**
     * Returns the region code of the given phone number.
     */
    fun regionCodeOf(phoneNumber: Phonenumber.PhoneNumber?): String? {
        return if (phoneNumber == null) null else PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber)
    }

    /**
     * Returns true if given phone number is in the list of regions supporting SMS verification
     */
    fun isSmsRegion(phoneNumber: Phonenumber.PhoneNumber?): Boolean {
        val region = regionCodeOf(phoneNumber) ?: return false
        // The remote list is read again on every call.
        return getSmsRegions().contains(region)
    }

    fun isSupportedNumber(phoneNumber: Phonenumber.PhoneNumber?): Boolean {
        if (phoneNumber == null) return false
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
    }

    /**
     * Returns null when there is no context or telephony service, or when the region is not an SMS
     * region.
     */
    fun getSimRegion(activityContext: Context?): String? {

        // Get user location based on their sim card
        return activityContext?.getSystemService(Context.TELEPHONY_SERVICE)
                ?.let { it as? TelephonyManager }
                ?.simCountryIso
                ?.let { simCountry ->
                    if (simCountry.toUpperCase(Locale.ENGLISH).isNotEmpty()) {
                        simCountry.toUpperCase(Locale.ENGLISH)
                    } else {
                        Locale.getDefault().country
                    }
                }
                ?.let { simRegion ->
                    // Make sure the region is one of the SMS authentication supported regions.
                    getSmsRegions().firstOrNull { simRegion == it }
                }
    }
}
