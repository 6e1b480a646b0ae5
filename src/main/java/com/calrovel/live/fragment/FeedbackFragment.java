/*
 * Collects a link and a feedback text and sends them to the feedback endpoint. submitFeedback
 * rejects an empty link, then empty content, each with its own message. When a reply arrives and
 * the fragment is still attached, the reply is parsed on the UI thread. A success code shows a
 * confirmation and closes the activity; any other reply leaves the screen as it is.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

public class FeedbackFragment extends BaseFragment {
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.editSign)
    EditText editSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    public void submitFeedback() {
        String link = editText.getText().toString();
        String content = editSign.getText().toString();
        // The link is checked first, so if both fields are empty only the link message appears.
        if (link.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.tips_link_no_isempty));
            return;
        }
        if (content.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.tips_content_is_noempty));
            return;
        }
        HttpAction.getInstance().submitFeedback(AppConfig.feedbackUrl, App.currentUser.uid, App.currentUser.token,
                link, content, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        super.onSuccess(response);
                        // The reply is ignored once the fragment is detached, because getActivity
                        // would then have no activity to post to.
                        if (isAdded()) {
                            // Parsing, the toast and finish run on the UI thread through the
                            // activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonParseModel model = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
                                    if (model != null) {
                                        // Non-success codes and unparseable replies show nothing
                                        // and keep the form open.
                                        if (HttpFunction.isSuccessCode(model.code)) {
                                            ToastUtils.showToast(getContext(), getString(R.string.tips_submit_successful));
                                            getActivity().finish();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views after the view is destroyed.
        unbinder.unbind();
    }
}
