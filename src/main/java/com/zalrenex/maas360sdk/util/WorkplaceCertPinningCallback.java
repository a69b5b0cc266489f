/*
 * Supplies certificate pinning data built afresh from the core's current pinning info on every
 * request. getRemoteHostCertsDetails creates a new list and fills it through
 * populateWorkplaceAppsPinningCerts, which adds at most two entries: one mapping each server host
 * to its certificates, and one holding proxy certificates. When pinning is disabled the list stays
 * empty. Error notifications are ignored.
 */
package com.zalrenex.maas360sdk.util;

import android.text.TextUtils;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360CertPinningInfo;
import com.zalrenex.maas360.android.utilities.UrlUtils;
import com.zalrenex.maas360sdk.core.SDKCore;

import shared.common.base.logging.Logger;
import shared.common.base.security.pinning.CertPinningCallback;
import shared.common.base.security.pinning.HostCertsDetail;
import shared.common.base.security.pinning.PinningCertType;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkplaceCertPinningCallback implements CertPinningCallback {

    private static WorkplaceCertPinningCallback sInstance = null;

    private static final String TAG = "WorkplaceCertPinningCallback";

    private WorkplaceCertPinningCallback() {
            // Nothing to do.
    }

    /**
     * Created lazily on the first call; the lock makes concurrent first calls build only one
     * instance.
     */
    public static WorkplaceCertPinningCallback getInstance() {
        if (sInstance == null) {
            synchronized (WorkplaceCertPinningCallback.class) {
                if (sInstance == null) {
                    sInstance = new WorkplaceCertPinningCallback();
                }
            }
        }
        return sInstance;
    }

    /**
     * Get the details of remote hosts for which certificate pinning is required.
     *
     * @return List of host cert detail data.
     */
    @Override
    public List<HostCertsDetail> getRemoteHostCertsDetails() {
        final List<HostCertsDetail> hostCertsList = new ArrayList<>();
        populateWorkplaceAppsPinningCerts(hostCertsList);
        return hostCertsList;
    }

    /**
     * Receives error details; they are ignored.
     *
     * @param errorDetails Type of error string.
     */
    @Override
    public void notifyErrorDetails(String errorDetails) {
            // Nothing to do.
    }

    private void populateWorkplaceAppsPinningCerts(List<HostCertsDetail> certList) {
        Logger.debug(TAG, "CP : Populating workplace apps pinning certs");
        try {
            MaaS360CertPinningInfo certPinningInfo = SDKCore.getInstance(false).getCertPinningInfo();
            if (certPinningInfo.isPinningEnabled()) {
                Map<String, List<X509Certificate>> hostCertsMap = new HashMap<>();
                // Setting the server pinned certificates
                for (MaaS360CertPinningInfo.CertPinningInfo config : certPinningInfo.getCertPinningInfoList()) {
                    // Configs whose server URL yields no host are skipped entirely.
                    String host = UrlUtils.extractHost(config.getServerUrl());
                    if (TextUtils.isEmpty(host)){
                        continue;
                    }

                    List<X509Certificate> configWldCerts = new ArrayList<>();
                    // Configs for the same host share one list, so two configs for one host with a
                    // certificate each give that host two certificates.
                    if (hostCertsMap.containsKey(host)) {
                        configWldCerts = hostCertsMap.get(host);
                    }
                    X509Certificate certificate = config.getCertificate();
                    // A config without a certificate still registers its host, possibly with an
                    // empty list.
                    if (certificate != null) {
                        configWldCerts.add(certificate);
                    }

                    hostCertsMap.put(host, configWldCerts);
                    Logger.debug(TAG, "CP : Populating " + configWldCerts.size(), " cert(s) for: ",
                            host);
                }
                // The workplace entry is added only when at least one host was found.
                if (!hostCertsMap.isEmpty()) {
                    certList.add(new HostCertsDetail(PinningCertType.WORKPLACE_APPS, hostCertsMap));
                }

                Logger.debug(TAG, "CP : Populating proxy pinning certs");
                // Setting the proxy pinned certificates
                List<X509Certificate> proxyCerts = certPinningInfo.getProxyCerts();
                // The proxy entry is added only when there is at least one proxy certificate.
                if (!proxyCerts.isEmpty()) {
                    certList.add(new HostCertsDetail(PinningCertType.SSL_PROXY, proxyCerts));
                    Logger.debug(TAG, "CP : Populating " + proxyCerts.size(), " cert(s) for proxy"
                            + " pinning");
                }
            } else {
                Logger.debug(TAG, "CP : Workplace apps pinning not enabled in policy");
            }
        } catch (Exception e) {
            // Any exception is only logged, so entries added before the failure stay in the
            // returned list.
            Logger.logException(TAG, e);
        }
    }
}
