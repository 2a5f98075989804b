package cn.sollenia.start;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.sollenia.ApiConfig;
import cn.sollenia.App;
import cn.sollenia.ui.start.StartActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * On ON_CREATE asks the server which base url to use, then reports to StartActivity through
 * onRequestUrlFinish.
 */
public class RequestUrlLifecycleEventObserver implements LifecycleEventObserver {

    private OkHttpClient client=new OkHttpClient();
    private StartActivity activity;
    private Lifecycle.Event currentState;//保存当前状态
    private int requestCount=0;    //请求次数
    /**
     * OkHttp callbacks run on a background thread, so results are posted here to show the Toast
     * and ask again, or call onFinish, on the main looper: 1 means failure, 2 success.
     */
    private final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Log.d("13225600", "失败");
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    load();
                    break;
                case 2:
                    onFinish();
                    Log.d("13225600", "成功");
                    break;
            }
        }
    };

    public RequestUrlLifecycleEventObserver(StartActivity activity){
        this.activity=activity;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event){
            case ON_CREATE:
                load();
                break;
            case ON_DESTROY:
                currentState = Lifecycle.Event.ON_DESTROY;
                // Drops pending toast and finish messages so none reach the destroyed activity.
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    public void load(){
        // After 20 requests the server is not asked again and startup goes on.
        if (requestCount >= 20) {
            onFinish();
            return;
        }
        Request request = new Request.Builder()
                .url(App.BASE_URL + "/api.php/v1.Kemijson/isWhiteServer")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retry();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() != 200) {
                    response.close();
                    retry();
                    return;
                }
                ResponseBody body = response.body();
                // A null body leaves json null, so the JSONObject constructor throws, the error is
                // caught below and status stays null.
                String json = body != null ? new String(body.bytes()) : null;
                String isWhite = null,status = null,heiUrl = null;
                try {
                    JSONObject dataObject = new JSONObject(json);
                    JSONObject data = dataObject.getJSONObject("data");
                    String white = data.getString("is_white");
                    // These values are unused; getString throws when a key is missing, so these
                    // calls only check that the response carries them.
                    data.getString("ip");
                    data.getString("meg");
                    heiUrl = data.getString("heiUrl");
                    // only taken over once every field was read
                    isWhite = white;
                    status = "ok";
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // "2" switches requests to the alternative base url
                if(TextUtils.equals(isWhite,"2")){
                    ApiConfig.MOGAI_BASE_URL =heiUrl;
                    ApiConfig.WHITE = 2;
                }else{
                    // Any other value, including a failed parse, resets to App.BASE_URL and leaves
                    // WHITE as it was.
                    ApiConfig.MOGAI_BASE_URL= App.BASE_URL;
                }
                // The base url above is set even when parsing failed; only a full parse reaches
                // message 2.
                if(!TextUtils.equals(status,"ok")){
                    retry();
                    return;
                }
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            // Posts the failure message after 1000 ms.
            private void retry(){
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        });
        // Counted when the request is enqueued, before it completes.
        requestCount++;
    }

    private void onFinish(){
        // After ON_DESTROY the activity is no longer called back.
        if(currentState == Lifecycle.Event.ON_DESTROY){
            return;
        }
        activity.onRequestUrlFinish();
    }
}
