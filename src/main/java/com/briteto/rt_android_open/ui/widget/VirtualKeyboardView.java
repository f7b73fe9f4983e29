/*
 * A ConstraintLayout on-screen keyboard with a letter face and a symbol face that turns touches on
 * its key views into integer key values for an OnVirtualKeyboardListener. Construction inflates
 * the layout, finds the special buttons and posts setKeyboard, which gives each key view a touch
 * or click listener and tags it with a key value; onTouch reads that tag back. Group keys send
 * shift around the key, and combine keys send a comma-separated key list in order on press and in
 * reverse on release. While combine input mode is on (setShowInput(true)), released keys are
 * instead collected in an input box joined by "+", and the sure button passes a display string and
 * a lowercased, comma-joined transport string to OnInputConfirmListener. Special buttons show
 * icons as ImageSpans sized from the button, redrawn after layout changes and on face switches.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.AnimationUtil;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ToastUtil;
import com.briteto.rt_android_open.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*虚拟键盘组件
* */
public class VirtualKeyboardView extends ConstraintLayout implements View.OnTouchListener {
    /**
     * The symbol and letter faces are shown one at a time by ClickListener, and llyInput is the
     * combine-input row that setShowInput shows or hides.
     */
    private LinearLayout llySymbolFace, llyLetterFace, llyInput;
    /**
     * The caps toggle looks for buttons whose text equals one of these single lowercase letters.
     */
    private String letter = "qwertyuioplkjhgfdsazxcvbnm";
    /**
     * Stays null until the runnable posted by setKeyboard runs, and the caps branch of onTouch
     * walks this list.
     */
    private ArrayList<View> subViewList;
    private Button btnShift, btnCaps, btnWin, btnBackspace, btnEnter, btnLeft, btnUp, btnRight, btnDown;
    private Button btnBackspace2, btnEnter2, btnReturn, btnLeft2, btnUp2, btnRight2, btnDown2, btnWin2;
    private EditText etInput;
    /**
     * Alias of this, used inside lambdas and the inner ClickListener.
     */
    private VirtualKeyboardView that;
    private ImageView ivKeyboardSwitch;
    private OnVirtualKeyboardListener listener;
    /**
     * isCombineKey is true while the combine-input row is shown, and the cancel and sure clicks
     * reset it to false.
     */
    private boolean isCaps, isEdit, isCombineKey;
    private OnInputConfirmListener onInputConfirmListener;
    /**
     * Parallel lists: the text at index i of textList names the drawable at index i of resList.
     * For example, "left2" at index 3 maps to icon_keyboard_left. Both lists have a fixed size
     * because they come from Arrays.asList.
     */
    public List<String> resList, textList;
    /**
     * Set on each switch-icon click to this view's height minus the icon's height, and used as the
     * slide distance by animSwitch.
     */
    private int smoothWidth = 0;
    /**
     * The keyboard starts expanded, and animSwitch flips this flag before it animates.
     */
    private boolean isOpen = true;

    public void setOnVirtualKeyboardListener(OnVirtualKeyboardListener listener) {
        this.listener = listener;
    }

    public void setOnInputConfirmListener(OnInputConfirmListener onInputConfirmListener) {
        this.onInputConfirmListener = onInputConfirmListener;
    }

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both arrays must keep the same length and order because onTouch maps text to drawable by
        // index. They are built before init, so the lists exist before any touch arrives.
        String[] array = {"icon_keyboard_del", "icon_keyboard_enter", "icon_keyboard_return",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down",
                "icon_keyboard_win", "icon_keyboard_caps", "icon_keyboard_win", "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down"};
        String[] array1 = {"backspace", "enter", "return", "left2",
                "up2", "right2", "down2", "win2", "caps", "win", "left", "up", "right", "down"};
        resList = Arrays.asList(array);
        textList = Arrays.asList(array1);
        init(context);
    }

    /*设置是否显示输入框
     * */
    public void setShowInput(boolean showInput) {
        // Turning the mode on hides the collapse switch icon, so the keyboard can't slide away
        // while keys are being collected.
        isCombineKey = showInput;
        llyInput.setVisibility(showInput ? VISIBLE : GONE);
        ivKeyboardSwitch.setVisibility(showInput ? GONE : VISIBLE);
    }

    public boolean isCombineKey() {
        return isCombineKey;
    }

    /*设置编辑模式，编辑模式下特殊按键和shift组合键不支持
     * */
    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /*设置输入内容*/
    public void setInputContent(String content) {
        // content must be non-null. It is stored upper-cased, which matches how onTouch appends
        // plain keys.
        etInput.setText(content.toUpperCase());
    }

    public String getInputContent() {
        // toString drops the icon spans but keeps their text, so an icon key reads as its name,
        // such as "LEFT2".
        return etInput.getText().toString().toUpperCase();
    }

    /*更新按键图标*/
    public void updateBtnIcon(int vid) {
        // The work is queued on the UI thread's message queue. The button widths and heights that
        // createSpannableByResId reads are taken when the runnable runs, not when updateBtnIcon is
        // called.
        post(() -> {
            int id = vid;
            LogUtil.d("333333: vid" + id);
            // An id of 0 means the letter face; onLayout passes 0.
            if (id == 0) id = R.id.btn_keyboard_return;
            // Only the buttons of the face named by the id get new icons, and any other id does
            // nothing.
            if (id == R.id.btn_keyboard_return) {
                btnCaps.setText(createSpannableByResId(btnCaps, R.drawable.icon_keyboard_caps, "caps"));
                btnWin.setText(createSpannableByResId(btnWin, R.drawable.icon_keyboard_win, "win"));
                btnBackspace.setText(createSpannableByResId(btnBackspace, R.drawable.icon_keyboard_del, "backspace"));
                btnEnter.setText(createSpannableByResId(btnEnter, R.drawable.icon_keyboard_enter, "enter"));
                btnLeft.setText(createSpannableByResId(btnLeft, R.drawable.icon_keyboard_left, "left"));
                btnUp.setText(createSpannableByResId(btnUp, R.drawable.icon_keyboard_up, "up"));
                btnRight.setText(createSpannableByResId(btnRight, R.drawable.icon_keyboard_right, "right"));
                btnDown.setText(createSpannableByResId(btnDown, R.drawable.icon_keyboard_down, "down"));
            } else if (id == R.id.btn_keyboard_symbol) {
                btnBackspace2.setText(createSpannableByResId(btnBackspace2, R.drawable.icon_keyboard_del, "backspace"));
                btnEnter2.setText(createSpannableByResId(btnEnter2, R.drawable.icon_keyboard_enter, "enter"));
                btnReturn.setText(createSpannableByResId(btnReturn, R.drawable.icon_keyboard_return, "return"));
                btnLeft2.setText(createSpannableByResId(btnLeft2, R.drawable.icon_keyboard_left, "left2"));
                btnUp2.setText(createSpannableByResId(btnUp2, R.drawable.icon_keyboard_up, "up2"));
                btnRight2.setText(createSpannableByResId(btnRight2, R.drawable.icon_keyboard_right, "right2"));
                btnDown2.setText(createSpannableByResId(btnDown2, R.drawable.icon_keyboard_down, "down2"));
                btnWin2.setText(createSpannableByResId(btnWin2, R.drawable.icon_keyboard_win, "win2"));
            }
        });
    }

    private void init(Context context) {
        that = this;
        // Inflates the layout with this view as its parent, so the findViewById calls below search
        // the keyboard's own children.
        inflate(context, R.layout.virtual_key_board_view, this);
        llySymbolFace = findViewById(R.id.lly_symbol_face);
        llyLetterFace = findViewById(R.id.lly_letter_face);
        llyInput = findViewById(R.id.lly_input);
        etInput = findViewById(R.id.et_input);
        // Keeps the system soft keyboard from opening for the input box.
        HolderUtil.hideKeyBoard(context, etInput);
        getSpecialBtn();
        // setKeyboard only posts its work, so key tags and subViewList don't exist until that
        // runnable has run.
        setKeyboard();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when size or position changed, and then redraws only the letter-face icons
        // with the new sizes.
        if (changed) {
            updateBtnIcon(0);
        }
    }

    /*设置键盘监听
     * */
    private void setKeyboard() {
        // Posted so it runs after inflation has finished and the whole view tree can be walked.
        post(() -> {
            subViewList = HolderUtil.getSubView(that, new ArrayList<>());
            for (View subView : subViewList) {
                int subViewId = subView.getId();
                String resourceNames = getResources().getResourceName(subViewId);
                // Face switches, the switch icon, views without an id and the input-row controls
                // get click handling. Every other view gets touch handling.
                if (subViewId == R.id.btn_keyboard_symbol || subViewId == R.id.btn_keyboard_return || subViewId == R.id.iv_keyboard_switch || subViewId == -1 || resourceNames.contains("et_input") || resourceNames.contains("tv_cancel") || resourceNames.contains("tv_sure") || resourceNames.contains("iv_header_line") || resourceNames.contains("tv_del_key")) {
                    subView.setOnClickListener(new ClickListener());
                } else {
                    subView.setOnTouchListener(that);
                    // Combine views get the touch listener but no keyed tag; their key list comes
                    // from their plain tag string in onTouch.
                    if (!resourceNames.contains("combine")) {
                        String keyName = "";
                        // "keyboard2" must be tested before "keyboard" because "btn_keyboard2_"
                        // also contains "keyboard". For example, the entry name
                        // ".../btn_keyboard2_left" skips the 14-character prefix, giving "left",
                        // which is then looked up as the integer resource key_left.
                        if (resourceNames.contains("keyboard2")) {
                            int index = resourceNames.indexOf("btn_keyboard2_") + 14;
                            keyName = resourceNames.substring(index);
                        } else if (resourceNames.contains("keyboard")) {
                            int index = resourceNames.indexOf("btn_keyboard_") + 13;
                            keyName = resourceNames.substring(index);
                        } else {
                            // Views that don't match the two keyboard prefixes are expected to be
                            // named btn_key_group_*, for example btn_key_group_x gives key_x.
                            int index = resourceNames.indexOf("btn_key_group_") + 14;
                            keyName = resourceNames.substring(index);
                        }
                        // getIdentifier returns 0 when no key_<name> integer exists, and
                        // getInteger then throws Resources.NotFoundException, so every such view
                        // needs a matching integer resource.
                        int keyValueId = getResources().getIdentifier("key_" + keyName, "integer", getContext().getPackageName());
                        int keyValue = getResources().getInteger(keyValueId);
                        // The tag is stored under the view's own id as key, and onTouch reads it
                        // back with getTag(v.getId()).
                        subView.setTag(subViewId, keyValue);
                    }
                }
            }
        });
    }

    private void getSpecialBtn() {
        // btnShift gets no icon, but group keys read its tag to send shift before and after the
        // key.
        btnShift = findViewById(R.id.btn_keyboard_shift);
        btnCaps = findViewById(R.id.btn_keyboard_caps);
        btnWin = findViewById(R.id.btn_keyboard_win);
        btnBackspace = findViewById(R.id.btn_keyboard_backspace);
        btnEnter = findViewById(R.id.btn_keyboard_enter);
        btnLeft = findViewById(R.id.btn_keyboard_left);
        btnUp = findViewById(R.id.btn_keyboard_up);
        btnRight = findViewById(R.id.btn_keyboard_right);
        btnDown = findViewById(R.id.btn_keyboard_down);

        btnBackspace2 = findViewById(R.id.btn_keyboard2_backspace);
        btnEnter2 = findViewById(R.id.btn_keyboard2_enter);
        btnReturn = findViewById(R.id.btn_keyboard_return);
        btnLeft2 = findViewById(R.id.btn_keyboard2_left);
        btnUp2 = findViewById(R.id.btn_keyboard2_up);
        btnRight2 = findViewById(R.id.btn_keyboard2_right);
        btnDown2 = findViewById(R.id.btn_keyboard2_down);
        btnWin2 = findViewById(R.id.btn_keyboard2_win);
        ivKeyboardSwitch = findViewById(R.id.iv_keyboard_switch);
    }

    @Override
    public void setVisibility(int visibility) {
        // A collapsed keyboard slides back open before it is shown again.
        if (visibility == View.VISIBLE && !isOpen) {
            animSwitch();
        }
        super.setVisibility(visibility);
        // Keeps the keyboard drawn above its sibling views.
        bringToFront();

    }

    private void animSwitch() {
        // The flag is flipped first, so the branch below animates toward the new state.
        this.isOpen = !isOpen;
        if (isOpen) {
            // Slides from offset smoothWidth back to 0 and turns the switch icon from 180 to 360
            // degrees, the reverse of the collapse below.
            AnimationUtil.translation(that, 2, 500, new float[]{smoothWidth, 0});
            AnimationUtil.rotation(ivKeyboardSwitch, 3, 500, 180f, 360f);
        } else {
            AnimationUtil.translation(that, 2, 500, new float[]{0, smoothWidth});
            AnimationUtil.rotation(ivKeyboardSwitch, 3, 500, 0f, 180f);
        }
    }

    /**
     * 根据资源id创建SpannableString，来实现设置图文
     *
     * @param resId 需要转换为SpannableString的资源文件
     * @return SpannableString
     */
    public SpannableString createSpannableByResId(View view, int resId, String defaultText) {
        // Both values are 0 if the view hasn't been laid out yet.
        float w = view.getWidth();
        float h = view.getHeight();
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float scaleW = 0f, scaleH = 0f;
            // Each axis scales to half the smaller-to-larger ratio. Example: a 40 px wide button
            // with a 64 px bitmap gives 40/64/2 = 0.3125, about 20 px; a 200 px button gives
            // 64/200/2 = 0.16, about 10 px.
            if (w < bw) {
                scaleW = w / bw;
                scaleW = scaleW / 2;
            } else {
                scaleW = bw / w;
                scaleW = scaleW / 2;
            }
            // A height of 0 makes the scale 0. createBitmap then throws for the empty size, and
            // the catch falls back to plain text.
            if (h < bh) {
                scaleH = h / bh;
                scaleH = scaleH / 2;
            } else {
                scaleH = bh / h;
                scaleH = scaleH / 2;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);
            // The filter flag set to true smooths the scaled bitmap.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ImageSpan imageSpan = new ImageSpan(getContext(), newBitmap);
            SpannableString spannable = new SpannableString(defaultText);
            // The image covers the whole text, so the button shows only the icon, but getText
            // still returns defaultText. onTouch relies on this when it maps text through
            // textList.
            spannable.setSpan(imageSpan, 0, defaultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when decoding or scaling fails, for example for an invalid resource id or a
        // zero-sized view.
        return new SpannableString(defaultText);
    }

    //Touch事件使用
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //移动事件跳过
        if (event.getAction() == MotionEvent.ACTION_MOVE) return false;
        // The pressed look follows press and release by hand for views that use this touch
        // listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) v.setPressed(true);
        else if (event.getAction() == MotionEvent.ACTION_UP) v.setPressed(false);
        boolean b = false;
        boolean isVirtualKeyboard = false;
        // With no listener set, every touch returns false and nothing is sent.
        if (listener != null) {
            // Caps toggles only on release; its press, and the release after toggling, still reach
            // the forwarding step below.
            if (v.getId() == R.id.btn_keyboard_caps && event.getAction() == MotionEvent.ACTION_UP) {
                if (this.isCombineKey) {
                    ToastUtil.Toast(getContext(), "该键不支持组合键");
                    return false;
                }
                char[] s = letter.toCharArray();
                for (View subView : subViewList) {
                    if (subView instanceof Button) {
                        for (char c : s) {
                            Button subBtn = (Button) subView;
                            // The text stays lowercase and only its display changes, so this
                            // comparison still matches on the next toggle.
                            if (TextUtils.equals(subBtn.getText(), String.valueOf(c))) {
                                subBtn.setAllCaps(!isCaps);
                            }
                        }
                    }
                }

                v.setSelected(!isCaps);
                isCaps = !isCaps;
            } else {
                //按键组：按下时先发shift再发该键，抬起时顺序相反
                String name = getResources().getResourceName(v.getId());
                // Group keys send shift press, a 50 ms pause, then the key press; on release the
                // key is sent first and shift last. Each sleep blocks the calling thread.
                if (name.contains("key_group")) {
                    if (this.isCombineKey) {
                        ToastUtil.Toast(getContext(), "不支持系统组合键");
                        return false;
                    }
                    if (isEdit) {
                        ToastUtil.Toast(getContext(), "不支持shift组合键");
                        return false;
                    }
                    // The result of the shift press is discarded, and only the key's result is
                    // returned.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onVirtualKeyboard(btnShift, (int) btnShift.getTag(btnShift.getId()), event);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isVirtualKeyboard = listener.onVirtualKeyboard(v, (int) v.getTag(v.getId()), event);
                        return isVirtualKeyboard;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Other actions, such as cancel, fall through to the forwarding step below
                        // with the key's own tag.
                        isVirtualKeyboard = listener.onVirtualKeyboard(v, (int) v.getTag(v.getId()), event);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isVirtualKeyboard = listener.onVirtualKeyboard(btnShift, (int) btnShift.getTag(btnShift.getId()), event);
                        return isVirtualKeyboard;
                    } else {
                    }
                } else if (name.contains("combine")) {
                    // The view's plain tag holds a comma-separated key list. For a tag "a,b", a
                    // press sends key_a then key_b, and a release sends key_b then key_a, 50 ms
                    // apart.
                    boolean temp = false;
                    if (this.isCombineKey) {
                        ToastUtil.Toast(getContext(), "不支持系统组合键");
                        return false;
                    }
                    String contentDescription = (String) v.getTag();
                    // A tag without a comma, or any action other than press or release, sends
                    // nothing and returns false.
                    if (!BaseUtil.isEmpty(contentDescription) && contentDescription.contains(",")) {
                        String[] group = contentDescription.split(",");
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            temp = false;

                            for (String value : group) {
                                int keyId = getResources().getIdentifier("key_" + value, "integer", getContext().getPackageName());
                                int keyValue = getResources().getInteger(keyId);
                                temp = listener.onVirtualKeyboard(v, keyValue, event);
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            temp = false;
                            for (int i = group.length - 1; i >= 0; i--) {
                                String value = group[i];
                                int keyId = getResources().getIdentifier("key_" + value, "integer", getContext().getPackageName());
                                int keyValue = getResources().getInteger(keyId);
                                temp = listener.onVirtualKeyboard(v, keyValue, event);
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Returns the listener's result for the last key sent.
                    isVirtualKeyboard = temp;
                    return isVirtualKeyboard;
                } else if (name.contains("et_input") || name.contains("tv_cancel") || name.contains("tv_sure") || name.contains("iv_header_line") || name.contains("tv_del_key")) {
                    return false;
                }
            }
            // Normal mode forwards every non-move action with the value tagged in setKeyboard.
            if (!this.isCombineKey) {
                b = listener.onVirtualKeyboard(v, (int) v.getTag(v.getId()), event);
            } else {
                // Combine mode records only releases, and every path returns false, so nothing
                // reaches the listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String key = ((Button) v).getText().toString();
                    List<String> specialKey = Arrays.asList(",", ".", "/", ";", "'", "[", "]", "\\", "`", "-", "=");
                    // Punctuation keys are refused only while edit mode is also on.
                    if (isEdit && specialKey.contains(key)) {
                        ToastUtil.Toast(getContext(), "暂不支持特殊键");
                        return false;
                    }
                    // "+" separates entries. Pressing keys showing "a" then "b" leaves "A+B" in
                    // the box.
                    if (!BaseUtil.isEmpty(etInput.getText())) {
                        etInput.append("+");
                    }
                    // An icon key's text, such as "left2", is appended as an icon whose size comes
                    // from btnWin, whichever button was pressed. Its text stays in the content, so
                    // it appears in the strings that tv_sure passes on.
                    if (textList.contains(key)) {
                        int index = textList.indexOf(key);
                        String res = resList.get(index);
                        int id = getResources().getIdentifier(res, "drawable", getContext().getPackageName());
                        SpannableString spannableString = createSpannableByResId(btnWin, id, key);
                        etInput.append(spannableString);
                    } else {
                        // Plain keys are stored upper-cased, matching setInputContent.
                        etInput.append(key.toUpperCase());
                    }
                }
                return false;
            }
            isVirtualKeyboard = b;
        }
        return isVirtualKeyboard;
    }

    //外部调用接口
    public interface OnVirtualKeyboardListener {
        /**
         * 普通按键监听
         *
         * @param v          当前按键View
         * @param value      当前按键的值
         * @param motionEvent 触摸事件
         * @return boolean
         */
        boolean onVirtualKeyboard(View v, int value, MotionEvent motionEvent);
    }

    //输入确认接口
    public interface OnInputConfirmListener {
        /**
         * 输入确认接口
         *
         * @param combineKeyShow      组合字符串，显示用
         * @param combineKeyTransport 组合字符串，传输用
         */
        void onInput(String combineKeyShow, String combineKeyTransport);
    }

    //内部点击事件监听
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Switches faces and redraws the icons of the face that is now visible.
                case R.id.btn_keyboard_symbol: {
                    llySymbolFace.setVisibility(VISIBLE);
                    llyLetterFace.setVisibility(GONE);
                    updateBtnIcon(v.getId());
                    break;
                }
                case R.id.btn_keyboard_return: {
                    llySymbolFace.setVisibility(GONE);
                    llyLetterFace.setVisibility(VISIBLE);
                    updateBtnIcon(v.getId());
                    break;
                }
                case R.id.iv_keyboard_switch: {
                    // Measured at click time, so the slide distance follows the current layout
                    // height.
                    smoothWidth = that.getHeight() - ivKeyboardSwitch.getHeight();
                    animSwitch();
                    break;

                }
                // Cancel clears the input box, leaves combine mode and hides the keyboard.
                case R.id.tv_cancel: {
                    etInput.setText("");
                    ivKeyboardSwitch.setVisibility(VISIBLE);
                    llyInput.setVisibility(GONE);
                    that.setVisibility(GONE);
                    isCombineKey = false;
                    break;
                }
                // Removes the last "+" and the entry after it, for example "A+B" becomes "A". With
                // no "+", it clears everything; subSequence on the Editable keeps earlier icon
                // spans.
                case R.id.tv_del_key: {
                    String originStr = etInput.getText().toString();
                    if (!BaseUtil.isEmpty(originStr)) {
                        if (originStr.contains("+")) {
                            etInput.setText(etInput.getText().subSequence(0, originStr.lastIndexOf("+")));
                        } else {
                            etInput.setText("");
                        }
                    }
                    break;
                }
                // The keyboard hides and combine mode ends before the empty check, so an empty
                // confirm shows a toast with the keyboard already hidden.
                case R.id.tv_sure: {
                    isCombineKey = false;
                    ivKeyboardSwitch.setVisibility(VISIBLE);
                    llyInput.setVisibility(GONE);
                    that.setVisibility(GONE);
                    String combineKeyShow = etInput.getText().toString();
                    // For example, "A+LEFT2" becomes "a,left2", the comma form that combine keys
                    // use.
                    String combineKeyTransport = etInput.getText().toString().toLowerCase().replaceAll("\\+", ",");
                    if (BaseUtil.isEmpty(combineKeyShow)) {
                        ToastUtil.Toast(getContext(), "请输入组合键或取消");
                    } else {
                        etInput.setText("");
                        // onInputConfirmListener must be set before a non-empty confirm, or this
                        // call throws NullPointerException.
                        onInputConfirmListener.onInput(combineKeyShow, combineKeyTransport);
                    }
                    break;
                }

            }
        }
    }
}
