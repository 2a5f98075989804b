package cn.sollenia.start;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.sollenia.bean.Black;
import cn.sollenia.network.RetryWhen;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.StartService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Process-wide singleton that holds the city blacklist and whether the current city matched it.
 */
public class GetBlackListController {
    private List<Black> blackList;

    private boolean isBlack;

    private static GetBlackListController instance;

    public static GetBlackListController getInstance(){
        if (instance == null) {
            instance = new GetBlackListController();
        }
        return instance;
    }
    private GetBlackListController() {
        isBlack = false;
    }
    public void load(FragmentActivity fragmentActivity, Runnable finishRunnable){

        Retrofit2Utils.INSTANCE.createByGson(StartService.class)
                .getBlack()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(1L,10))
                .subscribe(new Observer<List<Black>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Black> blacks) {
                        // Once the activity is destroyed the result is dropped, blackList keeps
                        // its old value and finishRunnable is not called.
                        if (fragmentActivity.getSupportFragmentManager().isDestroyed()) {
                            return;
                        }
                        blackList = blacks;
                        finishRunnable.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fragmentActivity.getSupportFragmentManager().isDestroyed()) {
                            return;
                        }
                        finishRunnable.run();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public boolean isBlack(){
        return isBlack;
    }

    /**
     * Does nothing until load has delivered a list. A trailing "市" is stripped so "X市" matches an
     * entry named "X". Once a match sets isBlack, nothing in this class sets it back to false.
     */
    public void initBlack(String city){
        if (blackList == null) {
            return;
        }
        if (city != null && city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        for (Black black : blackList) {
            if (TextUtils.equals(city,black.name)) {
                isBlack = true;
                break;
            }
        }
    }
    /**
     * 2 when the city matched the blacklist, otherwise 1.
     */
    public int getQx(){
        return isBlack?2:1;
    }
}
