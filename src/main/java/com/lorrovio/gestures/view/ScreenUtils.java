/*
 * Looks up the window service from the given context and returns the default display's width and
 * height in pixels as a two-element array, width first.
 */
package com.lorrovio.gestures.view;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {
	public static int[] getScreenDispaly(Context context){
		WindowManager windows=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				//将屏幕的宽赋值给int值
				int width=windows.getDefaultDisplay().getWidth();
				//将屏幕的高赋值给int值
				int height=windows.getDefaultDisplay().getHeight();
				return new int[] {width,height};
	}
}
