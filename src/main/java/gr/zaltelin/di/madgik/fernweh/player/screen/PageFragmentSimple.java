/*
 * Shows a text and/or image page with optional narration. onCreateView picks one of two layouts,
 * either from the dominant element or from which content exists. configureView then wires up
 * whichever of the zoomable image, the scrolling HTML text and the text/image toggle that layout
 * contains. Every visibility change goes through the null-guarded show and hide helpers, which
 * both the initial setup and the toggle button use. start loads the narration into the shared
 * media service, and onMediaCompleted passes the auto-proceed flag on.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.HtmlTagHandler;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.screen.SimpleScreen;
import gr.zaltelin.di.madgik.fernweh.player.ImageViewTouchScroll;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Provides a fragment for a page of Fernweh which can be used as a 'simple' (i.e., text and/or
 * media-oriented) screen, including eg images, text, audio (narration) or any combination thereof.
 */
public class PageFragmentSimple extends PageFragment {
    private static final String TAG = PageFragmentSimple.class.getSimpleName();

    private SimpleScreen simpleScreen;
    /**
     * These views are looked up in configureView, and any of them may be null when the inflated
     * layout lacks it; the show and hide helpers check for that.
     */
    private NestedScrollView nestedScrollView;
    private TextView textView;
    private ImageViewTouchScroll imageViewTouchScroll;

    public static PageFragmentSimple newInstance(SimpleScreen simpleScreen) {
        PageFragmentSimple fragment = new PageFragmentSimple();

        Bundle data = new Bundle();
        data.putParcelable("data", simpleScreen);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen comes back from the arguments set in newInstance.
        simpleScreen = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = null;

        // An explicit dominant element picks the layout; an unknown value gets the two-pane layout,
        // as "both" does. Without one, the two-pane layout is used only when there is both an image
        // and non-empty text.
        if (simpleScreen.getDominantElement() != null) {
            switch (simpleScreen.getDominantElement()) {
                case "both":
                default:
                    root = inflater.inflate(R.layout.fragment_presentation_simple_both_dominant, container, false);
                    break;
                case "text":
                    // "text" and "image" share one layout; which element is visible is decided
                    // later in configureView.
                    root = inflater.inflate(R.layout.fragment_presentation_simple_single_dominant, container, false);
                    break;
                case "image":
                    root = inflater.inflate(R.layout.fragment_presentation_simple_single_dominant, container, false);
                    break;
            }
        } else {
            // Example: with no dominant element, an image and the text "" give the single layout,
            // and so does text without an image.
            if (simpleScreen.getImage() != null && simpleScreen.getText() != null && !simpleScreen.getText().equals("")) {
                root = inflater.inflate(R.layout.fragment_presentation_simple_both_dominant, container, false);
            } else {
                root = inflater.inflate(R.layout.fragment_presentation_simple_single_dominant, container, false);
            }
        }

        configureView(root);
        return root;
    }

    private void configureView(View root) {
        // findViewById returns null for views the inflated layout does not contain, so every block
        // below checks its view before using it.
        FrameLayout toggleBtnFrame = root.findViewById(R.id.fragment_simple_layout_toggle_text_image);

        imageViewTouchScroll = root.findViewById(R.id.fragment_simple_imageview_touch);
        nestedScrollView = root.findViewById(R.id.fragment_simple_scrollview);
        textView = root.findViewById(R.id.fragment_simple_text);

        // configure image
        if (imageViewTouchScroll != null) {
            if (simpleScreen.getImage() != null) {
                imageViewTouchScroll.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                // Runs each time a drawable reaches the view, including the error placeholder, so
                // the scale limits are reapplied after every load. A minimum scale of 1 stops the
                // fitted image from being shrunk further, and a maximum of 3 allows up to
                // threefold zoom.
                imageViewTouchScroll.setOnDrawableChangedListener(drawable -> {
                    imageViewTouchScroll.setMinScale(1f);

                    // `both` screens don't allow zooming in on the image
                    if (simpleScreen.getDominantElement() != null && simpleScreen.getDominantElement().equals("both")) {
                        imageViewTouchScroll.setMaxScale(1f);
                    } else {
                        imageViewTouchScroll.setMaxScale(3f);
                    }
                });
                // A single tap on the image is passed to the player listener, if one is attached.
                imageViewTouchScroll.setSingleTapListener(() -> {
                    if (mPlayerListener != null)
                        mPlayerListener.onTap();
                });

                String imagePath = simpleScreen.getImage().getSrc();
                // Loads through a DrawableImageViewTarget so Glide hands the drawable to the zoom
                // view, which fires the listener above; a failed load shows the large placeholder
                // instead.
                Glide.with(this)
                        .load(imagePath)
                        .error(R.drawable.placeholder_large)
                        .dontAnimate()
                        .signature(Utility.getSignatureFromFilePath(imagePath))
                        .into(new DrawableImageViewTarget(imageViewTouchScroll));

            } else {
                // With no image, the text is forced visible and the toggle frame is hidden, since
                // there is nothing to switch to.
                hideImage();
                showText();
                if (toggleBtnFrame != null)
                    toggleBtnFrame.setVisibility(View.GONE);
            }
        }

        // configure text
        if (textView != null) {
            String text = simpleScreen.getText();
            if (text != null && !text.equals("")) {
               // Any heading tag from h1 to h6 sets the whole view's text size to the medium
               // dimension, in pixels, before the HTML is applied.
               if (text.contains("<h1>") || text.contains("<h2>") || text.contains("<h3>") || text.contains("<h4>") || text.contains("<h5>") || text.contains("<h6>"))
                   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));

                // API 24 and later use the overload that takes flags, older versions the one
                // without; both pass an HtmlTagHandler for tags that Html leaves to the handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()));
                } else {
                    textView.setText(Html.fromHtml(text, null, new HtmlTagHandler()));
                }

                textView.setOnClickListener(v -> {
                    if (mPlayerListener != null)
                        mPlayerListener.onTap();
                });
            } else {
                // Null or empty text hides the text area and the toggle frame.
                hideText();
                if (toggleBtnFrame != null)
                    toggleBtnFrame.setVisibility(View.GONE);
            }
        }

        // configure toggle text/image
        if (imageViewTouchScroll != null && textView != null) {
            // initial state : show appropriate element according to screen.getDominantElement() state
            ImageButton btnToggle = root.findViewById(R.id.fragment_simple_btn_toggle_text_image);
            // Only "image" and "text" set an initial state here; "both", null or any other value
            // keep the visibility set above. The button icon shows the element that a tap would
            // switch to.
            String dominantElement = simpleScreen.getDominantElement();
            if (dominantElement != null) {
                switch (dominantElement) {
                    case "image":
                        showImage();
                        hideText();

                        if (btnToggle != null)
                            btnToggle.setImageResource(R.drawable.ic_text);
                        break;

                    case "text":
                        hideImage();
                        showText();

                        if (btnToggle != null)
                            btnToggle.setImageResource(R.drawable.ic_image);
                        break;
                }
            }

            // toggle image/text upon clicking toggle btn
            if (btnToggle != null) {
                // Chooses by the image's current visibility, so it works from any initial state.
                // Example: if the image is visible, the text is shown, the image hidden and the
                // icon becomes ic_image.
                btnToggle.setOnClickListener(v -> {
                    if (imageViewTouchScroll.getVisibility() == View.VISIBLE) {
                        showText();
                        hideImage();

                        btnToggle.setImageResource(R.drawable.ic_image);
                    } else {
                        hideText();
                        showImage();

                        btnToggle.setImageResource(R.drawable.ic_text);
                    }
                });
            }
        }
    }

    @Override
    public void restart() {
        // Resumes the loaded narration; does nothing before the service is connected.
        if (mMediaPlayerService != null) {
            mMediaPlayerService.play();
        }
    }

    @Override
    public boolean isVisited() {
        return simpleScreen.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        simpleScreen.setVisited(visited);
    }

    @Override
    public void start(boolean autoStart) {
        // A screen without audio loads nothing and leaves the playback state unchanged.
        if (simpleScreen.getAudio() != null) {
            if (!autoStart) {
                // A manual start loads the narration without playing it and reports COMPLETED at
                // once; an automatic start plays it immediately.
                mMediaPlayerService.setSource(simpleScreen.getAudio().getSrc(), false);
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
            } else {
                mMediaPlayerService.setSource(simpleScreen.getAudio().getSrc(), true);
            }
        }
    }

    @Override
    public void onMediaCompleted() {
        super.onMediaCompleted();
        // Passes only the screen's auto-proceed flag, since a simple page has no other condition
        // for moving on.
        onPlaybackCompleted(simpleScreen.hasAutoProceed());
    }

    /**
     * Text is shown and hidden together with its scroll container; each view is skipped if the
     * layout lacks it.
     */
    private void showText() {
        if (nestedScrollView != null)
            nestedScrollView.setVisibility(View.VISIBLE);
        if (textView != null)
            textView.setVisibility(View.VISIBLE);
    }

    private void hideText() {
        if (nestedScrollView != null)
            nestedScrollView.setVisibility(View.GONE);
        if (textView != null)
            textView.setVisibility(View.GONE);
    }

    private void showImage() {
        if (imageViewTouchScroll != null)
            imageViewTouchScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Both image helpers do nothing when the layout has no zoom view.
     */
    private void hideImage() {
        if (imageViewTouchScroll != null)
            imageViewTouchScroll.setVisibility(View.GONE);
    }

}
