/*
 * Template for activities: the subclass supplies a layout id, and onCreate shows that layout and
 * binds the ButterKnife fields. Subclasses must call super.onCreate before touching bound views.
 */
package cn.sollenia.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Shows the layout from getLayoutResID() and binds its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity mActivity;

    protected abstract int getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
    }

    /**
     * Leaves the screen as Back does.
     */
    public void onBackPressedSupport() {
        // Calls AppCompatActivity's onBackPressed directly, skipping subclass overrides, so
        // MainActivity's onBackPressed can call this without looping.
        super.onBackPressed();
    }
}
