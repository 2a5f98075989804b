/*
 * Opens a category's screen titled with the category's name. start puts the TypeBean in a Bundle
 * as a Serializable under KEY_TYPE and launches this activity through ActivityUtils, and onCreate
 * reads it back from the intent. onCreate expects that extra, so the activity must be opened
 * through start.
 */
package cn.sollenia.ui.screen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.sollenia.bean.TypeBean;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * A category's screen, titled with its name; its filter content is not part of this code.
 */
public class ScreenActivity3 extends AppCompatActivity {
    private static final String KEY_TYPE = "type";

    public static void start(String screen, TypeBean typeBean) {
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_TYPE, typeBean);
        ActivityUtils.startActivity(extras, ScreenActivity3.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(((TypeBean) getIntent().getSerializableExtra(KEY_TYPE)).getType_name());
    }
}
