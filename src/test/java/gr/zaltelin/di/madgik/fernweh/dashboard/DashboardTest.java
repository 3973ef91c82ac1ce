package gr.zaltelin.di.madgik.fernweh.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.LaunchActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.SettingsActivity;
import gr.zaltelin.di.madgik.fernweh.config.NetworkHelper;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;

/** The dashboard screens on the stand-in's sample data, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Runs before each test, so the server choice is written and ServerAndFilesConfig is set
        // up before any activity reads them.
        CouchDbTest.useServer("127.0.0.1");
    }

    /** LaunchActivity, with no ids configured, opens the organization and author tabs. */
    private static Activity tabs() throws Exception {
        // ACTION_MAIN starts the launcher as the system would; it is expected to hand off and
        // finish rather than stay on screen.
        Activity launcher = AppHost.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(launcher.isFinishing());
        // startNext returns the activity the launcher started, and the class check fails if the
        // launcher routed anywhere else.
        Activity tabs = AppHost.startNext();
        assertEquals(OrganizationOrAuthorTabActivity.class, tabs.getClass());
        return tabs;
    }

    /**
     * Position 1 is the second tab: authors on the tab screen, stories on an organization page.
     * settle lets the newly shown fragment load its list before callers read texts.
     */
    private static void selectTab(Activity activity, int tabLayout, int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(tabLayout)).getTabAt(position).select();
        AppHost.settle();
    }

    /** Taps the card of the list row that shows the text, and opens what the app starts. */
    private static Activity tap(Activity activity, int list, int card, String text) throws Exception {
        // Only rows attached as children of the RecyclerView are searched, so a row outside the
        // laid-out part of the list is not found. findViewsWithText matches views whose text
        // contains the given text, ignoring case, and the first such row wins.
        RecyclerView recyclerView = activity.findViewById(list);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            recyclerView.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The click goes to the card with the given id inside the matching row; startNext
                // then returns whatever activity that click started.
                recyclerView.getChildAt(i).findViewById(card).performClick();
                return AppHost.startNext();
            }
        }
        // Reached when no attached row contains the text, which includes a list that has not been
        // filled yet.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The organization tab must show both sample museums, and after switching to tab 1 both sample
     * authors.
     */
    @Test
    public void tabsListTheOrganizationsAndTheAuthors() throws Exception {
        Activity tabs = tabs();
        List<String> texts = AppHost.visibleTexts(tabs);
        // Passing the texts as the message shows what was on screen when a name is missing.
        assertTrue(texts.toString(), texts.contains("Museum of Myths") && texts.contains("Harbour Museum"));
        selectTab(tabs, R.id.tab_layout, 1);
        texts = AppHost.visibleTexts(tabs);
        assertTrue(texts.toString(), texts.contains("alice") && texts.contains("bob"));
    }

    @Test
    public void anOrganizationOpensWithItsStoriesAndAStoryWithItsDetails() throws Exception {
        // Walks the full path: tab screen, organization card, the organization's stories tab, then
        // one story card.
        Activity organization = tap(tabs(), R.id.recyclerview_organizations, R.id.list_item_organization_card, "Museum of Myths");
        assertEquals(OrganizationActivity.class, organization.getClass());
        // The organization's name is the collapsing toolbar's title; its description is matched by
        // its opening words only.
        assertEquals("Museum of Myths", ((CollapsingToolbarLayout) organization.findViewById(R.id.org_toolbar_layout)).getTitle().toString());
        assertTrue(AppHost.visibleTexts(organization).stream().anyMatch(t -> t.startsWith("Ancient myths told room by room")));

        // Tab 1 of the organization page lists the stories of that organization.
        selectTab(organization, R.id.org_tablayout, 1);
        List<String> texts = AppHost.visibleTexts(organization);
        assertTrue(texts.toString(), texts.contains("The Labyrinth of Minos") && texts.contains("Gods of Olympus"));

        Activity story = tap(organization, R.id.storylist_recyclerview, R.id.card_view_story, "Gods of Olympus");
        assertEquals(StoryActivity.class, story.getClass());
        assertEquals("Gods of Olympus", ((CollapsingToolbarLayout) story.findViewById(R.id.toolbar_layout)).getTitle().toString());
        // The story screen is checked for one exact line and, by prefix, for a longer passage.
        texts = AppHost.visibleTexts(story);
        assertTrue(texts.toString(), texts.contains("Museum of Myths education team"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Climb Mount Olympus")));
    }

    /**
     * The author path: tab 1 of the tab screen, alice's card, then one of her experiences.
     */
    @Test
    public void anAuthorOpensTheirExperiences() throws Exception {
        Activity tabs = tabs();
        selectTab(tabs, R.id.tab_layout, 1);
        Activity experiences = tap(tabs, R.id.recycler_view_authors, R.id.card_view_author, "alice");
        assertEquals(ExperienceListActivity.class, experiences.getClass());
        List<String> texts = AppHost.visibleTexts(experiences);
        // alice has two experiences in the sample data, matching the count of 2 checked for her in
        // ViewModelsTest.
        assertTrue(texts.toString(), texts.contains("A Walk Round the Harbour") && texts.contains("Kitchen Tales"));

        Activity experience = tap(experiences, R.id.recycler_view_experiences, R.id.card_view_experience, "Kitchen Tales");
        // An experience opens in StoryActivity, the same screen a story uses.
        assertEquals(StoryActivity.class, experience.getClass());
        assertEquals("Kitchen Tales", ((CollapsingToolbarLayout) experience.findViewById(R.id.toolbar_layout)).getTitle().toString());
    }

    @Test
    public void authorListShowsItsRowsAgainWhenItsViewIsMadeAgain() throws Exception {
        // AuthorListActivity is started directly rather than through the tab screen, and its list
        // fragment is looked up in its container view.
        FragmentActivity activity = AppHost.start(AuthorListActivity.class, new Intent());
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment list = fragments.findFragmentById(R.id.fragment_container_view);
        // Detached and attached again, as from a back stack, the fragment makes a new view
        // without a new onCreate.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        // settle lets the new view receive its data before texts are read; if rows were filled
        // only when the fragment was created, this list would stay empty.
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("alice") && texts.contains("bob"));
    }

    @Test
    public void settingsChangeTheServer() throws Exception {
        // Settings are reached from the menu of an organization page.
        Activity organization = tap(tabs(), R.id.recyclerview_organizations, R.id.list_item_organization_card, "Harbour Museum");
        Shadows.shadowOf(organization).clickMenuItem(R.id.action_settings);
        Activity settings = AppHost.startNext();
        assertEquals(SettingsActivity.class, settings.getClass());

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference server = (ListPreference) fragment.findPreference(settings.getString(R.string.settings_server_options_key));
        // The custom host written in setUp yields this base URL, with the CouchDB port added.
        assertEquals("http://127.0.0.1:5984", NetworkHelper.getCouchBaseURL(settings));
        // Setting the list back to its default option must change the base URL at once, as the
        // following assertion reads it straight after setValue.
        server.setValue(settings.getString(R.string.settings_server_options_default));
        assertEquals(ServerAndFilesConfig.COUCHDB_BASE_URL, NetworkHelper.getCouchBaseURL(settings));
    }
}
