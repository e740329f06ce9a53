/*
 * Takes the MangaChapter from the "chapter" extra and rebuilds its provider. On one worker thread
 * it asks for the chapter's pages, then fetches each page's image in turn. Each bitmap is posted
 * to the main thread as soon as it arrives and appended to the pages layout. Pages therefore
 * appear one by one and in list order, because a single thread posts them in sequence.
 */
package org.alvilix.mangahot.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaChapter;
import org.alvilix.mangahot.items.MangaPage;
import org.alvilix.mangahot.providers.MangaProvider;

/**
 * Reads one chapter: its pages' images, one under another, in order.
 */
public class ReaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        final MangaChapter chapter = (MangaChapter) getIntent().getSerializableExtra("chapter");
        final MangaProvider provider = MainActivity.create(chapter.provider, this);
        final LinearLayout pages = findViewById(R.id.pages);
        setTitle(chapter.name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MangaPage> list = provider.getPages(chapter.readLink);
                // A null list and an empty list both count as a chapter without pages, and the
                // thread ends after the toast.
                if (list == null || list.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReaderActivity.this, "Chương này không có trang nào. This chapter has no pages", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                for (MangaPage page : list) {
                    // A page whose image fails still gets a view, with a null bitmap, so later
                    // pages keep their places.
                    final Bitmap bitmap = MainActivity.image(provider.getPageImage(page));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView view = new ImageView(ReaderActivity.this);
                            // Lets the view's bounds follow the bitmap's aspect ratio.
                            view.setAdjustViewBounds(true);
                            view.setImageBitmap(bitmap);
                            pages.addView(view);
                        }
                    });
                }
            }
        }).start();
    }
}
