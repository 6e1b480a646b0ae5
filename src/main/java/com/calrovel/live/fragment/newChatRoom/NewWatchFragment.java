/*
 * Fragment whose only behaviour is to inflate the fragment_watch layout as its view.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrovel.live.R;
import com.calrovel.live.fragment.BaseFragment;

public class NewWatchFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing container lets the root's layout params resolve. attachToRoot is false because
        // the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_watch,container,false);
        return view;
    }


}
