/*
 * Uploads local images to a fixed server endpoint and reports the outcome to a caller-supplied
 * callback. uploadImages prepares the files on a background thread and builds one request entity
 * holding a type parameter and a JPEG part per file. It then passes the entity through a Handler
 * to uploadImageHandler under request id 6000. This object is that handler's error listener and
 * result callback: onResultHandler forwards only results carrying a non-empty url list, and
 * failures show a toast. Both the success and error paths clear the photo cache directories.
 */
package com.eltetor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEncode;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.entity.LReqFile;
import com.ZalvoLix.entity.LReqFileType;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.UploadImageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadUtils implements MHandler.OnErroListener, ILHandlerCallback {

    private Context context;
    /**
     * 普通图片
     */
    public static final String IMAGE_TYPE_OTHER = "image";
    /**
     * 特殊图片
     */
    public static final String IMAGE_TYPE_SPACIAL = "1";

    /**
     * The upload handler reports back to this instance, and the caller's callback is reached only
     * through onResultHandler after the reply has been checked.
     */
    public FileUploadUtils(Context context, ILHandlerCallback ilHandlerCallback) {
        this.context = context;
        uploadImageHandler = new UploadImageHandler();
        uploadImageHandler.setOnErroListener(this);
        uploadImageHandler.setILHandlerCallback(this);
        this.ilHandlerCallback = ilHandlerCallback;
    }

    private ILHandlerCallback ilHandlerCallback;

    public void uploadImages(final List<String> path, final boolean shouldCompressImage, final String imageType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> imageFileList = new ArrayList<>();
                List<String> imagePaths = new ArrayList<String>();
                // Works on a copy, so replacing entries with compressed paths never alters the
                // caller's list.
                imagePaths.addAll(path);
                for (int i = 0; i < imagePaths.size(); i++) {
                    // Compression happens only when it was requested and external storage is
                    // available; otherwise the original path is uploaded unchanged.
                    if (shouldCompressImage && SDCardUtils.isSDCardEnable()) {
                        imagePaths.set(i, PictureUtils
                                .compressImageFromFile(context, imagePaths.get(i)));
                    }
                    File file = new File(imagePaths.get(i));
                    imageFileList.add(file);
                }
                Map<String, String> addition_params = new HashMap<>();
                //这个type取值：1.image 2.1
                addition_params.put("type", imageType);
                List<LReqFile> reqFileList = new ArrayList<>();
                for (File file : imageFileList) {
                    // 一、传入文件名字
                    // 二、传入上传的文件
                    // 三、传入文件的类型
                    LReqFile reqFile = new LReqFile(file.getName(), file, LReqFileType.JPEG);
                    reqFileList.add(reqFile);
                }
                // 一、传入上传的服务器路径
                // 二、传入添加的参数键值对
                // 三、第三个参数直接填null
                // 四、传入上传的文件
                // 五、传入文件的编码格式
                LReqEntity entity = new LReqEntity("http://api.example:7082/web-imageInterface/upload.do",
                        addition_params, null, reqFileList, LReqEncode.UTF8);
                // The request is issued from the Handler's thread rather than this worker thread;
                // the message's what value is not read by the callback.
                handler.obtainMessage(0, entity).sendToTarget();
            }
        }).start();
    }

    /**
     * Created with the looper-less constructor, so it is bound to the looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 6000 is the request id that onResultHandler checks before it treats the reply as an
            // upload result.
            uploadImageHandler.request((LReqEntity) msg.obj, 6000);
            return true;
        }
    });
    // 图片上传
    private UploadImageHandler uploadImageHandler;

    /**
     * 请求出错
     */
    @Override
    public void work4Error(int requestId) {
        T.ss("图片上传失败");
        try {
            ((LActivity) context).dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteCache();
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // Runs first, so the cache is cleared on every reply, whether it succeeded or not.
        deleteCache();

         if (requestId == 6000) {
            // Success requires a result object and arg1 equal to 0. Replies for other request ids
            // are ignored without a toast.
            if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                // 执行成功

                // 一、获取返回的对象，并强转成相应实体
                UploadImageResult resp = (UploadImageResult) msg.getObj();
                // 二、处理相应逻辑

                if (resp.urls != null && resp.urls.size() > 0) {
                    //回调
                    if (ilHandlerCallback != null) {
                        ilHandlerCallback.onResultHandler(msg, requestId);
                    }
                    return;
                }

            }
            // Reached when the reply failed, carried no object, or had a null or empty url list.
            T.ss("图片上传失败");
        }
    }

    private void deleteCache() {
        // 删除所有拍照或剪切后的图片缓存
        PictureUtils.deleteFile(PictureUtils.getTakePhotoDir(context));
        PictureUtils.deleteFile(PictureUtils.getTakeHeadPhotoDir(context));
    }
}
