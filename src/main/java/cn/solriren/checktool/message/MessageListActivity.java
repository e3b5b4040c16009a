/*
 * Paged message list that asks the server for 10 messages at a time, using 1-based inclusive start
 * and end points. A refresh or retry replaces the rows, and scrolling to the end appends the next
 * page. A failed request rolls pageNum back so the same page can be asked for again. The spinner
 * and the failure panel apply only until the first successful load, which isfirst tracks. Tapping
 * a row opens MessageDetailActivity with that message's URL.
 */
package cn.solriren.checktool.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.module.LoginModule;
import cn.ixvito.request.MessageRequest;
import cn.ixvito.response.Message;
import cn.ixvito.response.MessageReponse;
import cn.ixvito.service.MessageService;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends NActivity {
	private ListViewComponent listView;
	private List<Message> list = new ArrayList<Message>();
	private MessageListShowAdapter adapter;
	private FrameLayout loadlayout;
	private View failedView;
	private TextView loadAgain;
	/**
	 * pageNum starts at 1; startPoint and endPoint are derived from it, so page 3 sends 21 to 30.
	 */
	private int pageNum;
	private int startPoint;
	private int endPoint;
	/**
	 * True until the first successful response; it controls the spinner and the failure panel.
	 */
	private boolean isfirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

	}

	@Override
	protected void initComp() {
		navigationBar.displayLeftButton();
		navigationBar.setTitle("消息列表");
		listView = new ListViewComponent(this, (ViewGroup) findViewById(R.id.message_list_layout));
		// The adapter is given the same list that the callback clears and fills before calling
		// setList.
		adapter = new MessageListShowAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.listview.setDivider(null);
		listView.onComplete();
		loadlayout = (FrameLayout) findViewById(R.id.message_load_layout);
		failedView = findViewById(R.id.message_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
		isfirst = true;
	}

	@Override
	protected void initListener() {
		listView.setListener(new ListViewComponent.IListViewComponent() {

			@Override
			public void onRefersh() {
				pageNum = 1;
				startPoint = 1;
				endPoint = 10;
				getMessage(true);
			}

			@Override
			public void nextPage() {
				// Fetches more only when every page so far came back full: 20 rows on page 2 loads
				// page 3 (21 to 30), while 17 rows means the last page was short, so nothing is
				// fetched.
				if (list.size() >= pageNum * 10) {
					pageNum += 1;
					startPoint = (pageNum - 1) * 10 + 1;
					endPoint = pageNum * 10;
					// The footer is removed in every callback, whether the request succeeds or
					// fails.
					listView.addFooterView();
					getMessage(false);
				}
			}
		});

		listView.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Intent i = new Intent();
				// The tap position is used as an index into list.
				i.putExtra("url", list.get(position).url);
				i.setClass(MessageListActivity.this, MessageDetailActivity.class);
				pushActivity(i);
			}
		});

		loadAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries with the current start and end points, as a refresh.
				failedView.setVisibility(View.GONE);
				getMessage(true);
			}
		});
	}

	@Override
	protected void initData() {
		listView.onComplete();
		pageNum = 1;
		startPoint = 1;
		endPoint = 10;
		getMessage(true);
	}

	/**
	 * After a failed request. Rolls the page back so the next scroll asks for the same page again.
	 * A failed refresh keeps the rows, so the page count follows them.
	 */
	private void rollBackPage(boolean isclear) {
		// For example, a failed load of page 3 sets pageNum back to 2, so the next scroll asks for
		// page 3 again.
		if (pageNum > 1) {
			pageNum -= 1;
		}
		if (isclear && !isfirst) {
			// Rounds the row count up to whole pages: 17 rows gives (17+9)/10 = 2, and an empty
			// list gives 1.
			pageNum = Math.max(1, (list.size() + 9) / 10);
		}
	}

	private void getMessage(final boolean isclear) {
		MessageRequest req = new MessageRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);

		// Only the first load shows the progress bar; later loads rely on the list's refresh and
		// footer indicators.
		if (isfirst) {
			displayProgressBar();
		}
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				MessageListActivity.this.hiddenProgressBar();
				// Clears the pull-to-refresh state and the footer on every reply.
				listView.onComplete();
				listView.removeFooterView();
				if (result == null) {
					rollBackPage(isclear);
					if (isfirst) {
						loadlayout.setVisibility(View.VISIBLE);
						failedView.setVisibility(View.VISIBLE);
					}
				} else {
					MessageReponse res = (MessageReponse) result;
					if (httpResultChecked(res.response)) {
						isfirst = false;
						failedView.setVisibility(View.GONE);
						loadlayout.setVisibility(View.GONE);
						// A refresh replaces the rows, and a next page appends to them.
						if (isclear) {
							list.clear();
						}
						list.addAll(res.message);
						adapter.setList(list);
					} else {
						rollBackPage(isclear);
						// A rejection with code "4" never shows the failure panel; any other code
						// shows it only before the first success.
						if (!res.response.code.equals("4") && isfirst) {
							loadlayout.setVisibility(View.VISIBLE);
							failedView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, req, new MessageService());
	}
}
