/*
 * Shows the shifts of the route picked on the previous screen and lets the user choose one. With
 * isFromRecord set, the choice is stored in SetModel.recordShift and the screen returns RESULT_OK
 * at once. Otherwise the choice goes into SetModel.shift and SettingCarCodeActivity opens; its
 * RESULT_OK is passed back up and this screen closes. The route's shift list is copied into a
 * local list, which item clicks index by position.
 */
package cn.solriren.checktool.carroute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.adapter.ShiftAdapter;
import cn.solriren.checktool.module.SetModel;
import cn.ixvito.response.RouteResponse;

import java.util.ArrayList;
import java.util.List;

public class SettingShiftActivity extends NActivity {
	private ListView mCarShift;
	private ShiftAdapter adapter;
	private List<RouteResponse.Shift> shifts;

	/**
	 * Request code that onActivityResult uses to recognise the return from the plate screen.
	 */
	private static final int SET_CODE = 1203;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			SetModel.getInstance().isFromRecord = savedInstanceState
					.getBoolean("isFromRecord");
			SetModel.getInstance().recordRoute = (RouteResponse.Routes) savedInstanceState
					.getSerializable("recordRoute");
			SetModel.getInstance().route = (RouteResponse.Routes) savedInstanceState
					.getSerializable("route");
			SetModel.getInstance().recordShift = (RouteResponse.Shift) savedInstanceState
					.getSerializable("recordShift");
			SetModel.getInstance().shift = (RouteResponse.Shift) savedInstanceState
					.getSerializable("shift");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shift);
		setTitle("设置班次");
	}

	@Override
	protected void initComp() {
		mCarShift = (ListView) findViewById(R.id.query_shift_lv);
	}

	@Override
	protected void initListener() {
		mCarShift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (SetModel.getInstance().isFromRecord) {
					SetModel.getInstance().recordShift = shifts.get(position);
					// Marks the tapped shift in the adapter by its shiftid, the same key initData
					// uses to restore the highlight.
					adapter.setShiftSelectedID(shifts.get(position).shiftid);

					setResult(RESULT_OK);
					popActivity();
				} else {
					SetModel.getInstance().shift = shifts.get(position);
					adapter.setShiftSelectedID(shifts.get(position).shiftid);

					pushActivityForResult(SettingCarCodeActivity.class, SET_CODE);
				}
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new ShiftAdapter(this);
		shifts = new ArrayList<RouteResponse.Shift>();
		if (SetModel.getInstance().isFromRecord) {
			// Record mode needs recordRoute, which the route screen sets before this one opens. A
			// route whose shift list is null leaves the adapter empty.
			if (SetModel.getInstance().recordRoute.shift != null) {
				shifts.addAll(SetModel.getInstance().recordRoute.shift);
				adapter.addData(shifts);
				// recordShift takes priority over shift for the highlight, in the same way the
				// route screen prefers recordRoute over route.
				if (SetModel.getInstance().recordShift != null) {
					adapter.setShiftSelectedID(SetModel.getInstance().recordShift.shiftid);
				} else if (SetModel.getInstance().shift != null) {
					adapter.setShiftSelectedID(SetModel.getInstance().shift.shiftid);
				}
			}
		} else {
			// Normal mode needs SetModel.route, which SettingCarRouteActivity assigns before it
			// opens this screen.
			if (SetModel.getInstance().route.shift != null) {
				shifts.addAll(SetModel.getInstance().route.shift);
				adapter.addData(shifts);
				if (SetModel.getInstance().shift != null)
					adapter.setShiftSelectedID(SetModel.getInstance().shift.shiftid);
			}
		}
		// The adapter is attached even when no shifts were added, so the list then simply shows as
		// empty.
		mCarShift.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SET_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			popActivity();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFromRecord", SetModel.getInstance().isFromRecord);
		outState.putSerializable("route", SetModel.getInstance().route);
		outState.putSerializable("shift", SetModel.getInstance().shift);
		outState.putSerializable("recordRoute",
				SetModel.getInstance().recordRoute);
		outState.putSerializable("recordShift",
				SetModel.getInstance().recordShift);
	}
}
