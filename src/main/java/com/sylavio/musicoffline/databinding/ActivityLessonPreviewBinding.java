/*
 * Holds the views of the activity_lesson_preview layout: the player area, the music view, the
 * slide drawing view and list, the slide index and the toolbar controls. inflate creates the tree
 * and passes its root to bind, which looks each view up by ID. Twelve views are required, and the
 * first missing one aborts binding with a NullPointerException naming it. time_count_text is the
 * only optional view and may be stored as null. The fields match by name and type the player,
 * slide and toolbar fields of the lecture binding, without its brush, color, undo and zoom
 * controls.
 */
package com.sylavio.musicoffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.view.MusicView;
import com.raed.drawingview.DrawingView;

public final class ActivityLessonPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout expPlayerLayout;

  @NonNull
  public final MusicView musicView;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final StyledPlayerView playerView;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View refreshLayout;

  @NonNull
  public final DrawingView slideDrawingView;

  @NonNull
  public final TextView slideIndexText;

  @NonNull
  public final LinearLayout slideLayout;

  @NonNull
  public final RecyclerView slideRecyclerView;

  /**
   * The only optional view in this binding, so callers must check it for null before use.
   */
  @Nullable
  public final TextView timeCountText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarBackImage;

  @NonNull
  public final TextView toolbarTitleText;

  private ActivityLessonPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout expPlayerLayout, @NonNull MusicView musicView,
      @NonNull ImageView playImage, @NonNull StyledPlayerView playerView,
      @NonNull View refreshLayout, @NonNull DrawingView slideDrawingView,
      @NonNull TextView slideIndexText, @NonNull LinearLayout slideLayout,
      @NonNull RecyclerView slideRecyclerView, @Nullable TextView timeCountText,
      @NonNull Toolbar toolbar, @NonNull ImageButton toolbarBackImage,
      @NonNull TextView toolbarTitleText) {
    this.rootView = rootView;
    this.expPlayerLayout = expPlayerLayout;
    this.musicView = musicView;
    this.playImage = playImage;
    this.playerView = playerView;
    this.refreshLayout = refreshLayout;
    this.slideDrawingView = slideDrawingView;
    this.slideIndexText = slideIndexText;
    this.slideLayout = slideLayout;
    this.slideRecyclerView = slideRecyclerView;
    this.timeCountText = timeCountText;
    this.toolbar = toolbar;
    this.toolbarBackImage = toolbarBackImage;
    this.toolbarTitleText = toolbarTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLessonPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree is detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLessonPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params. Attaching is
    // left to the addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lesson_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLessonPreviewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID;
    // optional views may stay null.
    int id;
    missingId: {
      id = R.id.exp_player_layout;
      FrameLayout expPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (expPlayerLayout == null) {
        break missingId;
      }

      id = R.id.music_view;
      MusicView musicView = ViewBindings.findChildViewById(rootView, id);
      if (musicView == null) {
        break missingId;
      }

      id = R.id.play_image;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      View refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.slide_drawing_view;
      DrawingView slideDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (slideDrawingView == null) {
        break missingId;
      }

      id = R.id.slide_index_text;
      TextView slideIndexText = ViewBindings.findChildViewById(rootView, id);
      if (slideIndexText == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      LinearLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.slide_recycler_view;
      RecyclerView slideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (slideRecyclerView == null) {
        break missingId;
      }

      // The optional lookup uses its ID directly, so id keeps the last required ID and a later
      // failure is not misreported as time_count_text.
      TextView timeCountText = ViewBindings.findChildViewById(rootView, R.id.time_count_text);

      // Required checks resume here, and id is reassigned so a missing toolbar is reported by its
      // own name.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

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

      // Reached only when all twelve required views were found. The cast requires a
      // ConstraintLayout root. The arguments follow the constructor's positional order, and
      // several TextViews share a type, so swapping them would compile but bind the wrong views.
      return new ActivityLessonPreviewBinding((ConstraintLayout) rootView, expPlayerLayout,
          musicView, playImage, playerView, refreshLayout, slideDrawingView, slideIndexText,
          slideLayout, slideRecyclerView, timeCountText, toolbar, toolbarBackImage,
          toolbarTitleText);
    }
    // id names the required view whose lookup failed. For example, with player_view and toolbar
    // both missing, the block exits at player_view, so only player_view appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
