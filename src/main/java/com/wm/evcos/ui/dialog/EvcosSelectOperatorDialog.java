/*
 * Shows charging operators in a two-column grid and reports the user's pick. The list given to the
 * constructor decides the dialog's height, which is larger for more than two operators, and is
 * also the adapter's data. Picking an item or tapping close first notifies the optional listener
 * and then dismisses the dialog. Back and outside taps are turned off, so these two paths are the
 * only ways this class closes it.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.ui.adapter.EvcosSelectOperatorAdapter;
import com.wm.evcos.ui.view.GridItemDecoration;
import com.wm.getngo.R;

import java.util.List;

/**
 * 选择运营商页面
 */
public class EvcosSelectOperatorDialog extends Dialog {
    private List<ChargingStationInfo.Operator> infoList;
    private OnOperatorSelectListener listener ;
    public EvcosSelectOperatorDialog(Context context,List<ChargingStationInfo.Operator> infoList) {
        super(context, R.style.EvcosCommonDialog);
        this.infoList = infoList;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_select_operator);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        ImageView ivClose = findViewById(R.id.iv_close);
        ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
        // A null list or up to two operators (one grid row) gets the smaller height. Three or more
        // use the taller one.
        if (null != infoList && infoList.size() > 2){
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.wm_x598);
        }else {
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.wm_x358);
        }
        rlRoot.setLayoutParams(layoutParams);

        RecyclerView rvOperator = findViewById(R.id.rv_operator);
        // White spacers of the same size on both axes give equal gaps between the grid cells.
        rvOperator.addItemDecoration(new GridItemDecoration.Builder(context)
                .horColorRes(R.color.white)
                .verColorRes(R.color.white)
                .horSize(context.getResources().getDimensionPixelSize(R.dimen.wm_x38))
                .verSize(context.getResources().getDimensionPixelSize(R.dimen.wm_x38))
                .build()
                );
        EvcosSelectOperatorAdapter adapter = new EvcosSelectOperatorAdapter();
        rvOperator.setLayoutManager(new GridLayoutManager(context,2));
        rvOperator.setAdapter(adapter);
        // The listener is read at click time, so setOnOperatorSelectListener may be called after
        // construction. With no listener set, the dialog still dismisses.
        adapter.setOnItemClickListener(item -> {
            if (null != listener){
                listener.onSelected(item);
            }
            dismiss();
        });
        adapter.setData(infoList);
        // The close callback onDialogClose runs before dismiss(), the same order as for a
        // selection.
        ivClose.setOnClickListener(v -> {
            if (null != listener){
                listener.onDialogClose();
            }
            dismiss();
        });
    }

    public void setOnOperatorSelectListener(OnOperatorSelectListener listener){
        this.listener = listener;
    }

    public interface OnOperatorSelectListener{
        void onSelected(ChargingStationInfo.Operator operator);

        void onDialogClose();
    }
}
