/*
 * Wraps the toolbar_activity_download layout, a RelativeLayout holding a back ImageButton and a
 * title TextView, in typed fields. inflate builds the view tree and hands its root to bind, which
 * looks up both children by id. The private constructor runs only when both exist; otherwise bind
 * throws a NullPointerException naming the first missing id.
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

public final class ToolbarActivityDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton toolbarBackImage;

  @NonNull
  public final TextView toolbarTitleText;

  private ToolbarActivityDownloadBinding(@NonNull RelativeLayout rootView,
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
  public static ToolbarActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_activity_download, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActivityDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The back image is looked up first, so if both children are absent the exception names
    // toolbar_back_image.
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

      return new ToolbarActivityDownloadBinding((RelativeLayout) rootView, toolbarBackImage,
          toolbarTitleText);
    }
    // id still holds the lookup that returned null, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
