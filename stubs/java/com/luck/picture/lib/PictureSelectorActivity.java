// Stands in for PictureSelector v2's picking screens (com.luck.picture.lib). Camera mode asks the system camera
// for a photo (its returned bitmap is saved as a JPEG), gallery mode the system document picker for pictures (each
// is copied into the picker's cache folder); with cropping each new picture also gets a centred crop (square, or
// the asked ratio). The result Intent carries the LocalMedia list that PictureSelector.obtainMultipleResult reads.
// Preview mode shows the given pictures full screen, one page each. Needs a manifest entry.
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
    static final String EXTRA_SINGLE = "picture_single";
    static final String EXTRA_RATIO = "picture_ratio";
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
            // Without MediaStore.EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap
            // in the "data" extra, so that thumbnail is what gets saved. PictureSelector passes an
            // output file and keeps the full-size photo.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max() > 1);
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
                    for (Uri uri : uris(data)) {
                        // Pictures past max() are dropped without a word, whereas
                        // PictureSelector's grid stops the user at maxSelectNum.
                        if (picked.size() < max()) {
                            picked.add(new LocalMedia(copy(uri).getPath()));
                        }
                    }
                }
                if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                    int[] ratio = getIntent().getIntArrayExtra(EXTRA_RATIO);
                    for (LocalMedia media : picked) {
                        media.setCutPath(crop(media.getPath(), ratio != null && ratio[0] > 0 && ratio[1] > 0 ? ratio : new int[]{1, 1}));
                    }
                }
                picked.addAll(0, previous());
                while (picked.size() > max()) {
                    picked.remove(0);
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

    /** At most this many pictures: 1 for a single pick or a photo, else maxSelectNum (9 when not set). */
    private int max() {
        boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false) || getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY) == MODE_CAMERA;
        return single ? 1 : Math.max(getIntent().getIntExtra(EXTRA_MAX, 9), 1);
    }

    @SuppressWarnings("unchecked")
    private List<LocalMedia> previous() {
        Object extra = getIntent().getSerializableExtra(EXTRA_MEDIA);
        return extra instanceof List ? (List<LocalMedia>) extra : new ArrayList<LocalMedia>();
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

    /** The largest centred part of the picture with the ratio x:y. */
    private String crop(String path, int[] ratio) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not a picture: " + path);
        }
        int width = source.getWidth();
        int height = width * ratio[1] / ratio[0];
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratio[0] / ratio[1];
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
        return save(part, "crop").getPath();
    }

    private void showPreview() {
        final List<LocalMedia> medias = previous();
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
                // Each page is a plain ImageView of the file decoded at full size, with no zoom.
                // PictureSelector's preview lets the user zoom.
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
