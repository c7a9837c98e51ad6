/*
 * Inflates every listed view binding through reflection and checks that each one's fields are
 * views inside its own layout.
 */
package com.sylavio.musicoffline.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.sylavio.musicoffline.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    @Test
    public void eachBindingInflatesItsLayoutAndFindsItsViews() throws Exception {
        LayoutInflater inflater = AppHost.startApp().get().getLayoutInflater();
        // Each class needs a static inflate(LayoutInflater) and a getRoot(), or the reflective
        // lookup throws and the test fails.
        Class<?>[] bindings = {ActivityDownloadBinding.class, ActivityLessonLectureBinding.class,
                ActivityLessonListBinding.class, ActivityLessonPreviewBinding.class,
                RecyclerLessonItemBinding.class, RecyclerSlideListItemBinding.class,
                ToolbarActivityDownloadBinding.class, ToolbarActivityLessonListBinding.class,
                ToolbarActivityLoginBinding.class, ToolbarActivityMainBinding.class};
        for (Class<?> type : bindings) {
            // bind() throws when a required view is missing.
            Object binding = type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            View root = (View) type.getMethod("getRoot").invoke(binding);
            // The root's runtime class must equal getRoot's declared return type, for example a
            // ConstraintLayout and not a subclass.
            assertEquals(type.getMethod("getRoot").getReturnType(), root.getClass());
            int bound = 0;
            for (Field field : type.getFields()) {
                // Every public field is cast to View, so a field of any other type makes the test
                // fail.
                View view = (View) field.get(binding);
                if (view != null) {
                    // A bound view must be the same object that findViewById returns from the root
                    // for its id.
                    assertSame(type + "." + field.getName(), view, root.findViewById(view.getId()));
                    bound++;
                }
            }
            // A binding that exposes no non-null view fails, so an empty layout is caught.
            assertTrue(type.getName(), bound > 0);
        }
    }
}
