/*
 * Shows a bottom-aligned dialog with three game buttons and a close button, and reports the chosen
 * game to a registered listener as 1, 2 or 3. Building the dialog first fires a switches request.
 * If that request returns a success code while the fragment is still added, the first game button
 * is shown or hidden on the UI thread. Every click, including close, logs two analytics events and
 * then dismisses the dialog.
 */
package com.calrovel.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameManagerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Must be set through setGameListener before a game button is clicked, because onClick calls
     * it without a null check.
     */
    private setGameLinstener listener;

    private View closeButton;

    /*  游戏按钮  */
    TextView sgButton,prizeButton,xbButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts the switch check that decides whether sgButton is visible.
        checkGameSwitch();
        /**使用XML形式**/
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_game_manager, null);
        /**自定义Dialog的style**/
        Dialog dialog = new Dialog(getActivity(), R.style.TranslucentNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); //点击外部可以消失
        /**设置对话框的位置和宽度**/
        Window window = dialog.getWindow();
        // A transparent window background plus full width and bottom gravity make the layout sit
        // as a full-width sheet at the bottom of the screen.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM; //底部对齐
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        sgButton = (TextView) view.findViewById(R.id.btn_game_sg);
        prizeButton = (TextView) view.findViewById(R.id.btn_game_prize);
        xbButton = (TextView) view.findViewById(R.id.btn_game_xb);

        closeButton = view.findViewById(R.id.btn);
        sgButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        prizeButton.setOnClickListener(this);
        xbButton.setOnClickListener(this);
        return dialog;
    }

    public void setGameListener(setGameLinstener gameListener) {
        this.listener = gameListener;
    }

    @Override
    public void onClick(View v) {

        // Both events are logged before the id is checked, so closing the dialog counts as well.
        MobclickAgent.onEvent(getActivity(),"interact_anchor");
        MobclickAgent.onEvent(getActivity(),"game_use");
        switch (v.getId()) {
            case R.id.btn:
                this.dismiss();
                break;
            case R.id.btn_game_sg:
                // Game codes are fixed by button: sg gives 1, prize gives 2 and xb gives 3; each
                // is followed by dismissal.
                listener.onGameSelected(1);
                this.dismiss();
                break;
            case R.id.btn_game_prize:
                listener.onGameSelected(2);
                this.dismiss();
                break;
            case R.id.btn_game_xb:
                listener.onGameSelected(3);
                this.dismiss();
                break;
            default:
                // Any other id just dismisses the dialog.
                this.dismiss();
        }
    }
    /**
     * 检查游戏开关
     *
     *
     */
    private void checkGameSwitch() {
        // Queries the "sanguo2" switch for the current user with their uid and token.
        HttpAction.getInstance().requestFollowDefault(AppConfig.switchesUrl,"sanguo2", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.optString("code");
                    String data = jsonObject.optString("data");
                    // data holds a JSON object as a string, so it is parsed a second time; text
                    // that is not an object throws, is caught, and leaves the button as it was.
                    JSONObject jsonobj = new JSONObject(data);
                    // A missing "switch" key reads as false, which hides the button.
                    final boolean SGenabled = jsonobj.optBoolean("switch",false);
                    // isAdded guards against touching a detached fragment, where getActivity would
                    // return null.
                    if (GameManagerFragment.this.isAdded() && HttpFunction.isSuccessCode(code)) {
                        //修改UI
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (SGenabled){
                                    sgButton.setVisibility(View.VISIBLE);
                                }else {
                                    sgButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives 1, 2 or 3 for the sg, prize and xb buttons respectively.
     */
    public interface setGameLinstener {
        /**
         * 选择游戏回调
         * @param game
         */
        void onGameSelected(int game);
    }
}
