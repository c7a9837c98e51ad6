/*
 * Turns the toolbar_activity_lesson_list layout into a binding with a back ImageButton and a title
 * TextView under a RelativeLayout root. Either inflate overload creates the views and then defers
 * to bind, which resolves both children by id before building the object. If either child is
 * missing, no binding is made and bind throws, naming that id.
 */
package com.sylavio.musicoffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavio.musicoffline.R;

public final class ToolbarActivityLessonListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton toolbarBackImage;

  @NonNull
  public final TextView toolbarTitleText;

  private ToolbarActivityLessonListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton toolbarBackImage, @NonNull TextView toolbarTitleText) {
    this.rootView = rootView;
    this.toolbarBackImage = toolbarBackImage;
    this.toolbarTitleText = toolbarTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarActivityLessonListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating into no parent without attaching, so the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActivityLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; if the flag is set, the
    // root is added to parent next, and parent must then be non-null.
    View root = inflater.inflate(R.layout.toolbar_activity_lesson_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActivityLessonListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The title lookup runs only after the back image is found, so a missing back image is always
    // the one reported.
    missingId: {
      id = R.id.toolbar_back_image;
      ImageButton toolbarBackImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackImage == null) {
        break missingId;
      }

      id = R.id.toolbar_title_text;
      TextView toolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleText == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; otherwise bind throws
      // ClassCastException instead of returning.
      return new ToolbarActivityLessonListBinding((RelativeLayout) rootView, toolbarBackImage,
          toolbarTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
