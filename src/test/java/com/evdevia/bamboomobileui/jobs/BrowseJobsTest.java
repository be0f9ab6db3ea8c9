/*
 * Robolectric tests that drive the app from launch through the gallery, category pages, entry
 * page, search, news menu, share and watch history, using the `app` driver from AppTestCase and
 * its stub server. Each test first edits the stub server's config or catalogue, where it needs to,
 * and only then calls home() or launch(). It then taps views found by their shown text and asserts
 * on activity and fragment names, toolbar titles and visible texts. find walks the view tree for a
 * text, shows limits that search to the content area and fails with every visible text, and tap
 * climbs from the match to its clickable ancestor. drawer picks a navigation item by label rather
 * than position.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.AppDriver;
import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** B1-B7: gallery rows, category drill-down, entry page, search, news, share and history. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest extends AppTestCase {

    /**
     * Every browse test except b7's relaunch starts here: launch, then skip onboarding to reach
     * the home gallery.
     */
    private void home() {
        app.launch();
        app.click("btnSkipOnboarding");
    }

    /** The first shown view under v whose text is (or, with a trailing '*', starts with) text. */
    private static View find(View v, String text) {
        // A view that is not VISIBLE is pruned with its whole subtree, so matching text inside a
        // hidden container is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // With a trailing '*' the rest is a prefix, so "Epis*" matches "Episode 3". Without it
            // the text must be equal, so "Movies" does not match "Movies>Drama".
            if (text.endsWith("*") ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text)) return v;
        }
        // Depth-first in child order, so the first visible match wins. The instanceof test in the
        // condition ends the loop at once for plain views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Collects every visible TextView's text, each prefixed with '|', to show in a failed
     * assertion what the screen held instead.
     */
    private static void texts(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) s.append('|').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
    }

    /** Asserts the content area (below the toolbar) shows the text. */
    private View shows(String text) {
        // Only vod_fragment is searched, so the toolbar title never satisfies a check; titles are
        // read through text(id) instead.
        View content = app.view("vod_fragment");
        View v = find(content, text);
        StringBuilder s = new StringBuilder();
        // The text dump is built only on a miss, where it goes into the failure message.
        if (v == null) texts(content, s);
        assertNotNull("no '" + text + "' in " + app.describe() + ": " + s, v);
        return v;
    }

    private void tap(String text) {
        // Climbs parents to the first view with a click listener. If there is none, it stops at
        // the topmost View, whose parent is no longer a View.
        View v = shows(text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Lets the work started by the click run before the caller asserts.
        app.settle();
    }

    private void drawer(String label) {
        ListView list = (ListView) app.view("main_activity_drawer_listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared to the label with equals, so this works only while the drawer
            // adapter's items are the label strings themselves.
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                app.settle(Duration.ZERO); // a fast network: the answers come before the clock moves on (B7's refresh at 800 ms)
                // A second settle then lets the rest of the work started by the item run.
                app.settle();
                return;
            }
        }
        // An unknown label fails the test rather than doing nothing.
        throw new AssertionError("no drawer item " + label);
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /** Adds n copies of an entry to the stub server's catalogue, so its category is longer than a page. */
    @SuppressWarnings("unchecked")
    private void copies(String id, int n) throws Exception {
        // Reaches by reflection into the stub server's `cat` field and its `entries` list, and
        // adds to that list in place. It must run before launch so the app's first catalogue
        // requests already see the copies.
        Field f = app.server.getClass().getDeclaredField("cat");
        f.setAccessible(true);
        Object cat = f.get(app.server);
        Field e = cat.getClass().getDeclaredField("entries");
        e.setAccessible(true);
        List<ObjectNode> entries = (List<ObjectNode>) e.get(cat);
        // get() throws if no entry has this id.
        ObjectNode one = entries.stream().filter(x -> x.path("id").asText().equals(id)).findFirst().get();
        // Each copy is a deep copy with id "<id>_0" to "<id>_<n-1>" and name "Episode 0" onward,
        // so the original entry is left unchanged.
        for (int i = 0; i < n; i++) entries.add(one.deepCopy().put("id", id + "_" + i).put("name", "Episode " + i));
    }

    @Test
    public void b1HomeShowsSliderAndRowsPagesARowAndOpensDrawerItems() throws Exception {
        // 40 extra podcast entries make the Podcasts row longer than one page of cards.
        copies("0_pod09", 40);
        // Adds two drawer items: "Rows" of type one_column, and "Grid" of type two_columns for the
        // Movies>Drama category.
        com.fasterxml.jackson.databind.node.ArrayNode nav = app.server.config().with("mobile").withArray("navMenuAndroid");
        nav.addObject().put("type", "one_column").put("label", "Rows");
        nav.addObject().put("type", "two_columns").put("label", "Grid").put("value", "Movies>Drama");
        home();
        // describe() lists the current activity and fragment class names separated by spaces.
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        assertTrue(app.view("slider_layout").isShown());
        shows("Movies");
        shows("Action");
        app.shot(new File("target/b1.png"));
        ((RecyclerView) app.view("category_list_recycler_view")).scrollToPosition(3);
        app.settle();
        View row = shows("Podcasts");
        while (row.getId() != R.id.container_wrapper) row = (View) row.getParent();
        // The row's title was climbed to its container_wrapper; the card list is looked up inside
        // that row only.
        RecyclerView cards = row.findViewById(R.id.entry_list_recycler_view);
        // The first page holds 30 cards. Scrolling to the last one loads the next page, bringing
        // the count to 41.
        assertEquals(30, cards.getAdapter().getItemCount());
        cards.scrollToPosition(29);
        app.settle();
        assertEquals(41, cards.getAdapter().getItemCount());
        drawer("Latest");
        assertEquals("Latest", text("main_toolbar_title"));
        shows("Morning Podcast");
        drawer("Rows");
        shows("Featured");
        ((RecyclerView) app.view("category_list_recycler_view")).scrollToPosition(2);
        app.settle();
        // The Premium card opens the paid subscription activity. Finishing it and settling returns
        // to the gallery for the next drawer item.
        tap("Premium");
        assertEquals("BambooPaidSubscriptionActivity_", app.current().getClass().getSimpleName());
        app.current().finish();
        app.settle();
        drawer("Grid");
        assertEquals("Grid", text("main_toolbar_title"));
        shows("City Lights");
        app.shot(new File("target/b1g.png"));
    }

    @Test
    public void b1DrawerItemsAfterACustomSearchEntryOpenWhatTheySay() throws Exception {
        // Inserting a customSearch item at index 1 shifts every later drawer item by one. The
        // check shows "Latest" still opens the Latest page.
        app.server.config().with("mobile").withArray("navMenuAndroid").insertObject(1).put("type", "customSearch");
        home();
        drawer("Latest");
        assertEquals("Latest", text("main_toolbar_title"));
    }

    @Test
    public void b2DrillDownFromARowTitleAndACategoryCard() throws Exception {
        home();
        tap("Movies");
        assertEquals("Movies", text("main_toolbar_title"));
        shows("Drama");
        shows("Desert Race");
        // Back returns to the home rows, so the Action card can be tapped from there.
        app.current().onBackPressed();
        app.settle();
        tap("Action");
        assertEquals("Action", text("main_toolbar_title"));
        shows("Desert Race");
        shows("Mountain Trail");
        app.shot(new File("target/b2.png"));
    }

    @Test
    public void b3EntryPageShowsDetailsRelatedAndPlaysUpNext() throws Exception {
        home();
        tap("Action");
        tap("Desert Race");
        assertEquals("BambooGalleryActivity_ BambooPlayPageActivity_ BambooVodFragment_", app.describe());
        assertEquals("Desert Race", text("entry_title"));
        assertNotNull(find(app.view("vod_fragment_play_page"), "Mountain Trail"));
        app.shot(new File("target/b3.png"));
        // up next: the end of the video plays the next related entry; a related card plays its entry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        app.settle();
        assertEquals("Mountain Trail", text("entry_title"));
        View related = find(app.view("vod_fragment_play_page"), "Desert Race");
        while (!related.hasOnClickListeners()) related = (View) related.getParent();
        // Clicks the nearest clickable ancestor of the related card's title; this loop has no stop
        // at the view root.
        related.performClick();
        app.settle();
        assertEquals("Desert Race", text("entry_title"));
    }

    @Test
    public void b4SearchFromToolbarAndDrawerWithItsEmptyState() throws Exception {
        home();
        // Opens the toolbar search. The query is set with submit false, so the results must come
        // from typing alone.
        app.click("search_button");
        ((SearchView) app.view("toolbar_action_search")).setQuery("ocean", false);
        app.settle();
        shows("Ocean Deep");
        app.shot(new File("target/b4.png"));
        ((DrawerLayout) app.view("main_activity_drawer_layout")).openDrawer(GravityCompat.START, false); // a swipe from the edge
        app.settle();
        // A query that matches nothing in the catalogue, submitted from the drawer's search field,
        // gives the empty-state text.
        app.text("main_activity_drawer_search_text", "nothing like this");
        app.click("main_activity_drawer_search_icon");
        shows("No results found.");
        app.shot(new File("target/b4b.png"));
    }

    @Test
    public void b5NewsFromTheBottomMenuOpensAnArticle() throws Exception {
        // putArray replaces any configured bottom menu with one holding Home. withArray on the
        // next line appends News, so News is bottom_nav_menu_2.
        app.server.config().with("mobile").putArray("bottomNavMenu").addObject().put("type", "category").put("label", "Home");
        app.server.config().with("mobile").withArray("bottomNavMenu").addObject().put("type", "nodeCategory").put("label", "News").put("value", "news");
        home();
        app.click("bottom_nav_menu_2");
        assertEquals("BambooGalleryActivity_ BambooNodeFragment_", app.describe());
        app.shot(new File("target/b5.png"));
        tap("Top stories");
        // Opening "Top stories" stays within the node fragment; the article list is scrolled to
        // bind its third row.
        assertEquals("BambooGalleryActivity_ BambooNodeFragment_", app.describe());
        ((RecyclerView) app.view("list_recycler_view")).scrollToPosition(2);
        app.settle();
        shows("Divers film the deep sea");
        tap("City festival opens");
        assertEquals("BambooGalleryActivity_ BambooSingleNodeFragment_", app.describe());
        assertEquals("City festival opens", text("main_title"));
        app.shot(new File("target/b5b.png"));
        // Slot 1 goes back to the home rows.
        app.click("bottom_nav_menu_1");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        shows("Movies");
    }

    @Test
    public void b6ShareAnEntry() throws Exception {
        home();
        tap("Action");
        tap("Desert Race");
        app.click("share_btn");
        // leftTheApp holds the intents that left the app, here only the share, in order.
        Intent send = app.leftTheApp.get(0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text joins the entry name with a pages/about link carrying the entry id
        // 0_race04.
        assertEquals("I am watching Desert Race: " + app.server.baseUrl() + "/pages/about?id=0_race04", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void b7HistoryNeedsLoginAndListsWhatWasWatched() throws Exception {
        home();
        // Without a login the history item shows the locked dialog, and the toolbar stays on Home.
        drawer("My history");
        assertEquals(app.current().getString(R.string.gallery_user_history_locked),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("Home", text("main_toolbar_title"));
        // The first app is stopped and a fresh driver built, so the instance id and loginRequired
        // take effect at the next launch.
        app.stop();
        app = new AppDriver();
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpInstanceId().put("inst1");
        app.server.config().with("mobile").put("loginRequired", true);
        app.launch();
        app.text("email_edit_text", "user@example.com");
        app.text("password_edit_text", "secret1");
        // With loginRequired the launch lands on the login screen, and logging in reaches the
        // gallery.
        app.click("login_button");
        tap("Action");
        tap("Desert Race");
        // Lets 15 seconds of playback run before the history is opened.
        app.settle(Duration.ofSeconds(15));
        drawer("My history");
        shows("History");
        shows("Desert Race");
        app.shot(new File("target/b7.png"));
    }
}
