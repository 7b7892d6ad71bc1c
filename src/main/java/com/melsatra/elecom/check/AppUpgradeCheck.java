/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.melsatra.elecom.check;

public class AppUpgradeCheck {

}
