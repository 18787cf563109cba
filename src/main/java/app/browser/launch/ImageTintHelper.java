/*
 * Uses the same three fields for two jobs: tinting an ImageView, or holding back work until a
 * billing connection is ready. For an image, view holds the ImageView and pending a TintInfo;
 * loadTintAttributes reads the style, and applyTint reapplies the stored tint against the current
 * drawable state. For queued work, view holds a BillingHolder, pending an ArrayList of Runnables,
 * and mode the connection state. enqueue runs work at once when connected, or else stores it and
 * starts a single connection; its kind 0 TaggedHolder listener sets mode to 2 and drains the list,
 * or resets mode to 0 on disconnect.
 */
package app.browser.launch;

import compat.TintHelperCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import billing.ResultCallback;

import task.runner.BillingHolder;

import java.util.ArrayList;
import java.util.List;

import resources.ResourceHelper;

import styles.ThemeAttrs;

import util.TypedAttributes;

import widget.DrawableWrapHelper;
import widget.DrawableTintCompat;
import widget.TintInfo;

public final class ImageTintHelper {
    public Object view;
    public Object pending;
    /**
     * Queue state: 0 not connected, 1 connection started, 2 connected; TaggedHolder's onConnected
     * and onDisconnected also change it.
     */
    public int mode;

    public ImageTintHelper(int mode,
                           String token,
                           ArrayList callback,
                           ArrayList items) {
        this.mode = mode;
        this.view = token;
        this.pending = callback;
    }

    public ImageTintHelper() {
    }

    public ImageTintHelper(ImageView imageView) {
        mode = 0;
        this.view = imageView;
    }

    /**
     * Does nothing without a drawable; the drawable is wrapped even when no TintInfo is stored.
     */
    public void applyTint() {
        TintInfo tintInfo;
        ImageView imageView = (ImageView)view;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableWrapHelper.wrap(drawable);
        }
        if (drawable != null
                && (tintInfo = (TintInfo)this.pending) != null) {
            DrawableTintCompat.tint(drawable, tintInfo, imageView.getDrawableState());
        }
    }

    public void fetchAndRun(
            String id, ResultCallback callback) {
        enqueue(new ChromeClient(this, id, callback, 2));
    }

    @SuppressWarnings("unchecked")
    public void enqueue(Runnable r) {
        if (mode == 2) {
            r.run();
        } else {
            ((ArrayList)pending).add(r);
            // Only the first call while not connected starts a connection. If three runnables
            // arrive with mode 0, the first sets mode 1 and connects, the other two just join the
            // list, and all three run in order once connected.
            if (mode != 1) {
                mode = 1;
                BillingHolder holder = ((BillingHolder)view);
                TaggedHolder listener = new TaggedHolder(0, this);
                holder.startConnection(listener);
            }
        }
    }

    public void loadTintAttributes(int defStyleAttr) {
        ImageView imageView = (ImageView)view;
        Context context = imageView.getContext();
        int[] attrs = ThemeAttrs.styleable;
        TypedAttributes attributes = TypedAttributes.obtain(context, null, attrs, defStyleAttr);

        TintHelperCompat.prepareStyle(imageView, context, attrs, null, attributes.typedArray, defStyleAttr);

        try {
            Drawable drawable = imageView.getDrawable();
            TypedArray typedArray = attributes.typedArray;
            if (drawable == null) {
                // -1 marks an absent attribute; the index 1 resource is used only when the view
                // has no drawable yet.
                int resId = typedArray.getResourceId(1, -1);
                if (resId != -1) {
                    drawable = ResourceHelper.loadDrawable(context, resId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableWrapHelper.wrap(drawable);
            }
            if (typedArray.hasValue(2)) {
                ColorStateList tintList = attributes.getColorStateList(2);
                imageView.setImageTintList(tintList);
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(DrawableWrapHelper.toPorterDuffMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycled in finally so the typed array is released even if loading a drawable
            // throws.
            attributes.recycle();
        }
    }

    public void runWithList(
            String id, List list, DialogOpenListener listener) {
        enqueue(new ServiceWorkerInterceptor(this, id, list, listener, 0));
    }

    public void runWithCallback(String id, DialogOpenListener listener) {
        enqueue(new ChromeClient(this, id, listener, 1));
    }
}
