/*
 * Stand-in: rain.coder photopicker's picker screen (the library is not served). A grid of the device's images
 * (MediaStore), drawn with the caller's ImageLoader; tapping picks or unpicks one (up to the maximum), "完成" returns
 * the picked paths in "extra_string_array_list".
 */
package rain.coder.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rain.coder.photopicker.config.PickConfig;
import rain.coder.photopicker.loader.ImageLoader;
import rain.coder.photopicker.weidget.GalleryImageView;

public class PhotoPickActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageLoader loader = (ImageLoader) getIntent().getSerializableExtra("image_loader");
        final boolean showGif = getIntent().getBooleanExtra("show_gif", false);
        final int max = getIntent().getIntExtra("max_pick_size", 1);
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                if (showGif || !"image/gif".equals(c.getString(1))) {
                    paths.add(c.getString(0));
                }
            }
            c.close();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final Button done = new Button(this);
        done.setText("完成");
        root.addView(done);
        final GridView grid = new GridView(this);
        grid.setNumColumns(getIntent().getIntExtra("span_count", 3));
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GalleryImageView view = convertView == null ? new GalleryImageView(PhotoPickActivity.this) : (GalleryImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                String path = paths.get(position);
                if (loader != null) {
                    loader.displayImage(PhotoPickActivity.this, path, view, path.endsWith(".gif"));
                }
                view.setAlpha(picked.contains(path) ? 0.5f : 1f);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (picked.contains(path)) {
                    picked.remove(path);
                } else if (picked.size() < max) {
                    picked.add(path);
                }
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST, picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(root);
    }
}
