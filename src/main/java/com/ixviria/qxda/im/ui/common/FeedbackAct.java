/*
 * Runs a complaint form for a person or group whose id, type and name arrive as intent extras. The
 * user picks a complaint type from a spinner, writes an optional description and picks up to six
 * images. The images sit in a four-column grid that ends in a "+" placeholder item. Submitting
 * needs a type and at least one image. It then uploads the images one at a time, keeping each
 * returned url in that image's custom data, and posts the type, description, urls and reporter
 * details to the company server. mediaList holds the picked images, and the adapter mirrors it
 * plus the placeholder.
 */
package com.ixviria.qxda.im.ui.common;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import cn.wildfirechat.message.MessageContentMediaType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.UploadMediaCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.lorrivex.sunflower.uniqueadapter.library.OnItemClickListener;
import com.lorrivex.sunflower.uniqueadapter.library.OnItemLongClickListener;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.common.LayoutManagers;
import com.prilara.im.base.permission.PermissionHelper;
import com.prilara.im.kit.BaseActivity;
import com.prilara.im.kit.net.HttpCallback;
import com.prilara.im.kit.net.HttpHelper;
import com.prilara.im.kit.utils.PictureStyleUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.utils.GlideEngine;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.SettingsLauncher;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.kit.mm.MMPreviewActivity;
import com.prilara.im.kit.mm.MediaEntry;
import com.prilara.im.kit.AppResource;
import com.prilara.im.kit.user.UserViewModel;
import app.permission.callback.PermissionCallback;
import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.im.BaseApplication;
import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.CompanyServerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

import urls.ApiUrls;
import items.MediaItem;
import json.JsonUtils;

/**
 * 投诉反馈界面
 * 使用RecyclerView 实现图片展示
 */
public class FeedbackAct extends BaseActivity implements OnItemClickListener<MediaItem>, OnItemLongClickListener<MediaItem> {

    // 最大选择图片数量
    private static final int MAX_IMAGE_COUNT = 6;
    // 描述最大字数
    private static final int MAX_DESC_LENGTH = 200;

    // 添加按钮占位图片（+号图片）
    protected LocalMedia addPlaceholder;
    // 图片列表（UI 展示）
    protected RecyclerView recyclerView;
    // 适配器
    protected BaseRvAdapter<MediaItem> adapter;

    // 图片列表
    protected ArrayList<LocalMedia> mediaList = new ArrayList<>();
    // 选择的图片列表（发送前）
    public List<LocalMedia> selectedMedia;

    /**
     * Null until the spinner reports a selection, and set to "" when the hint row is chosen.
     * submit treats both the same because StringUtils.isEmpty rejects null and "".
     */
    private String reportType; // 投诉类型

    private EditText descEdit;           // 描述输入框
    private TextView imageCountText;     // 图片数量显示
    private TextView descCounter;        // 文字计数器
    private Button submitButton;         // 提交按钮
    private Spinner typeSpinner;         // 选择投诉类型

    /**
     * Captured from the edit box when submit passes validation, and read later by submitComplaint
     * once all uploads finish.
     */
    private String desc; // 描述

    /**
     * Non-null only while an upload or post chain is running. closeLoadingDialog resets it to
     * null, so the next submit builds a fresh dialog.
     */
    private MaterialDialog loadingDialog; //加载框
    /**
     * These three extras are copied as they are into the complaint payload. If the intent lacks
     * them they stay null and are sent as null.
     */
    private String complaintId;          // 被投诉 ID
    private String complaintType;        // 被投诉时候时群ID还是用户ID
    private String complaintName;        // 被投诉时候时群名称还是用户昵称
    /**
     * Refilled by each submitComplaint call and passed by reference as the "images" entry of the
     * request map.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // The layout must contain the views looked up in initView and initRecyclerView, or those
        // calls return null.
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {
        // rebuildAdapter, reached below, writes to imageCountText, so this setup relies on
        // initView having already assigned the views.
        super.initData();
        setTitle(R.string.complaint_title);

        // 创建 “+” 按钮占位图
        addPlaceholder = new LocalMedia();
        // This literal path is the sentinel that every click, long-click, preview and submit check
        // compares against to tell the placeholder from a real image. All those comparisons must
        // use the same string.
        addPlaceholder.setPath("add_img_default");
        // recyclerView 初始化
        initRecyclerView(this);

        // 将图片显示UI初始化（展示为+号）
        rebuildAdapter();
    }

    @Override
    protected void initListener() {
        // The spinner, edit box and button used here are assigned in initView, so they must be set
        // before this runs.
        super.initListener();
        // 投诉类型下拉选择
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter is built from the same complaint_types array, so a position
                // maps straight to its label. For example, position 2 stores types[2], and
                // position 0 is the hint row.
                if (position > 0) { // 0为提示项
                    String[] types = getResources().getStringArray(R.array.complaint_types);
                    reportType = types[position];
                } else {
                    // Clearing the type when the hint is re-selected makes submit reject the form
                    // again.
                    reportType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 描述输入框字数限制
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, for example 37 characters gives "37/200".
                // It only updates the label and does not change the text.
                descCounter.setText(s.length() + "/" + MAX_DESC_LENGTH);
            }
        });

        // 提交按钮点击监听
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView() {
        super.initView();
        // Extras are read before the views so the complaint target is known however the view setup
        // goes.
        if (getIntent() != null) {
            complaintId = getIntent().getStringExtra("complaint_id_key");
            complaintType = getIntent().getStringExtra("complaint_type_key");
            complaintName = getIntent().getStringExtra("complaint_name_key");
        }

        // 初始化控件
        descEdit = findViewById(R.id.et_desc);
        imageCountText = findViewById(R.id.tv_image_count);
        descCounter = findViewById(R.id.tv_desc_count);
        submitButton = findViewById(R.id.btn_submit);
        typeSpinner = findViewById(R.id.sp_report_type);

        // 设置 Spinner 下拉选项
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.complaint_types, android.R.layout.simple_spinner_item);
        // The drop-down rows use the platform's standard dropdown item layout, while the closed
        // spinner uses simple_spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView(Context context) {
        recyclerView = findViewById(R.id.rv_images);

        // 设置布局管理器
        recyclerView.setLayoutManager(LayoutManagers.grid(4).create(context));

        // 初始化适配器
        adapter = new BaseRvAdapter<MediaItem>() {
        };
        // The grid's own size does not depend on its contents, so item changes need not trigger a
        // relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // 点击事件：选择图片 或 预览图片
        adapter.setOnItemClickListener(this);
        // 长按事件：删除图片
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * 提交按钮点击事件
     */
    private void onSubmitClick(View v) {
        // Validation and the whole upload chain start from submit.
        submit();
    }

    /**
     * 点击，选择照片、预览照片
     */
    @Override
    public void onItemClick(View view, MediaItem item) {
        // 点击 + 号按钮，打开相册选择图片
        if ("add_img_default".equals(item.media.getPath())) {
            // Remaining slots. For example, with 4 images picked, count is 2 and the gallery
            // allows at most 2 more. With 6 picked nothing opens, and the placeholder is not shown
            // at that point anyway.
            int count = MAX_IMAGE_COUNT - mediaList.size(); // 最多选择 6 张
            if (count > 0) {
                // The picker is configured for images only, multiple selection and no camera tile,
                // with the engines below for compression, loading, sandbox copies and permissions.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())// 选择图片
                        .setSelectorUIStyle(PictureStyleUtils.createStyle(this)) // 设置主题
                        .setSelectionMode(SelectModeConfig.MULTIPLE)// 多选
                        .setMaxSelectNum(count) // 设置最多选择张数
                        .isFilterSizeDuration(true)
                        .isDisplayCamera(false)
                        .setCompressEngine(new CompressFileEngine() { // 设置图片压缩
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                // Luban compresses each chosen uri. ignoreBy(1024) leaves files
                                // under that size threshold uncompressed. Results are reported per
                                // source through the picker's key-value callback.
                                Luban.with(context).load(source).ignoreBy(1024).setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            // Maps the original source to the compressed file's
                                            // absolute path so the picker can use the smaller
                                            // file.
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            // On failure the source is reported with a null path,
                                            // so the picker gets no compressed file for it.
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                            }
                        })
                        .setImageEngine(GlideEngine.createGlideEngine())// 设置图片加载引擎
                        .setSandboxFileEngine(new UriToFileTransformEngine() { // 将文件复制到沙盒目录
                            @Override
                            public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
                                if (call != null) {
                                    // The picker receives, for each source path, the path of the
                                    // copy placed in the app's sandbox.
                                    call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
                                }
                            }
                        })
                        .setPermissionsInterceptListener(new OnPermissionsInterceptListener() { // 自定义权限
                            @Override
                            public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener call) {
                                // Picker permission requests go through the app's own helper,
                                // which shows its title and description before asking.
                                PermissionHelper.with(FeedbackAct.this)
                                        .permissions(permissionArray)
                                        .title(getString(R.string.media_permission_title))
                                        .description(getString(AppResource.string.media_permission_desc))
                                        .callback(new PermissionCallback() {
                                            @Override
                                            public void onGrantedReadMediaVisualUserSelected() {
                                                // Partial media access, where the user selected only
                                                // some visual media, is treated as a grant, the same
                                                // as full access below.
                                                call.onCall(permissionArray, true);
                                            }

                                            @Override
                                            public void onPermissionGranted() {
                                                call.onCall(permissionArray, true);
                                            }

                                            @Override
                                            public void onPermissionDenied() {
                                                // On denial the dialog's positive button opens the
                                                // app's system settings page. The negative button
                                                // only closes the dialog, and the picker callback is
                                                // not invoked.
                                                new MaterialDialog.Builder(FeedbackAct.this)
                                                        .content(getString(R.string.permission_denied_tip))
                                                        .negativeText(getString(R.string.permission_denied_cancel))
                                                        .onPositive((dialog, which) -> {
                                                            dialog.dismiss();
                                                            SettingsLauncher.openAppSettings(fragment.getContext());
                                                        })
                                                        .positiveText(getString(R.string.permission_denied_confirm))
                                                        .cancelable(true)
                                                        .show();
                                            }
                                        })
                                        .request();
                            }

                            @Override
                            public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                                // Lets the picker skip the request when the permissions are
                                // already held.
                                return PermissionChecker.checkSelfPermission(FeedbackAct.this, permissionArray);
                            }
                        })
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // An empty or null result leaves mediaList unchanged.
                                if (result == null || result.isEmpty()) {
                                    Toast.makeText(FeedbackAct.this, "图片为空...", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Merges old and new picks. Existing images with a usable path
                                // keep their order and are indexed by path so a re-picked image is
                                // not added twice. For example, 3 existing images plus 3 results,
                                // one a duplicate, gives 5.
                                ArrayList<LocalMedia> newMedias = new ArrayList<>();
                                Map<String, LocalMedia> newPaths = new HashMap<>();
                                for (LocalMedia mine : mediaList) {
                                    if (!TextUtils.isEmpty(mine.getAvailablePath())) {
                                        newMedias.add(mine);
                                        newPaths.put(mine.getAvailablePath(), mine);
                                    }
                                }
                                for (LocalMedia mine : result) {
                                    //本来已经有6张图片了，再选择新的，就不再添加了
                                    if (newMedias.size() >= 6) {
                                        break;
                                    }
                                    if (newPaths.containsKey(mine.getAvailablePath())) {
                                        continue;
                                    }
                                    newMedias.add(mine);
                                }
                                // mediaList is refilled in place rather than replaced, so any
                                // holder of the same list reference sees the update.
                                mediaList.clear();
                                mediaList.addAll(newMedias);

                                // 刷新适配器
                                refreshAdapter(FeedbackAct.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        } else {
            // Builds the preview list from the grid's real images in grid order, skipping the
            // placeholder.
            List<MediaEntry> previewImages = new ArrayList<>();
            MediaEntry selectedImage = new MediaEntry();
            for (MediaItem imageItem : adapter.getItems()) {
                if ("add_img_default".equals(imageItem.media.getPath())) {
                    continue;
                }
                MediaEntry mmFileInfo = new MediaEntry();
                mmFileInfo.setType(0);
                mmFileInfo.setMediaUrl(imageItem.media.getAvailablePath());
                mmFileInfo.setThumbnailUrl(imageItem.media.getAvailablePath());
                previewImages.add(mmFileInfo);
                // Identity comparison picks the tapped grid item. If nothing matches, indexOf
                // returns -1 for the fresh placeholder entry.
                if (imageItem == item) {
                    selectedImage = mmFileInfo;
                }
            }
            int currentIndex = previewImages.indexOf(selectedImage);
            // Opens the viewer at the tapped image's position among the real images.
            MMPreviewActivity.previewMedia(this, previewImages, currentIndex, false);
        }
    }

    /**
     * 长按事件：删除图片
     */
    @Override
    public boolean onItemLongClick(View view, MediaItem item) {
        // 不能删除默认的 + 按钮
        if ("add_img_default".equals(item.media.getPath())) {
            // Long-press on the placeholder is consumed without any dialog, so it can never be
            // deleted.
            return true;
        }

        // 弹窗确认是否删除
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确认要删除吗？")
                .cancelable(true)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> removeMediaItem(item, dialog, which))
                .build()
                .show();

        // Returning true consumes the long-press so no click also fires.
        return true;
    }

    /**
     * 删除图片并更新 UI
     */
    private void removeMediaItem(MediaItem item, MaterialDialog dialog, DialogAction which) {
        // The same LocalMedia is removed from both the adapter and mediaList, keeping them in
        // step. updateAddButton then restores the placeholder. For example, 6 images and no
        // placeholder become 5 images plus "+".
        adapter.removeItem(item);
        mediaList.remove(item.media);
        updateAddButton(); // 更新 “+” 号按钮位置
    }

    /**
     * 提交投诉内容
     */
    private void submit() {
        // 校验投诉类型
        if (StringUtils.isEmpty(reportType)) {
            // Type is checked first. Without one, neither images nor description are examined.
            ToastUtils.INSTANCE.showToast(this, "请选择投诉类型");
            return;
        }

        // 获取输入内容
        desc = descEdit.getText().toString();

        // 整理图片列表（排除默认的 “+” 按钮）
        selectedMedia = new ArrayList<>();
        // Images are taken from the adapter rather than mediaList. The LocalMedia objects are
        // shared, so urls stored by an earlier failed attempt carry over to this new list.
        for (MediaItem item : adapter.getItems()) {
            LocalMedia localMedia = item.media;
            if ("add_img_default".equals(localMedia.getPath())) {
                continue;
            }
            selectedMedia.add(localMedia);
        }

        // 校验是否有图片
        if (selectedMedia == null || selectedMedia.size() <= 0) {
            // At least one image is required, and the description may be empty.
            ToastUtils.INSTANCE.show(this, R.string.complaint_image_required);
            return;
        }

        // 标记上传状态并开始上传图片
        markUploadStatus();
    }

    /**
     * 更新 “+” 按钮位置（超出6张后移除占位图）
     */
    private void updateAddButton() {
        // Keeps at most one placeholder, always last. An empty grid gets one. A trailing
        // placeholder is dropped once the grid holds more than six items, that is six images plus
        // "+". A grid ending in an image gets one only when it holds fewer than six. For example,
        // 3 images give 4 items, while 6 images give 6 items with no placeholder.
        int count = adapter.getItemCount();
        if (count == 0) {
            adapter.addItem(new MediaItem(addPlaceholder), false);
        } else {
            int lastIndex = count - 1;
            MediaItem lastItem = adapter.getItem(lastIndex);
            if ("add_img_default".equals(lastItem.media.getPath())) {
                if (count > MAX_IMAGE_COUNT) {
                    adapter.removeItem(lastItem, false);
                }
            } else {
                if (count < MAX_IMAGE_COUNT) {
                    adapter.addItem(new MediaItem(addPlaceholder), false);
                }
            }
        }
        // One full refresh covers whichever add or remove happened above.
        adapter.notifyDataSetChanged();
        // 更新图片数量标签
        imageCountText.setText(getString(R.string.complaint_image_count, mediaList.size()));
    }

    /**
     * 重建适配器（初始化图片显示）
     */
    private void rebuildAdapter() {
        // Rebuilds the grid entirely from mediaList and then lets updateAddButton decide on the
        // placeholder, so the grid is derived from the list and never edited separately after a
        // pick.
        adapter.clear();
        for (LocalMedia localMedia : mediaList) {
            adapter.addItem(new MediaItem(localMedia), false);
        }
        // 添加 + 按钮
        updateAddButton();
    }

    /**
     * 刷新 Adapter
     */
    static void refreshAdapter(FeedbackAct activity) {
        // Static entry point used from the picker's result callback to rebuild the grid on this
        // activity.
        activity.rebuildAdapter();
    }

    /**
     * 上传图片
     */
    private void uploadPendingImages() {
        // Each step of the upload chain re-enters here, and the null check keeps a single
        // non-cancelable dialog open across all of them.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content("提交中...")
                    .progress(true, 10)
                    .cancelable(false)
                    .build();
            loadingDialog.show();
        }
        LocalMedia localMedia = null;
        // Uploads run one at a time: this picks the first image without a url (its custom data),
        // and each success re-enters here through continueUpload until none is left, then
        // the complaint is sent.
        for (LocalMedia req : selectedMedia) {
            if (StringUtils.isEmpty(req.getCustomData())) {
                localMedia = req;
                break;
            }
        }
        // No image is left without a url, so every upload is done (or none was needed) and the
        // complaint is posted. The dialog stays open for the post.
        if (localMedia == null) {
            submitComplaint();
            return;
        }
        // A final copy is needed for the anonymous callback to capture.
        LocalMedia finalLocalMedia = localMedia;
        // Uploads the image's local file through the chat SDK as a general media type. The
        // callback receives the hosted url or an error code.
        ChatManager.Instance().uploadMediaFile(localMedia.getAvailablePath(), MessageContentMediaType.GENERAL.getValue(), new UploadMediaCallback() {
            @Override
            public void onSuccess(String url) {
                // Storing the url in custom data both marks the image as done for the next pass of
                // the loop and supplies the value submitComplaint collects.
                finalLocalMedia.setCustomData(url);
                continueUpload(FeedbackAct.this);
            }

            @Override
            public void onProgress(long uploaded, long total) {

            }

            @Override
            public void onFail(int errorCode) {
                // The chain stops here; the image still has no url, so a later submit uploads it
                // again.
                ToastUtils.INSTANCE.showToast(FeedbackAct.this, "图片上传失败~");
                closeLoadingDialog();
            }
        });
    }

    /**
     * 标记上传状态
     */
    private void markUploadStatus() {
        // Images that already carry a url (their custom data) from an earlier attempt are not
        // uploaded again; only images without one are queued.
        uploadPendingImages();
    }

    /**
     * Static re-entry point so the upload callback can start the next pass of the chain.
     */
    static void continueUpload(FeedbackAct activity) {
        activity.uploadPendingImages();
    }

    /**
     * Assigns the complaint type directly, bypassing the spinner listener.
     */
    static void setReportType(FeedbackAct feedbackAct, String reportType) {
        feedbackAct.reportType = reportType;
    }

    /**
     * Exposes the counter label for code outside the instance.
     */
    static TextView getDescCounter(FeedbackAct feedbackAct) {
        return feedbackAct.descCounter;
    }

    /**
     * Dismissing and nulling together lets the next uploadPendingImages create a new dialog
     * instead of reusing a dismissed one.
     */
    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 提交投诉到服务器
     */
    public void submitComplaint() {
        // Collects the hosted urls in selectedMedia order. When reached from uploadPendingImages
        // every image already has one, so all are included.
        imageUrls.clear();
        for (LocalMedia mine : selectedMedia) {
            if ("add_img_default".equals(mine.getPath())) {
                continue;
            }
            if (TextUtils.isEmpty(mine.getCustomData())) {
                continue;
            }
            imageUrls.add(mine.getCustomData());
        }
        // Insertion-ordered map serialized by HttpHelper as the request body.
        Map<String, Object> resultMap = new ArrayMap<>();

        CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // Without company info there is no host to post to, so the request is not sent and the
        // loading dialog is closed.
        if (companyServerInfo == null) {
            closeLoadingDialog();
            ToastUtils.INSTANCE.showToast(this, "公司信息为空");
            return;
        }
        // The reporter is identified by company code plus, when available, the signed-in user's
        // mobile number.
        resultMap.put("companyCode", companyServerInfo.companyCode);
        UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        UserInfo user = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        // getUserInfo with false may return null. In that case reporterMobile is left out of the
        // payload rather than sent as null.
        if (user != null) {
            resultMap.put("reporterMobile", user.mobile);
        }
        resultMap.put("complainedIdType", complaintType);
        resultMap.put("complainedId", complaintId);
        resultMap.put("nickname", complaintName);
        resultMap.put("reportType", reportType);
        // Passes the imageUrls field itself, which the next submitComplaint call will clear and
        // refill.
        resultMap.put("images", imageUrls);
        // The description key is sent only when text was entered.
        if (StringUtils.isNotEmpty(desc)) {
            resultMap.put("desc", desc);
        }
        // Posts to the complaint endpoint built from the company's app server host. Both callbacks
        // close the dialog unless the activity is gone.
        HttpHelper.post(ApiUrls.complaintUrl(companyServerInfo.appServerHost), resultMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // If the activity has finished, the response is ignored and no dialog or toast is
                // shown on a dead window.
                if(!AppSettings.isActivityAlive(FeedbackAct.this)){
                    return;
                }
                // A body that fails to parse yields null and falls to the generic failure toast
                // below.
                CommonResult<String> result
                        = JsonUtils.fromJson(s, new TypeToken<CommonResult<String>>() {
                }.getType());
                closeLoadingDialog();
                // Only a successful result shows the confirmation, and its button closes the
                // screen. Any other outcome keeps the form, and its uploaded urls, for another
                // submit.
                if (result != null && result.isSuccess()) {
                    new MaterialDialog.Builder(FeedbackAct.this)
                            .content("投诉已提交")
                            .cancelable(true)
                            .positiveText("确定")
                            .onPositive((dialog, which) -> finishActivity(dialog, which))
                            .build().show();
                }else{
                    if (result != null) {
                        // Shows the server's own message for a rejected complaint.
                        ToastUtils.INSTANCE.showToast(FeedbackAct.this, result.getMessage());
                    } else {
                        ToastUtils.INSTANCE.showToast(FeedbackAct.this, "投诉提交失败");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Network or HTTP failures show the helper's message, and the form stays open for
                // a retry.
                if(!AppSettings.isActivityAlive(FeedbackAct.this)){
                    return;
                }
                closeLoadingDialog();
                ToastUtils.INSTANCE.showToast(FeedbackAct.this, message);
            }

            // Closes the complaint screen once the user acknowledges the success dialog.
            private void finishActivity(MaterialDialog dialog, DialogAction which){
                finish();
            }

        });
    }

}
