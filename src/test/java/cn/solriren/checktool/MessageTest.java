/*
 * Exercises the message list and detail screens against the server. The list helper digs the
 * ListView out of the list layout, and the tests wait for its adapter count to reach 10 after the
 * first page and 12 once scrolling to row 9 asks for the rest. The tests also check that a first
 * load with the server stopped shows the failure layout, whose reload button works once the server
 * is back, and that tapping a row opens the detail screen on that message's page, whose body the
 * test then fetches itself.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solriren.checktool.message.MessageDetailActivity;
import cn.solriren.checktool.message.MessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MessageTest extends AppTest {

	/**
	 * Relies on the child order: the ListView is the second child of the list layout's first
	 * child, so a change to that nesting breaks every test here.
	 */
	private static ListView list(MessageListActivity messages) {
		return (ListView) ((ViewGroup) ((ViewGroup) messages.findViewById(R.id.message_list_layout)).getChildAt(0))
				.getChildAt(1);
	}

	@Test
	public void listsTenMessagesThenTheNextPage() throws Exception {
		login("checker", "123456");
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView list = list(messages);
		waitFor(() -> list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("年终总结", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
		assertEquals("2026-12-12 09:00", ((TextView) first.findViewById(R.id.message_time)).getText().toString());
		// Selecting index 9, the tenth and last row of the first page, reaches the end of the
		// list, which should pull in the remaining two messages.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 12);

		// a refresh that fails keeps the rows, and scrolling to their end asks for no page again
		failARefreshThenScrollToTheEnd(list);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void failedFirstLoadOffersAReload() throws Exception {
		// The server is stopped before the screen is built, so the first load has to fail and show
		// the failure layout.
		server.stop();
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		View failed = messages.findViewById(R.id.message_load_failed_layout);
		waitFor(() -> failed.getVisibility() == View.VISIBLE);
		startServer();
		login("checker", "123456");
		messages.findViewById(R.id.reLoad_btn).performClick();
		waitFor(() -> list(messages).getAdapter().getCount() == 10);
		assertEquals(View.GONE, messages.findViewById(R.id.message_load_layout).getVisibility());
	}

	@Test
	public void openingAMessageLoadsItsPageFromTheServer() throws Exception {
		login("checker", "123456");
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView list = list(messages);
		waitFor(() -> list.getAdapter().getCount() == 10);
		list.performItemClick(null, 0, 0);
		MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.message_detail_web)).getLastLoadedUrl();
		assertEquals("http://ticketserver.example:5000/TicketChecking/MessagePage/12", url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("请提交年终总结。"));
		}
	}
}
