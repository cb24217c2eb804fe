/*
 * Robolectric test for WMAbbreviationDialog, a RecyclerView grid of province abbreviations. It
 * marks the abbreviation passed to setSelectProvinceText as selected and hands the tapped one to
 * the callback given at construction. The grid is laid out by hand so that its first cells have
 * bound holders before they are read.
 */
package com.wm.getngo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WMAbbreviationDialogTest {

    @Test
    public void gridHighlightsTheGivenProvinceAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        WMAbbreviationDialog dialog = new WMAbbreviationDialog(activity, picked::add);
        dialog.show();
        // Called after show, once the grid exists. With 京 at position 0 and 沪 at position 1, only
        // the second cell should be selected.
        dialog.setSelectProvinceText("沪");
        RecyclerView grid = dialog.findViewById(R.id.rv_abbreviation);
        grid.measure(0, 0);
        // A 1080 by 1200 layout is enough to bind positions 0 to 2, and idling the looper lets
        // pending adapter work run.
        grid.layout(0, 0, 1080, 1200);
        ShadowLooper.idleMainLooper();

        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_abbreviation);
        TextView second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_abbreviation);
        TextView third = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_abbreviation);
        assertEquals("京", first.getText().toString());
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        // Position 2 holds 浙, which the callback appends to picked.
        third.performClick();
        assertEquals("[浙]", picked.toString());
    }
}
