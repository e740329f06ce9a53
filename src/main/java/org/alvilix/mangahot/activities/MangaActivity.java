/*
 * Takes the MangaInfo passed in the "manga" extra, rebuilds its provider from the stored class,
 * and on a worker thread fetches the detail page and then the cover image. Both results reach
 * show() on the main thread together. show() fills in the cover, the text and the chapter list, or
 * shows a toast when the details failed. A chapter click passes that MangaChapter to
 * ReaderActivity.
 */
package org.alvilix.mangahot.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.items.MangaSummary;
import org.alvilix.mangahot.providers.MangaProvider;

/**
 * One manga: its cover, name, genres, description and chapters; a chapter opens the reader.
 */
public class MangaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga);
        final MangaInfo info = (MangaInfo) getIntent().getSerializableExtra("manga");
        // Each screen makes a new provider instance from the class the listing stored, not the
        // instance MainActivity holds.
        final MangaProvider provider = MainActivity.create(info.provider, this);
        setTitle(info.name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MangaSummary summary = provider.getDetailedInfo(info);
                // The cover is fetched only when the details came back, since its URL is
                // summary.preview. A failed image leaves cover null and the view empty.
                final Bitmap cover = summary == null ? null : MainActivity.image(summary.preview);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(summary, cover);
                    }
                });
            }
        }).start();
    }

    private void show(final MangaSummary summary, Bitmap cover) {
        if (summary == null) {
            Toast.makeText(this, "Không tải được truyện. Could not load this manga", Toast.LENGTH_LONG).show();
            return;
        }
        ((ImageView) findViewById(R.id.cover)).setImageBitmap(cover);
        ((TextView) findViewById(R.id.info)).setText(summary.name + "\n" + summary.genres + "\n\n" + summary.description);
        // Chapter names are copied in list order, so a row's position indexes summary.chapters in
        // the click handler.
        String[] names = new String[summary.chapters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = summary.chapters.get(i).name;
        }
        ListView chapters = findViewById(R.id.chapters);
        chapters.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        chapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MangaActivity.this, ReaderActivity.class)
                        .putExtra("chapter", summary.chapters.get(position)));
            }
        });
    }
}
