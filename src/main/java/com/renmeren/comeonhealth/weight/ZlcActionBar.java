/*
 * Wraps a custom action bar inside an Activity or a View and offers chained setters, each
 * returning this, for the title, the left and right image and text, the click listeners and the
 * background. Besides the title and side views, it binds vTop and vBottom, the two views that
 * carry the background color and transparency. With the Activity constructor, vTop is resized to
 * the status bar height reported by UIUtils. Setters that read resources use the Activity when
 * present and otherwise the wrapped view, except setBackgroundColorById, which needs the Activity.
 * Listener setters attach only if that side's image or text is already visible.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.utils.UIUtils;

public class ZlcActionBar {

    //共同
    private Context context = null;
    private View viewTitle;
    private TextView tvTitle;
    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private LinearLayout llRight;
    private View vTop;
    private View vBottom;

    /**
     * Non-null only after the View constructor. context is then null, so setBackgroundColorById
     * does nothing.
     */
    private View viewContext = null;

    public ZlcActionBar(Activity activity) {
        context = activity;
        // Looks up rl_custom_actionbar, while the View constructor looks up custom_actionbar_rl.
        // The layout used with each constructor must contain the matching id, or the next lookup
        // throws NullPointerException.
        viewTitle = activity.findViewById(R.id.rl_custom_actionbar);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_title);
        llLeft = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_left);
        ivLeft = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_left);
        tvLeft = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_left);
        ivRight = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_right);
        tvRight = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_right);
        llRight = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_right);
        // Both constructors bind vTop and vBottom, which the background and alpha setters depend
        // on. Only this one sizes vTop.
        vTop = viewTitle.findViewById(R.id.v_custom_actionbar_top);
        vBottom = viewTitle.findViewById(R.id.v_custom_actionbar_bottom);
        // The cast requires vTop's parent to be a RelativeLayout, since layout params take their
        // parent's type. Any other parent makes this throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vTop.getLayoutParams();//获取布局参数
        lp.height = UIUtils.getStatusBarHeight(activity);
        vTop.setLayoutParams(lp);//设置高度为状态栏高度
    }
    public ZlcActionBar(View view) {
        viewContext = view;
        // No status bar sizing happens here, so vTop keeps the height set in its layout.
        viewTitle = view.findViewById(R.id.custom_actionbar_rl);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_title);
        llLeft = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_left);
        ivLeft = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_left);
        tvLeft = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_left);
        ivRight = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_right);
        tvRight = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_right);
        llRight = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_right);
        vTop = viewTitle.findViewById(R.id.v_custom_actionbar_top);
        vBottom = viewTitle.findViewById(R.id.v_custom_actionbar_bottom);
    }

    /**
     * 设置背景颜色
     */
    public ZlcActionBar setBackgroundColor(int colorId) {
        // The argument is applied directly as an ARGB color value and is not resolved as a
        // resource. Pass something like Color.WHITE here, and pass R.color ids to
        // setBackgroundColorById instead.
        vTop.setBackgroundColor(colorId);
        vBottom.setBackgroundColor(colorId);
        return this;
    }
    /**
     * 设置背景颜色
     */
    public ZlcActionBar setBackgroundColorById(int colorId) {
        // Resolves the id once and paints both background views. When built from a View there is
        // no fallback, so the call does nothing.
        if (context != null){
            int color = ContextCompat.getColor(context, colorId);
            vTop.setBackgroundColor(color);
            vBottom.setBackgroundColor(color);
        }
        return this;
    }
    /**
     * 设置背景透明度
     */
    public ZlcActionBar setAlpha(float alpha) {
        // Clamps alpha to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0. Only the two
        // background views fade, while the title and side views keep their own alpha.
        if (alpha<0f) alpha = 0f;
        if (alpha>1f) alpha = 1f;
        vTop.setAlpha(alpha);
        vBottom.setAlpha(alpha);
        return this;
    }

    /**
     * 设置右侧的图片
     */
    public ZlcActionBar setRightImage(int iconId) {
        // 0 or a negative id hides the right image. Any other value is loaded as a drawable
        // resource and shown.
        if (iconId > 0) {
            ivRight.setImageResource(iconId);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * 获取右侧的ImageView
     */
    public View getIvRight() {
        // Returns the view even when setRightImage has hidden it.
        return ivRight;
    }
    /**
     * 设置中间的标题
     */
    public ZlcActionBar setTitleText(String title) {
        // Null or empty text hides the title, but the text is still set, so the previous title is
        // cleared.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }
    /**
     * 设置标题的背景颜色
     */
    public ZlcActionBar setTitleBgColor(int colorId) {
        // A resolved color of 0 is treated as not found, so a fully transparent color leaves the
        // title background unchanged.
        int color = 0;
        if (context != null)
            color = ContextCompat.getColor(context, colorId);
        else if (viewContext != null)
            color = viewContext.getResources().getColor(colorId);

        if (color != 0) viewTitle.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置中间的标题
     */
    public ZlcActionBar setTitleText(int titleId) {
        CharSequence title = null;
        // Prefers the Activity's resources and falls back to the wrapped view's.
        if (context != null)
            title = context.getResources().getText(titleId);
        else if (viewContext != null)
            title = viewContext.getResources().getText(titleId);

        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }


    /**
     * 设置标题的文字颜色
     */
    public ZlcActionBar setTitleTextColor(int colorId) {
        int color = 0;
        if (context != null)
            color = ContextCompat.getColor(context, colorId);
        else if (viewContext != null)
            color = viewContext.getResources().getColor(colorId);

        // A color that resolves to 0 is skipped, and the text keeps its current color.
        if (color != 0) tvTitle.setTextColor(color);
        return this;
    }

    /**
     * 设置左侧的图片
     */
    public ZlcActionBar setLeftImage(int iconId) {
        if (iconId > 0) {
            ivLeft.setImageResource(iconId);
            ivLeft.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置左侧的文字
     */
    public ZlcActionBar setLeftText(String title) {
        // Null or empty text hides the left label without clearing its old text. Showing it again
        // requires a non-empty value.
        if (TextUtils.isEmpty(title))
            tvLeft.setVisibility(View.GONE);
        else {
            tvLeft.setText(title);
            tvLeft.setVisibility(View.VISIBLE);
        }
        return this;
    }
    /**
     * 设置左侧字体的大小
     */
    public ZlcActionBar setLeftTextSize(int size) {
        // Sizes of 0 or less are ignored. Positive values are applied in sp.
        if (size > 0) tvLeft.setTextSize(size);
        return this;
    }

    public ZlcActionBar setLeftOnClickListener(View.OnClickListener listener) {
        // Checked once at call time: the listener is attached only if the left image or text is
        // already visible. Otherwise it is logged and lost.
        if (ivLeft.getVisibility() == View.VISIBLE || tvLeft.getVisibility() == View.VISIBLE)
            llLeft.setOnClickListener(listener);
        else
            Log.e("zlc", "title左侧啥也没有，不允许设置监听");
        return this;
    }

    /**
     * 设置右侧的文字
     */
    public ZlcActionBar setRightText(String title) {
        // Null or empty text hides the right label. Otherwise the text is set and the label is
        // shown.
        if (TextUtils.isEmpty(title))
            tvRight.setVisibility(View.GONE);
        else {
            tvRight.setText(title);
            tvRight.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置右侧字体的大小
     */
    public ZlcActionBar setRightTextSize(int size) {
        // Sizes of 0 or less leave the current right text size unchanged.
        if (size > 0) tvRight.setTextSize(size);
        return this;
    }

    public ZlcActionBar setRightOnClickListener(View.OnClickListener listener) {
        // Call setRightImage or setRightText with content before this. If neither right view is
        // visible, the listener is never attached.
        if (ivRight.getVisibility() == View.VISIBLE || tvRight.getVisibility() == View.VISIBLE)
            llRight.setOnClickListener(listener);
        else
            Log.e("zlc", "title右侧啥也没有，不允许设置监听");
        return this;
    }

}
