/*
 * Base screen that, on every start, asks for dark status-bar icons and wires toolbar back
 * navigation: the back image if the layout has one, otherwise the title text.
 */
package com.sylavio.musicoffline.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.musicoffline.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {
    protected ImageView toolbarBackImage;
    protected TextView toolbarTitleView;

    public BaseActivity() {
    }

    @Override
    public void onStart() {
        super.onStart();

        View decorView = getWindow().getDecorView();
        // The flag is ORed in so that system UI flags already set on the decor view are kept.
        int option = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);

        // Lookups run in onStart, after subclasses have set their layout in onCreate; layouts
        // without these views leave them null.
        toolbarBackImage = findViewById(R.id.toolbar_back_image);
        if (toolbarBackImage != null) {
            toolbarBackImage.setOnClickListener(v -> onBackPressed());
        }
        toolbarTitleView = findViewById(R.id.toolbar_title_text);
        // The title acts as back only when there is no back image, so there is never more than one
        // back target.
        if (toolbarBackImage == null && toolbarTitleView != null) {
            toolbarTitleView.setOnClickListener(v -> onBackPressed());
        }
    }
}
