/*
 * Shows a route's shifts as rows of start time, start station and end station, with a marker on
 * the row whose shiftid matches the selected id. Shifts are appended through addData and one is
 * chosen through setShiftSelectedID. Both call notifyDataSetChanged, so the rows are rebuilt from
 * mShifts and selectedShiftId.
 */
package cn.solriren.checktool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.checktool.R;
import cn.ixvito.response.RouteResponse;

import java.util.ArrayList;
import java.util.List;

public class ShiftAdapter extends BaseAdapter {

	/**
	 * Non-null from the start, so addData appends; repeated calls keep earlier shifts and any
	 * duplicates.
	 */
	private List<RouteResponse.Shift> mShifts = new ArrayList<RouteResponse.Shift>();

	private LayoutInflater layoutInflater;

	/**
	 * With "-1" as the start value, no row is marked until setShiftSelectedID is called, unless a
	 * shiftid is "-1".
	 */
	private String selectedShiftId = "-1";

	public ShiftAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void addData(List<RouteResponse.Shift> shifts) {
		if (mShifts == null) {
			mShifts = shifts;
		} else {
			mShifts.addAll(shifts);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShifts==null?0:mShifts.size();
	}

	@Override
	public Object getItem(int position) {
		return mShifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		final RouteResponse.Shift shift = mShifts.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.carroute_item, null);
			vh = new ViewHolder();
			vh.shiftSelected = (ImageView) convertView.findViewById(R.id.car_shift_select_iv);
			vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			vh.start_station_tv = (TextView) convertView.findViewById(R.id.start_station_tv);
			vh.end_station_tv = (TextView) convertView.findViewById(R.id.end_station_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Keeps only hours and minutes, so "08:30:00" becomes "08:30". startTime needs at least
		// one colon, or reading time[1] throws ArrayIndexOutOfBoundsException.
		String[] time = shift.startTime.split(":");
		String showTime = time[0] + ":" + time[1];
		vh.time_tv.setText(showTime);
		vh.start_station_tv.setText(shift.startStationName);
		vh.end_station_tv.setText(shift.stopStationName);
		// Set on every bind, since a reused row would otherwise keep the previous shift's marker.
		if (selectedShiftId.equals(shift.shiftid)) {
			vh.shiftSelected.setVisibility(View.VISIBLE);
		} else {
			vh.shiftSelected.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public static class ViewHolder {
		private TextView time_tv;
		private TextView start_station_tv;
		private TextView end_station_tv;
		private ImageView shiftSelected;
	}

	/**
	 * shiftID must not be null, because getView calls equals on it; keeping a single id clears the
	 * old marker on the redraw.
	 */
	public void setShiftSelectedID(String shiftID) {
		this.selectedShiftId = shiftID;
		notifyDataSetChanged();
	}
}
