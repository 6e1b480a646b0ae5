/*
 * Keeps one process-wide target EditText, set by attachToEditText, and hands out click listeners
 * that write into whichever field is attached at click time. A face is inserted as its name with
 * FaceUtils image spans applied. The delete cell sends a key-down delete event to the field
 * instead. Because the static instance holds the field and context, the last attached ones stay
 * referenced until another call replaces them.
 */
package com.calrovel.live.fragment.FaceView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.calrovel.live.model.FaceModel;
import com.calrovel.live.utils.FaceUtils;

/**
 * 表情面板的点击处理（单例）：把点中的表情插入到当前绑定的输入框，删除键删除光标前的字符。
 */
public class GlobalOnItemClickManager {

    /**
     * Created on the first getInstance call. The method is synchronized, so concurrent first calls
     * still produce a single instance.
     */
    private static GlobalOnItemClickManager instance;
    private EditText editText;
    private Context context;

    public static synchronized GlobalOnItemClickManager getInstance() {
        if (instance == null) {
            instance = new GlobalOnItemClickManager();
        }
        return instance;
    }

    /**
     * Must be called before faces are tapped, or clicks do nothing. A later call replaces the
     * target field and context.
     */
    public void attachToEditText(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    /**
     * 表情格子的点击：条目为 FaceModel 时插入表情，为 null（删除键）时删除一个字符
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText == null) {
                    return;
                }
                // The item is read back from the adapter, so any grid whose adapter returns
                // FaceModel items, or null for delete, works, as FaceGridAdapter does.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof FaceModel) {
                    SpannableStringBuilder face = new SpannableStringBuilder(((FaceModel) item).getName());
                    FaceUtils.applyFaces(context, face);
                    // getSelectionStart gives -1 when the field has no selection, so in that case
                    // the face goes at position 0.
                    int index = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(index, face);
                } else {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
        };
    }
}
