package com.pelrara.sync.client.room

/** One intermediate certificate as PEM text (table smime_intermediate_certificate). */
data class SmimeIntermediateCertificateEntity(val certificate: String?)
