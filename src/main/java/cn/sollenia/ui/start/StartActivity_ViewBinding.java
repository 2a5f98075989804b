/*
 * Binds StartActivity's views by id and wires the decline button to butongyi through a debouncing
 * click listener; unbind releases the fields and the listener.
 */
package cn.sollenia.ui.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lvdou.vod.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View butongyiView;

    /**
     * Binds against the window's decor view, so the layout must be set before this runs.
     */
    public StartActivity_ViewBinding(StartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup fails if its id is missing or its view has the wrong type.
     */
    public StartActivity_ViewBinding(final StartActivity target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'textView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
        target.start_frame = Utils.findRequiredViewAsType(source, R.id.start_frame, "field 'start_frame'", ViewGroup.class);
        target.adContainerLayout = Utils.findRequiredViewAsType(source, R.id.adContainerLayout, "field 'adContainerLayout'", ViewGroup.class);
        View view = Utils.findRequiredView(source, R.id.butongy, "method 'butongyi'");
        butongyiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.butongyi();
            }
        });
    }

    /**
     * Clears the bound fields and the click listener; a second call throws because target is
     * already null.
     */
    @Override
    public void unbind() {
        StartActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textView = null;
        target.imageView = null;
        target.start_frame = null;
        target.adContainerLayout = null;

        butongyiView.setOnClickListener(null);
        butongyiView = null;
    }
}
