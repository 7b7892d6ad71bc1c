/*
 * Declares a class with no fields or methods; only the implicit default constructor exists.
 */
package com.melsatra.elecom.api.packapi;

public class DeviceApi {

}
