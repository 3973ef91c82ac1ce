/*
 * Calls each of the four list view models against the sample data on the local CouchDB server and
 * reads their LiveData through CouchDbTest.await. Results are compared as sorted id sets, so the
 * order rows come back in does not matter. The helper fetched tells whether a server call took
 * place. Advancing the main looper's clock with idleFor moves past a view model's freshness
 * window, so a repeated request for the same ids goes back to the server.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import static gr.zaltelin.di.madgik.fernweh.dashboard.CouchDbTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Status;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.AuthorViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.ExperienceViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.OrganizationViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.StoryViewModel;

/** The lists of the app, fetched from the CouchDB stand-in and saved to Room. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {

    /**
     * Set in setUp from CouchDbTest.useServer, so each view model gets the configured application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = CouchDbTest.useServer("127.0.0.1");
    }

    /**
     * Fails with the resource's message unless the status is SUCCESS, then maps rows to ids and
     * collects them in a TreeSet, whose toString gives a sorted list such as "[harbour-museum,
     * museum-of-myths]"; duplicate ids collapse into one.
     */
    private static <T> String ids(Resource<List<T>> resource, Function<T, String> id) {
        assertEquals(resource.message, Status.SUCCESS, resource.status);
        return resource.data.stream().map(id).collect(Collectors.toCollection(TreeSet::new)).toString();
    }

    /**
     * The final emission, the one that ended await's wait.
     */
    private static <T> Resource<T> last(List<Resource<T>> values) {
        return values.get(values.size() - 1);
    }

    @Test
    public void organizations() throws Exception {
        OrganizationViewModel viewModel = new OrganizationViewModel(app);
        // getAllOrganizations returns every organization on the server, here the two sample
        // museums.
        Resource<List<OrganizationEntity>> all = last(await(viewModel.getAllOrganizations()));
        assertEquals("[harbour-museum, museum-of-myths]", ids(all, OrganizationEntity::getId));
        assertTrue(all.data.stream().allMatch(o -> o.getDescription() != null && o.getUrl() != null));

        // Within five minutes a second call reads Room alone; a fetch would show the cached rows
        // as LOADING while the call runs, as it does for an id that is not stored. Once that
        // window has passed the ids are fetched again.
        assertFalse(fetched(await(viewModel.getOrganizations(Arrays.asList("museum-of-myths")))));
        // no-such-museum is not stored, so this request goes to the server even inside the window;
        // the unknown id simply yields no row.
        List<String> ids = Arrays.asList("museum-of-myths", "no-such-museum");
        assertTrue(fetched(await(viewModel.getOrganizations(ids))));
        // Six minutes on the main looper clock puts the stored rows past the window; the view
        // model has to read this clock for the refetch to happen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        List<Resource<List<OrganizationEntity>>> values = await(viewModel.getOrganizations(ids));
        assertTrue(fetched(values));
        Resource<List<OrganizationEntity>> byIds = last(values);
        assertEquals("[museum-of-myths]", ids(byIds, OrganizationEntity::getId));
        OrganizationEntity myths = byIds.data.get(0);
        assertEquals("Museum of Myths", myths.getName());
        // The logo URL is built from the base URL, the organizations database and the id; only the
        // part before any query is compared.
        assertEquals("http://127.0.0.1:5984/organizations/museum-of-myths/logo", myths.getImageUri().buildUpon().clearQuery().build().toString());
    }

    @Test
    public void storiesOfAnOrganization() throws Exception {
        StoryViewModel viewModel = new StoryViewModel(app);
        // Stories are listed per organization: only harbour-museum's two come back.
        Resource<List<StoryEntity>> all = last(await(viewModel.getAllStories("harbour-museum")));
        assertEquals("[lighthouse-keeper, ships-in-bottles]", ids(all, StoryEntity::getId));

        // gone has no document, so only labyrinth is returned.
        Resource<List<StoryEntity>> byIds = last(await(viewModel.getStories("museum-of-myths", Arrays.asList("labyrinth", "gone"))));
        assertEquals("[labyrinth]", ids(byIds, StoryEntity::getId));
        StoryEntity labyrinth = byIds.data.get(0);
        assertEquals("museum-of-myths", labyrinth.getOwnerId());
        // Compared by prefix, since the cover URI may carry more after the attachment path.
        assertTrue(labyrinth.getImageUri().toString().startsWith("http://127.0.0.1:5984/museum-of-myths/labyrinth/cover"));
        assertFalse(labyrinth.getCredits().isEmpty());
        // A story that is not stored is fetched even while a stored one is fresh.
        assertEquals("[gods-of-olympus, labyrinth]", ids(last(await(viewModel.getStories("museum-of-myths", Arrays.asList("labyrinth", "gods-of-olympus")))), StoryEntity::getId));
    }

    @Test
    public void authors() throws Exception {
        AuthorViewModel viewModel = new AuthorViewModel(app);
        Resource<List<AuthorEntity>> all = last(await(viewModel.getAllAuthors()));
        assertEquals("[alice, bob]", ids(all, AuthorEntity::getId));
        // alice's count of 2 matches her two experiences listed below.
        assertEquals(2, all.data.stream().filter(a -> a.getId().equals("alice")).findFirst().get().getNumberOfStories());

        // Past the one-minute window the ids go to the server again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // bob has one story in the sample data.
        List<Resource<List<AuthorEntity>>> values = await(viewModel.getAuthors(Arrays.asList("bob")));
        assertTrue(fetched(values));
        Resource<List<AuthorEntity>> byIds = last(values);
        assertEquals("[bob]", ids(byIds, AuthorEntity::getId));
        assertEquals(1, byIds.data.get(0).getNumberOfStories());
    }

    @Test
    public void experiencesOfAnAuthor() throws Exception {
        ExperienceViewModel viewModel = new ExperienceViewModel(app);
        Resource<List<ExperienceEntity>> all = last(await(viewModel.getAllExperiences("alice")));
        assertEquals("[alice-harbour-walk, alice-kitchen-tales]", ids(all, ExperienceEntity::getId));
        // Each row is owned by alice and carries a creation date.
        assertTrue(all.data.stream().allMatch(e -> "alice".equals(e.getOwnerId()) && e.getDateCreated() != null));
        // An id that is not stored goes to the server even while the stored ones are fresh.
        assertTrue(fetched(await(viewModel.getExperiences("alice", Arrays.asList("alice-kitchen-tales", "bob-night-sky")))));

        // Two minutes on the main looper clock puts alice's stored experiences past their window.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        List<Resource<List<ExperienceEntity>>> values = await(viewModel.getExperiences("alice", Arrays.asList("alice-kitchen-tales", "bob-night-sky")));
        assertTrue(fetched(values));
        Resource<List<ExperienceEntity>> byIds = last(values);
        // bob-night-sky yields no row in alice's list, leaving only alice-kitchen-tales.
        assertEquals("[alice-kitchen-tales]", ids(byIds, ExperienceEntity::getId));
    }

    /**
     * True when any emission is LOADING with non-null data, which the view models emit while a
     * server call runs; a read served from Room alone gives none.
     */
    private static <T> boolean fetched(List<Resource<T>> values) {
        return values.stream().anyMatch(r -> r.status == Status.LOADING && Objects.nonNull(r.data));
    }
}
