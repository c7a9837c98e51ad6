/*
 * Binds one lesson row layout to typed fields. inflate turns the recycler_lesson_item layout into
 * views and hands the root to bind. bind looks up thirteen child views by id and, only when every
 * one is found, passes them with the root to the private constructor. Callers then read the public
 * final fields instead of searching the view tree, and use getRoot as the row view. The fields are
 * set once and never reassigned, so a binding stays tied to the one view tree it was built from.
 */
package com.sylavio.musicoffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavio.musicoffline.R;

public final class RecyclerLessonItemBinding implements ViewBinding {
  /**
   * The outermost view of the layout, reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView downloadButton;

  @NonNull
  public final TextView lectureButton;

  @NonNull
  public final TextView lectureDurationText;

  @NonNull
  public final TextView lectureLastText;

  @NonNull
  public final TextView lectureTimesText;

  @NonNull
  public final LinearLayout lessonLayout;

  @NonNull
  public final TextView lessonNameText;

  @NonNull
  public final TextView lessonStateText;

  @NonNull
  public final TextView prepareButton;

  @NonNull
  public final LinearLayout topicLayout;

  @NonNull
  public final TextView topicNameText;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private RecyclerLessonItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView deleteButton,
      @NonNull TextView downloadButton, @NonNull TextView lectureButton,
      @NonNull TextView lectureDurationText, @NonNull TextView lectureLastText,
      @NonNull TextView lectureTimesText, @NonNull LinearLayout lessonLayout,
      @NonNull TextView lessonNameText, @NonNull TextView lessonStateText,
      @NonNull TextView prepareButton, @NonNull LinearLayout topicLayout,
      @NonNull TextView topicNameText) {
    this.rootView = rootView;
    this.container = container;
    this.deleteButton = deleteButton;
    this.downloadButton = downloadButton;
    this.lectureButton = lectureButton;
    this.lectureDurationText = lectureDurationText;
    this.lectureLastText = lectureLastText;
    this.lectureTimesText = lectureTimesText;
    this.lessonLayout = lessonLayout;
    this.lessonNameText = lessonNameText;
    this.lessonStateText = lessonStateText;
    this.prepareButton = prepareButton;
    this.topicLayout = topicLayout;
    this.topicNameText = topicNameText;
  }

  /**
   * Returns the same FrameLayout that bind cast from its argument, which is the view a caller
   * inflated or passed in.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere; the caller must add it.
   */
  @NonNull
  public static RecyclerLessonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is then called on it.
   */
  @NonNull
  public static RecyclerLessonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout parameters for the root, but attaching stays false
    // here and is done by hand below, so inflate returns this layout's root rather than the parent
    // and bind receives the FrameLayout.
    View root = inflater.inflate(R.layout.recycler_lesson_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any of the thirteen views is absent, and ClassCastException if
   * rootView is not a FrameLayout.
   */
  @NonNull
  public static RecyclerLessonItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the throw,
    // with id still holding the failed lookup; because the lookups run in a fixed order, only the
    // earliest missing view is reported, so with both delete_button and topic_name_text absent, id
    // stays R.id.delete_button.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete_button;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.download_button;
      TextView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.lecture_button;
      TextView lectureButton = ViewBindings.findChildViewById(rootView, id);
      if (lectureButton == null) {
        break missingId;
      }

      id = R.id.lecture_duration_text;
      TextView lectureDurationText = ViewBindings.findChildViewById(rootView, id);
      if (lectureDurationText == null) {
        break missingId;
      }

      id = R.id.lecture_last_text;
      TextView lectureLastText = ViewBindings.findChildViewById(rootView, id);
      if (lectureLastText == null) {
        break missingId;
      }

      id = R.id.lecture_times_text;
      TextView lectureTimesText = ViewBindings.findChildViewById(rootView, id);
      if (lectureTimesText == null) {
        break missingId;
      }

      id = R.id.lesson_layout;
      LinearLayout lessonLayout = ViewBindings.findChildViewById(rootView, id);
      if (lessonLayout == null) {
        break missingId;
      }

      id = R.id.lesson_name_text;
      TextView lessonNameText = ViewBindings.findChildViewById(rootView, id);
      if (lessonNameText == null) {
        break missingId;
      }

      id = R.id.lesson_state_text;
      TextView lessonStateText = ViewBindings.findChildViewById(rootView, id);
      if (lessonStateText == null) {
        break missingId;
      }

      id = R.id.prepare_button;
      TextView prepareButton = ViewBindings.findChildViewById(rootView, id);
      if (prepareButton == null) {
        break missingId;
      }

      id = R.id.topic_layout;
      LinearLayout topicLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicLayout == null) {
        break missingId;
      }

      id = R.id.topic_name_text;
      TextView topicNameText = ViewBindings.findChildViewById(rootView, id);
      if (topicNameText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast needs the layout's top element
      // to be a FrameLayout.
      return new RecyclerLessonItemBinding((FrameLayout) rootView, container, deleteButton,
          downloadButton, lectureButton, lectureDurationText, lectureLastText, lectureTimesText,
          lessonLayout, lessonNameText, lessonStateText, prepareButton, topicLayout,
          topicNameText);
    }
    // getResourceName turns the numeric id into its full resource name, one ending in
    // id/lecture_button for example, and throws Resources.NotFoundException if these resources do
    // not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
