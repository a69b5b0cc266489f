package com.pelrara.sync.traveler.android.preference

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet

/**
 * The preference naming the S/MIME certificate used by default; its summary is that
 * certificate's alias.
 */
open class ChooseSmimeCertificatePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {

    /** Shows the current default alias, e.g. after a certificate was imported or removed. */
    fun refreshSummary() {
        summary = SmimeCertPreference.getDefaultAlias()
    }
}
