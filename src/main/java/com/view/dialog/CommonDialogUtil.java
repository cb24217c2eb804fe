/*
 * Each public method builds a CommonDialog from one of two base layouts: a titled one with a title
 * and content, or an untitled one with a single message. It then hands the dialog to oneButton or
 * twoButtons, which set the texts, attach the listeners, show it and return it. The overloads
 * differ only in which of title, content, gravity, explain line, button texts and listeners they
 * pass on, and a null text keeps the layout's default label. No state is kept between calls; every
 * call makes and shows a new dialog.
 */
package com.view.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

/**
 * Builds, shows and returns a CommonDialog. A method given one listener (or one button text) shows
 * one button; with a cancel listener or text it shows two. showNoTitleDialog with an OK text also
 * shows the cancel button: its callers ask before a phone call, which the user may decline. The
 * dialogs are not cancelable: only their buttons close them. A null listener makes its button just
 * close the dialog.
 */
public class CommonDialogUtil {

    /**
     * Button callbacks of a two-button dialog. As a click listener it stands for the OK button.
     */
    public interface CallBack extends View.OnClickListener {
        void doPositive();

        /**
         * Called only by the two-button overload that also takes a cancel text. No other overload
         * ever calls it.
         */
        void doNegative();

        @Override
        default void onClick(View v) {
            doPositive();
        }
    }

    /**
     * Base of every titled dialog: not cancelable, using the layout with a title and content,
     * ready for the button setup.
     */
    private static CommonDialog titled(Context context, String title, String content) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        return dialog.addView(R.layout.dialog_library_has_title).setTitle(title).setContent(content);
    }

    private static CommonDialog untitled(Context context, String msg) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        // The message is set through setTitle, and no content text is set.
        return dialog.addView(R.layout.dialog_library_no_title).setTitle(msg);
    }

    /**
     * Sets the label only when one is given, hides the cancel button, attaches the listener and
     * shows the dialog. The same instance is returned so callers can dismiss it later.
     */
    private static CommonDialog oneButton(CommonDialog dialog, String okText, View.OnClickListener ok) {
        if (okText != null) {
            dialog.setOkBtnContent(okText);
        }
        dialog.setOkBtnClick(ok).setCancleBtnGone().show();
        return dialog;
    }

    /**
     * Works like oneButton but keeps the cancel button. Each null text leaves that button's
     * default label.
     */
    private static CommonDialog twoButtons(CommonDialog dialog, String okText, View.OnClickListener ok,
                                           String cancelText, View.OnClickListener cancel) {
        if (okText != null) {
            dialog.setOkBtnContent(okText);
        }
        if (cancelText != null) {
            dialog.setCancleBtnContent(cancelText);
        }
        dialog.setOkBtnClick(ok).setCancleBtnClick(cancel).show();
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String title, String content, View.OnClickListener ok) {
        return oneButton(titled(context, title, content), null, ok);
    }

    public static CommonDialog showDialog(Context context, String title, String content, View.OnClickListener ok, View.OnClickListener cancel) {
        return twoButtons(titled(context, title, content), null, ok, null, cancel);
    }

    public static CommonDialog showDialog(Context context, String title, String content, String okText, View.OnClickListener ok) {
        return oneButton(titled(context, title, content), okText, ok);
    }

    public static CommonDialog showDialog(Context context, String title, SpannableString content, String okText, View.OnClickListener ok) {
        // Content is passed as null first and then set as a SpannableString, so the styled
        // overload of setContent is the one used.
        return oneButton(titled(context, title, null).setContent(content), okText, ok);
    }

    public static CommonDialog showDialog(Context context, String title, String content, String okText, CallBack callBack) {
        // The CallBack works here only as a plain click listener: an OK tap calls doPositive, and
        // doNegative is never called because no cancel button is shown.
        return oneButton(titled(context, title, content), okText, callBack);
    }

    public static CommonDialog showDialog(Context context, String title, String content, int contentGravity, View.OnClickListener ok, View.OnClickListener cancel) {
        // contentGravity goes to setGravity before the buttons are set; otherwise this matches the
        // two-listener overload.
        return twoButtons(titled(context, title, content).setGravity(contentGravity), null, ok, null, cancel);
    }

    public static CommonDialog showDialog(Context context, String title, String content, String okText, View.OnClickListener ok, View.OnClickListener cancel) {
        return twoButtons(titled(context, title, content), okText, ok, null, cancel);
    }

    public static CommonDialog showDialog(Context context, String title, String content, String okText, CallBack callBack, String cancelText) {
        // A null CallBack gives both buttons null listeners. Otherwise cancel calls doNegative and
        // OK calls doPositive through onClick.
        return twoButtons(titled(context, title, content), okText, callBack, cancelText,
                callBack == null ? null : v -> callBack.doNegative());
    }

    public static CommonDialog showDialog(Context context, String title, String content, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel) {
        return twoButtons(titled(context, title, content), okText, ok, cancelText, cancel);
    }

    public static CommonDialog showCustomDialog(Context context, String title, String content, String okText, String cancelText, View.OnClickListener ok, View.OnClickListener cancel) {
        // Same as the seven-argument showDialog, with its parameters in a different order.
        return twoButtons(titled(context, title, content), okText, ok, cancelText, cancel);
    }

    /**
     * The explain line under the content is shown only by this dialog.
     */
    public static CommonDialog showCustomExplainDialog(Context context, String title, String content, String explain, String okText, View.OnClickListener ok) {
        return oneButton(titled(context, title, content).setExplain(explain).setExplainVisibility(View.VISIBLE), okText, ok);
    }

    public static CommonDialog showCustomNoCancelDialog(Context context, String title, String content, String okText) {
        // One button and no listener, so the only action is to close the dialog.
        return oneButton(titled(context, title, content), okText, null);
    }

    public static CommonDialog showCustomNoCancelDialog(Context context, String title, String content, String okText, View.OnClickListener ok) {
        return oneButton(titled(context, title, content), okText, ok);
    }

    /**
     * The given view is the whole body, with no title or content, and there is one OK button.
     */
    public static CommonDialog showCustomNoTitleAndCancelDialog(Context context, View view, String okText) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        return oneButton(dialog.addView(view), okText, null);
    }

    /**
     * Same as the View overload, but passes a layout id to addView.
     */
    public static CommonDialog showCustomNoTitleAndCancelDialog(Context context, int layoutId, String okText) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        return oneButton(dialog.addView(layoutId), okText, null);
    }

    public static CommonDialog showNoTitleDialog(Context context, String msg, View.OnClickListener ok) {
        // Behaves exactly like showNoTitleNoCancelDialog: one button with the default label.
        return oneButton(untitled(context, msg), null, ok);
    }

    public static CommonDialog showNoTitleDialog(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel) {
        return twoButtons(untitled(context, msg), null, ok, null, cancel);
    }

    public static CommonDialog showNoTitleDialog(Context context, String msg, String okText, View.OnClickListener ok) {
        // Shows two buttons, although only OK gets a listener and cancel has none.
        return twoButtons(untitled(context, msg), okText, ok, null, null);
    }

    public static CommonDialog showNoTitleDialog(Context context, String msg, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel) {
        return twoButtons(untitled(context, msg), okText, ok, cancelText, cancel);
    }

    public static CommonDialog showNoTitleDialog2(Context context, String msg, String okText, View.OnClickListener ok) {
        // The one-button form of the overload above, taking an OK text.
        return oneButton(untitled(context, msg), okText, ok);
    }

    public static CommonDialog showNoTitleNoCancelDialog(Context context, String msg, View.OnClickListener ok) {
        return oneButton(untitled(context, msg), null, ok);
    }
}
