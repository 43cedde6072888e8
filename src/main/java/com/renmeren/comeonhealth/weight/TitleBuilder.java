/*
 * Wraps a custom title bar found inside an Activity or a View and offers setters that each return
 * this, so a caller can configure the bar in one chained expression. The constructor looks up the
 * container and its child views once, and every setter then changes those cached views. Only one
 * of context and viewContext is set, depending on the constructor, and the setters that read
 * resources use whichever is present. A click listener is attached to a side only if that side's
 * image or text is already visible, so call the content setters before the listener setters.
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
import android.widget.TextView;

import com.renmeren.comeonhealth.R;

public class TitleBuilder {

    //共同
    private Context context = null;
    /**
     * Container of the whole bar. The child lookups below search inside it, and setTitleBgColor
     * paints it.
     */
    private View viewTitle;
    private TextView tvTitle;
    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private LinearLayout llRight;

    /**
     * Set only by the View constructor. While context stays null, resources are read through this
     * view.
     */
    private View viewContext = null;

    public TitleBuilder(Activity activity) {
        context = activity;
        // findViewById returns null when the current layout lacks this id, and the child lookups
        // would then throw NullPointerException. The Activity must already have set a layout that
        // contains the bar.
        viewTitle = activity.findViewById(R.id.custom_actionbar_rl);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_title);
        llLeft = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_left);
        ivLeft = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_left);
        tvLeft = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_left);
        ivRight = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_right);
        tvRight = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_right);
        llRight = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_right);
    }
    public TitleBuilder(View view) {
        viewContext = view;
        // Same lookups as the Activity constructor, but scoped to the given view, such as a
        // fragment's root.
        viewTitle = view.findViewById(R.id.custom_actionbar_rl);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_title);
        llLeft = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_left);
        ivLeft = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_left);
        tvLeft = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_left);
        ivRight = (ImageView) viewTitle.findViewById(R.id.iv_custom_actionbar_right);
        tvRight = (TextView) viewTitle.findViewById(R.id.tv_custom_actionbar_right);
        llRight = (LinearLayout) viewTitle.findViewById(R.id.ll_custom_actionbar_right);
    }


    /**
     * 设置右侧的图片
     */
    public TitleBuilder setRightImage(int iconId) {
        // Real resource ids are positive, so 0 or a negative value means no icon. GONE hides the
        // image and also frees its space in the layout.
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
        return ivRight;
    }
    /**
     * 设置中间的标题
     */
    public TitleBuilder setTitleText(String title) {
        // Null or empty text hides the title. The text is still applied, so an empty value also
        // clears the old title.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }
    /**
     * 设置标题的背景颜色
     */
    public TitleBuilder setTitleBgColor(int colorId) {
        // 0 serves as the not-resolved marker. A color resource that resolves to fully transparent
        // (0x00000000) is therefore skipped, and the previous background stays.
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
    public TitleBuilder setTitleText(int titleId) {
        CharSequence title = null;
        // Reads the string from the Activity when that constructor was used, and otherwise from
        // the wrapped view. Passing an id that does not exist makes getText throw
        // Resources.NotFoundException.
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
    public TitleBuilder setTitleTextColor(int colorId) {
        int color = 0;
        if (context != null)
            color = ContextCompat.getColor(context, colorId);
        else if (viewContext != null)
            color = viewContext.getResources().getColor(colorId);

        // As in setTitleBgColor, a color that resolves to 0 leaves the current text color
        // unchanged.
        if (color != 0) tvTitle.setTextColor(color);
        return this;
    }

    /**
     * 设置左侧的图片
     */
    public TitleBuilder setLeftImage(int iconId) {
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
    public TitleBuilder setLeftText(String title) {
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
    public TitleBuilder setLeftTextSize(int size) {
        // A size of 0 or less is ignored. The single-argument setTextSize treats the value as
        // scaled pixels, so 14 means 14sp.
        if (size > 0) tvLeft.setTextSize(size);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        // Visibility is checked when this is called. If neither the left image nor the left text
        // is visible, the listener is dropped and only logged, and it is not attached later when
        // content appears.
        if (ivLeft.getVisibility() == View.VISIBLE || tvLeft.getVisibility() == View.VISIBLE)
            llLeft.setOnClickListener(listener);
        else
            Log.e("zlc", "title左侧啥也没有，不允许设置监听");
        return this;
    }

    /**
     * 设置右侧的文字
     */
    public TitleBuilder setRightText(String title) {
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
    public TitleBuilder setRightTextSize(int size) {
        if (size > 0) tvRight.setTextSize(size);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        // Same rule as the left side: set the right image or text first, or the listener is
        // discarded.
        if (ivRight.getVisibility() == View.VISIBLE || tvRight.getVisibility() == View.VISIBLE)
            llRight.setOnClickListener(listener);
        else
            Log.e("zlc", "title右侧啥也没有，不允许设置监听");
        return this;
    }

}
