// Stand-in of a device-id SDK (an outside library that can't be had): it knows no id, so the app
// uses the id AppUtils.getDeviceId finds on the phone.
package org.device;

public class DeviceIdProvider {

    public static String getDeviceId() {
        return null;
    }
}
