/*
 * Shows routes as rows of route names and puts a marker icon on the row whose routeID matches the
 * selected id. Callers append routes with addData and choose one with setSelectedItemID; both call
 * notifyDataSetChanged, so the list redraws from mRoutes and selectedId.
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

public class CarRouteAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so addData appends rather than replaces; routes from repeated calls
	 * pile up, duplicates included.
	 */
	private List<RouteResponse.Routes> mRoutes = new ArrayList<RouteResponse.Routes>();

	private LayoutInflater layoutInflater;

	/**
	 * With "-1" as the start value, no row shows the marker until setSelectedItemID is called,
	 * unless a route's routeID is itself "-1".
	 */
	private String selectedId = "-1";

	public CarRouteAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void addData(RouteResponse res) {
		if (mRoutes == null) {
			mRoutes = res.routes;
		} else {
			mRoutes.addAll(res.routes);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRoutes==null?0:mRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh =null;
		final RouteResponse.Routes route = mRoutes.get(position);
		if (convertView == null) {
			// Rows are inflated only when there is no view to recycle; the holder stored as the
			// tag lets later reuse skip the findViewById lookups.
			convertView = layoutInflater.inflate(R.layout.querycar_item_line, null);
			vh = new ViewHolder();
			vh.start_station_tv = (TextView) convertView.findViewById(R.id.start_station_tv);
			vh.itemSelected = (ImageView) convertView.findViewById(R.id.car_route_select_iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because recycled rows keep the last row's state. INVISIBLE
		// keeps the icon's space.
		if (selectedId.equals(route.routeID)) {
			vh.itemSelected.setVisibility(View.VISIBLE);
		} else {
			vh.itemSelected.setVisibility(View.INVISIBLE);
		}
		vh.start_station_tv.setText(route.routeName);
		return convertView;
	}

	public static class ViewHolder {
		private TextView start_station_tv;
		private ImageView itemSelected;
	}

	/**
	 * Only one id is kept, so choosing a route drops the marker from the previous one on the
	 * redraw; routeId must not be null, because getView calls equals on it.
	 */
	public void setSelectedItemID(String routeId) {
		this.selectedId = routeId;
		notifyDataSetChanged();
	}
}
