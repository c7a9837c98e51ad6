/*
 * Collects the views of the activity_lesson_lecture layout into one holder: drawing tools, slide
 * list, player, music view and toolbar controls. inflate builds the tree from the layout resource
 * and passes its root to bind, which looks each view up by ID in a fixed order. Twenty-six lookups
 * are required, and binding stops at the first one that fails by throwing a NullPointerException
 * with that view's resource name. Seven lookups are optional, and their fields are set to null
 * when the view is absent. Callers then read the public final fields directly, and getRoot returns
 * the ConstraintLayout root.
 */
package com.sylavio.musicoffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.view.ColorPickerView;
import com.sylavio.musicoffline.view.EdgeView;
import com.sylavio.musicoffline.view.MusicView;
import com.raed.drawingview.DrawingView;

public final class ActivityLessonLectureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup brushes;

  @NonNull
  public final TextView changeColorText;

  @NonNull
  public final TextView clearText;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final LinearLayout controlLayout;

  @Nullable
  public final LinearLayout drawingLayout;

  @NonNull
  public final RadioButton eraser;

  @NonNull
  public final FrameLayout expPlayerLayout;

  @NonNull
  public final ImageButton fullscreenExitImage;

  @NonNull
  public final RadioButton move;

  @NonNull
  public final MusicView musicView;

  @NonNull
  public final RadioButton pencil;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final TextView redoText;

  /**
   * Declared as a plain View, so only View methods are available without a cast. This differs from
   * the SmartRefreshLayout field of the same name in the lesson list binding.
   */
  @NonNull
  public final View refreshLayout;

  @NonNull
  public final AppCompatSeekBar sizeSeekBar;

  @NonNull
  public final DrawingView slideDrawingView;

  @NonNull
  public final TextView slideIndexText;

  @NonNull
  public final LinearLayout slideLayout;

  @Nullable
  public final ImageView slideNextImage;

  @Nullable
  public final ImageView slidePrevImage;

  @NonNull
  public final RecyclerView slideRecyclerView;

  @Nullable
  public final TextView timeCountText;

  @Nullable
  public final EdgeView toolEdgeView;

  @Nullable
  public final HorizontalScrollView toolHScrollView;

  @Nullable
  public final ScrollView toolVScrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarBackImage;

  @NonNull
  public final TextView toolbarTitleText;

  @NonNull
  public final TextView undoText;

  @NonNull
  public final TextView zoomText;

  private ActivityLessonLectureBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup brushes, @NonNull TextView changeColorText, @NonNull TextView clearText,
      @NonNull LinearLayout colorLayout, @NonNull ColorPickerView colorPicker,
      @NonNull LinearLayout controlLayout, @Nullable LinearLayout drawingLayout,
      @NonNull RadioButton eraser, @NonNull FrameLayout expPlayerLayout,
      @NonNull ImageButton fullscreenExitImage, @NonNull RadioButton move,
      @NonNull MusicView musicView, @NonNull RadioButton pencil, @NonNull ImageView playImage,
      @NonNull StyledPlayerView playerView, @NonNull TextView redoText,
      @NonNull View refreshLayout, @NonNull AppCompatSeekBar sizeSeekBar,
      @NonNull DrawingView slideDrawingView, @NonNull TextView slideIndexText,
      @NonNull LinearLayout slideLayout, @Nullable ImageView slideNextImage,
      @Nullable ImageView slidePrevImage, @NonNull RecyclerView slideRecyclerView,
      @Nullable TextView timeCountText, @Nullable EdgeView toolEdgeView,
      @Nullable HorizontalScrollView toolHScrollView, @Nullable ScrollView toolVScrollView,
      @NonNull Toolbar toolbar, @NonNull ImageButton toolbarBackImage,
      @NonNull TextView toolbarTitleText, @NonNull TextView undoText, @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.brushes = brushes;
    this.changeColorText = changeColorText;
    this.clearText = clearText;
    this.colorLayout = colorLayout;
    this.colorPicker = colorPicker;
    this.controlLayout = controlLayout;
    this.drawingLayout = drawingLayout;
    this.eraser = eraser;
    this.expPlayerLayout = expPlayerLayout;
    this.fullscreenExitImage = fullscreenExitImage;
    this.move = move;
    this.musicView = musicView;
    this.pencil = pencil;
    this.playImage = playImage;
    this.playerView = playerView;
    this.redoText = redoText;
    this.refreshLayout = refreshLayout;
    this.sizeSeekBar = sizeSeekBar;
    this.slideDrawingView = slideDrawingView;
    this.slideIndexText = slideIndexText;
    this.slideLayout = slideLayout;
    this.slideNextImage = slideNextImage;
    this.slidePrevImage = slidePrevImage;
    this.slideRecyclerView = slideRecyclerView;
    this.timeCountText = timeCountText;
    this.toolEdgeView = toolEdgeView;
    this.toolHScrollView = toolHScrollView;
    this.toolVScrollView = toolVScrollView;
    this.toolbar = toolbar;
    this.toolbarBackImage = toolbarBackImage;
    this.toolbarTitleText = toolbarTitleText;
    this.undoText = undoText;
    this.zoomText = zoomText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLessonLectureBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the tree is inflated detached, without layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLessonLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, while attaching
    // is done by the explicit addView below. With attachToParent false, the parent may be null and
    // the tree stays detached.
    View root = inflater.inflate(R.layout.activity_lesson_lecture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLessonLectureBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID;
    // optional views may stay null.
    int id;
    missingId: {
      // brushes is checked first, so it is the one reported whenever it is missing, even if later
      // views are missing too.
      id = R.id.brushes;
      RadioGroup brushes = ViewBindings.findChildViewById(rootView, id);
      if (brushes == null) {
        break missingId;
      }

      id = R.id.change_color_text;
      TextView changeColorText = ViewBindings.findChildViewById(rootView, id);
      if (changeColorText == null) {
        break missingId;
      }

      id = R.id.clear_text;
      TextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.color_layout;
      LinearLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.control_layout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      // This optional lookup passes its ID directly and leaves id unchanged. A failure further
      // down therefore still reports the required view that failed, never drawing_layout.
      LinearLayout drawingLayout = ViewBindings.findChildViewById(rootView, R.id.drawing_layout);

      id = R.id.eraser;
      RadioButton eraser = ViewBindings.findChildViewById(rootView, id);
      if (eraser == null) {
        break missingId;
      }

      id = R.id.exp_player_layout;
      FrameLayout expPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (expPlayerLayout == null) {
        break missingId;
      }

      id = R.id.fullscreen_exit_image;
      ImageButton fullscreenExitImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenExitImage == null) {
        break missingId;
      }

      id = R.id.move;
      RadioButton move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.music_view;
      MusicView musicView = ViewBindings.findChildViewById(rootView, id);
      if (musicView == null) {
        break missingId;
      }

      id = R.id.pencil;
      RadioButton pencil = ViewBindings.findChildViewById(rootView, id);
      if (pencil == null) {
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

      id = R.id.redo_text;
      TextView redoText = ViewBindings.findChildViewById(rootView, id);
      if (redoText == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      View refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.size_seek_bar;
      AppCompatSeekBar sizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (sizeSeekBar == null) {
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

      // Both slide arrow images are optional. A null result is kept and passed through to the
      // constructor unchanged.
      ImageView slideNextImage = ViewBindings.findChildViewById(rootView, R.id.slide_next_image);

      ImageView slidePrevImage = ViewBindings.findChildViewById(rootView, R.id.slide_prev_image);

      id = R.id.slide_recycler_view;
      RecyclerView slideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (slideRecyclerView == null) {
        break missingId;
      }

      // time_count_text and the three tool containers after it are optional as well. Their absence
      // never reaches the exception below.
      TextView timeCountText = ViewBindings.findChildViewById(rootView, R.id.time_count_text);

      EdgeView toolEdgeView = ViewBindings.findChildViewById(rootView, R.id.tool_edge_view);

      HorizontalScrollView toolHScrollView = ViewBindings.findChildViewById(rootView,
          R.id.tool_h_scroll_view);

      ScrollView toolVScrollView = ViewBindings.findChildViewById(rootView,
          R.id.tool_v_scroll_view);

      // Required checks resume here. id is overwritten again, so the message points at toolbar if
      // it is absent.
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

      id = R.id.undo_text;
      TextView undoText = ViewBindings.findChildViewById(rootView, id);
      if (undoText == null) {
        break missingId;
      }

      id = R.id.zoom_text;
      TextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      // Reached only when all 26 required lookups have succeeded. The cast requires the root to be
      // a ConstraintLayout, or a ClassCastException is thrown. Arguments must follow the
      // constructor's positional order. Several share a type, such as the TextViews and
      // RadioButtons, so a swapped pair would still compile but bind the wrong views.
      return new ActivityLessonLectureBinding((ConstraintLayout) rootView, brushes, changeColorText,
          clearText, colorLayout, colorPicker, controlLayout, drawingLayout, eraser, expPlayerLayout,
          fullscreenExitImage, move, musicView, pencil, playImage, playerView, redoText,
          refreshLayout, sizeSeekBar, slideDrawingView, slideIndexText, slideLayout, slideNextImage,
          slidePrevImage, slideRecyclerView, timeCountText, toolEdgeView, toolHScrollView,
          toolVScrollView, toolbar, toolbarBackImage, toolbarTitleText, undoText, zoomText);
    }
    // id still holds the last required ID assigned, which is the one whose lookup returned null.
    // For example, with brushes present but change_color_text missing, the block exits after the
    // second check and the message names change_color_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
