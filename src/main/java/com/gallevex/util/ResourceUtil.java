/*
 * Resets a Resources configuration to its defaults and, above SDK 23, pins the density to the
 * display's initial density. This undoes user changes to font and display size.
 * getDefaultDisplayDensity finds that density once and caches it in a static field used by the
 * three setters.
 */
package com.gallevex.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

public class ResourceUtil {
	public static int DEFAULT_DENSITY_DPI;
	public static int getDefaultDisplayDensity() {
		// A positive cached value is returned at once; a failed lookup leaves the field at 0, so
		// the next call tries again.
		if(DEFAULT_DENSITY_DPI > 0) {
			return DEFAULT_DENSITY_DPI;
		}
		// Uses a fixed 480 for this model string and skips the reflective lookup.
		if("LYA-AL00P".equals(Build.MODEL)) {
			DEFAULT_DENSITY_DPI = 480;
			return DEFAULT_DENSITY_DPI;
		}
		try {
			// Reflects into the window manager service to read the initial density of the default
			// display; any failure falls through to -1.
			Class c = Class.forName("android.view.WindowManagerGlobal");
			Method manager = c.getMethod("getWindowManagerService");
			manager.setAccessible(true);
			Object obj = manager.invoke(c);
			Method m1 = obj.getClass().getMethod("getInitialDisplayDensity", int.class);
			m1.setAccessible(true);
			DEFAULT_DENSITY_DPI = (int) m1.invoke(obj, Display.DEFAULT_DISPLAY);
			return DEFAULT_DENSITY_DPI;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static void setToDefault(Resources resource, Configuration configuration) {
		configuration.setToDefaults();
		// At SDK 23 and below only the defaults are applied; above it, a lookup result of -1 keeps
		// the default density.
		if(Build.VERSION.SDK_INT > 23){
			int d = getDefaultDisplayDensity();
			if(d != -1){
				configuration.densityDpi = d;
			}
		}
		resource.updateConfiguration(configuration, resource.getDisplayMetrics());
	}

	public static void setDefaultDisplay(Resources resource) {
		Configuration configuration;
		// Does nothing at SDK 23 and below.
		if (android.os.Build.VERSION.SDK_INT > 23) { // 改变字体大小及显示
			configuration = new Configuration();
			configuration.setToDefaults(); // 设置默认设置
			int d = getDefaultDisplayDensity();
			if(d != -1){
				configuration.densityDpi = d;
			}
			resource.updateConfiguration(configuration, resource.getDisplayMetrics());
		}
	}

	public static Resources wrapResources(Resources res){
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		if(android.os.Build.VERSION.SDK_INT > 23){
			int d = getDefaultDisplayDensity();
			if(d != -1) {
				configuration.densityDpi = d;
			}
		}
		res.updateConfiguration(configuration, res.getDisplayMetrics());
		// Returns the same object that was passed in, updated in place.
		return res;
	}
}
