/*
 * Keeps app settings as strings in a private SharedPreferences file. Objects and lists are turned
 * into JSON text with Gson before saveString, and are parsed back from loadString.
 * Companion.Builds makes a new instance on the application context on every call, so instances
 * share only the underlying preferences. Writes use apply, which queues the disk write but updates
 * memory at once, so a read right after a save already sees the new value.
 */
package cn.sollenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sollenia.App;
import cn.sollenia.bean.StartBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value store, kept in SharedPreferences.
 */
public class MMkvUtils {
    public static final Companion Companion = new Companion();

    private static final String START_BEAN = "start_bean";
    private static final String URL_LIST = "url_list";
    private static final String SEARCH_HOT = "search_hot";
    private static final String USER_PIC = "user_pic";

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;

    private MMkvUtils(Context context) {
        // MODE_PRIVATE keeps the file to this app; every instance opens the same named file, so
        // all of them see the same data.
        preferences = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static class Companion {
        public MMkvUtils Builds() {
            return new MMkvUtils(App.getInstance());
        }
    }

    public void saveStartBean(StartBean startBean) {
        saveString(START_BEAN, gson.toJson(startBean));
    }

    /**
     * @return the saved start bean, else the one in defaultJson ("" gives null)
     */
    public StartBean loadStartBean(String defaultJson) {
        return gson.fromJson(loadString(START_BEAN, defaultJson), StartBean.class);
    }

    public void saveUrlList(String urlList) {
        saveString(URL_LIST, urlList);
    }

    public void saveSearchHot(List<String> searchHot) {
        saveString(SEARCH_HOT, gson.toJson(searchHot));
    }

    /**
     * @return the saved hot search words, empty when none were saved
     */
    public List<String> loadSearchHot() {
        List<String> searchHot = gson.fromJson(loadString(SEARCH_HOT, ""), new TypeToken<List<String>>() {
        }.getType());
        // With nothing saved the empty default makes Gson return null, so a new ArrayList is
        // returned instead; callers never get null.
        return searchHot != null ? searchHot : new ArrayList<>();
    }

    public String loadUSER_PIC() {
        return loadString(USER_PIC, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String loadString(String key, String defaultValue) {
        // defaultValue is returned only when the key is absent; a stored empty string comes back
        // as is.
        return preferences.getString(key, defaultValue);
    }
}
