/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.melsatra.elecom.check;

public class AppUpgrade {

}
