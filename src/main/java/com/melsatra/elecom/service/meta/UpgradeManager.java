/*
 * Declares an empty public class with no fields or methods.
 */
package com.melsatra.elecom.service.meta;

public class UpgradeManager {
}
