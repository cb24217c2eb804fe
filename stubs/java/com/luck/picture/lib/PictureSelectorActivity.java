// Stands in for PictureSelector v2's picking screens (com.luck.picture.lib). Camera mode asks the system camera
// for a photo (its returned bitmap is saved as a JPEG), gallery mode the system document picker for pictures (each
// is copied into the picker's cache folder); with cropping each picture also gets a centred square crop. The
// result Intent carries the LocalMedia list that PictureSelector.obtainMultipleResult reads. Preview mode shows
// the given pictures full screen, one page each. Needs a manifest entry.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MODE = "picture_mode";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_CROP = "picture_crop";
    static final String EXTRA_MEDIA = "picture_media";
    static final String EXTRA_POSITION = "picture_position";
    static final int MODE_GALLERY = 1;
    static final int MODE_CAMERA = 2;
    static final int MODE_PREVIEW = 3;

    private static final int REQUEST_SYSTEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY);
        if (mode == MODE_PREVIEW) {
            showPreview();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (mode == MODE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        }
        try {
            startActivityForResult(intent, REQUEST_SYSTEM);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (requestCode == REQUEST_SYSTEM && resultCode == RESULT_OK && data != null) {
            try {
                if (getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA) {
                    Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
                    if (photo instanceof Bitmap) {
                        picked.add(new LocalMedia(save((Bitmap) photo, "photo").getPath()));
                    }
                } else {
                    int max = getIntent().getIntExtra(EXTRA_MAX, 1);
                    for (Uri uri : uris(data)) {
                        if (picked.size() < Math.max(max, 1)) {
                            picked.add(new LocalMedia(copy(uri).getPath()));
                        }
                    }
                }
                if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                    for (LocalMedia media : picked) {
                        media.setCutPath(cropSquare(media.getPath()));
                    }
                }
            } catch (IOException e) {
                picked.clear();
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, picked));
        }
        finish();
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File newFile(String prefix) {
        return new File(PictureFileUtils.getCacheDir(this), prefix + "_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
    }

    private File copy(Uri uri) throws IOException {
        File file = newFile("pick");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private File save(Bitmap bitmap, String prefix) throws IOException {
        File file = newFile(prefix);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private String cropSquare(String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not a picture: " + path);
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return save(square, "crop").getPath();
    }

    @SuppressWarnings("unchecked")
    private void showPreview() {
        Object extra = getIntent().getSerializableExtra(EXTRA_MEDIA);
        final List<LocalMedia> medias = extra instanceof List ? (List<LocalMedia>) extra : new ArrayList<LocalMedia>();
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setImageBitmap(BitmapFactory.decodeFile(medias.get(position).getPath()));
                image.setOnClickListener(v -> finish());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
