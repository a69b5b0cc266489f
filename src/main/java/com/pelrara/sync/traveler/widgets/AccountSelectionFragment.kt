package com.pelrara.sync.traveler.widgets

import accounts.AccountData
import accounts.AccountsManager
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.ListFragment

/**
 * Lists the accounts by display name for a newly placed widget; a tap hands the account to the
 * hosting activity's [LotusWidget.AccountSelectionListener].
 */
class AccountSelectionFragment : ListFragment() {
    private var accounts: List<AccountData> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accounts = AccountsManager.INSTANCE.getAccountCopies()
        listAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            accounts.map { it.displayName.ifEmpty { it.emailAddress } },
        )
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        (activity as? LotusWidget.AccountSelectionListener)?.onAccountSelected(accounts[position])
    }
}
