/*
 * Presenter for the account settings screen, keeping the signed-in user's profile in step between
 * the server and the local SQLite store. On every resume it reads the stored profile and fills the
 * view. Each field setter shows a loading dialog and sends the new value through AccountApi. Only
 * after the server accepts it does the matching update*InDb task write the row on a background
 * thread, hide the dialog and tell the view, and most setters also pass an integer to applyCredit.
 * A new avatar takes two requests: uploadFace sends the file, and the returned path goes to
 * setUserFace.
 */
package com.dradenix.mjweather.setting.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.setting.view.IAccountPreferenceView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.zodiac.entity.ZodiacChangeEvent;
import com.squareup.picasso.Picasso;

import java.io.File;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class BaseAccountPreferencePresenter<V extends IAccountPreferenceView> extends
    BasePresenter<AccountApi, V> {
    /**
     * Shared store handle used by getUserInfo and by every update*InDb task.
     */
    protected UserInfoSQLiteManager mDBManager;
    /**
     * Taken once at construction, so every local write targets this id, while getUserInfo looks up
     * the current id on each call.
     */
    protected String mSnsId;
    /**
     * Resolved lazily by applyCredit and left null when no local implementation is registered, so
     * the lookup is retried on the next call.
     */
    @Nullable
    private ICreditApi creditApi;

    public BaseAccountPreferencePresenter(V view) {
        super(view);
        mDBManager = UserInfoSQLiteManager.getInstance(getContext());
        mSnsId = AccountProvider.getInstance().getSnsId();
    }

    /**
     * Falls back to an empty string when AccountUtils throws MJException, after handing the
     * exception to dealWithException.
     */
    public CharSequence getSexValue(String key) {
        CharSequence value = "";
        try {
            value = AccountUtils.getSexText(getContext(), key);
        } catch (MJException e) {
            dealWithException(e);
        }
        return value;
    }

    /**
     * Can return null; onResume checks for that before filling the view.
     */
    public UserInfo getUserInfo() {
        return mDBManager.getUserInfoBySnsId(AccountProvider.getInstance().getSnsId());
    }

    /**
     * Does nothing for URLs rejected by isValidFaceUrl. Picasso's blocking get() runs inside
     * doInBackground, and any exception is logged with the URL and yields null, which
     * onPostExecute skips, so the view only ever receives a real bitmap.
     */
    public void loadFaceImage(final String faceUrl) {
        if (!isValidFaceUrl(faceUrl)) {
            return;
        }
        new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    mView.showUserFace(bitmap);
                }
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.get().load(faceUrl).get();
                }catch (Exception e){
                    MJLogger.e("BaseAccountPreferencePresenter","应该是 Url 异常，打出 URL 瞧下 "+faceUrl + "["+e.getMessage()+"]");
                }
                return bitmap;
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    @Override public void onAttachView() {
        super.onAttachView();
    }

    /**
     * Refills the view from the local store on each resume; when no row exists for the current id
     * the view is left as it is.
     */
    @Override public void onResume() {
        super.onResume();
        final UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            mView.fillView(userInfo);
        }
    }

    /**
     * 修改生日
     *
     * @param birth 生日
     */
    public void setUserBirth(final String birth) {
        // The dialog is hidden by updateBirthInDb's onPostExecute on success, or by
        // onResponseCheckFail below; nothing in this method closes it directly.
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserBirth(birth, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override protected void checkResultSuccess(MJBaseRespRc result) {
                updateBirthInDb(birth);
                // A birth value of "-1" is still sent and stored, but it earns no credit call; any
                // other value calls applyCredit(6).
                if (!"-1".equals(birth)) {
                    applyCredit(6);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * 修改城市
     *
     * @param cityId   城市 Id
     * @param cityName 城市名称
     */
    public void setUserCity(int cityId, final String cityName) {
        // Converted once so the same string is sent to the server and written to the store.
        final String cityIdStr = String.valueOf(cityId);
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserCity(cityIdStr, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                updateCityInDb(cityIdStr, cityName);
                // The city is saved even with an empty name; applyCredit(8) runs only when
                // cityName is non-empty.
                if (!TextUtils.isEmpty(cityName)) {
                    applyCredit(8);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * 设置星座
     *
     * @param constelId   星座 Id
     * @param constelName 星座名称
     */
    public void setUserConstel(final int constelId, final String constelName) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        // The id travels as a decimal string, for example 5 becomes "5", but updateConstelInDb
        // stores the int itself.
        mApi.setUserConstel(Integer.toString(constelId), new SimpleHttpHttpCallback<MJBaseRespRc>(
            this) {
            @Override protected void checkResultSuccess(MJBaseRespRc result) {
                updateConstelInDb(constelId, constelName);
                if (!TextUtils.isEmpty(constelName)) {
                    applyCredit(7);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * 设置头像
     *
     * @param faceUrl uri
     */
    public void setUserFace(final String faceUrl) {
        // No message text is passed, so when this runs after uploadFace the dialog keeps its
        // upload text. Unlike the other setters, the credit call happens before the local write
        // here.
        mView.showLoading();
        mApi.setUserFace(faceUrl, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                applyCredit(2);
                updateFaceInDb(faceUrl);
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * 设置昵称
     *
     * @param nick 昵称
     */
    public void setUserNick(final String nick) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserNick(nick, new SimpleHttpHttpCallback<MJBaseRespRc>(this, true) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                // The nickname always earns a credit call, with no empty check.
                updateNickInDb(nick);
                applyCredit(3);
            }
            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * 设置性别
     *
     * @param sex 性别
     */
    public void setUserSex(final String sex) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserSex(sex, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override
            protected void checkResultSuccess(MJBaseRespRc result) {
                updateSexInDb(sex);
                // Same rule as birth: "-1" is stored but earns no credit; any other value calls
                // applyCredit(5).
                if (!"-1".equals(sex)) {
                    applyCredit(5);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * An empty signature is still sent and stored, but only a non-empty one calls applyCredit(4).
     */
    public void setUserSign(final String sign) {
        mView.showLoading(getContext().getString(R.string.dialog_please_wait));
        mApi.setUserSign(sign, new SimpleHttpHttpCallback<MJBaseRespRc>(this) {
            @Override protected void checkResultSuccess(MJBaseRespRc result) {
                updateSignInDb(sign);
                if (!TextUtils.isEmpty(sign)) {
                    applyCredit(4);
                }
            }

            @Override protected void onResponseCheckFail(IResult result) {
                mView.hideLoading();
                ToastTool.showToast(result.getDesc());
            }
        });
    }

    /**
     * The upload response body is parsed as a JSON object and its "full_path" string becomes the
     * new avatar URL. For example, {"full_path":"x"} leads to setUserFace("x"). An empty body, a
     * missing or empty field, or a parse failure all end in onFailed(null), which shows the
     * server-error toast and hides the dialog.
     */
    public void uploadFace(final File file) {
        mView.showLoading(getContext().getString(R.string.progress_upload_head));
        mApi.uploadUserFace(file, new MJBaseHttpCallback<String>() {
            @Override protected void onFailed(@Nullable MJException e) {
                ToastTool.showToast(R.string.exception_server_error_1);
                mView.hideLoading();
            }

            @Override protected void onSuccess(String url) {
                if (!TextUtils.isEmpty(url)) {
                    String thumb = null;
                    try {
                        // A body that is not valid JSON, or not an object, makes the parse or the
                        // cast throw a RuntimeException; the catch leaves thumb null so the
                        // failure branch below runs.
                        JsonElement element = new JsonParser().parse(url);
                        JsonObject object = (JsonObject) element;
                        JsonElement full_path = object.get("full_path");
                        if (full_path != null) {
                            thumb = full_path.getAsString();
                        }
                    } catch (RuntimeException e) {
                        MJLogger.e("BaseAccountPreferencePresenter", "upload face response parse error");
                    }
                    if (!TextUtils.isEmpty(thumb)) {
                        // The dialog stays open and is reused by the second request.
                        setUserFace(thumb);
                    } else {
                        onFailed(null);
                    }
                } else {
                    onFailed(null);
                }
            }
        });
    }

    /**
     * Each update*InDb task follows this pattern: the write runs in doInBackground, then
     * onPostExecute always hides the dialog but only reports success to the view when the store
     * returned true.
     */
    private void updateBirthInDb(final String birth) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateBirthBySnsId(mSnsId, birth);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserBirthSuccess(birth);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void updateFaceInDb(final String faceUrl) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateFaceBySnsId(mSnsId, faceUrl);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserFaceSuccess(faceUrl);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void updateNickInDb(final String nick) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateNickBySnsId(mSnsId, nick);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserNickSuccess(nick);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void updateSexInDb(final String sex) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateSexBySnsId(mSnsId, sex);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserSexSuccess(sex);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void updateSignInDb(final String sign) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateSignBySnsId(mSnsId, sign);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserSignSuccess(sign);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Looks up the credit API only while it is still null, and skips the call silently if the
     * lookup finds nothing.
     */
    private void applyCredit(int value) {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            creditApi.opCredit(value);
        }
    }

    private void updateConstelInDb(final int constelId, final String constelName) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                return mDBManager.updateConstelBySnsId(mSnsId, constelId, constelName);
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                // ZodiacChangeEvent is posted only after a successful write, and before the view
                // is updated.
                if (aBoolean) {
                    //通知星座发生变化
                    EventBus.getDefault().post(new ZodiacChangeEvent(constelId));
                    mView.updateUserConstelSuccess(constelName);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void updateCityInDb(final String cityId, final String cityName) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override protected Boolean doInBackground(Void... voids) {
                // The name is written only if the id write succeeds. If the id is saved but the
                // name write fails, the task returns false and the view is not told, even though
                // the id row has already changed.
                if (mDBManager.updateCityIdBySnsId(mSnsId, cityId)) {
                    return mDBManager.updateCityNameBySnsId(mSnsId, cityName);
                }
                return false;
            }

            @Override protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                mView.hideLoading();
                if (aBoolean) {
                    mView.updateUserCitySuccess(cityId, cityName);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Supplies the AccountApi instance that the setters call through mApi.
     */
    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }

    private boolean isValidFaceUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.contains("baidu.com") && url.startsWith("http");
    }
}
