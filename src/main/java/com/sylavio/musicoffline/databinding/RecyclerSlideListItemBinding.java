/*
 * Binds the recycler_slide_list_item layout, a LinearLayout row holding one ImageView, to typed
 * fields. inflate creates the views and passes the root to bind, which finds the image by id and
 * builds the binding only if it is there; otherwise it throws with the missing id's name.
 */
package com.sylavio.musicoffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavio.musicoffline.R;

public final class RecyclerSlideListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView slideImage;

  /**
   * Holds the same object as rootView, since bind takes it from the root by cast rather than by
   * lookup.
   */
  @NonNull
  public final LinearLayout slideLayout;

  private RecyclerSlideListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView slideImage, @NonNull LinearLayout slideLayout) {
    this.rootView = rootView;
    this.slideImage = slideImage;
    this.slideLayout = slideLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSlideListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSlideListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the lines below so the inflater returns this layout's root, not the
    // parent, and bind receives the LinearLayout.
    View root = inflater.inflate(R.layout.recycler_slide_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSlideListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.slide_image;
      ImageView slideImage = ViewBindings.findChildViewById(rootView, id);
      if (slideImage == null) {
        break missingId;
      }

      // findChildViewById searches below the root, so the root itself is taken by cast here; a
      // root of any other type fails with ClassCastException.
      LinearLayout slideLayout = (LinearLayout) rootView;

      return new RecyclerSlideListItemBinding((LinearLayout) rootView, slideImage, slideLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
