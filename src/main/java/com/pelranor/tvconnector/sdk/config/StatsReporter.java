package com.pelranor.tvconnector.sdk.config;

/**
 * 统计上报：把动作拼到统计地址上，在新线程里由 CommandRunnable 交给 Reporter 发送。
 */
public final class StatsReporter {
    private static StatsReporter instance;

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        if (instance == null)
            instance = new StatsReporter();
        return instance;
    }

    public final void reportAction(String action, String type, String value) {
        String url = SwitchInfo.getInstance().getSdkLogUrl() + "?"
                + DeviceInfo.getInstance().toEncodedString()
                + "&pkg=" + DeviceInfo.getInstance().getAppPkgName()
                + "&action=" + action + "&type=" + type + "&value=" + value;
        new Thread(new CommandRunnable(this, url)).start();
    }
}
