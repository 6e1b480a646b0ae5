/*
 * Builds its page in code as a seven-column GridView over the shared App.faces list, with one
 * extra cell at the end for deleting. Clicks are not handled here. The grid uses the listener from
 * the single GlobalOnItemClickManager, which reads the tapped item back through getItem and edits
 * whichever EditText was attached last. Each face's picture is looked up in App.faceCodes by the
 * face's name.
 */
package com.calrovel.live.fragment.FaceView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrovel.live.application.App;
import com.calrovel.live.model.FaceModel;
import com.calrovel.live.utils.ScreenUtils;

/**
 * 表情面板的一页：App.faces 中的表情排成网格，最后一格为删除键；
 * 点击交给 GlobalOnItemClickManager 处理。
 */
public class FaceFragment extends Fragment {

    private static final int COLUMNS = 7;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The same 6dp gap is used between rows and as padding on all four sides.
        int spacing = ScreenUtils.dp2px(getContext(), 6);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setAdapter(new FaceGridAdapter());
        // Every page gets its listener from the same manager. A null item tells the listener that
        // the delete cell was tapped.
        gridView.setOnItemClickListener(GlobalOnItemClickManager.getInstance().getOnItemClickListener());
        return gridView;
    }

    private class FaceGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 20 faces give 21 cells: positions 0-19 are faces and 20 is the delete
            // key. With no faces, only the delete key shows.
            return App.faces.size() + 1;
        }

        /**
         * 最后一格（删除键）返回 null
         */
        @Override
        public Object getItem(int position) {
            return position < App.faces.size() ? App.faces.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only if it is an ImageView, which every cell here is.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Every cell is 30dp tall and as wide as its column.
            int size = ScreenUtils.dp2px(parent.getContext(), 30);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FaceModel face = (FaceModel) getItem(position);
            if (face == null) {
                imageView.setImageResource(android.R.drawable.ic_input_delete);
            } else {
                Integer resId = App.faceCodes.get(face.getName());
                // A name missing from faceCodes, or mapped to 0, shows an empty cell instead of
                // failing. It also clears any picture left on a recycled view.
                if (resId != null && resId != 0) {
                    imageView.setImageResource(resId);
                } else {
                    imageView.setImageDrawable(null);
                }
            }
            return imageView;
        }
    }
}
