package rjm.guitarrahumana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The host's part: Robolectric plays any source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private MediaPlayer player(int index) {
        return ReflectionHelpers.<MediaPlayer[]>getField(activity, "mediaPlayer")[index];
    }

    @Test
    public void launchSizesTheGridAndGivesEveryButtonAPlayer() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        View grid = activity.findViewById(R.id.grid);
        assertEquals(size.x * 80 / 100, grid.getLayoutParams().width);
        assertEquals(size.x * 80 / 100 * 4 / 3, grid.getLayoutParams().height);
        int[] sounds = {R.raw.pisadinha, R.raw.kadua, R.raw.huana, R.raw.dindin, R.raw.fonfon,
                R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7};
        for (int i = 0; i < 12; i++) {
            int source = shadowOf(player(i)).getSourceResId();
            assertTrue(source == sounds[i] || i == 4 && source == R.raw.fon);
        }
    }
}
