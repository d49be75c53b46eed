/*
 * Declares a class that has no members.
 */
package com.seldato.kuaidi.location;

public class LocationManager {
}
