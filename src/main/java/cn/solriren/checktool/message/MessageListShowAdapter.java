/*
 * Adapter that shows each Message in the list as one row with its title and time, reusing recycled
 * row views.
 */
package cn.solriren.checktool.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.checktool.R;
import cn.ixvito.response.Message;

import java.util.List;

/**
 * 消息列表: 标题和时间
 */
public class MessageListShowAdapter extends BasicAdapter {

	public MessageListShowAdapter(Context context, List<Message> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in. Its two TextViews are
		// looked up once and kept in a ViewHolder set as the tag, which the else branch reads
		// back.
		if (v == null) {
			v = LayoutInflater.from(cxt).inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) v.findViewById(R.id.message_title);
			holder.time = (TextView) v.findViewById(R.id.message_time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Message message = (Message) list.get(position);
		holder.title.setText(message.title);
		holder.time.setText(message.time);
		return v;
	}

	class ViewHolder {
		TextView title;
		TextView time;
	}
}
