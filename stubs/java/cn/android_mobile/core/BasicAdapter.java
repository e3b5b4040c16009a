// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list; subclasses draw the rows. */
public abstract class BasicAdapter extends BaseAdapter {
	protected Context cxt;
	protected List<?> list;

	public BasicAdapter(Context cxt, List<?> list) {
		this.cxt = cxt;
		this.list = list;
	}

	public void setList(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
