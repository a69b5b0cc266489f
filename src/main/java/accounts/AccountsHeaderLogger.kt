package accounts

import com.pelrara.android.common.logging.AppLogger

object AccountsHeaderLogger {
    fun logUpdateAccountsHeaderView() {
        AppLogger.traceMessage("AccountsHeader: updating the accounts header view")
    }
}
