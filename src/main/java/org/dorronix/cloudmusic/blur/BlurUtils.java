/*
 * Blurs a bitmap by calling blur on a new Stack instance for each request. Any exception is
 * printed, and the method then returns null instead of a bitmap.
 */
package org.dorronix.cloudmusic.blur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlurUtils {
	 static final int          cpuCount   = Runtime.getRuntime().availableProcessors();
	  static final ExecutorService threadPool = Executors.newFixedThreadPool(cpuCount);

	  public static Bitmap blur(Bitmap sourceBitmap, int radius) {
		  try{
			  return new Stack().blur(sourceBitmap, radius) ;
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  return null;
	  }

}
