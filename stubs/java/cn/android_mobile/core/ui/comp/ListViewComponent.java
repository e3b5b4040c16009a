// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.ui.comp;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list inside the given layout: pulling it down from its top asks for a refresh, and scrolling
 * to its last row asks for the next page, once until onComplete.
 */
public class ListViewComponent {
	public interface IListViewComponent {
		void onRefersh();

		void nextPage();
	}

	public final ListView listview;
	private final TextView header;
	private final TextView footer;
	private final float pullDistance;
	private IListViewComponent listener;
	private boolean loading;
	private float downY = -1;

	public ListViewComponent(Activity activity, ViewGroup parent) {
		pullDistance = 60 * activity.getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		header = label(activity, "正在刷新...");
		header.setVisibility(View.GONE);
		footer = label(activity, "正在加载...");
		listview = new ListView(activity);
		box.addView(header);
		box.addView(listview, new LinearLayout.LayoutParams(-1, -1));
		parent.addView(box, new ViewGroup.LayoutParams(-1, -1));

		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					downY = listview.getFirstVisiblePosition() == 0 ? e.getY() : -1;
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					if (downY >= 0 && e.getY() - downY > pullDistance && listener != null) {
						header.setVisibility(View.VISIBLE);
						listener.onRefersh();
					}
					downY = -1;
				}
				return false;
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (listener != null && !loading && first > 0 && first + visible >= total) {
					loading = true;
					listener.nextPage();
				}
			}
		});
	}

	private static TextView label(Activity activity, String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		return tv;
	}

	public void setAdapter(ListAdapter adapter) {
		listview.setAdapter(adapter);
	}

	public void setListener(IListViewComponent listener) {
		this.listener = listener;
	}

	/** Ends a refresh or a page load. */
	public void onComplete() {
		loading = false;
		header.setVisibility(View.GONE);
	}

	public void addFooterView() {
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(footer, null, false);
		}
	}

	public void removeFooterView() {
		listview.removeFooterView(footer);
	}
}
