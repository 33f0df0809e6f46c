// Stand-in for the IM client library: an engine's settings, kept as given. MPSEngine.start checks
// the data path, device id and long-link address; the auth services use the data path and token callback.
package com.alibaba.dingpaas.mps;

import com.alibaba.dingpaas.base.DPSEnvType;

public class MPSSettingService {
    String dataPath;
    DPSEnvType envType;
    String appId;
    String appKey;
    String appName;
    String appVersion;
    String deviceId;
    String deviceName;
    String deviceType;
    String deviceLocale;
    String osName;
    String osVersion;
    String longlinkServerAddress;
    boolean disableSslVerify;
    MPSAuthTokenCallback authTokenCallback;

    MPSSettingService() {
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setEnvType(DPSEnvType envType) {
        this.envType = envType;
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public void setOSName(String osName) {
        this.osName = osName;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /** Only checked for presence by start: nothing connects anywhere. */
    public void setLonglinkServerAddress(String address) {
        this.longlinkServerAddress = address;
    }

    public void setDisableSslVerify(boolean disableSslVerify) {
        this.disableSslVerify = disableSslVerify;
    }

    public void setAuthTokenCallback(MPSAuthTokenCallback callback) {
        this.authTokenCallback = callback;
    }
}
