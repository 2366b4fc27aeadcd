/*
 * Implements Weibo sharing and login for the plugin layer on top of the Weibo open SDK. Every
 * share and authorize path goes through initSdk, which registers the SDK once, queues callers
 * while registration is pending and remembers a failure for all later calls. Share methods first
 * fetch any remote media into files or bitmaps behind a progress dialog, then build one
 * WeiboMultiMessage in sendMessage. Results come back through the activity's result listener,
 * which forwards the intent to the SDK and clears itself. The JSON entry points share, login and
 * installed adapt these methods to PluginCallback replies.
 */
package com.lt.plugin.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lt.plugin.BiCallback;
import com.lt.plugin.CallbackHelper;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginError;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultListener;
import com.lt.plugin.SimpleCallback;
import com.lt.plugin.SocialPlugin;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weibo implements SocialPlugin {
    /**
     * Created on the first initSdk call and never reset, so a non-null value means registration
     * has at least started.
     */
    private IWBAPI wbApi;
    /**
     * Set only by a failed registration. Once it is non-empty, every later initSdk call shows it
     * as a toast and answers false, so registration is never retried.
     */
    private String initError = null;
    /**
     * Calls that wait for the pending registration; null once it has answered.
     */
    private ArrayList<ResultListener<Boolean>> initWaiting = null;

    /**
     * Answers the callback with true or false. A stored error answers false at once. With no API
     * yet, registration starts and the caller is queued. While registration is pending
     * (initWaiting non-null), the caller joins the queue. After success, the answer is true at
     * once.
     */
    private synchronized void initSdk(Context context, final ResultListener<Boolean> callback) {
        if (!TextUtils.isEmpty(initError)) {
            PluginUtils.showToast(context, initError);
            callback.onResult(false);
            return;
        }
        if (wbApi == null) {
            // The SDK is given the application context rather than the calling activity.
            final Context appContext = context.getApplicationContext();
            // wbApi is assigned before registration finishes, so a second call made in that window
            // waits in initWaiting for the same answer.
            initWaiting = new ArrayList<>();
            initWaiting.add(callback);
            wbApi = WBAPIFactory.createWBAPI(appContext);
            // Key, redirect URL and scope all come from string resources.
            final String appKey = context.getString(R.string.p_weibo_appkey);
            final String redirectUrl = context.getString(R.string.p_weibo_redirect);
            final String scope = context.getString(R.string.p_weibo_scope);
            AuthInfo authInfo = new AuthInfo(appContext, appKey, redirectUrl, scope);
            wbApi.registerApp(appContext, authInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    finishInit(true);
                }

                @Override
                public void onInitFailure(Exception e) {
                    // Falls back to a fixed message when the exception is null or has no localized
                    // message. This keeps initError non-empty, so the first branch of initSdk
                    // catches every later call.
                    if (e != null) initError = e.getLocalizedMessage();
                    if (initError == null) initError = "微博初始化失败";
                    finishInit(false);
                }
            });
        } else if (initWaiting != null) {
            initWaiting.add(callback);
        } else {
            callback.onResult(true);
        }
    }

    /**
     * Detaches the queue before notifying. A callback that re-enters initSdk on this thread (the
     * lock is reentrant) then sees no pending registration and gets an immediate answer, instead
     * of being added to a list that is still being iterated.
     */
    private synchronized void finishInit(boolean success) {
        ArrayList<ResultListener<Boolean>> waiting = initWaiting;
        initWaiting = null;
        for (ResultListener<Boolean> callback : waiting) callback.onResult(success);
    }

    /**
     * Each public share method passes exactly one media object, or none for plain text. The
     * listener receives null on success, otherwise a readable failure or cancel message. A null
     * listener silences every outcome.
     */
    private void sendMessage(final PluginActivity activity, String text, ImageObject imageObject, WebpageObject webpageObject,
                             MultiImageObject multiImageObject, VideoSourceObject videoSourceObject, final SimpleCallback<String> listener) {
        initSdk(activity, new ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean initResult) {
                if (!initResult) {
                    if (listener != null) listener.callback(activity.getString(R.string.plugin_weibo_share_fail));
                    return;
                }
                final WbShareCallback shareCallback = new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        if (listener != null) listener.callback(null);
                    }

                    @Override
                    public void onError(UiError error) {
                        // The detail is appended after a space, giving failure text + " " +
                        // errorDetail. A null error leaves just the failure text.
                        String errorMsg = error != null ? " " + error.errorDetail : "";
                        if (listener != null)
                            listener.callback(activity.getString(R.string.plugin_weibo_share_fail) + errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null)
                            listener.callback(activity.getString(R.string.plugin_weibo_share_cancel));
                    }
                };
                // The listener clears itself before forwarding, so only one activity result per
                // share is handed to the SDK and later results are not.
                activity.setOnActivityResultListener(new PluginActivity.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        activity.setOnActivityResultListener(null);
                        wbApi.doResultIntent(data, shareCallback);
                    }
                });

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // Empty text adds no TextObject, so a media-only share carries no text part.
                if (!TextUtils.isEmpty(text)) {
                    TextObject ob = new TextObject();
                    ob.text = text;
                    weiboMessage.textObject = ob;
                }
                if (imageObject != null) {
                    weiboMessage.imageObject = imageObject;
                }
                if (webpageObject != null) {
                    weiboMessage.mediaObject = webpageObject;
                }
                if (multiImageObject != null) {
                    weiboMessage.multiImageObject = multiImageObject;
                }
                if (videoSourceObject != null) {
                    weiboMessage.videoSourceObject = videoSourceObject;
                }
                // The share result arrives through the activity result listener set above, so that
                // listener must be in place before this call.
                wbApi.shareMessage(activity, weiboMessage, false);
            }
        });
    }

    public void shareText(PluginActivity activity, String text, SimpleCallback<String> callback) {
        sendMessage(activity, text, null, null, null, null, callback);
    }

    public void shareImage(final PluginActivity activity, final String text, String imageURL, final SimpleCallback<String> callback) {
        // The dialog is dismissed in the load callback before the null-callback check, so it
        // closes even when nobody waits for the result.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity).content(R.string.plugin_weibo_down).progress(true, 0).show();
        PluginUtils.loadBitmap(activity, imageURL, new BiCallback<Bitmap, String>() {
            @Override
            public void callback(Bitmap bitmap, String err) {
                dialog.dismiss();
                if (callback == null) return;
                if (bitmap == null) {
                    // A load failure that comes with no message falls back to the generic
                    // download-failure string.
                    callback.callback(TextUtils.isEmpty(err) ? activity.getString(R.string.plugin_weibo_down_fail) : err);
                    return;
                }
                ImageObject ob = new ImageObject();
                ob.setImageData(bitmap);
                sendMessage(activity, text, ob, null, null, null, callback);
            }
        });
    }

    public void shareVideo(final PluginActivity activity, final String text, String videoURL, final SimpleCallback<String> callback) {
        if (TextUtils.isEmpty(videoURL)) {
            if (callback != null) callback.callback("videoUrl required");
            return;
        }
        // Every video download reuses the same wb.mp4 name. App-specific external storage is
        // preferred, and the internal files dir is used when getExternalFilesDir returns null.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) dir = activity.getFilesDir();
        File tempFile = new File(dir, "wb.mp4");
        final MaterialDialog dialog = new MaterialDialog.Builder(activity).content(R.string.plugin_weibo_down).progress(true, 0).show();
        PluginUtils.downloadFile(activity, videoURL, tempFile, new BiCallback<File, String>() {
            @Override
            public void callback(File file, String error) {
                dialog.dismiss();
                if (callback == null) return;
                // Success is judged by an empty error string, not by the file being non-null.
                if (!TextUtils.isEmpty(error)) callback.callback(error);
                else {
                    VideoSourceObject videoSourceObject = new VideoSourceObject();
                    // The video is handed to the SDK as a Uri built by PluginUtils.fileToUri, not
                    // as a raw file path.
                    videoSourceObject.videoPath = PluginUtils.fileToUri(activity, file);
                    sendMessage(activity, text, null, null, null, videoSourceObject, callback);
                }
            }
        });
    }

    @Override
    public void shareWebpage(final PluginActivity activity, final String text, String title, String desc, String imgURL, String targetURL, final SimpleCallback<String> callback) {
        final WebpageObject webpageObject = new WebpageObject();
        webpageObject.title = title;
        webpageObject.description = desc;
        webpageObject.actionUrl = targetURL;
        // Without an image URL the page is shared with no thumbnail. With one, a failed load also
        // falls through to sharing without a thumbnail.
        if (!TextUtils.isEmpty(imgURL)) {
            PluginUtils.loadBitmap(activity, imgURL, new BiCallback<Bitmap, String>() {
                @Override
                public void callback(Bitmap bitmap, String error) {
                    if (bitmap != null) {//缩放到128px 作为缩略图
                        // JPEG at quality 85 keeps the thumbnail bytes small. If compression
                        // throws, thumbData stays unset and the share still goes ahead.
                        bitmap = PluginUtils.scaleBitmap(bitmap, 128, 128);
                        ByteArrayOutputStream os = null;
                        try {
                            os = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                            webpageObject.thumbData = os.toByteArray();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    sendMessage(activity, text, null, webpageObject, null, null, callback);
                }
            });
        } else sendMessage(activity, text, null, webpageObject, null, null, callback);
    }

    public void shareImages(final PluginActivity activity, final String text, String[] imageURLs, final SimpleCallback<String> callback) {
        if (imageURLs == null || imageURLs.length == 0) {
            if (callback != null) {
                callback.callback("imageUrls required");
            }
            return;
        }
        // Gets one entry per finished download, null for a failed one, so its size counts
        // completions rather than successes.
        final ArrayList<File> downloadFiles = new ArrayList<>(imageURLs.length);
        final MaterialDialog dialog = new MaterialDialog.Builder(activity).content(R.string.plugin_weibo_down).progress(true, 0).show();
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) dir = activity.getFilesDir();
        int index = 0;
        for (String url : imageURLs) {
            // Files are named by position (0.jpg, 1.jpg, ...) in the chosen directory, and the
            // sort below relies on these names.
            File tempFile = new File(dir, index + ".jpg");
            index++;
            PluginUtils.downloadFile(activity, url, tempFile, new BiCallback<File, String>() {
                @Override
                public synchronized void callback(File file, String error) {
                    downloadFiles.add(file);
                    // Only the last completion goes on. With three URLs, whichever callback comes
                    // third sees size 3 and builds the share, while earlier ones just record their
                    // file.
                    if (downloadFiles.size() == imageURLs.length) {
                        dialog.dismiss();
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (File file2 : downloadFiles) {
                            if (file2 != null) {
                                uris.add(PluginUtils.fileToUri(activity, file2));
                            }
                        }
                        // If every download failed, the caller gets "no image download" and
                        // nothing is shared.
                        if (uris.size() == 0) {
                            if (callback != null) callback.callback("no image download");
                            return;
                        }
                        Uri[] uriArr = new Uri[uris.size()];
                        uris.toArray(uriArr);
                        // Sorting the Uri values (0.jpg ... 9.jpg, 10.jpg: by length, then text)
                        // restores the caller's order, whatever order the downloads completed in.
                        Arrays.sort(uriArr, new Comparator<Uri>() {
                            @Override
                            public int compare(Uri a, Uri b) {
                                // E.g. a Uri ending 2.jpg sorts before one ending 10.jpg because
                                // its string is shorter, while plain text order alone would put
                                // 10.jpg first.
                                int byLength = Integer.compare(a.toString().length(), b.toString().length());
                                return byLength != 0 ? byLength : a.compareTo(b);
                            }
                        });
                        uris.clear();
                        uris.addAll(Arrays.asList(uriArr));
                        MultiImageObject multiImageObject = new MultiImageObject();
                        multiImageObject.imageList = uris;
                        sendMessage(activity, text, null, null, multiImageObject, null, callback);
                    }
                }
            });
        }
    }

    /**
     * Ignores its inputs and always reports "not support".
     */
    public void shareUnsupported(PluginActivity activity, String text, String videoURL, SimpleCallback<String> callback) {
        if (callback != null) callback.callback("not support");
    }

    public void authorize(final PluginActivity activity, final BiCallback<SocialPlugin.AuthResult, String> callback) {
        initSdk(activity, new ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // A failed init formats the SSO failure string with an empty detail.
                if (!aBoolean) {
                    if (callback != null) callback.callback(null, activity.getString(R.string.plugin_weibo_sso_fail, ""));
                    return;
                }
                activity.setOnActivityResultListener(new PluginActivity.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        activity.setOnActivityResultListener(null);
                        // Forwards the raw activity result to the SDK, which reports through the
                        // WbAuthListener passed to authorize below.
                        wbApi.authorizeCallback(activity, requestCode, resultCode, data);
                    }
                });
                wbApi.authorize(activity, new WbAuthListener() {
                    @Override
                    public void onComplete(Oauth2AccessToken token) {
                        if (callback != null) {
                            SocialPlugin.AuthResult auth = new SocialPlugin.AuthResult();
                            auth.uid = token.getUid();
                            auth.expiresTime = token.getExpiresTime();
                            // phoneNum is always empty. The token supplies the uid, expiry, screen
                            // name, refresh token and access token.
                            auth.phoneNum = "";
                            auth.screenName = token.getScreenName();
                            auth.refreshToken = token.getRefreshToken();
                            auth.token = token.getAccessToken();
                            callback.callback(auth, null);
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        if (callback != null) {
                            String errMsg = error != null ? error.errorDetail : "";
                            callback.callback(null, activity.getString(R.string.plugin_weibo_sso_fail, errMsg));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) callback.callback(null, activity.getString(R.string.plugin_weibo_sso_cancel));
                    }
                });
            }
        });
    }

    public boolean isInstalled(PluginActivity activity) {
        // initSdk assigns wbApi synchronously before registration finishes, so the query below
        // runs even while registration is pending. The empty listener discards the init result.
        if (wbApi == null) {
            initSdk(activity, new ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean obj) {

                }
            });
        }
        return wbApi.isWBAppInstalled();
    }

    public void login(JSONObject options, PluginActivity context, PluginCallback completion) {
        // A null completion passes a null callback, which authorize checks before every reply, so
        // the login still runs but no result is reported.
        authorize(context, completion != null ? new BiCallback<SocialPlugin.AuthResult, String>() {
            @Override
            public void callback(SocialPlugin.AuthResult auth, String msg) {
                if (auth != null) {
                    CallbackHelper.send(auth, completion);
                } else {
                    // Failures become PluginError code 1, carrying the failure or cancel text.
                    CallbackHelper.send(new PluginError(1, msg), completion);
                }
            }
        } : null);
    }

    public void installed(JSONObject options, PluginActivity context, PluginCallback completion) {
        CallbackHelper.send(isInstalled(context), completion);
    }

    public void share(JSONObject options, PluginActivity context, PluginCallback completion) {
        // Adapts share results: err is null on success or the failure text otherwise, and is
        // passed straight to CallbackHelper.send.
        SimpleCallback<String> resultCb = new SimpleCallback<String>() {
            @Override
            public void callback(String err) {
                CallbackHelper.send(err, completion);
            }
        };
        // Exactly one share kind runs, chosen by the first key present in the order i, v, w, j, s.
        // With none of them, plain text is shared. E.g. options holding both "v" and "w" share the
        // video.
        String text = options.optString("text");
        JSONObject data;
        //图片
        data = options.optJSONObject("i");
        if (data != null) {
            shareImage(context, text, data.optString("imageUrl"),resultCb);
            return;
        }
        //视频
        data = options.optJSONObject("v");
        if (data != null) {
            shareVideo(context, text, data.optString("videoUrl"),resultCb);
            return;
        }
        //网页连接
        data = options.optJSONObject("w");
        if (data != null) {
            shareWebpage(context,
                    text,
                    data.optString("title"),
                    data.optString("desc"),
                    data.optString("imgUrl"),
                    data.optString("link"),resultCb);
            return;
        }
        //图集
        data = options.optJSONObject("j");
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("images");
            ArrayList<String> imagesArr = new ArrayList<>();
            // Blank entries are dropped. An empty or missing list yields a zero-length array,
            // which shareImages answers with "imageUrls required".
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String imagePath = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(imagePath)) {
                        imagesArr.add(imagePath);
                    }
                }
            }
            String[] images = new String[imagesArr.size()];
            imagesArr.toArray(images);
            shareImages(context, text, images,resultCb);
            return;
        }
        //不支持
        data = options.optJSONObject("s");
        if (data != null) {
            shareUnsupported(context, data.optString("imageUrl"), data.optString("videoUrl"),resultCb);
            return;
        }
        //仅文本
        shareText(context, text,resultCb);
    }
}
