// Stand-in for the Baidu location SDK's LocationClientOption (not served here): keeps the options
// the app sets; only isNeedAddress changes what the stand-in reports.
package com.baidu.location;

public class LocationClientOption {

    public boolean isNeedAddress;
    private boolean openGps;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException = true;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public boolean isIgnoreKillProcess() {
        return ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public boolean isIgnoreCacheException() {
        return ignoreCacheException;
    }
}
