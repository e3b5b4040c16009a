/*
 * Renders each check record row with its time, ticket id and holder name. It reuses recycled row
 * views through a ViewHolder kept as the view's tag.
 */
package cn.solriren.checktool.identify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.checktool.R;
import cn.ixvito.response.RecordResponse;

import java.util.List;

public class CheckRecordAdapter extends BasicAdapter {

	public CheckRecordAdapter(Context context, List<RecordResponse.History> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
	    ViewHolder holder =  null;
		// A new row is inflated only when there is no view to recycle. The holder stored in the
		// tag saves repeating the findViewById lookups on reuse.
		if(v==null){
			v = LayoutInflater.from(cxt).inflate(R.layout.adapter_check_record, null);
			holder = new ViewHolder();
			holder.time = (TextView)v.findViewById(R.id.adapter_check_record_time);
			holder.ticketId = (TextView)v.findViewById(R.id.adapter_check_record_ticketid);
			holder.fetechName = (TextView)v.findViewById(R.id.adapter_check_record_fetchname);
			v.setTag(holder);
		}
		else{
			holder = (ViewHolder) v.getTag();
		}
		RecordResponse.History data = (RecordResponse.History) list.get(position);
		holder.time.setText(data.time);
		holder.ticketId.setText(data.ticketID);
		// An empty fName is shown as "匿名". fName must not be null, because equals is called on it.
		if(data.fName.equals("")){
			holder.fetechName.setText("匿名");
		}else{
			holder.fetechName.setText(data.fName);
		}
		
		return v;
	}
	public class ViewHolder{
		TextView time;
		TextView ticketId;
		TextView fetechName;
	}
}
