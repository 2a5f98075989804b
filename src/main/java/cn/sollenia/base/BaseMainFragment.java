/*
 * Template for fragments. onAttach keeps the host activity, onCreateView inflates getLayoutResID()
 * and binds it, and onViewCreated then calls the onLazyInitView hook. Subclasses supply the layout
 * id and may override the hook and onBackPressedSupport.
 */
package cn.sollenia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Inflates the layout from getLayoutResID() and binds its views.
 */
public abstract class BaseMainFragment extends Fragment {

    protected FragmentActivity _mActivity;

    protected abstract int getLayoutResID();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResID(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so it runs again whenever the fragment's view is rebuilt.
        onLazyInitView(savedInstanceState);
    }

    /**
     * Called once the view is made.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /**
     * @return true when the press was used up; false lets the screen handle it
     */
    public boolean onBackPressedSupport() {
        // By default the press is not consumed.
        return false;
    }
}
