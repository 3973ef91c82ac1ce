/*
 * Hands out request builders typed as GlideRequest rather than the plain library type, so callers
 * can chain options without casts. The as method is where typed builders are created. The
 * superclass's asBitmap, asGif, asDrawable, asFile, load and download shortcuts go through it,
 * which is why the casts here hold. setRequestOptions turns default options into GlideOptions
 * before they are stored.
 */
package gr.zaltelin.di.madgik.fernweh.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The Glide library specific extension of {@link RequestManager}.
 */
@SuppressWarnings("PMD.CommentRequired")
public class GlideRequests extends RequestManager {
  /**
   * Lifecycle ties the pausing and clearing of requests to the owning component. treeNode links
   * this manager to the managers of child components.
   */
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  @SuppressWarnings("unchecked")
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Passes this manager and its context, so every builder made here is tracked and cleared by
    // this manager.
    return new GlideRequest<>(glide, /*requestManager=*/ this, resourceClass, context);
  }

  /**
   * Merges the given options into the current defaults and keeps any defaults they do not mention.
   */
  @NonNull 
  @SuppressWarnings("unchecked")
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      @NonNull  RequestOptions requestOptions) {
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  /**
   * Replaces the defaults entirely. The new value passes through setRequestOptions below.
   */
  @NonNull 
  @SuppressWarnings("unchecked")
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      @NonNull  RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  /**
   * The listener is attached to each request started from this manager, in addition to any
   * listener set on that request.
   */
  @NonNull 
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequests addDefaultRequestListener(
      @NonNull  RequestListener<Object> requestListener) {
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * These load shortcuts always produce Drawable requests. For another result type, call asBitmap,
   * asGif or asFile first and then load.
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      String s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings({"unchecked", "deprecation"})
  @Override
  public GlideRequest<Drawable> load(
      @RawRes @DrawableRes @Nullable
      Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Deprecated
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<File> downloadOnly() {
    // A File request carrying the download-only options, meant for caching a source without
    // displaying it.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<File> download(
      @Nullable
      Object model) {
    // Same as downloadOnly with the model already loaded.
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  protected void setRequestOptions(
      @NonNull RequestOptions toSet) {
    // A GlideOptions instance is stored as given. A plain RequestOptions is copied onto a new
    // GlideOptions, so the stored defaults are always of the generated type.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
