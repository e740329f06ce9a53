/*
 * Builds one instance of each provider class, fills the source spinner with their names and keeps
 * one listing on screen. Any selection in the source, sort or genre spinner, or a search click,
 * goes through restart, which clears the list and calls loadNextPage. Scrolling to the last row
 * calls loadNextPage again. Each page is fetched on a new thread and merged on the main thread,
 * which is the only place page, loading, ended and generation are read or written. mangas and
 * adapter grow together, so a row's position is also its index in mangas.
 */
package org.alvilix.mangahot.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import org.alvilix.mangahot.R;
import org.alvilix.mangahot.items.MangaInfo;
import org.alvilix.mangahot.lists.MangaList;
import org.alvilix.mangahot.providers.Manga24hProvider;
import org.alvilix.mangahot.providers.MangaProvider;
import org.alvilix.mangahot.providers.TruyenTranhTamProvider;
import org.alvilix.mangahot.providers.TruyenTranh_8_Provider;
import org.alvilix.mangahot.providers.TruyentranhLHProvider;

/**
 * The launcher: pick a source, a sort and a genre, or search, and the list pages on as it is
 * scrolled to its end. An intent with the extra "Exit me" closes it instead.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order here fixes the source spinner's order and positions. Each class needs a public
     * constructor taking a Context, because create() looks it up by reflection.
     */
    private static final Class<?>[] PROVIDERS = {Manga24hProvider.class,
            TruyenTranhTamProvider.class, TruyenTranh_8_Provider.class, TruyentranhLHProvider.class};
    // The options menu's items, by item id.
    private static final Class<?>[] SCREENS = {HuongDanSuDung.class, MangaVipDesk.class,
            RegisterLogin.class};

    /**
     * The provider picked in the source spinner. It is null until the first selection arrives, and
     * loadNextPage does nothing while it is null.
     */
    private MangaProvider provider;
    private Spinner sortSpinner;
    private Spinner genreSpinner;
    /**
     * Every item loaded for the current listing, in the adapter's row order, so a clicked row's
     * position indexes it directly.
     */
    private final MangaList mangas = new MangaList();
    private ArrayAdapter<String> adapter;
    // null while browsing, else the query being searched
    private String query;
    /**
     * Index of the next page to fetch. It counts from 0 and rises only after a non-empty page has
     * been added.
     */
    private int page;
    /**
     * True while a fetch for the current listing is running, so that scrolling cannot start a
     * second one.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty or fails; after that, scrolling loads nothing until restart
     * clears it.
     */
    private boolean ended;
    // Raised on every new listing, so that pages of an older one are dropped when they arrive.
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a closing launch builds no views, providers or
        // listeners.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        final Spinner sourceSpinner = findViewById(R.id.source);
        sortSpinner = findViewById(R.id.sort);
        genreSpinner = findViewById(R.id.genre);
        final EditText queryText = findViewById(R.id.query);
        final Button searchButton = findViewById(R.id.search);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);

        final MangaProvider[] providers = new MangaProvider[PROVIDERS.length];
        String[] names = new String[PROVIDERS.length];
        // Providers are made once here and reused, and picking a source only switches which one is
        // current. Names may repeat, because the spinner picks by position.
        for (int i = 0; i < PROVIDERS.length; i++) {
            providers[i] = create(PROVIDERS[i], this);
            names[i] = providers[i].getName();
        }
        sourceSpinner.setAdapter(titles(names));
        // One listener serves all three spinners. Only a source change swaps the provider and its
        // sort, genre and search controls. Any change starts the listing over from page 0 with no
        // query, which also drops a search that was showing.
        AdapterView.OnItemSelectedListener picked = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent == sourceSpinner) {
                    provider = providers[position];
                    showTitles(sortSpinner, provider.hasSort(), provider.getSortTitles(MainActivity.this));
                    showTitles(genreSpinner, provider.hasGenres(), provider.getGenresTitles(MainActivity.this));
                    queryText.setEnabled(provider.isSearchAvailable());
                    searchButton.setEnabled(provider.isSearchAvailable());
                }
                restart(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        sourceSpinner.setOnItemSelectedListener(picked);
        sortSpinner.setOnItemSelectedListener(picked);
        genreSpinner.setOnItemSelectedListener(picked);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart(queryText.getText().toString());
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible: with first 15 and visible 5, 15 + 5 >= 20
                // total rows. With an empty list, 0 + 0 >= 0 also holds. loadNextPage's own guards
                // keep repeated calls from starting more than one fetch.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mangas.get(position) matches the clicked row because both lists are filled
                // together. The MangaInfo travels as a Serializable extra.
                startActivity(new Intent(MainActivity.this, MangaActivity.class)
                        .putExtra("manga", mangas.get(position)));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0, 1 and 2 double as indexes into SCREENS, so the menu items and SCREENS must
        // stay in the same order.
        menu.add(Menu.NONE, 0, Menu.NONE, "Hướng dẫn sử dụng");
        menu.add(Menu.NONE, 1, Menu.NONE, "Manga VIP");
        menu.add(Menu.NONE, 2, Menu.NONE, "Đăng nhập / Đăng ký");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SCREENS[item.getItemId()]));
        return true;
    }

    private ArrayAdapter<String> titles(String[] titles) {
        return new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, titles);
    }

    private void showTitles(Spinner spinner, boolean has, String[] titles) {
        spinner.setEnabled(has);
        // Without sort or genres the spinner holds one disabled "-" entry, so loadNextPage reads
        // position 0 for it.
        spinner.setAdapter(titles(has ? titles : new String[]{"-"}));
    }

    /**
     * Empties the list and loads page 0 of the listing, or of the search for query.
     */
    private void restart(String query) {
        this.query = query;
        // Raising generation marks any fetch still running as stale, so its result is ignored when
        // it lands.
        generation++;
        mangas.clear();
        adapter.clear();
        page = 0;
        // Reset here because a stale fetch returns before it clears loading, which would otherwise
        // block the new listing for good.
        loading = false;
        ended = false;
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || ended || provider == null) {
            return;
        }
        loading = true;
        // Everything the thread needs is copied on the main thread now, so a later restart or
        // spinner change cannot alter this request while it runs.
        final int listing = generation;
        final MangaProvider source = provider;
        final String condition = query;
        final int pageNow = page;
        final int sort = sortSpinner.getSelectedItemPosition();
        final int genre = genreSpinner.getSelectedItemPosition();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MangaList result;
                try {
                    // Any exception, from the network or from parsing, becomes null and is
                    // reported below as a failed load.
                    result = condition == null ? source.getList(pageNow, sort, genre) : source.search(condition, pageNow);
                } catch (Exception e) {
                    result = null;
                }
                final MangaList got = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a page that belongs to an earlier listing, which would otherwise
                        // mix into the current one.
                        if (listing != generation) {
                            return;
                        }
                        loading = false;
                        if (got == null) {
                            Toast.makeText(MainActivity.this, "Không tải được danh sách. Could not load the list", Toast.LENGTH_LONG).show();
                        }
                        // A failure stops paging just as an empty page does, so a broken source is
                        // not retried on every scroll.
                        if (got == null || got.isEmpty()) {
                            ended = true;
                            return;
                        }
                        // page advances only here, after a success, so a failed page is never
                        // skipped over. For example, once pages 0 and 1 have loaded, page is 2.
                        page++;
                        mangas.addAll(got);
                        for (MangaInfo manga : got) {
                            // A row shows the name alone, or the name and subtitle on two lines
                            // when the subtitle has text.
                            adapter.add(TextUtils.isEmpty(manga.subtitle) ? manga.name : manga.name + "\n" + manga.subtitle);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Creates the provider of the given class, as MangaInfo.provider and MangaChapter.provider
     * name it.
     */
    static MangaProvider create(Class<?> type, Context context) {
        try {
            // The class needs a public constructor taking exactly a Context. Reflection failures,
            // such as a missing constructor, surface as an IllegalArgumentException wrapping the
            // cause.
            return (MangaProvider) type.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Fetches and decodes the image at url; null when that fails. Call it off the main thread.
     */
    static Bitmap image(String url) {
        // try-with-resources closes the stream whether decoding works or not. decodeStream itself
        // gives null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
