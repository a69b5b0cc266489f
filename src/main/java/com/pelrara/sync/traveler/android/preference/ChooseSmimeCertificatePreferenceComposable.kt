package com.pelrara.sync.traveler.android.preference

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FabPosition
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.textinput.TextInputDialog
import app.textinput.messageDialog
import com.pelrara.sync.traveler.R

/**
 * Composables of the preference screen for choosing S/MIME certificates.
 */
class ChooseSmimeCertificatePreferenceComposable {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content(viewModel: CertificateViewModel = SmimeCertPreference()) {
        MaterialTheme {
            Scaffold(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                topBar = { TopAppBar(title = { Text(stringResource(viewModel.titleResId)) }) },
                floatingActionButton = { AddCertificateFab(viewModel.isAddButtonShown, viewModel.addButtonLabelResId, viewModel.addCertificateAction) },
                floatingActionButtonPosition = FabPosition.Center,
            ) { padding -> Body(viewModel, padding) }
        }
    }

    @Composable
    private fun Body(vm: CertificateViewModel, padding: PaddingValues) {
        val cancel = stringResource(R.string.common_cancel)
        val ok = stringResource(R.string.common_ok)
        Column(Modifier.padding(padding)) {
            if (vm.validationMessage.isNotEmpty()) {
                // A warning the user may accept, or an error that only cancels.
                messageDialog(
                    stringResource(if (vm.isValidationWarning) R.string.jsmime_alias_invalid_title else R.string.jsmime_alias_error_title),
                    vm.validationMessage, if (vm.isValidationWarning) stringResource(R.string.jsmime_alias_invalid_action) else "", cancel, vm.onValidationDialogResult)
            }
            if (vm.isShowingAlreadyInstalled) messageDialog(stringResource(vm.alreadyInstalledTitleResId), vm.getAlreadyInstalledMessage(), ok, "", vm.onAlreadyInstalledResult)
            if (vm.isShowingRemoveConfirmation) {
                messageDialog(stringResource(R.string.delete_confirmation_title), stringResource(R.string.jsmime_delete_confirmation_message),
                    stringResource(R.string.jsmime_delete_confirmation_action), cancel, vm.onRemoveConfirmationResult)
            }
            if (vm.isShowingTruncationUpdate) {
                messageDialog(stringResource(R.string.jsmime_truncation_update_title), stringResource(R.string.jsmime_truncation_update_message),
                    ok, "", vm.onTruncationUpdateResult)
            }
            if (vm.isShowingPasswordDialog) {
                TextInputDialog(stringResource(R.string.jsmime_certificate_dialog_title), stringResource(R.string.jsmime_certificate_password_prompt),
                    vm.enteredPassword, { vm.enteredPassword = it }, password = true, hint = vm.passwordError, confirmText = cancel, onDismiss = vm.onPasswordDialogResult)
            }
            if (vm.isShowingAliasDialog) {
                TextInputDialog(stringResource(R.string.jsmime_certificate_dialog_title), stringResource(R.string.jsmime_certificate_alias_prompt),
                    vm.alias, { vm.alias = it }, hint = vm.aliasError, confirmText = cancel, onDismiss = vm.onAliasDialogResult)
            }
            if (vm.isShowingInvalidCertificate) {
                messageDialog(stringResource(R.string.jsmime_invalid_certificate_title), stringResource(R.string.jsmime_invalid_certificate_message),
                    ok, "", vm.onInvalidCertificateResult)
            }
            Spacer(Modifier.height(16.dp))
            Text(stringResource(vm.introResId), Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(16.dp))
            HorizontalDivider()
            NoCertificatesMessage(vm.certificates.isEmpty(), vm.emptyListResId)
            CertificatesColumn(vm)
        }
    }

    @Composable
    private fun NoCertificatesMessage(visible: Boolean, messageRes: Int) {
        AnimatedVisibility(visible, enter = fadeIn(tween(200)), exit = fadeOut(tween(200))) {
            Box(Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.Center) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.weight(0.2f))
                    Text(stringResource(messageRes), Modifier.weight(1f).alpha(0.6f), textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.weight(0.2f))
                }
            }
        }
    }

    @Composable
    private fun CertificatesColumn(vm: CertificateViewModel) {
        val certificates = vm.certificates
        if (certificates.isEmpty()) return
        LazyColumn(Modifier.fillMaxHeight()) {
            // One row per certificate, then room for the button floating over the list's end.
            items(certificates.size + 1, key = { it }) { index ->
                if (index < certificates.size) {
                    val cert = certificates[index]
                    CertificateRow(vm, cert, certificates.size == 1)
                    HorizontalDivider()
                } else {
                    Spacer(Modifier.height(64.dp).testTag("FAB clearance"))
                }
            }
        }
    }

    @Composable
    private fun CertificateRow(vm: CertificateViewModel, cert: CertificateViewModel.CertificateData, allowRemovePrimary: Boolean) {
        val context = LocalContext.current
        Row(
            Modifier.fillMaxWidth().heightIn(min = 40.dp).padding(horizontal = 16.dp)
                .clickable { vm.showCertificateDialog(context, cert.alias, cert.certificateId) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Spacer(Modifier.height(8.dp))
                Text(cert.alias, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(4.dp))
                Text(cert.expiration, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.width(12.dp))
            if (!cert.isPrimary || allowRemovePrimary) {
                IconButton({ vm.selectAlias(cert.alias, cert.certificateId) }, Modifier.size(20.dp).testTag("remove " + cert.alias)) {
                    Image(painterResource(R.drawable.jsmime_certificate_icon), stringResource(R.string.jsmime_certificate_icon_description))
                }
            }
            vm.onMakePrimary?.let { onMakePrimary ->
                Spacer(Modifier.width(12.dp))
                IconButton({ onMakePrimary(cert.alias) }, Modifier.size(24.dp).testTag("make primary " + cert.alias)) {
                    Image(painterResource(if (cert.isPrimary) R.drawable.jsmime_primary_icon else R.drawable.jsmime_secondary_icon),
                        stringResource(if (cert.isPrimary) R.string.jsmime_primary_icon_description else R.string.jsmime_secondary_icon_description))
                }
            }
        }
    }

    @Composable
    private fun AddCertificateFab(visible: Boolean, labelRes: Int, onAddCertificate: () -> Unit) {
        AnimatedVisibility(visible, enter = fadeIn(tween(200)), exit = slideOutVertically(tween(500)) { it * 2 }) {
            ExtendedFloatingActionButton(
                text = { Text(stringResource(labelRes), style = MaterialTheme.typography.labelLarge) },
                icon = { Icon(Icons.Filled.Add, null) },
                onClick = onAddCertificate,
            )
        }
    }
}
