/*
 * Opens web pages in one of two activities. launchPage starts WebPageActivity at once, with url,
 * title and html as separate extras, but only for an Activity context; any other context only logs
 * the url. launch and launchPosted post their work to the main thread and hand WebLaunchActivity a
 * PageData holding the url and subtitle.
 */
package app.page.launch;

import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.core.msg.base.Singleton;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weblaunch.WebLaunchActivity;
import com.selnobex.WebPageActivity;

public class PageLauncher extends Singleton {
	/**
	 * Returns the instance that Singleton.getInstance gives for this class, cast to PageLauncher.
	 */
	public static PageLauncher shared() {
		return (PageLauncher) PageLauncher.getInstance(PageLauncher.class);
	}

	public void launchPage(Context context, String url, String title, String html) {
		if (context instanceof Activity) {
			Intent intent = new Intent(context, WebPageActivity.class);
			intent.putExtra(StringDecoder.decode(new byte[]{}, 156), url);

			intent.putExtra(StringDecoder2.decodeString(new byte[]{}, 127), title);
			intent.putExtra(StringDecoder2.decodeString(new byte[]{}, 214), html);

			context.startActivity(intent);
		} else {
			// Only an Activity context starts the page; otherwise the url is just logged
			String msg = StringDecoder.decode(new byte[]{}, 131) + url;
			AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 174), msg);
		}
	}

	public void launch(final Context context, final String url) {
		launchPosted(context, url, null);
	}

	public void launchPosted(final Context context, final String url, final String subtitle) {
		MainThread.post2(new Runnable() {
			@Override public void run() {
				// Runs later on the main thread, so the captured context must still be able to
				// start an activity then; fields other than url and subtitle keep PageData's
				// defaults.
				Intent intent = new Intent(context, WebLaunchActivity.class);
				PageData data = new PageData();
				data.url = url;
				data.subtitle = subtitle;
				intent.putExtra(StringDecoder2.decodeString(new byte[]{}, 199), data);
				context.startActivity(intent);
			}});
	}
}
