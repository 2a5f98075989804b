package cn.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.sollenia.ui.start.StartActivity;
import cn.lvdou.vod.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTest {

    @Test
    public void serverChoiceAndStartDataShowTheAgreementPanel() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View panel = activity.findViewById(R.id.yh);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(App.BASE_URL, ApiConfig.MOGAI_BASE_URL);
    }
}
