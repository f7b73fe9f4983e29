/*
 * Lets the user pick JPEG and PNG images from the device's media store, browsing one folder at a
 * time, and hands the chosen file paths to a subclass. onCreate builds the views and the folder
 * popup, then starts a background query that groups image paths by parent folder and passes them
 * to the UI thread. Two shared structures feed both adapters: a folder-to-paths map and a list of
 * folder keys in first-seen order, indexed by selPosition. Selection state is a list of path
 * strings, seeded from setAlreadySelImage, toggled in the grid and delivered through
 * getSelImageData when the finish button is pressed.
 */
package com.miretix.image;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.miretix.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply colours, the selection limit, preselected paths, the limit-reached reaction
 * and the receiver of the result; the picker logic itself lives here.
 */
public abstract class PictureSelectActivity extends AppCompatActivity {

    private LinearLayout actionBar;
    private LinearLayout navigation;

    private GridView gvImgForFolder;
    private TextView tvSelName;
    private TextView tvShowImgNum;
    private TextView tvSelImgCount;
    private ImageView ivFindImg;
    private ListView lvFolderPath;
    private int screenHeight;
    private int screenWidth;
    private PictureSelectActivity mActivity;

    /**
     * Maps each folder's absolute path to its image paths in cursor order; every key also appears
     * exactly once in folderPathList, so both adapters can index the list and look up the map.
     */
    private HashMap<String, List<String>> mPicForFolderMap = new HashMap<>();
    /**
     * Folder keys in the order first met in the query, which fixes the popup's row order and what
     * each selPosition means.
     */
    private ArrayList<String> folderPathList = new ArrayList<>();

    /**
     * Selected image paths compared by string equality; it can hold paths from any folder, so the
     * count shown covers every folder.
     */
    private ArrayList<String> selImgPathList = new ArrayList<>();
    private PopupWindow pwFolderChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_selector_activity);
        mActivity = this;

        // Screen size is read once here; height sizes the popup and width sizes the grid cells.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        if (getActionBar() != null)
            getActionBar().hide();

        gvImgForFolder = (GridView) findViewById(R.id.gv_img_for_folder);
        tvSelName = (TextView) findViewById(R.id.tv_sel_name);
        tvShowImgNum = (TextView) findViewById(R.id.tv_sel_number);
        tvSelImgCount = (TextView) findViewById(R.id.tv_sel_img_count);
        ivFindImg = (ImageView) findViewById(R.id.iv_find_img);

        // The two rows are found as the parents of known text views and handed to the subclass
        // colouring hook.
        actionBar = (LinearLayout) tvSelImgCount.getParent();
        navigation = (LinearLayout) tvShowImgNum.getParent();

        findViewById(R.id.iv_pic_selector_back).setOnClickListener(new OnBtnClickListener());
        findViewById(R.id.tv_sel_finish).setOnClickListener(new OnBtnClickListener());
        tvSelName.setOnClickListener(new OnBtnClickListener());

        tvSelImgCount.setText("已选0张");

        // A null or empty result leaves the selection empty.
        ArrayList<String> strings = setAlreadySelImage();
        if (strings != null && strings.size() != 0) {
            selImgPathList.addAll(strings);
        }

        // Posted so the subclass hook runs on a later message-loop turn, once onCreate has
        // returned.
        tvSelName.post(new Runnable() {
            @Override
            public void run() {
                setActionBarAndNatigateColor(actionBar, navigation);
            }
        });

        // Must come before getImgFolder and the listener below, because it creates lvFolderPath;
        // calling them first would dereference a null list view.
        setPopupWindow();

        getImgFolder();

        // One adapter instance is kept so folder changes can refresh the same grid.
        final FileAdap fileAdap = new FileAdap();
        gvImgForFolder.setAdapter(fileAdap);

        lvFolderPath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // selPosition is updated before notifyDataSetChanged because FileAdap reads it
                    // for every count and cell.
                    selPosition = position;
                    String key = folderPathList.get(position);

                    File file = new File(key);
                    tvSelName.setText(file.getName());
                    // With no folders the get(0) lookup throws inside this try, so the labels keep
                    // their defaults and the popup stays as it was.
                    tvShowImgNum.setText(mPicForFolderMap.get(key).size() + "张");

                    fileAdap.notifyDataSetChanged();
                    pwFolderChoice.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gvImgForFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's path comes from the current folder's list at the grid
                // position.
                String path = mPicForFolderMap.get(folderPathList.get(selPosition)).get(position);

                ivFindImg.setVisibility(View.VISIBLE);
                // The preview loads at original size, unlike the 200 by 200 thumbnails used in the
                // lists.
                Glide.with(ivFindImg).load(path)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(ivFindImg);

                AnimatorSet animatorSet = new AnimatorSet();
                // Alpha and both scales run together from 0 to 1 over 500 ms, so the preview grows
                // from its centre while fading in.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(ivFindImg, "alpha", 0, 1),
                        ObjectAnimator.ofFloat(ivFindImg, "scaleX", 0, 1),
                        ObjectAnimator.ofFloat(ivFindImg, "scaleY", 0, 1));
                animatorSet.setDuration(500).start();
            }
        });

        ivFindImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse animation of the one that opens the preview; the view is set to GONE
                // only when it ends, so it stays clickable while shrinking.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(ivFindImg, "alpha", 1, 0),
                        ObjectAnimator.ofFloat(ivFindImg, "scaleX", 1, 0),
                        ObjectAnimator.ofFloat(ivFindImg, "scaleY", 1, 0));
                animatorSet.setDuration(500).start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ivFindImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is open, Back closes it instead of leaving; super.onKeyDown is
        // skipped, so the activity is not finished on that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && ivFindImg.getVisibility() == View.VISIBLE) {
            ivFindImg.performClick();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setImage(ImageView ivImg, String path) {
        // Fixed 200 by 200 decode size keeps list thumbnails small regardless of the source
        // image's size.
        Glide.with(ivImg)
                .load(path)
                .override(200, 200)
                .into(ivImg);
    }

    private void setPopupWindow() {
        // The popup's root view hosts the folder list; its touch listener dismisses the popup on a
        // touch.
        LinearLayout frameLayout = new LinearLayout(this);

        lvFolderPath = new ListView(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        frameLayout.addView(lvFolderPath, layoutParams);
        lvFolderPath.setBackgroundColor(Color.WHITE);

        PopupAdap popupAdap = new PopupAdap();
        lvFolderPath.setAdapter(popupAdap);

        // Focusable popup, full width and 70 percent of screen height, so a 1920-pixel screen
        // gives 1344 pixels.
        pwFolderChoice = new PopupWindow(frameLayout, ActionBar.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7), true);
        pwFolderChoice.setAnimationStyle(R.style.bottomEnterAndExit);

        // Undoes the 0.5 window dimming applied when the popup is opened from the title.
        pwFolderChoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });

        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pwFolderChoice != null && pwFolderChoice.isShowing()) {
                    pwFolderChoice.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Runs the media query off the main thread; results are gathered into local collections and
     * only merged into the shared fields on the UI thread, so the adapters never see a half-filled
     * map.
     */
    private void getImgFolder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri pictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();

                // Only JPEG and PNG rows are returned, ordered by modification date ascending,
                // which sets the order of both folders and images.
                Cursor cursor = contentResolver.query(pictureUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.ImageColumns.DATE_MODIFIED);
                if (cursor != null) {
                    // 在后台线程中收集, 在主线程中交给适配器
                    final HashMap<String, List<String>> picForFolderMap = new HashMap<>();
                    final ArrayList<String> folderPaths = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        // Images are grouped by parent directory; a first-seen folder gets a new
                        // list and a new entry in folderPaths, later ones just append.
                        File imgParentFile = new File(imgPath).getParentFile();
                        String absolutePath = imgParentFile.getAbsolutePath();
                        if (!picForFolderMap.containsKey(absolutePath)) {
                            List<String> imgPathList = new ArrayList<>();
                            imgPathList.add(imgPath);
                            picForFolderMap.put(absolutePath, imgPathList);
                            folderPaths.add(absolutePath);
                        } else {
                            picForFolderMap.get(absolutePath).add(imgPath);
                        }
                    }
                    // Merging, refreshing the popup list and selecting row 0 all happen together
                    // on the UI thread; the simulated click runs the folder listener, which sets
                    // the title, the count and the grid contents.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPicForFolderMap.putAll(picForFolderMap);
                            folderPathList.addAll(folderPaths);
                            ((BaseAdapter) lvFolderPath.getAdapter()).notifyDataSetChanged();
                            try {
                                lvFolderPath.performItemClick(lvFolderPath, 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Closing here is fine because the posted runnable reads only the local
                    // collections, not the cursor.
                    cursor.close();
                }
            }
        }).start();
    }

    //默认选中位置
    private int selPosition = 0;

    /**
     * Shared by both adapters; folder rows fill the first three fields and grid cells the last
     * two.
     */
    private class Holder {
        ImageView ivFolderImg;
        TextView tvName;
        TextView tvNumber;

        ImageView ivFileImg;
        ImageView ivChoiceImg;
    }

    private class PopupAdap extends BaseAdapter {
        @Override
        public int getCount() {
            // Matches folderPathList's size, since every map key is added to the list exactly
            // once.
            return mPicForFolderMap.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pic_selector_folder_item, null);
                holder = new Holder();
                holder.ivFolderImg = (ImageView) convertView.findViewById(R.id.iv_img_folder_item);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_img_folder_item_name);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_img_folder_item_number);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String fileKey = folderPathList.get(position);
            File file = new File(fileKey);
            holder.tvName.setText(file.getName());
            holder.tvNumber.setText(String.format(Locale.getDefault(), "%d张", mPicForFolderMap.get(fileKey).size()));
            // The first image of each folder serves as that folder's cover thumbnail.
            setImage(holder.ivFolderImg, mPicForFolderMap.get(fileKey).get(0));
            return convertView;
        }
    }

    private class FileAdap extends BaseAdapter {
        @Override
        public int getCount() {
            try {
                // Any failure, such as no folders yet, makes the grid empty instead of crashing
                // before the query finishes.
                List<String> imgPathList = mPicForFolderMap.get(folderPathList.get(selPosition));
                return imgPathList.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.pic_selector_file_item, null);
                holder = new Holder();
                holder.ivFileImg = (ImageView) convertView.findViewById(R.id.iv_img_file_item);
                holder.ivChoiceImg = (ImageView) convertView.findViewById(R.id.iv_img_choice_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            //设置宽高
            ViewGroup.MarginLayoutParams paramsFileItem = (ViewGroup.MarginLayoutParams) holder.ivFileImg.getLayoutParams();
            // Cells are square at a third of the screen width, e.g. 1080 pixels gives 360 by 360.
            paramsFileItem.width = paramsFileItem.height = screenWidth / 3;
            holder.ivFileImg.setLayoutParams(paramsFileItem);

            setImage(holder.ivFileImg, mPicForFolderMap.get(folderPathList.get(selPosition)).get(position));

            // Selected images show the checked icon and a translucent dark colour filter; others
            // are cleared, which matters because recycled cells keep the previous state.
            if (selImgPathList.contains(mPicForFolderMap.get(folderPathList.get(selPosition)).get(position))) {
                holder.ivChoiceImg.setImageResource(R.drawable.checkbox_sel);
                holder.ivFileImg.setColorFilter(Color.parseColor("#77000000"));
            } else {
                holder.ivChoiceImg.setImageResource(R.drawable.checkbox_def);
                holder.ivFileImg.setColorFilter(null);
            }
            // The listener is reattached on every bind so it captures the position the cell now
            // shows.
            setSelClickListener(holder.ivFileImg, holder.ivChoiceImg, position);
            // Refreshed on each bind so the count reflects preselected paths once the grid first
            // draws.
            tvSelImgCount.setText("已选" + selImgPathList.size() + "张");
            return convertView;
        }

        private void setSelClickListener(final ImageView ivFileImg, final ImageView ivChoiceImg, final int position) {
            ivChoiceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the check icon toggles the path in selImgPathList and updates this
                    // cell's icon and filter directly, without a full refresh.
                    if (selImgPathList.contains(mPicForFolderMap.get(folderPathList.get(selPosition)).get(position))) {
                        selImgPathList.remove(mPicForFolderMap.get(folderPathList.get(selPosition)).get(position));
                        ivChoiceImg.setImageResource(R.drawable.checkbox_def);
                        ivFileImg.setColorFilter(null);
                    } else {
                        // A limit of 0 means unlimited; with a limit of 9 and 9 already selected,
                        // alreadyReachMaxCount is called and nothing is added.
                        if (setLimitMaxCount() != 0 && selImgPathList.size() >= setLimitMaxCount()) {
                            alreadyReachMaxCount();
                            return;
                        }
                        selImgPathList.add(mPicForFolderMap.get(folderPathList.get(selPosition)).get(position));
                        ivChoiceImg.setImageResource(R.drawable.checkbox_sel);
                        ivFileImg.setColorFilter(Color.parseColor("#77000000"));
                    }

                    tvSelImgCount.setText("已选" + selImgPathList.size() + "张");
                }
            });
        }
    }

    /**
     * One listener class serves the back button, the finish button and the folder title,
     * dispatching on view id.
     */
    private class OnBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back closes without calling getSelImageData.
            if (v.getId() == R.id.iv_pic_selector_back) finish();
            if (v.getId() == R.id.tv_sel_finish) {
                // The selection is handed over before the activity is finished.
                if (selImgPathList != null)
                    getSelImageData(selImgPathList);
                finish();
            }
            if (v.getId() == R.id.tv_sel_name) {
                // Dims the window to half opacity while the popup shows, then opens it from the
                // bottom, raised by the title's height.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 0.5f;
                getWindow().setAttributes(attributes);
                pwFolderChoice.showAtLocation(v, Gravity.BOTTOM, 0, tvSelName.getHeight());
            }
        }
    }

    /**
     * 自定义Action背景颜色和标题字体颜色等
     *
     * @param actionBar  最上面一行
     * @param navigation 标题下面一行
     */
    protected abstract void setActionBarAndNatigateColor(LinearLayout actionBar, LinearLayout navigation);

    /**
     * 用于设置最大只能选多少张图
     */
    protected abstract int setLimitMaxCount();

    /**
     * 关闭图片选择器的时候调用该方法，可以获取选中图的path
     * (选中图片在TF卡存放的路径(String型))
     *
     * @param imgList ArrayList<String> 列表
     */
    protected abstract void getSelImageData(ArrayList<String> imgList);

    /**
     * 在打开图片选择器时就可以调用该方法设置一些图片为选中状态后再打开的图片的路径列表
     *
     * @return 设置一些图片为选中状态后再打开的图片的路径列表
     */
    protected abstract ArrayList<String> setAlreadySelImage();

    /**
     * 当选中图片张数大于等于最大张数是被调用
     */
    protected abstract void alreadyReachMaxCount();
}
