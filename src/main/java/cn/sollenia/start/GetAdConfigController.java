package cn.sollenia.start;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.sollenia.bean.AdConfigObj;
import cn.sollenia.network.RetryWhen;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.StartService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Fetches the ad config, serving any cached copy first and then refreshing it from the server.
 */
public class GetAdConfigController {

    private Disposable disposable;
    private FragmentActivity activity;

    public AdConfigObj adConfig;

    public GetAdConfigController(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * With a cached config, finishRunnable runs right away and again when the network result or
     * error arrives, so it has to cope with two calls.
     */
    public void load(Runnable finishRunnable) {
        AdConfigObj cachedConfig = CacheUtils.getAdConfig(activity);
        if (cachedConfig != null) {
            Log.d("132256001", "使用缓存的广告配置信息");
            this.adConfig = cachedConfig;
            finishRunnable.run();
        }
        Log.d("132256001", "广告加载开始");
        Retrofit2Utils.INSTANCE.createByGson(StartService.class)
                .getAdConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(1L, 10))
                .subscribe(new Observer<List<AdConfigObj>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<AdConfigObj> data) {
                        // Results that arrive after the activity's fragment manager is destroyed
                        // are dropped without calling finishRunnable.
                        if (activity.getSupportFragmentManager().isDestroyed()) {
                            return;
                        }
                        // An empty list clears adConfig, including a cached one set above, and
                        // nothing is saved.
                        GetAdConfigController.this.adConfig = data.size() > 0 ? data.get(0) : null;
                        if (GetAdConfigController.this.adConfig != null) {
                            CacheUtils.saveAdConfig(activity, GetAdConfigController.this.adConfig);
                        }
                        finishRunnable.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (activity.getSupportFragmentManager().isDestroyed()) {
                            return;
                        }
                        finishRunnable.run();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing until onSubscribe has stored a disposable.
     */
    public void stop() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
