package account

import com.sellerex.id.view.SubPageTabLayout
import app.account.ui.setTitleKey as setTitleKeyOf

fun SubPageTabLayout.setTitleKey(key: String) = setTitleKeyOf(key)
