/*
 * ImageView used as a two-state switch: setSwitchStatus stores the state and shows one of two
 * drawables, and changeSwitchStatus flips it through the same path. The state starts true, but no
 * image is set for it until one of those methods is first called.
 */
package com.lorrovio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrovio.vlife.R;

/**
 * 开关类
 */
@SuppressLint("AppCompatCustomView")
public class SwitchImageView extends ImageView {
	//true表示开  false表示关
	private boolean switchStatus = true;

	public SwitchImageView(Context context) {
		super(context);
	}

	public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SwitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//获取状态
	public boolean getSwitchStatus(){
		return this.switchStatus;
	}
	//设置状态
	public void setSwitchStatus(boolean switchStatus){
		this.switchStatus = switchStatus;
		if (this.switchStatus) {
			setImageResource(R.drawable.suo_xhdpi_23);
		} else {
			setImageResource(R.drawable.suo_xhdpi_24);
		}
	}
	//改变状态
	public void changeSwitchStatus(){
		// Routing through setSwitchStatus keeps the image in step with the stored state.
		setSwitchStatus(!this.switchStatus);
	}
}
