/*
 * Binds the toolbar_activity_login layout to two typed fields, a back ImageButton and a title
 * TextView, with a RelativeLayout as root. inflate creates the views and calls bind, which finds
 * each child by id in turn. The constructor runs only after both lookups succeed; the first lookup
 * that fails ends bind with an exception naming its id.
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

public final class ToolbarActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton toolbarBackImage;

  @NonNull
  public final TextView toolbarTitleText;

  private ToolbarActivityLoginBinding(@NonNull RelativeLayout rootView,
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
  public static ToolbarActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and the caller must add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is always done separately so the
    // inflater returns this layout's root.
    View root = inflater.inflate(R.layout.toolbar_activity_login, parent, false);
    // With attachToParent true, a null parent causes NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks to the throw below with id set to that view; toolbar_back_image is
    // checked before toolbar_title_text.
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ToolbarActivityLoginBinding((RelativeLayout) rootView, toolbarBackImage,
          toolbarTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
