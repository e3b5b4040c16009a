// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The bar at the top of every screen: a left button (back by default), the title and a right button. */
public class NavigationBar {
	public final LinearLayout view;
	public final TextView leftBtn;
	public final TextView rightBtn;
	private final TextView title;

	public NavigationBar(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(0xFF3974C3);
		leftBtn = button(context, pad, "返回");
		title = button(context, pad, "");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		rightBtn = button(context, pad, "");
		rightBtn.setVisibility(View.GONE);
		view.addView(leftBtn);
		view.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.addView(rightBtn);
	}

	private static TextView button(Context context, int pad, String text) {
		TextView tv = new TextView(context);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(0xFFFFFFFF);
		tv.setText(text);
		return tv;
	}

	public void hidden() {
		view.setVisibility(View.GONE);
	}

	public void hiddenLeftButton() {
		leftBtn.setVisibility(View.INVISIBLE);
	}

	public void displayLeftButton() {
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTextLeftButton(String text) {
		leftBtn.setText(text);
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void setTextRightButton(String text) {
		rightBtn.setText(text);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setLeftIcon(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
}
