package com.vivo.mobilead.unified.base.view.adtag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.VideoView;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import app.media.player.view.video.CurrentProcessNameProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressVideoViewTest {

    @Test
    public void handsTheVideosEndAndFailureToTheMediaListener() {
        Application app = RuntimeEnvironment.getApplication();
        CurrentProcessNameProvider video = new CurrentProcessNameProvider(app);
        ExpressVideoView view = new ExpressVideoView(app, video, "position", "request", "trace", null);
        final List<String> heard = new ArrayList<>();
        view.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                heard.add("start");
            }

            @Override
            public void onVideoPause() {
                heard.add("pause");
            }

            @Override
            public void onVideoPlay() {
                heard.add("play");
            }

            @Override
            public void onVideoCompletion() {
                heard.add("completion");
            }

            @Override
            public void onVideoError(VivoAdError error) {
                heard.add("error " + error.getCode() + " " + error.getMsg());
            }
        });
        ShadowVideoView player = shadowOf((VideoView) video.getChildAt(0));

        player.getOnCompletionListener().onCompletion(null);
        player.getOnErrorListener().onError(null, 100, -1004);

        assertEquals(2, heard.size());
        assertEquals("completion", heard.get(0));
        assertEquals("error 100 -1004", heard.get(1));
    }
}
