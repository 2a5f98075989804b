package cn.sollenia.ui.down;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 下载. The download list is not part of this code.
 */
public class AllDownloadActivity extends AppCompatActivity {
}
