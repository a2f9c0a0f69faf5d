package com.teltarix.promotion.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.teltarix.DebugLog;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.promotion.KGPromotionData;
import com.teltarix.promotion.StartingPromotionManager;
import com.teltarix.ui.CustomProgressDialog;
import com.teltarix.ui.DialogManager;
import com.teltarix.ui.ImageDownloader;
import com.teltarix.util.DisplayUtil;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

import util.Utils;

import app.imageio.ImageException;

import imagelistener.ImageLoadListener;

/**
 * Dialog that shows one promotion image with close and "don't show again" controls. The promotion
 * is held in a field rather than in arguments, so after recreation it exists only if
 * onSaveInstanceState stored it as JSON under "promotionData".
 */
public class StartingPromotionFragment extends DialogFragment {
    // custom listener
    public interface StartingPromotionDialogListener {
        void onDismiss();
        void onImageLinkClicked(String link);
        void onCheckClicked();
    }
    // 로그
    private static final String TAG = "StartingPromotionFragment";
    // 프로모션 정보
    private KGPromotionData promotion;
    // 커스텀 콜백 리스너
    private StartingPromotionDialogListener callbackListener;
    // 클릭 리스너에 의해 설정된 링크 정의
    private String clickLink = null;
    // 이전 화면 방향
    private int preOrientation = -1;
    // 노출될 프로모션 이미지
    private ImageView promotionImageView;
    // 닫기버튼, 오늘 다시 보지 않기 버튼
    private View closeView,checkView;
    // 오늘 다시 보기 않기 버튼
    private ImageView checkImageView;
    // 로딩 이미지
    private ImageView progressView;
    // 애니매이션 효과
    private Animation rotateAnim;
    // apply 여부 확인하기
    private boolean applyClick = false;
    // 다이얼 로그 뷰 사이즈 계산하기
    private void calculateViewSize() {
        // 다이얼 로그 윈도우 설정 받아 오기
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 디스플레이 가로, 세로 사이즈 받아 오기
        int width 	= DisplayUtil.getDisplayWidth(getActivity());
        int height 	= DisplayUtil.getDisplayHeight(getActivity());
        // 다이얼 로그 좌우 margin 세팅 받아 오기
        int sideMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_side_margin);
        // 하단 버튼 영역의 영역의 높이
        int buttonHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.sdk_starting_promotion_bottom_bar_height);
        // 현재 화면 방향 체크 하기
        if(DisplayUtil.isScreenPortrait(getActivity())) {
            // 지정된 다이얼 로그 폭 사이즈 받아 오기
            int designWidth = width - (sideMargin * 2);
            // Portrait does the reverse: the width is fixed to the display width minus both side
            // margins, and the height is derived from the image ratio plus the button bar.
            int designImageWidth	= getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_port_image_width);
            int designImageHeight 	= getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_port_image_height);
            // 폭 디자인 값으로 설정 하기
            params.width = designWidth;
            // 높이 계산하기
            params.height = Utils.calculateProportionValue(designWidth, designImageHeight, designImageWidth, buttonHeight);
        } else {
            // 지정된 다이얼 로그 폭 사이즈 받아 오기
            int designHeight = height - (sideMargin * 2);
            int designImageWidth	= getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_land_image_width);
            int designImageHeight 	= getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_land_image_height);
            // 높이를 디자인 값으로 설정하기
            params.height = designHeight;
            // 폭 계산하기
            params.width = ((designHeight - buttonHeight) * designImageWidth) / designImageHeight;
        }
        // 변경된 내용 윈도우에 설정하기
        getDialog().getWindow().setAttributes(params);
    }
    // 다이얼로그 종료 하기
    private void dismissDialog() {
        // 다이얼 로그가 동작 중인 상태 이면...
        if(getDialog() != null) {
            // 콜백 리스너 알림 체크
            if(callbackListener != null) {
                callbackListener.onDismiss();
            }
            // dismiss 처리
            dismiss();
        }
    }
    // 이미지 다운로드 처리
    private void downloadImage() {
        // 프로모션 이미지 주소 얻기
        String imageURL = DisplayUtil.isScreenPortrait(getActivity()) ? promotion.getPortraitImageUrl() : promotion.getLandscapeImageUrl();
        // 이미지를 다운 로드해서 설정처리 하기
        ImageDownloader.displayImage(imageURL, promotionImageView, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 로그출력
                DebugLog.log("onLoadingStarted: ", imageUri, TAG);
                // 로딩 과정 노출하기
                progressView.startAnimation(rotateAnim);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, ImageException failReason) {
                // 로그출력
                Logger.e(TAG, "onLoadingFailed: " + imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 로그출력
                Logger.d(TAG, "onLoadingComplete");
                // 진행상태 화면 노출 끄기
                progressView.setVisibility(View.GONE);
                // 애니매이션 종료하기
                progressView.clearAnimation();
                // 프로모션 버튼 클릭 처리를 위한 리스너 등록하기
                promotionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 클릭 처리 하기
                        handleClick();
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // 로그출력
                Logger.d(TAG, "onLoadingCancelled");
            }
        });
    }
    // 화면에 로딩될 뷰 정의 만들기
    private View getLayoutView() {
        // 로딩될 view 정의 받아 오기
        View view = getActivity().getLayoutInflater().inflate(R.layout.zinny_sdk_promotion_start_popup, null);
        // 프로모션 배너 이미지 영역
        promotionImageView = (ImageView)view.findViewById(R.id.zinny_sdk_promotion_start_popup_image);
        // 닫기버튼
        closeView = view.findViewById(R.id.zinny_sdk_promotion_start_popup_close);
        // 닫기버튼 클릭 처리 하기
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callbackListener.onDismiss();
                StartingPromotionFragment.this.dismiss();
            }
        });
        // 오늘 다시 안보기 버튼
        checkView = view.findViewById(R.id.zinny_sdk_promotion_start_popup_check);
        // 체크 이미지
        checkImageView = (ImageView)view.findViewById(R.id.zinny_sdk_promotion_start_popup_check_image);
        // 체크뷰 클릭 처리하기
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 체크 상태 이미지로 변경하기
                checkImageView.setImageResource(R.drawable.popup_promotion_btn_checked);
                // 다음 노출때 가리기 위해서...
                callbackListener.onCheckClicked();
                StartingPromotionFragment.this.dismiss();
            }
        });
        // 에니매이션 노출될 뷰 처리하기
        progressView = (ImageView)view.findViewById(R.id.zinny_sdk_promotion_start_popup_progress);
        // 회전 애니매이션 받아오기
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zinny_sdk_rotate);
        return view;
    }
    // 클릭 처리 하기
    private void handleClick() {
        // 넘어온 프로모션 정보 없으면...
        if(promotion == null) {
            // 처리 하지 않음
            return;
        }
        // apply 처리 체크 하기
        applyClick = promotion.getApplyType() == KGPromotionData.KGPromotionApplyType.CLICK;
        // 로그 출력
        Logger.d(TAG, "handleClick: " + applyClick);
        // 진행 상태
        final CustomProgressDialog progress = new CustomProgressDialog(getActivity());
        // 수행 태스크 정의
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public void onPreExecute() {
                // apply 가 있으면, 진행 화면 보여주기
                if(applyClick == true) {
                    // 진행 화면 보여주기
                    progress.show();
                }
            }

            @Override
            public KGResult<Void> doInBackground(Object... arg0) {
                // apply가 있는 경우 처리
                if(applyClick == true) {
                    // apply 처리
                    return promotion.apply();
                } else {
                    // apply가 없고 성공으로 처리
                    return KGResult.getSuccessResult();
                }
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                // 진행 완료 후 처리 하기
                if(applyClick == true) {
                    // 진행 화면 종료 하기
                    progress.dismiss();
                }
                // apply 결과 체크 하기
                if(result.isSuccess()) {
                    // 링크 정보가 있으면
                    if(TextUtils.isEmpty(promotion.getLinkUrl()) == false) {
                        // 링크 정보 설정
                        clickLink = promotion.getLinkUrl();
                        // 이벤트 전송 처리 하기
                        callbackListener.onImageLinkClicked(clickLink);
                    } else {
                        // 이벤트 전송 없이 종료
                        callbackListener.onDismiss();
                    }
                    // 다이얼로그 종료 처리 하기
                    dismiss();
                } else {
                    // 에러 메시지 받아오기
                    String message = StartingPromotionManager.getErrorMessage(getActivity(), result.getCode());
                    // 에러 다이얼로그 노출하기
                    DialogManager.showErrorDialog(getActivity(), message, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {}
                    });
                }
            }
        });
    }

    // 프로모션 다이얼 로그 정의 하기
    public static StartingPromotionFragment newInstance(KGPromotionData promotion) {
        // 정의 된 프로모션 다이얼 로그 정의 하기
        StartingPromotionFragment dialog = new StartingPromotionFragment();
        // 프로모션 설정
        dialog.promotion = promotion;
        return dialog;
    }
    // 콜백 리스너 설정
    public void setCallbackListener(StartingPromotionDialogListener listener) {
        // 콜백 리스너 설정
        this.callbackListener = listener;
    }
    // 설정 내용이 변경 되는 경우 처리 하기(화면 방향)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 화면 방향 체크해서 처리하기(orientation = preOrientation)
        if(preOrientation < 0 || newConfig.orientation != preOrientation) {
            // 화면에 로딩될 뷰 정의 만들기
            View view = getLayoutView();
            // 다이얼 로그 사이즈 처리 하기
            calculateViewSize();
            // 이미지 다운로드 하기
            downloadImage();
            // 설정된 view 다시 설정하기
            getDialog().setContentView(view);
        }
        // Recorded even when nothing was rebuilt, so repeated events with the same orientation are
        // ignored.
        preOrientation = newConfig.orientation;
        // 로그 출력
        Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString());
    }
    // 다이얼 로그 정의하기
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 화면에 로딩될 뷰 정의 만들기
        View view = getLayoutView();
        // 이전 상태 정의 하기
        preOrientation = -1;
        // 안드로이드 6.0 미만인 경우
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the builder gets an explicit AppCompat dialog theme. From API 23 on,
            // the activity's own theme is used.
            return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog))
                    .setView(view)
                    .create();
        } else {
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .create();
        }
    }
    // 다이얼로그 뷰 생성
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 프로모션이 없는 경우
        if(promotion == null) {
            // 상태 정보 있는 경우 처리 하기
            if(savedInstanceState != null) {
                // 프로모션 문자열 받아 오기
                String tempString = savedInstanceState.getString("promotionData", null);
                // 데이터가 있는 경우
                if(tempString != null) {
                    // 처리하다가 실패하더라도 다이얼로그 종료는 되어야 함
                    try {
                        // json 문자열 객체로 받기
                        JSONObject temp = (JSONObject) JSONValue.parse(tempString);
                        // 프로모션 정보 정의 하기
                        promotion = new KGPromotionData(temp);
                    } catch(Exception e) {
                        // 종료
                        dismissDialog();
                    }
                } else {
                    // 종료 처리 하기
                    dismissDialog();
                }
            } else {
                // 종료 처리 하기
                dismissDialog();
            }
            // Dismissed: there is no promotion to show, and no dialog to set up.
            if(promotion == null) {
                setShowsDialog(false);
                return null;
            }
        }
        // 다이얼로그 상태 체크하기
        if(getDialog() != null) {
            // 타이틀 바 제거 하기
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 배경색을 투명하게 하기
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // 다이얼로그 밖 영역 터치 닫기 설정 미사용으로 하기
            getDialog().setCanceledOnTouchOutside(false);
            // 다이얼로그 보여줄 때 리스너
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 팝업이 보여질때 만 적용인 경우
                    if(promotion.getApplyType() == KGPromotionData.KGPromotionApplyType.SHOW) {
                        // 노출 시 적용 처리
                        promotion.apply(null);
                    }
                }
            });
            // 다이얼로그 취소 리스너 정의
            getDialog().setOnKeyListener (new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 이벤트 처리 확인하기
                    if(event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    // 백버튼 처리 확인 하기
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        // 콜백으로 종료 알리기
                        callbackListener.onDismiss();
                        // 다이얼로그 취소 확인하기
                        dismiss();
                        // 취소 종료 처리
                        return true;
                    }
                    // 처리 안됨
                    return false;
                }
            });
        }
        // 이미지 다운로드 처리하기
        downloadImage();
        // The dialog's content is the view given to the builder in onCreateDialog. This only
        // returns the base implementation's result.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    // 다이알로그 resume(다이얼로그 방향 상태 설정 되어 있는 상태에서 재설정 처리 하기)
    @Override
    public void onResume() {
        // 다이얼 로그가 이미 노출되어있는 상태이면...
        if(getDialog() != null) {
            // 다이얼 로그 사이즈 처리 하기
            calculateViewSize();
        }
        super.onResume();
    }
    // 상태 정보 저장 처리
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 현재 프로모션 정보 저장하기
        outState.putString("promotionData", promotion.toJSONString());
    }
    // 다이얼로그 시작하는 효과 설정 하기
    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            // 배경 디밍 설정
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // dimAmount가 디밍값이다. 0.0f(transparent) ~ 1.0f(black)
            layoutParams.dimAmount = 0.88f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialogWindow.setAttributes(layoutParams);
        }
    }
}
