/*
 * Binds invoice rows for several order kinds through one generic adapter. fillData checks the
 * runtime class of each item and copies its date, place, amount and selection flag into the shared
 * row layout. The handled classes differ only in which getters supply those fields and in whether
 * a return address is shown.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.InvoiceEvcosInfo;
import com.wm.getngo.pojo.InvoiceInfo;
import com.wm.getngo.pojo.InvoiceTravelInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.netcar.entity.NetcarOrderInfo;

import java.util.List;

/**
 * T is unchecked. Items whose class matches none of the four branches, and null items, bind
 * nothing, so the row keeps whatever the layout or an earlier binding set.
 */
public class InvoiceAdapter<T>  extends WMBaseAdapter<T> {
    public InvoiceAdapter(List<T> data) {
        super(R.layout.common_item_invoice, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, T item) {
        TextView invoiceDateView = baseViewHolder.getView(R.id.tv_invoice_date);
        TextView invoiceAddress = baseViewHolder.getView(R.id.tv_invoice_address);
        TextView invoiceReturnAddress = baseViewHolder.getView(R.id.tv_invoice_return_address);
        TextView invoicePriceView = baseViewHolder.getView(R.id.tv_invoice_price);
        ImageView selectImageView = baseViewHolder.getView(R.id.iv_invoice_select);
        if (item != null) {
            // Charging records carry a single station address, so this branch leaves the
            // return-address view untouched.
            if(item instanceof InvoiceEvcosInfo){
                InvoiceEvcosInfo information = (InvoiceEvcosInfo) item;
                // Every branch formats its time with DateUtils.formatInvoiceTime and reflects
                // isSelect through the select icon's selected state.
                invoiceDateView.setText(DateUtils.formatInvoiceTime(information.getOrderTime()));
                invoiceAddress.setText(information.getStationAddress());
                invoicePriceView.setText(String.format(mContext.getString(R.string.wm_yuan_float), information.getOrderValue()));
                selectImageView.setSelected(information.isSelect());
            }else if(item instanceof InvoiceInfo){
                InvoiceInfo information = (InvoiceInfo) item;
                invoiceDateView.setText(DateUtils.formatInvoiceTime(information.getOrderTime()));
                invoiceAddress.setText(information.getPickBranch());
                invoiceReturnAddress.setText(information.getReturnBranch());
                // The return address line is made visible explicitly for the kinds that have both
                // a pick-up and a return place.
                invoiceReturnAddress.setVisibility(View.VISIBLE);
                invoicePriceView.setText(String.format(mContext.getString(R.string.wm_yuan_float), information.getInvoiceAmount()));
                selectImageView.setSelected(information.isSelect());
            } else if(item instanceof InvoiceTravelInfo){
                InvoiceTravelInfo information = (InvoiceTravelInfo) item;
                invoiceDateView.setText(DateUtils.formatInvoiceTime(information.getOrderTime()));
                invoiceAddress.setText(information.getPickBranch());
                invoiceReturnAddress.setText(information.getReturnBranch());
                invoiceReturnAddress.setVisibility(View.VISIBLE);
                invoicePriceView.setText(String.format(mContext.getString(R.string.wm_yuan_float), information.getInvoiceAmount()));
                selectImageView.setSelected(information.isSelect());
            }else if(item instanceof NetcarOrderInfo){
                NetcarOrderInfo information = (NetcarOrderInfo) item;
                // Ride orders take their date from the creation time rather than an order time.
                invoiceDateView.setText(DateUtils.formatInvoiceTime(information.getCreateTime()));
                invoiceAddress.setText(information.getFromAddress());
                invoiceReturnAddress.setText(information.getToAddress());
                invoiceReturnAddress.setVisibility(View.VISIBLE);
                // Ride orders use the wm_yuan_string format instead of wm_yuan_float, which the
                // other branches use.
                invoicePriceView.setText(String.format(mContext.getString(R.string.wm_yuan_string), information.getInvoiceAmount()));
                selectImageView.setSelected(information.isSelect());
            }
        }
    }
}
