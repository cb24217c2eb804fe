/*
 * Robolectric tests for two bottom dialogs. WMPayDialog is built from string amounts and a goods
 * id and preselects balance payment. Its pay button calls OnPayListener with the chosen method,
 * the integral amount, the goods id, a count and whether payment is needed. EvaluateDialog shows
 * EvaluateInfo tags in a RecyclerView, and here the item listener toggles a tag, refreshes the
 * rows and re-evaluates the submit button. That button is enabled while any tag is selected or the
 * input has text.
 */
package com.wm.getngo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.getngo.R;
import com.wm.getngo.pojo.EvaluateInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SheetDialogsTest {

    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void payDialogPaysWithTheChosenMethod() {
        StringBuilder paid = new StringBuilder();
        // The listener writes method, integral, goods id and needPay separated by spaces and
        // leaves out count. So the expected string is the WeChat constant followed by 200 g1 true.
        WMPayDialog dialog = new WMPayDialog(activity, "1", "200", "100", "20", "g1", "1")
                .setOnPayListener((method, integral, goodsId, count, needPay) ->
                        paid.append(method).append(' ').append(integral).append(' ').append(goodsId).append(' ').append(needPay));
        dialog.show();
        assertTrue("balance covers it and is preselected", dialog.findViewById(R.id.tv_balance).isSelected());

        // Choosing WeChat replaces the preselected balance before paying.
        dialog.findViewById(R.id.tv_wechat).performClick();
        dialog.findViewById(R.id.tv_pay).performClick();
        assertEquals(WMPayDialog.UI_PAY_WECHAT + " 200 g1 true", paid.toString());
    }

    /**
     * Lays the list out at 1080 by 400 and idles the main looper so view holders get bound.
     * findViewHolderForAdapterPosition returns null for a position that has no bound holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void evaluateDialogEnablesSubmitForATagOrText() {
        List<EvaluateInfo> tags = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"车况好\"},{\"id\":\"2\",\"name\":\"服务好\"}]",
                new TypeToken<List<EvaluateInfo>>() { }.getType());
        EvaluateDialog dialog = new EvaluateDialog(activity);
        dialog.setDatas(tags);
        // The dialog leaves toggling to this listener, which flips the tag's select flag, redraws
        // the rows and then calls setBtnEnable to recompute the submit state.
        dialog.setOnItemClickListener((viewId, view, position) -> {
            tags.get(position).setSelect(!tags.get(position).isSelect());
            dialog.notifyDataSetChanged();
            dialog.setBtnEnable();
        });
        dialog.show();
        TextView submit = dialog.findViewById(R.id.tv_evaluate);
        assertFalse(submit.isEnabled());

        RecyclerView grid = dialog.findViewById(R.id.rv_evaluate);
        row(grid, 1).performClick();
        assertTrue(submit.isEnabled());
        // getSelectDatas yields the ids of the selected tags, and only the tag with id 2 is
        // selected here.
        assertEquals("2", dialog.getSelectDatas());

        // A second tap unselects the tag, so with no text entered the submit button turns off
        // again.
        row(grid, 1).performClick();
        assertFalse(submit.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("司机很准时");
        // Typing enables submit without setBtnEnable being called here, so the dialog reacts to
        // text changes itself.
        assertTrue(submit.isEnabled());
        assertEquals("司机很准时", dialog.getContentText());
    }
}
