/*
 * Startup agreement dialog with two panels. The first shows the terms text, with tappable
 * bracketed titles and agree or disagree buttons. The second, shown after disagreeing, offers
 * exiting the app or going back to agree. initView binds all four buttons to this class's onClick
 * and then builds the link text. The final choices, agree and exit, dismiss the dialog and notify
 * the listener. Disagree and go-back only swap which panel is visible.
 */
package com.elvetra.cfw.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.elvetra.cfw.R;

public class SplashAgreementDialog extends BaseDialog implements View.OnClickListener{
    /**
     * ll_dialog is the main agreement panel and ll_dialog_again is the confirm-refusal panel;
     * onClick shows one and hides the other.
     */
    LinearLayout ll_dialog,ll_dialog_again;
    AutoLinkTextView auto_link_tv_splash_agreement_content_1;

    public static SplashAgreementDialog newInstance() {
        return new SplashAgreementDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_splash_agreement;
    }

    /**
     * Must be set before the user taps a title link or the agree or exit buttons, since those
     * paths call it directly.
     */
    private onClickButtonListener onClickButtonListener;

    public void setOnClickButtonListener(SplashAgreementDialog.onClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    @Override
    public void initView() {
        setDialogClickAndBackInvalid();
        ll_dialog = rootView.findViewById(R.id.ll_dialog);
        auto_link_tv_splash_agreement_content_1 = rootView.findViewById(R.id.auto_link_tv_splash_agreement_content_1);
        ll_dialog_again = rootView.findViewById(R.id.ll_dialog_again);

        rootView.findViewById(R.id.tv_dialog_disagree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_agree_continue).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_again_exit_app).setOnClickListener(this);
        rootView.findViewById(R.id.tv_dialog_again_do_agree).setOnClickListener(this);
        initSplashAgreementContent();
    }

    /**
    * 初始化开屏页用户协议和隐私政策的内容
    */
    private void initSplashAgreementContent() {
        // 将协议内容区分模式进行点击
        auto_link_tv_splash_agreement_content_1.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM);
        // The lazy pattern ends each match at the nearest closing bracket. For example, "《A》和《B》"
        // yields two separate links rather than one match spanning both titles.
        auto_link_tv_splash_agreement_content_1.setCustomRegex("《(.*?)》");
        auto_link_tv_splash_agreement_content_1.setCustomModeColor(getResources().getColor(R.color.text_red_CA3232));
        auto_link_tv_splash_agreement_content_1.setAutoLinkText(getString(R.string.text_splash_agreement_content_1));
        auto_link_tv_splash_agreement_content_1.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
            // 为协议内容设置点击监听
            if (autoLinkMode == AutoLinkMode.MODE_CUSTOM) {
                // A match counts only if its text is contained in one of the two fixed titles. The
                // first title leads to onClickLicence and the second to onClickPrivacy. Any other
                // bracketed text does nothing.
                if ("《铭豪厂房网用户协议》".contains(matchedText)) {
                    onClickButtonListener.onClickLicence();
                } else if ("《铭豪厂房网隐私政策》".contains(matchedText)) {
                    onClickButtonListener.onClickPrivacy();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Disagree and go-back keep the dialog open and toggle the panels. Agree-continue and exit
        // dismiss the dialog before invoking the listener.
        switch(v.getId()){
            case R.id.tv_dialog_again_do_agree:
                ll_dialog_again.setVisibility(View.GONE);
                ll_dialog.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dialog_again_exit_app:
                this.dismiss();
                onClickButtonListener.onClickExitApp();
                break;
            case R.id.tv_dialog_agree_continue:
                this.dismiss();
                onClickButtonListener.onClickAgreeContinue();
                break;
            case R.id.tv_dialog_disagree:
                ll_dialog.setVisibility(View.GONE);
                ll_dialog_again.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 点击弹窗按钮回调
     */
    public interface onClickButtonListener{
        void onClickAgreeContinue();        //按钮：同意并继续
        void onClickExitApp();              //按钮：退出应用
        void onClickLicence();              //显示用户协议
        void onClickPrivacy();              //显示隐私政策
    }
}
