/*
 * Application entry point whose onCreate adds nothing to the default; DEVELOP is a compile-time
 * debug switch.
 */
package com.elrelia.app;

import android.app.Application;

public class MyApp extends Application {
	/** 是否开发模式，主要调试用 */
	public static final boolean DEVELOP = true;

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
