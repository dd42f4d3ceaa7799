/*
 * A single shared holder whose public deviceId any caller may set or read.
 */
package app.billing;

/**
 * 保存设备的广告ID
 */
public class DeviceIdStore {
    private static final DeviceIdStore INSTANCE = new DeviceIdStore();
    public String deviceId;

    public static DeviceIdStore getInstance() {
        return INSTANCE;
    }
}
