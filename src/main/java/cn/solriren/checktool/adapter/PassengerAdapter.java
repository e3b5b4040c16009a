/*
 * Lists tickets from a ShiftDetailsResponse as rows of ticket id, passenger name and phone.
 * Tapping a phone field casts the adapter's context to NActivity and stores the tapped number in
 * phoneNumber. It then either dials the number or shows a toast when Utils.isPhone rejects it.
 * popWindow shows a small menu under a given view, and its call and copy items land in onClick.
 * onClick reuses the n and phoneNumber fields, so a phone tap must have set them first.
 */
package cn.solriren.checktool.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.utils.Utils;
import cn.ixvito.response.ShiftDetailsResponse;

import java.util.List;

public class PassengerAdapter extends BasicAdapter implements OnClickListener {
	/**
	 * Holds the window last built by popWindow, so onClick can dismiss it once a choice is made.
	 */
	private PopupWindow popupWindow;
	private NActivity n;
	/**
	 * Shared between the row listener and onClick; it holds the text of the phone field tapped
	 * last.
	 */
	private String phoneNumber;

	public PassengerAdapter(Context cxt, List<?> list) {
		super(cxt, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh = null;
		if (view == null) {
			view = LayoutInflater.from(cxt)
					.inflate(R.layout.passenger_item, null);
			vh = new ViewHolder();
			vh.ticketNum = (TextView) view.findViewById(R.id.ticket_num);
			vh.passengerName = (TextView) view
					.findViewById(R.id.passenger_name);
			vh.passengerphone = (TextView) view
					.findViewById(R.id.passenger_phone);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Items in list must be ShiftDetailsResponse.Ticket, or this cast throws
		// ClassCastException.
		ShiftDetailsResponse.Ticket ticket = (ShiftDetailsResponse.Ticket) list.get(position);
		vh.ticketNum.setText(ticket.id);
		vh.passengerName.setText(ticket.fetchTicketName);
		vh.passengerphone.setText(ticket.fetchTicketPhoneNumber);
		// The listener reads the number from the tapped view at click time, not from ticket, so it
		// uses whatever text the row shows at that moment.
		vh.passengerphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The adapter's context must be an NActivity; any other context makes this
					// cast throw ClassCastException.
					n=(NActivity)cxt;
					phoneNumber=(String) ((TextView)v).getText();
					if (Utils.isPhone(phoneNumber)) {
						n.callphone(phoneNumber);
					}
					else{
						n.toast("不是电话号码");
					}
			}
		});
		return view;
	}

	protected void popWindow(Context cxt, View v) {

		final View contentView = LayoutInflater.from(cxt).inflate(
				R.layout.view_pop_window, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		popupWindow.setAnimationStyle(R.style.popuo_anima); // 设置弹出动画
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		popupWindow.setFocusable(true); // 设置可获得焦点

		int[] location = new int[2];
		// 依附在textview下面
		v.getLocationInWindow(location); // 获取textview在窗口中的位置
		// Places the window's top-left corner a quarter of v's width to the right of v and just
		// below it; e.g. v at (100, 300), sized 200x40, gives (150, 340) in window coordinates.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0]
				+ v.getWidth() / 4, location[1] + v.getHeight());

		LinearLayout mCalLl = (LinearLayout) contentView.findViewById(R.id.ll_call);
		LinearLayout mCopyLl = (LinearLayout) contentView.findViewById(R.id.ll_copy);
		mCalLl.setOnClickListener(this);
		mCopyLl.setOnClickListener(this);

	}

	public static class ViewHolder {
		TextView ticketNum;
		TextView passengerName;
		TextView passengerphone;
	}

	@Override
	public void onClick(View v) {
		// Both menu actions need popWindow to have run and a phone field to have been tapped,
		// since n, phoneNumber and popupWindow are assigned only there.
		switch (v.getId()) {
		case R.id.ll_call:
			if (Utils.isPhone(phoneNumber)) {
				n.callphone(phoneNumber);
			}
			else{
				n.toast("不是电话号码");
			}
			popupWindow.dismiss();
			break;
		case R.id.ll_copy:
			// Stores the number as plain text, then confirms it with a toast before the menu
			// closes.
			ClipboardManager clip = (ClipboardManager) n.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(phoneNumber);
			n.toast("已复制到黏贴板");
			popupWindow.dismiss();
			break;
		default:
			break;
		}
		
	}
}
