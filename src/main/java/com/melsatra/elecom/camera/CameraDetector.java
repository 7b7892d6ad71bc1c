/*
 * Tells whether any attached USB device has a vendor ID listed in the app's device_filter XML
 * resource. The IDs are parsed from the vendor-id attribute of each usb-device element and kept in
 * a static list, so every instance shares them and only the first successful parse reads the
 * resource.
 */
package com.melsatra.elecom.camera;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.melsatra.elecom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraDetector {
    public static final int DEVICE_XML_RES_ID = R.xml.device_filter;
    public static final String NODE_USB_DEVICE = "usb-device";
    public static final String ATTR_VENDOR_ID = "vendor-id";

    private Context mContext;
    /**
     * Static cache shared by all instances; it stays null until a parse completes.
     */
    private static List<Integer> SUPPORTED_USB_DEVICE;

    public CameraDetector(Context context) {
        this.mContext = context;
    }

    /**
     * Scans UsbManager's current device list and returns true on the first vendor match, so with
     * no attached devices the result is false.
     */
    public boolean hasAvailableDevice() {
        List<Integer> supportedUsbDeviceIds = getSupportedUSBDeviceIds();
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> entry : deviceMap.entrySet()) {
            UsbDevice usbDevice = entry.getValue();
            int deviceId = usbDevice.getVendorId();
            if (supportedUsbDeviceIds.contains(Integer.valueOf(deviceId))) {
                return true;
            }
        }
        return false;
    }

    private List<Integer> getSupportedUSBDeviceIds() {
        if (null == SUPPORTED_USB_DEVICE) {
            initSupportedUSBDeviceIds();
        }
        return SUPPORTED_USB_DEVICE;
    }

    private void initSupportedUSBDeviceIds() {
        XmlResourceParser xrp = null;
        try {
            xrp = mContext.getResources().getXml(DEVICE_XML_RES_ID);
            List<Integer> usdDeviceIds = new ArrayList<>();
            // Walks the parser's events until END_DOCUMENT, calling next at the end of each pass.
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    String name = xrp.getName();
                    if (NODE_USB_DEVICE.equals(name)) {
                        // The value -1 is returned for an element with no vendor-id attribute, and
                        // such elements are skipped.
                        final int defaultIntVal = -1;
                        int usbDeviceVal = xrp.getAttributeIntValue(null, ATTR_VENDOR_ID, defaultIntVal);
                        if (usbDeviceVal != defaultIntVal) {
                            usdDeviceIds.add(usbDeviceVal);
                        }
                    }
                } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {

                } else if (xrp.getEventType() == XmlResourceParser.TEXT) {

                }
                xrp.next();
            }
            // The cache is assigned only after the whole document is parsed, so an exception
            // leaves it null and the next call parses again.
            SUPPORTED_USB_DEVICE = usdDeviceIds;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on both the normal and the exception path.
            if (xrp != null) {
                xrp.close();
            }
        }
    }
}
