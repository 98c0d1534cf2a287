/*
 * Robolectric tests that drive MainActivity through its views and lifecycle, then check its media
 * players, button background colours, the image picked by the loop count, the intents it starts
 * and the analytics events it logs. Before each test, launch builds the activity, pauses the
 * shadow Choreographer and makes each of the twelve players fall into error on a call its state
 * does not allow; time then moves only through advance(). Helpers read the activity's private
 * mediaPlayer array by reflection, find buttons by their id name and read background colours.
 * Tests click, long-click and step time in 10 ms slices.
 */
package rjm.guitarrahumana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * RED is the default palette's resting colour and LIGHT_RED the other end of its pulse, as the
     * assertions below show.
     */
    private static final int RED = 0xffcc0000, LIGHT_RED = 0xffff9999;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The host's part: Robolectric plays any source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // setup() runs the activity through create, start and resume, so the players exist before
        // the loop below reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowChoreographer.setPaused(true);
        // Twelve matches the twelve buttons and players checked in the launch test.
        for (int i = 0; i < 12; i++) {
            // As on a device, a call that the player's state does not allow puts it in error.
            shadowOf(player(i)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        }
    }

    /**
     * Resolves a view id from its resource name in the app package, so tests can use names such as
     * "btna".
     */
    private View button(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", "rjm.guitarrahumana"));
    }

    private MediaPlayer player(int index) {
        // The array index follows button order, for example 0 for btn1 and 11 for btnc.
        return ReflectionHelpers.<MediaPlayer[]>getField(activity, "mediaPlayer")[index];
    }

    /**
     * This cast expects the background to be a ColorDrawable and throws ClassCastException
     * otherwise.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void advance(int millis) {
        // Idles in 10 ms slices so that animation frames run in between: advance(300) idles 30
        // times, and a value that is not a multiple of 10 rounds up, so advance(15) idles twice.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The colour has left {@code from} and each channel lies between {@code from} and {@code to}. */
    private static void assertPulsing(int from, int to, int actual) {
        assertNotEquals(from, actual);
        // Shifts 0, 8 and 16 test blue, green and red, and alpha is not checked; from RED to
        // LIGHT_RED, red must lie in 0xcc..0xff and green in 0x00..0x99.
        for (int shift = 0; shift < 24; shift += 8) {
            int a = (from >> shift) & 0xff, b = (to >> shift) & 0xff, c = (actual >> shift) & 0xff;
            assertTrue(c >= Math.min(a, b) && c <= Math.max(a, b));
        }
    }

    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view with that text and throws IndexOutOfBoundsException if none is
        // found.
        found.get(0).performClick();
    }

    private int image() {
        ImageView btnColor = activity.findViewById(R.id.btnColor);
        // Reads the resource id the drawable was loaded from, so the test can compare mipmap ids.
        return shadowOf(btnColor.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchSizesTheGridAndGivesEveryButtonAPlayer() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        View grid = activity.findViewById(R.id.grid);
        // Width is 80% of the display width and height is 4/3 of that width, in integer steps: a
        // 1080 wide display gives 864, then 1152.
        assertEquals(size.x * 80 / 100, grid.getLayoutParams().width);
        assertEquals(size.x * 80 / 100 * 4 / 3, grid.getLayoutParams().height);
        int[] sounds = {R.raw.pisadinha, R.raw.kadua, R.raw.huana, R.raw.dindin, R.raw.fonfon,
                R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7};
        for (int i = 0; i < 12; i++) {
            int source = shadowOf(player(i)).getSourceResId();
            // Button five's player may hold either fonfon or fon, so both are accepted.
            assertTrue(source == sounds[i] || i == 4 && source == R.raw.fon);
        }
    }

    @Test
    public void tapPlaysAndPulsesAndASecondTapStopsThePulseButNotALoop() {
        View btn1 = button("btn1");
        btn1.performClick();
        assertTrue(player(0).isPlaying());
        advance(300);
        assertPulsing(RED, LIGHT_RED, color(btn1));
        btn1.performClick();
        assertEquals(RED, color(btn1));
        advance(300);
        assertEquals(RED, color(btn1));

        View btn2 = button("btn2");
        // After a long press starts a loop, a plain tap leaves the loop and its pulse running.
        btn2.performLongClick();
        btn2.performClick();
        advance(300);
        assertTrue(player(1).isLooping());
        assertPulsing(RED, LIGHT_RED, color(btn2));
    }

    @Test
    public void longPressTogglesALoopAndTheCountPicksTheImage() {
        View btn1 = button("btn1");
        assertTrue(btn1.performLongClick());
        assertTrue(player(0).isLooping());
        assertTrue(player(0).isPlaying());
        // One loop shows btn3, two show btn2 and four show btn1.
        assertEquals(R.mipmap.btn3, image());
        button("btn2").performLongClick();
        assertEquals(R.mipmap.btn2, image());
        button("btn3").performLongClick();
        button("btnc").performLongClick();
        assertEquals(R.mipmap.btn1, image());

        advance(300);
        // A second long press ends that loop: the player stops, the colour returns to RED and the
        // count falls to three.
        assertTrue(btn1.performLongClick());
        assertFalse(player(0).isPlaying());
        assertFalse(player(0).isLooping());
        assertEquals(RED, color(btn1));
        assertEquals(R.mipmap.btn2, image());
        // The ended player can be started again by a tap; with EMULATE behaviour, a call its state
        // did not allow would have put it in error.
        btn1.performClick();
        assertTrue(player(0).isPlaying());
    }

    @Test
    public void colourButtonMovesToTheNextPaletteAndWrapsAfterSix() {
        View btnColor = activity.findViewById(R.id.btnColor);
        // One click moves to the magenta palette, which pulses toward 0xffff99ff; five more clicks
        // make six and wrap back to RED.
        btnColor.performClick();
        for (String name : new String[] {"btn1", "btn5", "btn9", "btna", "btnb", "btnc"}) {
            assertEquals(0xffcc00cc, color(button(name)));
        }
        button("btn4").performClick();
        advance(300);
        assertPulsing(0xffcc00cc, 0xffff99ff, color(button("btn4")));
        for (int i = 0; i < 5; i++) {
            btnColor.performClick();
        }
        assertEquals(RED, color(button("btnb")));
    }

    @Test
    public void facebookLogsAndOpensThePage() {
        click("Facebook");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.facebook.com/example-page/", intent.getDataString());
        // Each event is logged as its name followed by key=value pairs under the tag
        // FirebaseAnalytics.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("share value=Face")));
    }

    @Test
    public void storeOpensTheMarketOrElseTheWebPage() {
        click("Loja");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=rjm.guitarrahumana", market.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // Masking ignores any other flags the intent may carry.
        assertEquals(flags, market.getFlags() & flags);

        // Only a browser is installed: the market link finds no app.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, filter);
        click("Loja");
        assertEquals("http://play.google.com/store/apps/details?id=rjm.guitarrahumana",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pauseStopsEverySoundAndPulseResumePlaysAgainAndDestroyReleases() {
        View btn1 = button("btn1"), btn2 = button("btn2");
        btn1.performClick();
        btn2.performLongClick();
        advance(300);
        // The second advance shows that no pulse frame repaints a button after the pause.
        controller.pause();
        assertFalse(player(0).isPlaying());
        assertFalse(player(1).isPlaying());
        advance(300);
        assertEquals(RED, color(btn1));
        assertEquals(RED, color(btn2));
        controller.resume();
        btn1.performClick();
        assertTrue(player(0).isPlaying());

        // END is the state a player reaches once release() is called.
        controller.pause().stop().destroy();
        for (int i = 0; i < 12; i++) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(i)).getState());
        }
    }

    @Test
    public void viewNamesMapToIndexesAndBack() {
        String[] names = {"btn9", "btna", "btnc"};
        int[] indexes = {8, 9, 11};
        for (int i = 0; i < names.length; i++) {
            // Names btn1 to btn9 and btna to btnc map to indexes 0 to 11, and 12 is past the end,
            // so it gives null.
            assertEquals(indexes[i], (int) activity.getIdView(button(names[i])));
            assertEquals(names[i], activity.getNomeView(indexes[i]));
        }
        assertNull(activity.getNomeView(12));
    }
}
