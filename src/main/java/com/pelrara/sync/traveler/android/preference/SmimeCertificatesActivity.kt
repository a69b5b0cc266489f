package com.pelrara.sync.traveler.android.preference

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.elvatra.CkByteData

/**
 * The S/MIME certificate preference's screen: lists the user's certificates and imports a .p12
 * file picked through its add button.
 */
class SmimeCertificatesActivity : SmimePreferenceActivity() {
    private val viewModel: SmimeCertPreference by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.addCertificateAction = {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("application/x-pkcs12").addCategory(Intent.CATEGORY_OPENABLE), 3112)
        }
        viewModel.resultCallback = { alias, _ -> viewModel.removeAlias(alias) }
        viewModel.onMakePrimary = { viewModel.setDefaultAlias(it) }
        setContent { ChooseSmimeCertificatePreferenceComposable().Content(viewModel) }
    }

    override fun onFileLoaded(content: CkByteData) = viewModel.beginImport(content)
}
