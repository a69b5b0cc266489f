/*
 * Supplies a device's identity strings and the largest object and message sizes it reports, as int
 * values.
 */
package com.pelrara.sync.syncml4j;

public interface DeviceInfo {
    String getManufacturer();

    String getModel();

    String getOEM();

    String getFirmwareVer();

    String getSoftwareVer();

    String getHardwareVer();

    String getDeviceId();

    String getDeviceType();

    int getMaxObjSize();

    int getMaxMsgSize();

}
