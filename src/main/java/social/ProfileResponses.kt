package social

import app.identity.IdPublicProfile
import org.json.JSONObject

// The social server's answers, under the names that the public-profile screens use.

typealias ProfileResponseParser = account.ResponseDataMapper1
typealias ProfileByIdResponseParser = account.ResponseDataMapper1
typealias ReportResponseHandler = account.ResponseDataMapper1
typealias ReportResultHandler = account.ConstantTrue1

/** The public profile in a profile.get answer. */
object ProfileResultMapper : (JSONObject) -> IdPublicProfile {
    override fun invoke(data: JSONObject): IdPublicProfile = IdPublicProfile(data)
}

typealias ProfileByIdResultMapper = ProfileResultMapper
