/*
 * TextView in bold monospace that shows a time as HH:mm, padding each part to two digits, so 9 and
 * 5 show as 09:05.
 */
package cn.solriren.checktool.vo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数码管样式显示时间 HH:mm
 */
public class LEDView extends TextView {

	public LEDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	}

	public void setText(int hour, int minute) {
		setText(String.format("%02d:%02d", hour, minute));
	}
}
