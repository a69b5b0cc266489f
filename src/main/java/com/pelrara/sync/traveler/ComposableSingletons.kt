package com.pelrara.sync.traveler

import androidx.compose.runtime.Composable

/**
 * The composable content that LicenseViewer sets: the license screen with its default loader and
 * theme.
 */
object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { LicenseScreen() }
}
