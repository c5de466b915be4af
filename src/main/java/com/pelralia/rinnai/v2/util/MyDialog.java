/*
 * A confirmation dialog with a custom style and layout that tapping outside does not close. Taps
 * on four text views are passed to a listener the caller supplies. Each click handler reads the
 * listener field when the tap happens, so the listener may be set before or after show, and with
 * none set the taps do nothing. Views are found and wired in onCreate, which Dialog runs when it
 * is first shown.
 */
package com.pelralia.rinnai.v2.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelralia.rinnai.furnace.R;

/**
 * 功能:对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Looked up in initView and given click handlers in initEvent.
     */
    private TextView positiveBn, negativeBn,yinsi,fuwu;

    /**
     * 设置自定义监听
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Returns this so the call can be chained before show().
     */
    public MyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myconfirmdialog);
        setCanceledOnTouchOutside(false);
        // initView must come first, because initEvent uses the views it looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        negativeBn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });
        yinsi.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.yinsiClick();
                }
            }
        });
        fuwu.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.fuwuClick();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

    }

    private void initView() {
        negativeBn = (TextView) findViewById(R.id.dialog_xt_dialog_negative);
        positiveBn = (TextView) findViewById(R.id.dialog_xt_dialog_positive);
        yinsi = findViewById(R.id.dialog_yinsi);
        fuwu = findViewById(R.id.dialog_fuwu);
        TextView content = findViewById(R.id.dialog_neirong);
    }

    /**
     * 功能:自定义监听
     */
    public interface OnClickBottomListener {
        /**
         * 正面
         */
        void onPositiveClick();

        /**
         * Called for taps on the fuwu and yinsi views respectively.
         */
        void fuwuClick();
        void yinsiClick();

        /**
         * 反面
         */
        void onNegativeClick();
    }

}
