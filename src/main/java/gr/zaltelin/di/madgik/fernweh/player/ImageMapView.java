package gr.zaltelin.di.madgik.fernweh.player;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.common.BoundingBox;
import gr.zaltelin.di.madgik.fernweh.model.common.ModelToViewport;
import gr.zaltelin.di.madgik.fernweh.model.common.Point;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image fitted (centered, aspect kept) into the view, with tappable polygon points of interest
 * drawn over it and an optional info box showing the selected point's title and text.
 * <p>
 * Polygons are in model coordinates, which are the pixel coordinates of the original image. While
 * the image size is unknown (no image, or a file that cannot be read) model coordinates are taken
 * to be view pixels.
 * </p>
 */
public class ImageMapView extends FrameLayout {

    private static final String TAG = ImageMapView.class.getSimpleName();

    /**
     * Paths with this prefix are opened through the AssetManager, using the part after the prefix.
     */
    private static final String ASSET_URI_PREFIX = "file:///android_asset/";

    private static final int OUTLINE_COLOR = Color.argb(200, 255, 255, 255);
    private static final int VISITED_OUTLINE_COLOR = Color.argb(140, 160, 160, 160);
    private static final int SELECTED_OUTLINE_COLOR = Color.argb(255, 255, 193, 7);
    private static final int SELECTED_FILL_COLOR = Color.argb(70, 255, 193, 7);

    private final MapImageView imageView;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Base stroke width; the selected outline is drawn at twice this width.
     */
    private final float outlineWidth;
    /**
     * If the finger moves more than this many pixels from the down point, the press becomes a drag
     * instead of a tap.
     */
    private final int touchSlop;

    private List<PointOfInterest> pointOfInterestList = new ArrayList<>();
    private PointOfInterest selectedPointOfInterest;
    /**
     * Size of the original image in pixels, that is the model window; 0 while unknown.
     */
    private int imageWidth;
    private int imageHeight;

    private View infoBox;

    private float downX;
    private float downY;
    /**
     * True from ACTION_DOWN until the finger moves past touchSlop or the gesture is canceled.
     */
    private boolean tapCandidate;

    private OnPoiSelectedListener mOnPoiSelectedListener;
    private OnEmptyAreaTapListener mOnEmptyAreaTapListener;
    private OnSelectionCanceledListener mOnSelectionCanceledListener;

    public ImageMapView(Context context) {
        this(context, null);
    }

    public ImageMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineWidth = Utility.getDensityIndependentPixels(context, 2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(SELECTED_FILL_COLOR);

        imageView = new MapImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface OnPoiSelectedListener {
        void onPoiSelected(PointOfInterest pointOfInterest);
    }

    public interface OnEmptyAreaTapListener {
        void onEmptyAreaTapped();
    }

    public interface OnSelectionCanceledListener {
        void onSelectionCanceled();
    }

    public void setOnPoiSelectedListener(OnPoiSelectedListener onPoiSelectedListener) {
        mOnPoiSelectedListener = onPoiSelectedListener;
    }

    public void setOnEmptyAreaTapListener(OnEmptyAreaTapListener onEmptyAreaTapListener) {
        mOnEmptyAreaTapListener = onEmptyAreaTapListener;
    }

    /**
     * Called when a tap outside every point of interest drops the current selection.
     */
    public void setOnSelectionCanceled(OnSelectionCanceledListener onSelectionCanceledListener) {
        mOnSelectionCanceledListener = onSelectionCanceledListener;
    }

    /**
     * Loads an image from a local file path, a file:// URI or a file:///android_asset/ URI. The
     * original size is read at once, so taps map correctly before the bitmap arrives; the bitmap
     * itself is loaded by Glide, downsampled to the view.
     */
    public void setImage(String path) {
        // Reset first, so a size read that fails never keeps the previous image's size.
        imageWidth = 0;
        imageHeight = 0;
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(null);
            invalidateMap();
            return;
        }
        readImageSize(path);
        Glide.with(this)
                .load(path)
                .dontAnimate()
                .signature(Utility.getSignatureFromFilePath(path))
                .into(imageView);
        invalidateMap();
    }

    /**
     * Replaces the points of interest; the list is copied but its instances are kept, so listeners
     * receive the same objects the caller passed in.
     */
    public void setPointOfInterestList(List<PointOfInterest> pointOfInterestList) {
        this.pointOfInterestList = pointOfInterestList != null
                ? new ArrayList<>(pointOfInterestList) : new ArrayList<>();
        // contains uses equals. A selection that is not in the new list is dropped together with
        // its info box, and no listener is called.
        if (selectedPointOfInterest != null
                && !this.pointOfInterestList.contains(selectedPointOfInterest)) {
            selectedPointOfInterest = null;
            removeInfoBoxView();
        }
        invalidateMap();
    }

    /**
     * Selects a point of interest as if it had been tapped, so the selection listener runs (used
     * to restore a selection). An equal instance from the current list is preferred.
     */
    public void setSelectedPointOfInterest(PointOfInterest pointOfInterest) {
        if (pointOfInterest == null) {
            return;
        }
        // indexOf uses equals, so a restored copy of a point is swapped for the instance that is
        // drawn and hit-tested here.
        int index = pointOfInterestList.indexOf(pointOfInterest);
        selectPointOfInterest(index >= 0 ? pointOfInterestList.get(index) : pointOfInterest);
    }

    /**
     * Shows the info box with the point's title and text, on the half of the view away from the
     * point.
     */
    public void setInfoBox(PointOfInterest pointOfInterest) {
        if (pointOfInterest == null) {
            removeInfoBox();
            return;
        }
        if (infoBox == null) {
            infoBox = LayoutInflater.from(getContext())
                    .inflate(R.layout.exhibit_browser_info_box, this, false);
            // Taps on the box must not reach the map below it
            infoBox.setClickable(true);
        }
        TextView titleView = infoBox.findViewById(R.id.exhibit_browser_bubble_title);
        TextView textView = infoBox.findViewById(R.id.exhibit_browser_bubble_text);
        bindText(titleView, pointOfInterest.getTitle());
        bindText(textView, pointOfInterest.getText());

        // The box was inflated with this view as parent, so its layout params are
        // FrameLayout.LayoutParams and the cast holds.
        LayoutParams params = (LayoutParams) infoBox.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL
                | (isInLowerHalf(pointOfInterest) ? Gravity.TOP : Gravity.BOTTOM);
        if (infoBox.getParent() == null) {
            addView(infoBox, params);
        } else {
            infoBox.setLayoutParams(params);
        }
        infoBox.setVisibility(VISIBLE);
    }

    /**
     * Hides the info box and drops the highlight, without calling the cancel listener.
     */
    public void removeInfoBox() {
        removeInfoBoxView();
        if (selectedPointOfInterest != null) {
            selectedPointOfInterest = null;
            invalidateMap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so a disabled map does not react to it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                // DOWN must be consumed, or the MOVE and UP events of this gesture are not
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a touchSlop of 24 px, a move of 30 px on either axis is no longer a tap.
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    // Calling performClick keeps accessibility click handling in step with touch
                    // taps.
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        // Touch coordinates are relative to this view; the image child's offset is subtracted
        // before mapping into the model.
        Point modelPoint = toModel(x - imageView.getLeft(), y - imageView.getTop());
        // Last in the list is drawn on top, so it wins where polygons overlap
        for (int i = pointOfInterestList.size() - 1; i >= 0; i--) {
            PointOfInterest pointOfInterest = pointOfInterestList.get(i);
            if (pointOfInterest.getPolygon() != null
                    && pointOfInterest.getPolygon().contains(modelPoint)) {
                selectPointOfInterest(pointOfInterest);
                return;
            }
        }
        // The cancel listener runs only when a selection existed; the empty-area listener runs on
        // every miss.
        if (selectedPointOfInterest != null) {
            selectedPointOfInterest = null;
            removeInfoBoxView();
            invalidateMap();
            if (mOnSelectionCanceledListener != null) {
                mOnSelectionCanceledListener.onSelectionCanceled();
            }
        }
        if (mOnEmptyAreaTapListener != null) {
            mOnEmptyAreaTapListener.onEmptyAreaTapped();
        }
    }

    private void selectPointOfInterest(PointOfInterest pointOfInterest) {
        // The listener runs even if this point was already selected.
        selectedPointOfInterest = pointOfInterest;
        invalidateMap();
        if (mOnPoiSelectedListener != null) {
            mOnPoiSelectedListener.onPoiSelected(pointOfInterest);
        }
    }

    /**
     * Maps the image rectangle, fitted and centered in the image view, to the original image
     * pixels; null while either size is unknown.
     */
    private ModelToViewport getModelToViewport() {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        // Fit-center example: a 1000x500 view and a 2000x2000 image give scale min(0.5, 0.25) =
        // 0.25. The image is drawn at 500x500, with left (1000 - 500) / 2 = 250 and top 0.
        double scale = Math.min((double) viewWidth / imageWidth, (double) viewHeight / imageHeight);
        double left = (viewWidth - imageWidth * scale) / 2;
        double top = (viewHeight - imageHeight * scale) / 2;
        return new ModelToViewport(0, imageWidth, 0, imageHeight,
                left, left + imageWidth * scale, top, top + imageHeight * scale);
    }

    private Point toModel(float x, float y) {
        ModelToViewport modelToViewport = getModelToViewport();
        Point point = new Point(x, y);
        // Without a mapping, view pixels are used as model coordinates, as the class rule states.
        return modelToViewport != null ? modelToViewport.toWindow(point) : point;
    }

    private boolean isInLowerHalf(PointOfInterest pointOfInterest) {
        if (pointOfInterest.getPolygon() == null
                || pointOfInterest.getPolygon().getBoundingBox() == null) {
            return false;
        }
        BoundingBox box = pointOfInterest.getPolygon().getBoundingBox();
        // Vertical middle of the bounding box in model coordinates, then converted to view pixels
        // when a mapping exists.
        double middleY = (box.getLowerBound().getY() + box.getUpperBound().getY()) / 2;
        ModelToViewport modelToViewport = getModelToViewport();
        if (modelToViewport != null) {
            middleY = modelToViewport.toViewport(new Point(0, middleY)).getY();
        }
        // With no mapping, the model y is compared against the view height as it is.
        return middleY > imageView.getHeight() / 2.0;
    }

    /**
     * Reads only the bounds of the image; a missing file leaves the size unknown.
     */
    private void readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: outWidth and outHeight are filled in and no bitmap is
        // allocated.
        options.inJustDecodeBounds = true;
        if (path.startsWith(ASSET_URI_PREFIX)) {
            try (InputStream inputStream = getContext().getAssets()
                    .open(path.substring(ASSET_URI_PREFIX.length()))) {
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                Log.w(TAG, "Cannot read asset image " + path, e);
                return;
            }
        } else {
            String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
            if (filePath == null || !new File(filePath).isFile()) {
                Log.w(TAG, "Image file not found: " + path);
                return;
            }
            BitmapFactory.decodeFile(filePath, options);
        }
        // BitmapFactory sets the size to -1 when decoding fails; max turns that into 0, which
        // means unknown.
        imageWidth = Math.max(options.outWidth, 0);
        imageHeight = Math.max(options.outHeight, 0);
    }

    private void removeInfoBoxView() {
        if (infoBox != null && infoBox.getParent() != null) {
            removeView(infoBox);
        }
    }

    private static void bindText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        // Null or empty text hides the view, so no blank line is left in the box.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void invalidateMap() {
        imageView.invalidate();
    }

    /**
     * Draws the points of interest over the image, in model coordinates scaled to the view.
     */
    private void drawPointsOfInterest(Canvas canvas) {
        if (pointOfInterestList.isEmpty()) {
            return;
        }
        ModelToViewport modelToViewport = getModelToViewport();
        // Stays 1 when there is no mapping, so polygons are drawn in view pixels and the stroke
        // width is not divided.
        float scale = 1f;
        canvas.save();
        if (modelToViewport != null) {
            scale = (float) modelToViewport.scale();
            canvas.translate((float) modelToViewport.translateX(),
                    (float) modelToViewport.translateY());
            canvas.scale(scale, scale);
        }
        for (PointOfInterest pointOfInterest : pointOfInterestList) {
            if (pointOfInterest.getPolygon() == null || pointOfInterest.getPolygon().getSides() == null
                    || pointOfInterest.getPolygon().getSides().isEmpty()) {
                continue;
            }
            // Uses equals rather than identity, so an equal point selected from outside still gets
            // the highlight.
            boolean selected = pointOfInterest.equals(selectedPointOfInterest);
            if (selected) {
                // The fill is drawn before the outline, so the outline stays on top.
                canvas.drawPath(pointOfInterest.getPath(), fillPaint);
            }
            outlinePaint.setColor(selected ? SELECTED_OUTLINE_COLOR
                    : pointOfInterest.isVisited() ? VISITED_OUTLINE_COLOR : OUTLINE_COLOR);
            // The stroke is scaled with the canvas, so divide to keep it constant on screen
            outlinePaint.setStrokeWidth((selected ? 2 : 1) * outlineWidth / scale);
            canvas.drawPath(pointOfInterest.getPath(), outlinePaint);
        }
        // Restoring the canvas keeps the translate and scale from affecting later drawing.
        canvas.restore();
    }

    /**
     * The image child; it also draws the points of interest on top of the image.
     */
    private class MapImageView extends AppCompatImageView {

        MapImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn after super.onDraw, so the polygons appear over the bitmap.
            drawPointsOfInterest(canvas);
        }
    }
}
