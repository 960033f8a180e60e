/*
 * Grid of photo slots backed by photoList: each filled slot shows its File as the button
 * background, and the first empty slot acts as an add button. Tapping that add slot opens
 * photoWindow at the bottom, and addPhoto closes the window and appends a file. A long press on a
 * filled slot offers deletion and reports the removed index to OnEditPhotoListener. Every change
 * to photoList is followed by updateView, which redraws all slots from the list.
 */
package com.valsazo.xiaogangsale.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.xiaogangsale.R;
import com.valsazo.xiaogangsale.util.BitmapTool;
import com.valsazo.xiaogangsale.widget.dialog.ModifyAvatarWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditPhotoLayout extends LinearLayout {

    private Context context;
    /**
     * Slot limit; init sizes btns from it while it is still 9 and binds exactly nine buttons by
     * id.
     */
    private int n = 9;// 上传个数,默认9个
    /**
     * Picked files in slot order: the file at index i is drawn on button i.
     */
    private List<File> photoList;
    private Button[] btns;
    private ModifyAvatarWindow photoWindow;
    private OnEditPhotoListener listener;

    public EditPhotoLayout(Context context) {
        super(context);
        init(context);
    }

    public EditPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditPhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_edit_photo, this);

        btns = new Button[n];
        btns[0] = (Button) this.findViewById(R.id.btnEditPhoto1);
        btns[1] = (Button) this.findViewById(R.id.btnEditPhoto2);
        btns[2] = (Button) this.findViewById(R.id.btnEditPhoto3);
        btns[3] = (Button) this.findViewById(R.id.btnEditPhoto4);
        btns[4] = (Button) this.findViewById(R.id.btnEditPhoto5);
        btns[5] = (Button) this.findViewById(R.id.btnEditPhoto6);
        btns[6] = (Button) this.findViewById(R.id.btnEditPhoto7);
        btns[7] = (Button) this.findViewById(R.id.btnEditPhoto8);
        btns[8] = (Button) this.findViewById(R.id.btnEditPhoto9);

        photoList = new ArrayList<File>();
        photoWindow = new ModifyAvatarWindow(context);

        // Each listener keeps its own slot index, so what a tap does depends on how that index
        // compares with photoList.size() at the moment of the tap.
        for (int i = 0; i < n; i++) {
            btns[i].setOnClickListener(new OnPieceClickListener(i));
            btns[i].setOnLongClickListener(new OnPieceLongClickListener(i));
        }

        updateView();
    }

    // 更新View
    private synchronized void updateView() {
        // Redraws every slot from photoList, decoding each file to a bitmap again on every call.
        int i = 0;
        // 将File换成Drawable
        for (i = 0; i < photoList.size(); i++) {
            btns[i].setVisibility(View.VISIBLE);
            btns[i].setBackgroundDrawable(BitmapTool.Bitmap2Drawable(context,
                    BitmapTool.File2Bitmap(context, photoList.get(i))));
        }

        // i后面的隐藏
        while (i < n) {
            btns[i].setBackgroundResource(R.drawable.btn_add);
            btns[i].setVisibility(View.INVISIBLE);
            i++;
        }

        // Example with three photos: buttons 0-2 show their images, 3-8 are reset to btn_add and
        // hidden, then button 3 is made visible as the add slot; with nine photos no add slot
        // appears.
        if (photoList.size() < n) {
            btns[photoList.size()].setVisibility(View.VISIBLE);
        }
    }

    // 设置最大值
    public void setMaxCount(int n) {
        // Only stores the new limit used by updateView; btns keeps the length it got in init.
        this.n = n;
    }

    // 增加
    public synchronized void addPhoto(File file) {
        // Runs even when file is null, so a null file just closes the window and redraws.
        photoWindow.dismiss();

        if (file != null)
            photoList.add(file);

        updateView();
    }

    // 获取图片列表
    public List<File> getPhotoList() {
        // Returns the live list rather than a copy, so the caller sees later additions and
        // deletions.
        return photoList;
    }

    private class OnPieceLongClickListener implements OnLongClickListener {
        private int i;

        public OnPieceLongClickListener(int i) {
            this.i = i;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only filled slots react; a long press on the add slot or a hidden slot does nothing.
            if (i < photoList.size()) {
                new AlertDialog.Builder(context).setPositiveButton("删除",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing by index shifts later photos down one place, and
                                // updateView then moves their images one slot left.
                                photoList.remove(i);
                                updateView();

                                if (listener != null) {
                                    // The listener gets the removed index only after the list and
                                    // the view are updated.
                                    listener.onPhotoDelete(i);
                                }
                            }
                        }).show();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    private class OnPieceClickListener implements OnClickListener {
        private int i;

        public OnPieceClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // Only the add slot, the one at index photoList.size(), opens the picker; taps on
            // filled slots do nothing.
            if (i == photoList.size()) {
                photoWindow.showAtBottom();
            }
        }
    }

    public void setOnEditPhotoListener(OnEditPhotoListener onEditPhotoListener) {
        this.listener = onEditPhotoListener;
    }

    // 删除图片的Listener
    public interface OnEditPhotoListener {
        void onPhotoDelete(int position);
    }

}
