/*
 * Activity whose entire content is a WebView created in code. The title and the page come from the
 * launching intent's "name" and "url" extras, which are read once in onCreate.
 */
package cn.sollenia;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Web page screen: the page at the "url" extra under the "name" extra as its title.
 */
public class Jiuweb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing "name" extra passes null as the title.
        setTitle(getIntent().getStringExtra("name"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
