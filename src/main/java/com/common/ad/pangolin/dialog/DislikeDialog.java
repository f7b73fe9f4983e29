/*
 * Builds the whole UI in code during onCreate: one padded TextView per filter word from the given
 * DislikeInfo, stacked vertically, then one extra row when a personalization prompt exists.
 * Tapping a word row notifies the word listener and dismisses the dialog. Tapping the prompt row
 * only notifies the prompt listener and leaves the dialog open. Each click reads the listener
 * field at tap time, so listeners may be set after creation. With no listener set, a word tap only
 * dismisses.
 */
package com.common.ad.pangolin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * 自定义不感兴趣弹窗：列出 DislikeInfo 的原因，点击后回调并关闭
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final DislikeInfo mDislikeInfo;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.mDislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels using the screen density. For example, density 2.75 gives 44px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        for (FilterWord word : mDislikeInfo.getFilterWords()) {
            TextView tv = new TextView(getContext());
            tv.setText(word.getName());
            tv.setPadding(pad, pad, pad, pad);
            // The lambda captures this iteration's word, so each row reports its own filter word.
            tv.setOnClickListener(v -> {
                if (mOnDislikeItemClick != null) mOnDislikeItemClick.onItemClick(word);
                dismiss();
            });
            layout.addView(tv);
        }
        PersonalizationPrompt prompt = mDislikeInfo.getPersonalizationPrompt();
        // The prompt row is added only when DislikeInfo supplies a prompt.
        if (prompt != null) {
            TextView tv = new TextView(getContext());
            tv.setText("为什么看到此广告");
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> {
                if (mOnPersonalizationPromptClick != null) mOnPersonalizationPromptClick.onClick(prompt);
            });
            layout.addView(tv);
        }
        // The list is laid out at its content size in both directions.
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
