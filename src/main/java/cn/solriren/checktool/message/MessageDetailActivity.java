/*
 * Shows a single message by loading into a WebView the URL passed in the "url" intent extra, which
 * MessageListActivity sets when an item is tapped.
 */
package cn.solriren.checktool.message;

import android.os.Bundle;
import android.webkit.WebView;

import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;

public class MessageDetailActivity extends NActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
	}

	@Override
	protected void initComp() {
		navigationBar.setTitle("消息详情");
		webview = (WebView) findViewById(R.id.message_detail_web);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		webview.loadUrl(url);
	}
}
