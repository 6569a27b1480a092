/*
 * Shows a dialog where the user types a key and submits it. onCreate inflates the layout, wires
 * both image buttons to onClick and sizes the window to a share of the screen width. onClick fades
 * the tapped view in, then passes nonempty input to the registered listener or closes the dialog.
 */
package app.cdkey.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.yx.wdxxjy.vivo.R;

public class CdkeyDialog extends Dialog implements View.OnClickListener {

    public EditText cdkeyInput;
    public ImageView submitButton;
    //关闭
    public ImageView closeButton;
    public CdkeySubmitListener submitListener;
    public LayoutInflater inflater;

    public CdkeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setSubmitListener(CdkeySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Height wraps the content while width scales the screen width; for example, a 1080-pixel
     * screen with ratio 0.9 gives 972 pixels.
     */
    public void setWidthRatio(float ratio) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double width = dm.widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (width * ratio);
        window.setAttributes(lp);
    }

    public void initView() {
        Context context = getContext();
        context.getPackageName();
        inflater = (LayoutInflater) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 56));

        // The layout is inflated with no parent, so it is attached only by setContentView below.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.nnm, null);

        closeButton = (ImageView) rootView.findViewById(R.id.s4o);
        cdkeyInput = (EditText) rootView.findViewById(R.id.ghq);
        submitButton = (ImageView) rootView.findViewById(R.id.h02);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        //添加布局
        this.setContentView(rootView);
        //设置透明背景
        Window window = getWindow();
        // The transparent window background lets only the layout's own drawing show around it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        //设置透明度为变量：0-1，设置透明度渐变到1
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
        //设置变化时长
        animator.setDuration(300);
        //开始变化
        animator.start();
        // The fade runs for every tapped view, including the close button, before the branch
        // below.
        if (v.getId() == R.id.h02) {
            //判断输入框是否为空
            String text = cdkeyInput.getText().toString();
            // Only zero-length text is rejected here; text made only of spaces is still submitted.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), StringDecoder.decodeString(new byte[]{}, 145), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener set, a submit does nothing, and the dialog stays open in every
            // case.
            if (submitListener != null) {
                submitListener.startUseCDKey(text);
            }
        } else if (v.getId() == R.id.s4o) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Sizing runs after initView, once the content view is in place.
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public interface CdkeySubmitListener {
        void startUseCDKey(String cdkeyValue);
    }
}
