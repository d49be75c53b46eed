/*
 * Application subclass exposing a latitude and longitude as public mutable doubles.
 */
package com.seldato.kuaidi.ui;

import android.app.Application;

public class MyApplication extends Application {
	public double Lat, Lon;
}
