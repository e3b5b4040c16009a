/*
 * Renders each SaleResponse.Shift as a check_record_item row, with the departure time on an
 * LEDView, the start and stop station names, and the seat, sold, checked and refunded counts.
 * Recycled row views keep a ViewHolder in their tag, so findViewById runs only when a row is first
 * inflated.
 */
package cn.solriren.checktool.identify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.checktool.R;
import cn.solriren.checktool.vo.LEDView;
import cn.ixvito.response.SaleResponse;

import java.util.List;

public class SaleQueryAdapter extends BasicAdapter {

	public SaleQueryAdapter(Context context, List<SaleResponse.Shift> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(cxt).inflate(R.layout.check_record_item,
					null);
			holder = new ViewHolder();

			holder.time = (LEDView) v.findViewById(R.id.ticket_time_show);
			holder.start_address = (TextView) v
					.findViewById(R.id.start_station_name);
			holder.end_address = (TextView) v
					.findViewById(R.id.end_station_name);
			holder.position_num = (TextView) v.findViewById(R.id.one_num);
			holder.had_sale_num = (TextView) v.findViewById(R.id.two_num);
			holder.had_check_num = (TextView) v.findViewById(R.id.three_num);
			holder.had_return_num = (TextView) v.findViewById(R.id.four_num);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		// list and cxt come from BasicAdapter; the cast relies on the list holding Shift objects,
		// which the constructor's parameter type ensures.
		SaleResponse.Shift content = (SaleResponse.Shift) list.get(position);
		// startTime is read by fixed positions: characters 0-1 are the hour and 3-4 the minutes,
		// so "08:30" gives 8 and 30. A shorter string or non-digits at those positions throws.
		holder.time.setText(Integer.parseInt(content.startTime.substring(0, 2)),
				Integer.parseInt(content.startTime.substring(3, 5)));
		holder.start_address.setText(content.startStationName);
		holder.end_address.setText(content.stopStationName);
		holder.position_num.setText(content.allSeatNumber);
		holder.had_sale_num.setText(content.soldNumber);
		holder.had_check_num.setText(content.checkedNumber);
		holder.had_return_num.setText(content.refundNumber);

		return v;
	}

	class ViewHolder {
		TextView start_address;
		TextView end_address;
		ImageView start_icon, end_icon;
		TextView position_num, had_sale_num, had_check_num, had_return_num;
		LEDView time;
	}

}
