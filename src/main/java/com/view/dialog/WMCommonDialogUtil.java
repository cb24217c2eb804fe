/*
 * Static factories that build preconfigured dialogs, in two families. The getDialog and
 * showPopupWindow overloads construct a WMCommonDialog, WMCommonPopupWindow or WMCommonAdDialog.
 * They apply the given text, listeners and sizes and return the dialog without showing it, so the
 * caller still has to call show() and handle dismissal. The showDialog and show*Dialog overloads
 * instead build a platform AlertDialog, make it non-cancelable and display it at once through
 * AlertDialog.Builder.show(). They return the builder, not the dialog on screen. Confirm and
 * cancel labels come from string resources unless the caller passes its own.
 */
package com.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class WMCommonDialogUtil {

    /**
     * Single-button form with plain-text content. The click goes through WMCommonDialog's own
     * listener type, not a View.OnClickListener.
     */
    public static WMCommonDialog getDialog(Context context, String title, String content, String btnText, WMCommonDialog.OnBtnClickListener onBtnClickListener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(btnText);
        dialog.setOnBtnClickListener(onBtnClickListener);
        return dialog;
    }

    /**
     * Same as the String form, but a SpannableString lets the content carry styled spans.
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String btnText, WMCommonDialog.OnBtnClickListener onBtnClickListener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(btnText);
        dialog.setOnBtnClickListener(onBtnClickListener);
        return dialog;
    }

    /**
     * isShowClose is passed on to setShowClose. The button label and its click handler are
     * attached in a single call.
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, boolean isShowClose, String btnText, View.OnClickListener btnOnClick) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setShowClose(isShowClose);
        dialog.setBtnText(btnText, btnOnClick);
        return dialog;
    }

    /**
     * Two-button form in which each label is paired with its own View.OnClickListener. No close
     * flag is set here.
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String btnText, String cancelBtnText, View.OnClickListener btnOnClick, View.OnClickListener cancelOnClick) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(btnText, btnOnClick);
        dialog.setCancelBtnText(cancelBtnText, cancelOnClick);
        return dialog;
    }

    /**
     * Combines the two-button form with the close flag. setShowClose is applied before the
     * buttons, in the same order as the single-button overload.
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String btnText, String cancelBtnText, boolean isShowClose, View.OnClickListener btnOnClick, View.OnClickListener cancelOnClick) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setShowClose(isShowClose);
        dialog.setBtnText(btnText, btnOnClick);
        dialog.setCancelBtnText(cancelBtnText, cancelOnClick);

        return dialog;
    }

    /**
     * The page decides what setDialogPage makes visible. For PAGE_CHARGING_RULE, this overload
     * leaves the pager with an empty page list, so no pages or dots appear.
     */
    public static WMCommonPopupWindow getPopupWindow(Context context, WMCommonPopupWindow.PopupWinowPage page) {
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.setDialogPage(page);
        return popupWindow;
    }

    /**
     * setChargingViews must run before setDialogPage. With PAGE_CHARGING_RULE, setDialogPage
     * builds the pager adapter and indicator dots from whatever views are stored at that moment,
     * so reversing the two calls would build them from an empty list.
     */
    public static WMCommonPopupWindow getPopupWindow(Context context, WMCommonPopupWindow.PopupWinowPage page, ArrayList<View> viewDatas) {
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.setChargingViews(viewDatas);
        popupWindow.setDialogPage(page);
        return popupWindow;
    }

    /**
     * The popup is built and returned but not shown, so the caller must call show(). The layout
     * resource is inflated into the content frame, and the title is made visible.
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, int viewId, String title){
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.addContentView(viewId);
        popupWindow.setTitleText(title);
        return popupWindow;
    }

    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title){
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.addContentView(view);
        popupWindow.setTitleText(title);
        return popupWindow;
    }

    /**
     * Returns a WMCommonAdDialog rather than a WMCommonPopupWindow and sets no title. The view and
     * height go straight to that dialog's own setters.
     */
    public static WMCommonAdDialog showPopupWindow(Context context, View view, int layoutHeight){
        WMCommonAdDialog popupWindow = new WMCommonAdDialog(context);
        popupWindow.addContentView(view);
        popupWindow.setLayoutHeight(layoutHeight);
        return popupWindow;
    }

    /**
     * layoutHeight becomes the content frame's LayoutParams height. It is therefore in pixels, and
     * the platform constants MATCH_PARENT or WRAP_CONTENT are also accepted.
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, int viewId, String title,int layoutHeight){
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.addContentView(viewId);
        popupWindow.setTitleText(title);
        popupWindow.setLayoutHeight(layoutHeight);
        return popupWindow;
    }

    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title,int layoutHeight){
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context);
        popupWindow.addContentView(view);
        popupWindow.setTitleText(title);
        popupWindow.setLayoutHeight(layoutHeight);
        return popupWindow;
    }

    /**
     * themeResId replaces the CommonDialog style that the single-argument constructor uses.
     * Everything else matches the View overload with a height.
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title, int layoutHeight, int themeResId){
        WMCommonPopupWindow popupWindow = new WMCommonPopupWindow(context,themeResId);
        popupWindow.addContentView(view);
        popupWindow.setTitleText(title);
        popupWindow.setLayoutHeight(layoutHeight);
        return popupWindow;
    }

    /**
     * Builder.show() creates and displays the AlertDialog immediately. The returned builder is not
     * that dialog, so code that needs to close it must use the DialogInterface passed to the
     * listener. Calling show() on the returned builder again would open a second dialog.
     * setCancelable(false) stops the back key from closing it, so the user has to press the
     * button.
     */
    public static AlertDialog.Builder showDialog(Context context, String title, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), onClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * Adds a cancel button labelled from the cancel string resource. Either listener may be null;
     * that button then only closes the dialog.
     */
    public static AlertDialog.Builder showDialog(Context context, String title, String msg, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), onClickListener);
        builder.setNegativeButton(context.getString(R.string.wm_dialog_cancel), cancelClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * Same as the two-button showDialog, but without a title.
     */
    public static AlertDialog.Builder showNoTitleDialog(Context context, String msg, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancleClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), onClickListener);
        builder.setNegativeButton(context.getString(R.string.wm_dialog_cancel), cancleClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * The confirm label is supplied by the caller instead of coming from the resource string.
     */
    public static AlertDialog.Builder showNoTitleDialog(Context context, String msg, String okStr, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(okStr, onClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showNoTitleDialog(Context context, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), onClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * Builds the same single-button, non-cancelable, untitled dialog as the three-argument
     * showNoTitleDialog.
     */
    public static AlertDialog.Builder showNoTitleNoCancelDialog(Context context, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), onClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * The positive listener is null, so pressing ok only closes the dialog and the caller is never
     * notified.
     */
    public static AlertDialog.Builder showCustomNoCancelDialog(Context context, String title, String msg, String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, null);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    /**
     * Both labels and both listeners come from the caller; nothing is read from string resources.
     */
    public static AlertDialog.Builder showCustomDialog(Context context, String title, String msg, String ok, String cancle, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancleClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, onClickListener);
        builder.setNegativeButton(cancle, cancleClickListener);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

}
