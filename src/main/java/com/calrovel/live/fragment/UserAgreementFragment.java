/*
 * Shows the user agreement as scrollable text with a back button that closes the host activity.
 * The views are bound in onCreateView and released in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;

public class UserAgreementFragment extends BaseFragment {

    @BindView(R.id.iv_user_agreement_back)
    ImageView ivBack;
    @BindView(R.id.str)
    TextView str;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivBack.setOnClickListener(this);
        // With ScrollingMovementMethod the TextView scrolls its own long text, without an
        // enclosing ScrollView.
        str.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Finishes the whole host activity, not just this fragment.
            case R.id.iv_user_agreement_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
