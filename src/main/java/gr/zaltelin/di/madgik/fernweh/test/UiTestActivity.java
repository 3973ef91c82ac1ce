/*
 * Manual test harness for the player's screens. Each button on activity_ui_test shows one demo
 * fragment in fragment_container, replacing whatever was there before. Most handlers build a
 * hard-coded model and pass it as a Parcelable under the key "data" in the fragment's arguments
 * before committing. The image-map button instead uses ImageMapFragmentTest, which needs no
 * arguments. The activity binds MediaPlayerService in onCreate and unbinds it in onDestroy.
 * Templates that need image files on disk first copy bundled assets into the app folder's assets
 * directory.
 */
package gr.zaltelin.di.madgik.fernweh.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import flipagram.assetcopylib.AssetCopier;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.common.Point;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.model.common.Polygon;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveImageScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.SimpleScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.VideoScreen;
import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;
import gr.zaltelin.di.madgik.fernweh.player.menu.MenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentBook;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentExhibitBrowser;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentSimple;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * PageFragment.PlayerListener is implemented with empty callbacks, so calls made through it have
 * no effect in this harness.
 */
public class UiTestActivity extends BaseActivity implements PageFragment.PlayerListener {
    /**
     * True only between onServiceConnected and onServiceDisconnected or onDestroy.
     */
    private boolean mBound = false;
    /**
     * Null until onServiceConnected runs, and null again after an unexpected disconnect.
     */
    private MediaPlayerService mMediaPlayerService;
    /** Defines callbacks for service binding, passed to bindService(). */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to MediaPlayerService, cast the IBinder and get the MediaPlayerService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // The cast relies on MediaPlayerService handing out its LocalBinder. Any other IBinder
            // would make this line throw ClassCastException.
            mMediaPlayerService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService, so onDestroy must reset mBound itself.
            mMediaPlayerService = null;
            mBound = false;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind from the service: the binding made in onCreate stands until here, whether or not
        // it has connected.
        unbindService(mConnection);
        // Needed because a normal unbind does not trigger onServiceDisconnected.
        // mMediaPlayerService is left as it was.
        mBound = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_test);
        // Bind to MediaPlayerService
        Intent intent = new Intent(this, MediaPlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later on
        // the main thread, so mMediaPlayerService is still null for the rest of onCreate.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        Button textMenuButton = findViewById(R.id.btn_text_menu);
        // The null checks let a layout variant leave out any button without a crash. A missing
        // button simply disables that demo.
        if(textMenuButton != null)
            textMenuButton.setOnClickListener((View v) -> showBP("list"));

        Button imageMenuButton = findViewById(R.id.btn_image_menu);
        if(imageMenuButton != null)
            imageMenuButton.setOnClickListener((View v) -> showBP("tiles"));

        Button videoTemplateButton = findViewById(R.id.btn_video_template);
        if(videoTemplateButton != null)
            videoTemplateButton.setOnClickListener((View v) -> showVideoTemplate());

        Button imageMapButton = findViewById(R.id.btn_image_map);
        if(imageMapButton != null)
            imageMapButton.setOnClickListener((View v) -> showImageMap());

        Button exhibitBrowserTemplateButton = findViewById(R.id.btn_exhibit_browser_template);
        if(exhibitBrowserTemplateButton != null) {
            exhibitBrowserTemplateButton.setOnClickListener((View v) -> showExhibitBrowserTemplate());
        }

        Button htmlSimpleTemplateButton = findViewById(R.id.btn_html_simple_template);
        if(htmlSimpleTemplateButton != null)
            htmlSimpleTemplateButton.setOnClickListener((View v) -> showHtmlSimpleTemplate());

        Button bookTemplateButton = findViewById(R.id.btn_book_template);
        if(bookTemplateButton != null)
            bookTemplateButton.setOnClickListener((View v) -> showBookTemplate());
    }

    private void showBP(String layout) {
        SimpleMenu model = new SimpleMenu.Builder()
                .setId(null)
                .setTitle(null)
                .setShowTitle(false)
                .setPrompt("What would you like to see next?")
                .setLayout(layout)
                .setImage(null)
                .setAudio(null)
                .setMenuOptions(new ArrayList<SimpleMenu.MenuOption>() {{
                            add(new SimpleMenu.MenuOption.Builder()
                                    .setTarget("1")
                                    .setText("Melesso")
                                    .setImage(new Asset.Image.Builder().setSrc("file:///android_asset/melesso.jpg").setName("melesso.jpg").build())
                                    .build());
                            add(new SimpleMenu.MenuOption.Builder()
                                    .setTarget("2")
                                    .setText("The mighty Theseus")
                                    .setImage(new Asset.Image.Builder().setSrc("file:///android_asset/theseus.jpg").setName("theseus.jpg").build())
                                    .build());
                            add(new SimpleMenu.MenuOption.Builder()
                                    .setTarget("3")
                                    .setText("Something else")
                                    .setImage(null)
                                    .build());
                            add(new SimpleMenu.MenuOption.Builder()
                                    .setTarget("4")
                                    .setText("Something completely different")
                                    .setImage(new Asset.Image.Builder().setSrc("file:///android_asset/placeholder_large.jpg").setName("placeholder_large.jpg").build())
                                    .build());
                            add(new SimpleMenu.MenuOption.Builder()
                                    .setTarget("5")
                                    .setText("Something so different it could be exactly the same")
                                    .setImage(new Asset.Image.Builder().setSrc("file:///android_asset/melesso.jpg").setName("melesso.jpg").build())
                                    .build());
                        }})
                .build();

        // replace removes any fragment already in fragment_container. commit only schedules the
        // change, which the fragment manager applies later.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MenuFragment fragment = new SimpleMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        // Arguments are set before the transaction is committed, so the fragment has them when it
        // is created.
        fragment.setArguments(bundle);

        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * Empty: exists only to satisfy PlayerListener.
     */
    @Override
    public void checkNfcAvailability() {

    }

    /**
     * Empty: taps reported through the listener are ignored here.
     */
    @Override
    public void onTap() {

    }

    /**
     * Empty, so autoProceed is never acted on here. Completed playback leaves the current fragment
     * in place.
     */
    @Override
    public void onPlaybackCompleted(boolean autoProceed) {

    }

    /**
     * The video source is a remote URL, so this template needs network access to play.
     */
    private void showVideoTemplate() {
        Asset.Video video = new Asset.Video.Builder()
                .setSrc("http://www.quirksmode.org/html5/videos/big_buck_bunny.mp4")
                .setName("big_buck_bunny.mp4")
                .build();

        // autoProceed is false. Combined with the empty onPlaybackCompleted, playback ends without
        // any navigation.
        VideoScreen model = new VideoScreen.Builder()
                .setId(null)
                .setTitle("VideoScreen")
                .setShowTitle(true)
                .setVideo(video)
                .setAutoProceed(false)
                .build();


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PageFragmentVideo pageFragmentVideo = new PageFragmentVideo();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        pageFragmentVideo.setArguments(bundle);

        ft.replace(R.id.fragment_container, pageFragmentVideo);
        ft.commit();

    }

    private void showImageMap() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // No Bundle is attached, because ImageMapFragmentTest builds its own image and regions.
        ft.replace(R.id.fragment_container, ImageMapFragmentTest.newInstance());
        ft.commit();
    }

    private void showExhibitBrowserTemplate() {
        // Same asset copy steps as ImageMapFragmentTest. The image src below is a file path inside
        // this folder, not an android_asset URI.
        String assetInternalLocationAbsolutePath = ServerAndFilesConfig.APP_FOLDER_PATH + "/assets/";
        File assetFolderFile = new File(assetInternalLocationAbsolutePath);
        assetFolderFile.mkdirs();

        AssetCopier assetCopier = new AssetCopier(this);
        try {
            // If the copy fails, the error is only printed, and the model still points to a file
            // that may not exist.
            assetCopier.withFileScanning().copy("melesso.jpg", assetFolderFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The two regions use the same polygons as ImageMapFragmentTest. The second has a text
        // several lines long, so the browser's handling of long descriptions is exercised.
        InteractiveImageScreen model = new InteractiveImageScreen.Builder()
                .setId(null)
                .setTitle("This is an exhibit browser template")
                .setShowTitle(true)
                .setImage(new Asset.Image.Builder().setSrc(assetInternalLocationAbsolutePath + "melesso.jpg").setName("melesso.jpg").build())
                .setPointOfInterestList(new ArrayList<PointOfInterest>() {{
                    add(new PointOfInterest.Builder()
                            .setTitle("Just a POI")
                            .setText("I am just a simple square")
                            .setPolygon(new Polygon(new ArrayList<Point>() {{
                                add(new Point(100, 200));
                                add(new Point(100, 250));
                                add(new Point(150, 250));
                                add(new Point(150, 200));
                            }}))
                            .setAudio(null).build());
                    add(new PointOfInterest.Builder()
                            .setTitle("Fabulous POI")
                            .setText("I am a fabulous point of interest. Not just the next corner's square POI that you usually meet. I am here to show you that you cannot expect all POIs to be exactly the same. You may have long descriptions as well. You see, I cannot fit my fabulousness in just one line!!")
                            .setPolygon(new Polygon(new ArrayList<Point>() {{
                                add(new Point(260, 360));
                                add(new Point(270, 380));
                                add(new Point(270, 400));
                                add(new Point(350, 400));
                            }}))
                            .setAudio(null).build());
                }})
                .build();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PageFragmentExhibitBrowser pageFragmentExhibitBrowser = new PageFragmentExhibitBrowser();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        pageFragmentExhibitBrowser.setArguments(bundle);

        ft.replace(R.id.fragment_container, pageFragmentExhibitBrowser);
        ft.commit();
    }

    private void showHtmlSimpleTemplate() {
        // setText("") is only a starting value; the setText calls below replace it.
        // dominantElement "both" is passed through unchanged. The image is a remote GIF, so this
        // screen needs network access.
        SimpleScreen model = new SimpleScreen.Builder()
                .setId(null)
                .setTitle("SimpleScreen")
                .setShowTitle(true)
                .setDominantElement("both")
                .setText("")
                .setAudio(null)
                .setImage(new Asset.Image.Builder().setSrc("https://futurism.com/wp-content/uploads/2015/02/MFiiSaQ.gif").setName("MFiiSaQ.gif").build())
                .setAutoProceed(false)
                .build();
        // Each call replaces the previous text; only the last one is shown
        model.setText("<h2>Try me!</h2><p>textAngular is a super cool WYSIWYG Text Editor directive for AngularJS</p>" +
                        "<p><b>Features:</b></p><ol><li>Automatic Seamless Two-Way-Binding</li>" +
                        "<li style=\"color: blue;\">Super Easy <b>Theming</b> Options</li>" +
                        "<li>Simple Editor Instance Creation</li><li>Safely Parses Html for Custom Toolbar Icons</li>" +
                        "<li>Doesn&apos;t Use an iFrame</li><li>Works with Firefox, Chrome, and IE8+</li></ol>" +
                        "<p><b>Code at GitHub:</b> <a href=\"https://github.com/fraywing/textAngular\">Here</a> </p>\n");
        // Exercises headers h1 to h6, inline styles, a font color, a blockquote, both list kinds
        // and the four text alignments. It is overwritten below before the fragment is shown.
        model.setText("" +
                "<h1>Header 1<br/></h1>" +
                "<h2>Header 2<br/></h2>" +
                "<h3>Header 3</h3>" +
                "<h4>Header 4<br/></h4>" +
                "<h5>Header 5<br/></h5>" +
                "<h6>Header 6<br/></h6>" +
                "<p><b>Bold</b></p>" +
                "<p><i>Italics</i></p>" +
                "<p><u>Underlined</u></p>" +
                "<p><font color=\"#216fc9\">Colorful</font></p>" +
                "<blockquote><p>Quote</p></blockquote>" +
                "<ul><li>bullet list</li></ul>" +
                "<ol><li>number list</li></ol>" +
                "<p>align left</p>" +
                "<p style=\"text-align: center;\">align center</p>" +
                "<p style=\"text-align: right;\">align right</p>" +
                "<p style=\"text-align: justify;\">justified</p>" +
                "<p>and that's all folks</p>" +
                "<p><br/></p>");
        model.setText("" +
                "<ul><li>bullet list</li></ul>" +
                "<ol><li>number list</li></ol>" +
                "<p>align left</p>" +
                "<p style=\"text-align: center;\">align center</p>" +
                "<p style=\"text-align: right;\">align right</p>" +
                "<p style=\"text-align: justify;\">justified</p>" +
                "<p>and that's all folks</p>" +
                "<p><br/></p>");
        // Lists test
        model.setText("" +
                "<ol><li>dsdasdas</li><li>asdasdasdas</li><li>asdasdasdas</li></ol>" +
                "<ul><li>dasdasdasasd</li><li>dasdasdas</li><li>asdasdas</li></ul>" +
                "<p><br/></p>");

        // The model now holds only the text from the last setText call, i.e. the two short lists.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PageFragmentSimple pageFragmentSimple = new PageFragmentSimple();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        pageFragmentSimple.setArguments(bundle);

        ft.replace(R.id.fragment_container, pageFragmentSimple);
        ft.commit();

    }

    private void showBookTemplate() {
        // Builds the same assets folder path as the other templates; both pages below load their
        // images from files in it.
        String assetInternalLocationAbsolutePath = ServerAndFilesConfig.APP_FOLDER_PATH + "/assets/";
        File assetFolderFile = new File(assetInternalLocationAbsolutePath);
        assetFolderFile.mkdirs();

        AssetCopier assetCopier = new AssetCopier(this);
        try {
            // Both copies share one try block. If the first copy throws, the second is skipped,
            // and both pages may then point at missing files.
            assetCopier.withFileScanning().copy("melesso.jpg", assetFolderFile);
            new AssetCopier(this).withFileScanning().copy("emmanouil-story.jpg", assetFolderFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No cover is set. The book has two pages: one with two tappable regions and one with an
        // image only.
        InteractiveBookScreen model = new InteractiveBookScreen.Builder()
                .setId(null)
                .setTitle("InteractiveBookScreen")
                .setShowTitle(true)
                .setCover(null)
                .setPageList(new ArrayList<InteractiveBookScreen.BookPage>() {{
                    // Page one repeats the exhibit browser's image and its two regions.
                    add(new InteractiveBookScreen.BookPage.Builder()
                            .setTitle(null)
                            .setImage(new Asset.Image.Builder().setSrc(assetInternalLocationAbsolutePath + "melesso.jpg").setName("melesso.jpg").build())
                            .setPointOfInterestList(new ArrayList<PointOfInterest>() {{
                                add(new PointOfInterest.Builder()
                                        .setTitle("Just a POI")
                                        .setText("I am just a simple square")
                                        .setPolygon(new Polygon(new ArrayList<Point>() {{
                                            add(new Point(100, 200));
                                            add(new Point(100, 250));
                                            add(new Point(150, 250));
                                            add(new Point(150, 200));
                                        }}))
                                        .setAudio(null).build());
                                add(new PointOfInterest.Builder()
                                        .setTitle("Fabulous POI")
                                        .setText("I am a fabulous point of interest. Not just the next corner's square POI that you usually meet. I am here to show you that you cannot expect all POIs to be exactly the same. You may have long descriptions as well. You see, I cannot fit my fabulousness in just one line!!")
                                        .setPolygon(new Polygon(new ArrayList<Point>() {{
                                            add(new Point(260, 360));
                                            add(new Point(270, 380));
                                            add(new Point(270, 400));
                                            add(new Point(350, 400));
                                        }}))
                                        .setAudio(null).build());
                            }})
                            .build());
                    // Page two passes a null POI list rather than an empty one, so the book
                    // fragment must handle a page with no regions.
                    add(new InteractiveBookScreen.BookPage.Builder()
                            .setTitle(null)
                            .setImage(new Asset.Image.Builder().setSrc(assetInternalLocationAbsolutePath + "emmanouil-story.jpg").setName("emmanouil-story.jpg").build())
                            .setPointOfInterestList(null)
                            .build());
                }})
                .build();


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PageFragmentBook pageFragmentBook = new PageFragmentBook();

        Bundle bundle = new Bundle();
        // The whole book, including both pages and their regions, travels in this single
        // Parcelable under "data".
        bundle.putParcelable("data", model);
        pageFragmentBook.setArguments(bundle);

        ft.replace(R.id.fragment_container, pageFragmentBook);
        ft.commit();
    }
}
