/*
 * Loads story JSON from test resources through Transformer or Experience.fromStream and fromJson,
 * then steps an Engine through it with fetchNext, fetchNext with a chosen option at menus, and
 * fetchPrevious. The second argument is the folder that asset sources are placed under, so
 * expected paths begin with /story or /experience. Menus are screens cast to Menu, and option
 * finds one of their options by visible text. The tests cover branches that merge, menus that
 * repeat, options enabled or disabled by tags, jumps over empty parts, and parcelling of screens
 * that lack optional values.
 */
package gr.zaltelin.di.madgik.fernweh.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gr.zaltelin.di.madgik.fernweh.model.menu.MapMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;
import gr.zaltelin.di.madgik.fernweh.model.screen.DialogueScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveImageScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.NfcReaderScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuestionScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuizScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;
import gr.zaltelin.di.madgik.fernweh.model.screen.SimpleScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.VideoScreen;

@RunWith(RobolectricTestRunner.class)
public class TransformerEngineTest {

    /**
     * Reads /model/storyboard.json from the classpath with /story as the asset folder.
     */
    private static Experience storyboard() {
        return new Transformer(TransformerEngineTest.class.getResourceAsStream("/model/storyboard.json"), "/story")
                .getExperience();
    }

    /**
     * Casts the screen to Menu, so a screen that is not a menu throws ClassCastException; the
     * first option whose text equals the given text exactly is returned.
     */
    private static Menu.AbstractMenuOption option(Screen menu, String text) {
        for (Menu.AbstractMenuOption o : ((Menu) menu).getMenuOptions()) {
            if (o.getText().equals(text)) return o;
        }
        throw new AssertionError("no option " + text);
    }

    @Test
    public void storyboardIsPlayedPageByPageThroughItsMenus() {
        Experience experience = storyboard();
        // The metadata comes from the production part of the JSON.
        assertTrue(experience.getProduction().getMetadata().isRequiresTicketScan());
        assertEquals("History", experience.getProduction().getMetadata().getGenre());
        // A new Engine stands before the first screen; each fetchNext moves one step on.
        Engine engine = new Engine(experience);

        SimpleScreen welcome = (SimpleScreen) engine.fetchNext();
        assertEquals("welcome", welcome.getId());
        assertEquals("text", welcome.getDominantElement());
        // A remote asset keeps only its file name, under the story folder.
        assertEquals("/story/hall.jpg", welcome.getImage().getSrc());
        // The second screen is a video, whose source is placed under the story folder the same
        // way.
        assertEquals("/story/film.mp4", ((VideoScreen) engine.fetchNext()).getVideo().getSrc());

        Screen choice = engine.fetchNext();
        assertEquals("list", ((SimpleMenu) choice).getLayout());
        assertEquals("Which way?", ((Menu) choice).getPrompt());
        // Choosing Left at the menu leads to a quiz.
        assertTrue(engine.fetchNext(option(choice, "Left")) instanceof QuizScreen);
        // Back on the menu, the other branch is taken.
        assertEquals(choice, engine.fetchPrevious());
        assertTrue(engine.fetchNext(option(choice, "Right")) instanceof QuestionScreen);
        // Both branches of a Choice meet again at the page after it.
        DialogueScreen talk = (DialogueScreen) engine.fetchNext();
        // The dialogue holds two quotes.
        assertEquals(2, talk.getQuoteList().size());

        // A More menu comes back after each branch, until GoOn leaves it.
        Screen more = engine.fetchNext();
        // Picking Map shows an interactive image, and a plain fetchNext then returns to the same
        // More menu.
        assertTrue(engine.fetchNext(option(more, "Map")) instanceof InteractiveImageScreen);
        assertEquals(more, engine.fetchNext());
        assertTrue(engine.fetchNext(option(more, "Book")) instanceof InteractiveBookScreen);
        assertEquals(more, engine.fetchNext());
        // Continue is the option that leaves the More menu; an NFC reader screen follows.
        assertTrue(engine.fetchNext(option(more, "Continue")) instanceof NfcReaderScreen);
        assertEquals("end", engine.fetchNext().getId());
        // hasEnded is true once the last screen has been fetched.
        assertTrue(engine.hasEnded());
        // 12 equals the thirteen screens returned by fetchNext above less the quiz stepped back
        // from with fetchPrevious; each return to the More menu counts as its own step in that
        // total.
        assertEquals(12, engine.size());
    }

    @Test
    public void aStoryOpeningWithAChoiceStartsAtItsMenu() {
        // choice.json begins with a Choice rather than a page.
        Engine engine = new Engine(new Transformer(
                TransformerEngineTest.class.getResourceAsStream("/model/choice.json"), "/story").getExperience());

        Screen way = engine.fetchNext();
        // The first screen is the menu itself.
        assertEquals("way", way.getId());
        // A GoOn shown as an option leads to the page after the Choice.
        assertEquals("end", engine.fetchNext(option(way, "Skip")).getId());
    }

    @Test
    public void storyMakerBranchesFollowTheirTags() {
        // Built through Experience.fromStream with /experience as the asset folder.
        Experience experience = Experience.fromStream(
                TransformerEngineTest.class.getResourceAsStream("/model/storymaker.json"), "/experience");
        Engine engine = new Engine(experience);

        assertEquals("/experience/hello.jpg", ((SimpleScreen) engine.fetchNext()).getImage().getSrc());
        Screen who = engine.fetchNext();
        // Choosing Kids at the first menu leads to the next menu, whose options depend on that
        // branch's tags.
        Screen what = engine.fetchNext(option(who, "Kids"));
        // The Kids branch carries the tag "young": the cartoon asks for it, the lecture forbids it.
        assertFalse(option(what, "Cartoon").isDisabled());
        assertTrue(option(what, "Lecture").isDisabled());
        assertEquals("/experience/cartoon.mp4", ((VideoScreen) engine.fetchNext(option(what, "Cartoon"))).getVideo().getSrc());
        // The cartoon is the last screen of this experience.
        assertTrue(engine.hasEnded());
    }

    @Test
    public void jumpsAreJudgedWithTheTagsOfThePartTheyOpen() {
        Engine engine = new Engine(Experience.fromStream(
                TransformerEngineTest.class.getResourceAsStream("/model/jumps.json"), "/experience"));

        // The first screen is fetched and set aside.
        engine.fetchNext();
        // A jump to an empty part is stepped over, by fetchNext as by hasEnded.
        assertFalse(engine.hasEnded());
        // The screen after the skipped jump is the one with id after.
        assertEquals("after", engine.fetchNext().getId());
        Screen who = engine.fetchNext();
        // The Kids option carries the tag "young", which the jump opening its part asks for.
        assertFalse(engine.hasEnded());
        // The part that jump opens begins with the cartoon screen.
        assertEquals("cartoon", engine.fetchNext(option(who, "Kids")).getId());
    }

    @Test
    public void screensWithoutTheirOptionalValuesArePassedOn() {
        // One part, start, holds three screens whose data gives only ids, plus a guid and text for
        // the single map branch, so every optional value is absent.
        Experience experience = Experience.fromJson("{\"storyModel\": {\"root\": \"start\", \"partsMap\": {\"start\": "
                + "{\"part\": {\"id\": \"start\", \"tags\": []}, \"inBranches\": {}, \"outBranches\": {}}}}, "
                + "\"production\": {\"content\": {\"start\": ["
                + "{\"type\": \"DialogueScreen\", \"data\": {\"id\": \"talk\"}}, "
                + "{\"type\": \"GuideMeScreen\", \"data\": {\"id\": \"walk\"}}, "
                + "{\"type\": \"MapBranchingPoint\", \"data\": {\"id\": \"map\", \"branchList\": [{\"guid\": \"pier\", \"text\": \"Pier\"}]}}]}}}",
                "/experience");
        for (Screen screen : experience.getProduction().getContent().get("start")) {
            // Each screen is written to a Parcel and read back, so the checks cover both the
            // parsed defaults and how absent values survive parcelling; setDataPosition(0) rewinds
            // before reading.
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(screen, 0);
            parcel.setDataPosition(0);
            // Screen's class loader is passed so the concrete screen class can be loaded while
            // reading.
            Screen copy = parcel.readParcelable(Screen.class.getClassLoader());
            // A page that does not say it goes on by itself waits for the visitor.
            assertFalse(copy.hasAutoProceed());
            // The map branch gave no radius, which must come back as null rather than some number.
            if (copy instanceof MapMenu) assertNull(((MapMenu) copy).getMenuOptions().get(0).getRadius());
        }
    }
}
