/*
 * Loads the routes for the logged-in session and lets the user pick one, as the first step of a
 * route, shift and plate chain. A tap stores the route in SetModel, as recordRoute or as route
 * depending on isFromRecord, and opens SettingShiftActivity. When that screen finishes with
 * RESULT_OK, this one does the same and closes, so the whole chain unwinds. The highlighted row
 * follows the route already held in SetModel, and a failed load shows an error layout whose reload
 * button repeats the request.
 */
package cn.solriren.checktool.carroute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.adapter.CarRouteAdapter;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;
import cn.ixvito.request.RouteRequest;
import cn.ixvito.response.RouteResponse;
import cn.ixvito.service.RouteService;

public class SettingCarRouteActivity extends NActivity {
	private ListView mCarRoute;
	private CarRouteAdapter carRouteAdapter;

	/**
	 * Request code that onActivityResult matches to recognise the return from the shift screen.
	 */
	private static final int SET_SHIFT = 1202;
	/**
	 * Latest route response. onItemClick indexes res.routes by list position, which holds because
	 * rows are only added after a successful load fills the adapter from this same object.
	 */
	private RouteResponse res;

	private RouteRequest routeRequest;

	private LinearLayout errorLayout;
	private TextView reload;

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
		setContentView(R.layout.activity_setting_carrout);
		setTitle("设置线路");
	}

	@Override
	protected void initComp() {
		errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
		mCarRoute = (ListView) findViewById(R.id.query_carroute_lv);
		reload = (TextView) findViewById(R.id.reLoad_btn);
	}

	@Override
	protected void initListener() {
		mCarRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In record mode the pick goes to recordRoute, so the route held in SetModel.route
				// is left as it was.
				if (SetModel.getInstance().isFromRecord) {
					SetModel.getInstance().recordRoute = res.routes
							.get(position);
				} else {
					SetModel.getInstance().route = res.routes.get(position);
				}
				setSelectedRoute();
				pushActivityForResult(SettingShiftActivity.class, SET_SHIFT);
			}
		});

		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.GONE);
				getRoute();
			}
		});
	}

	@Override
	protected void initData() {
		routeRequest = new RouteRequest();
		// The session ID comes from LoginModule, and getRoute sends it with every route request,
		// reloads included.
		routeRequest.sessionID = LoginModule.getInstance()
				.getSessionID(this);
		// The callback writes into carRouteAdapter, which is only assigned just below, so the
		// adapter has to exist by the time the response arrives.
		getRoute();

		carRouteAdapter = new CarRouteAdapter(this);
		mCarRoute.setAdapter(carRouteAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SET_SHIFT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			popActivity();
		}
	}

	private void getRoute() {
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					errorLayout.setVisibility(View.VISIBLE);
					toast("网络加载失败！");
				} else {
					res = (RouteResponse) result;
					// Only a response accepted by httpResultChecked fills the list; any other code
					// leaves the list as it was.
					if (httpResultChecked(res.response)) {
						carRouteAdapter.addData(res);
						setSelectedRoute();
						errorLayout.setVisibility(View.GONE);
					} else {
						// 状态码 4 和 1 不显示错误布局
						if (!res.response.code.equals("4")
								&& !res.response.code.equals("1")) {
							errorLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, routeRequest, new RouteService());
	}

	private void setSelectedRoute() {
		// Record mode prefers recordRoute and falls back to route, so an earlier normal choice
		// stays highlighted until a record choice exists. When neither is set, no row is marked.
		if (SetModel.getInstance().isFromRecord) {
			if (SetModel.getInstance().recordRoute != null) {
				carRouteAdapter.setSelectedItemID(
						SetModel.getInstance().recordRoute.routeID);
			} else if (SetModel.getInstance().route != null) {
				carRouteAdapter.setSelectedItemID(
						SetModel.getInstance().route.routeID);
			}
		} else {
			if (SetModel.getInstance().route != null) {
				carRouteAdapter.setSelectedItemID(
						SetModel.getInstance().route.routeID);
			}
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
