/*
 * Shows an interactive book page as a single cover picture with a button that opens the book full
 * screen. The picture comes from the book's cover, or else from its first page. The button passes
 * the whole screen model to BookActivity. A restart only resumes the media service, and the
 * visited flag is read from and written to the screen model.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;

public class PageFragmentBook extends PageFragment {

    /**
     * Read from the arguments in onCreate. It is also the object handed whole to the full-screen
     * view and the holder of the visited flag.
     */
    private InteractiveBookScreen interactiveBookScreen;

    public static PageFragmentBook newInstance(InteractiveBookScreen interactiveBookScreen) {
        PageFragmentBook fragment = new PageFragmentBook();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DATA, interactiveBookScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interactiveBookScreen = getArguments().getParcelable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_presentation_book, container, false);

        configureView(view);
        return view;
    }

    private void configureView(View view) {
        ImageView bg = view.findViewById(R.id.page_book_imageview_cover);
        TextView fullscreenButton = view.findViewById(R.id.page_book_btn_enter_fullscreen);

        // A cover or first page without an image gives an empty path and no cover or pages gives
        // null; the load then fails and the error placeholder is shown.
        String imagePath = null;
        // A cover takes priority even when it has no image; only with no cover does the first page
        // supply the picture.
        if (interactiveBookScreen.getCover() != null) {
            InteractiveBookScreen.BookCover cover = interactiveBookScreen.getCover();
            if (cover.getImage() != null) {
                imagePath = cover.getImage().getSrc();
            } else {
                imagePath = "";
            }
        } else if (interactiveBookScreen.getPageList() != null
                && interactiveBookScreen.getPageList().size()>0) {
            InteractiveBookScreen.BookPage page = interactiveBookScreen.getPageList().get(0);
            imagePath = page.getImage() != null ? page.getImage().getSrc() : "";
        }

        // No placeholder is set, so the view stays blank until the image or the error drawable
        // arrives. The signature built from the path becomes part of Glide's cache key.
        Glide.with(this)
                .load(imagePath)
                .error(R.drawable.placeholder_large)
                .dontAnimate()
                .signature(Utility.getSignatureFromFilePath(imagePath))
                .into(bg);
        fullscreenButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BookActivity.class);
            // The whole screen model travels in the intent as a Parcelable extra under the key
            // "book".
            intent.putExtra("book", interactiveBookScreen);
            startActivity(intent);
        });
    }

    @Override
    public void restart() {
        // mMediaPlayerService is null until the service connection is made, and null again after a
        // disconnect. Here a restart only resumes playback and does not reset the page.
        if (mMediaPlayerService != null) {
            mMediaPlayerService.play();
        }
    }

    @Override
    public boolean isVisited() {
        return interactiveBookScreen.isVisited();
    }

    @Override
    public void setVisited(boolean isVisited) {
        interactiveBookScreen.setVisited(isVisited);
    }

}
