/*
 * Shows one user's profile and, depending on who is looking, offers chat, a friend invite, calls,
 * alias and gender edits, avatar replacement, a QR code and, inside a group, mute and removal
 * controls. The factory packs the user, group and company values into the arguments. onCreate
 * reads them back, and onCreateView binds views, wires clicks and then runs setupContent, which
 * picks the layout for self, friend or stranger. Cached user and group data is painted at once,
 * and view-model LiveData observers repaint the views when newer user info, group info or avatar
 * results arrive. Group actions rely on the groupInfo field, which setupContent fills only when a
 * group id is present and showGroupInfo is set.
 */
package com.prilara.im.kit.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.permission.callback.PermissionCallback;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.utils.GlideEngine;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.SettingsLauncher;
import com.prilara.im.base.permission.PermissionHelper;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.kit.AppResource;
import com.prilara.im.kit.ChatUIKit;
import com.prilara.im.kit.Config;
import com.prilara.im.kit.KitConstants;
import com.prilara.im.kit.common.ResultWrapper;
import com.prilara.im.kit.contact.ContactViewModel;
import com.prilara.im.kit.contact.newfriend.InviteFriendActivity;
import com.prilara.im.kit.conversation.ConversationActivity;
import com.prilara.im.kit.group.GroupMemberMessageHistoryActivity;
import com.prilara.im.kit.group.GroupViewModel;
import com.prilara.im.kit.mm.MMPreviewActivity;
import com.prilara.im.kit.qrcode.QRCodeActivity;
import com.prilara.im.kit.third.utils.DensityUtils;
import com.prilara.im.kit.third.utils.ImageFileUtils;
import com.prilara.im.kit.utils.ImageCropEngine;
import com.prilara.im.kit.utils.PictureStyleUtils;
import com.prilara.im.kit.widget.OptionItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * Profile fragment that must be built through newInstance, because onCreate reads every value from
 * the argument bundle without a null check.
 */
public class UserProfileFragment extends Fragment {
    private static final int REQUEST_GALLERY = 100;

    /**
     * Request code checked in onActivityResult: an OK result under this code that carries a
     * non-empty "avatarUrl" extra leads to uploadAvatar.
     */
    private static final int REQUEST_AVATAR_EDIT = 101;

    /**
     * The person this profile is about. onUserListChanged replaces it when a newer copy with the
     * same uid arrives, so later clicks use the latest data.
     */
    private UserInfo userInfo;

    /**
     * Optional group context. When it is non-empty, the group message history row appears, and
     * bindUserInfo looks the user up in this group so a group alias can show.
     */
    private String groupId;
    /**
     * Company values from the arguments, already filled from AppSettings in newInstance when the
     * caller gave none. bindUserInfo writes each one only when it is non-empty.
     */
    private String companyName;
    private String companyCode;

    /**
     * Read from the "boolean_key" argument. When true and a group id is set, setupContent loads
     * group info, which drives the mute controls.
     */
    private boolean showGroupInfo;

    private UserViewModel userViewModel;

    private ContactViewModel contactViewModel;

    private GroupViewModel groupViewModel;

    private GroupInfo groupInfo;

    /**
     * True while a mute or allow request is in flight, so repeated taps on the mute row are
     * ignored. onMuteResult clears it after success and after failure.
     */
    boolean muteRequestPending = false;

    private ImageView avatarImage;

    private TextView nameText;

    private TextView aliasText;

    private TextView displayNameText;

    private TextView groupAliasText;

    private TextView groupNameText;

    private TextView groupTagText;

    private ImageView avatarThumb;

    private OptionItemView nameItem;
    private OptionItemView displayNameItem;
    private OptionItemView companyCodeItem;
    private OptionItemView companyNameItem;
    private OptionItemView genderItem;
    private OptionItemView aliasItem;

    private OptionItemView groupOptionItem;

    /**
     * The clickable mute row. The muteOptionLayout around the controls is shown by
     * refreshGroupMemberState only to an owner or manager viewing an ordinary member.
     */
    private LinearLayout muteLayout;

    private LinearLayout muteOptionLayout;

    private OptionItemView qrCodeItem;

    private LinearLayout adminActionsLayout;

    private LinearLayout selfActionsLayout;

    private OptionItemView removeMemberItem;

    /**
     * Checked means the member currently cannot speak. muteMember derives the requested state from
     * it, and onMuteResult flips it only after the request succeeds.
     */
    private SwitchMaterial muteSwitch;

    private View lineView;

    private View aliasDivider;
    private View adminDivider;

    /**
     * Bound to the chat button view in bindViews. It is hidden on the viewer's own profile and for
     * non-friends, except for the service account.
     */
    private View adminRow;

    private Button actionButton;

    private TextView hintText;

    /**
     * Must run after bindViews, because the last three listeners are set on fields that bindViews
     * assigns and would be null before it. The display name row and the alias row both lead to
     * editAlias.
     */
    private void bindClickListeners(View root) {
        root.findViewById(AppResource.id.chatButton).setOnClickListener(this::onConversationClick);
        root.findViewById(AppResource.id.moreButton).setOnClickListener(this::onMoreClick);
        root.findViewById(AppResource.id.aliasOptionItemView).setOnClickListener(this::onAliasClick);
        root.findViewById(AppResource.id.displayNameOptionItemView).setOnClickListener(this::onNameClick);
        root.findViewById(AppResource.id.genderOptionItemView).setOnClickListener(this::onGenderClick);
        root.findViewById(AppResource.id.groupMessagesOptionItemView).setOnClickListener(this::onMessageHistoryClick);
        root.findViewById(AppResource.id.portraitImageView).setOnClickListener(this::onAvatarClick);
        root.findViewById(AppResource.id.inviteButton).setOnClickListener(this::onInviteClick);
        root.findViewById(AppResource.id.qrCodeOptionItemView).setOnClickListener(this::onQrCodeClick);
        companyNameItem.setOnClickListener(UserProfileFragment::onCompanyNameClick);
        muteLayout.setOnClickListener(this::onMuteClick);
        removeMemberItem.setOnClickListener(this::onRemoveClick);
    }

    /**
     * Only looks the views up. setupContent and bindUserInfo decide visibility and text later.
     */
    private void bindViews(View root) {
        avatarImage = root.findViewById(AppResource.id.avatarImageView);
        displayNameText = root.findViewById(AppResource.id.displayNameTextView);
        aliasText = root.findViewById(AppResource.id.aliasTextView);
        groupAliasText = root.findViewById(AppResource.id.groupAliasTextView);
        nameText = root.findViewById(AppResource.id.nameTextView);
        adminRow = root.findViewById(AppResource.id.chatButton);
        actionButton = root.findViewById(AppResource.id.inviteButton);
        hintText = root.findViewById(AppResource.id.hintTextView);
        aliasItem = root.findViewById(AppResource.id.aliasOptionItemView);
        groupOptionItem = root.findViewById(AppResource.id.groupMessagesOptionItemView);
        qrCodeItem = root.findViewById(AppResource.id.qrCodeOptionItemView);
        groupTagText = root.findViewById(AppResource.id.tagTextView);
        lineView = root.findViewById(AppResource.id.lineView);
        aliasDivider = root.findViewById(AppResource.id.aliasDividerView);
        adminDivider = root.findViewById(AppResource.id.actionsDividerView);
        companyCodeItem = root.findViewById(AppResource.id.companyCodeOptionItemView);
        companyNameItem = root.findViewById(AppResource.id.companyNameOptionItemView);
        displayNameItem = root.findViewById(AppResource.id.displayNameOptionItemView);
        nameItem = root.findViewById(AppResource.id.nameOptionItemView);
        genderItem = root.findViewById(AppResource.id.genderOptionItemView);
        avatarThumb = root.findViewById(AppResource.id.portraitImageView);
        selfActionsLayout = root.findViewById(AppResource.id.selfActionsLayout);
        adminActionsLayout = root.findViewById(AppResource.id.otherActionsLayout);
        muteOptionLayout = root.findViewById(AppResource.id.muteOptionLayout);
        groupNameText = root.findViewById(AppResource.id.groupNameTextView);
        muteSwitch = root.findViewById(AppResource.id.muteSwitch);
        muteLayout = root.findViewById(AppResource.id.muteLayout);
        removeMemberItem = root.findViewById(AppResource.id.removeMemberOptionItemView);
    }

    /**
     * The view models are scoped to this fragment through ViewModelProvider(this), so they last as
     * long as the fragment rather than the host activity.
     */
    private void setupContent() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        contactViewModel = new ViewModelProvider(this).get(ContactViewModel.class);
        groupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);

        // Three exclusive layouts. On the viewer's own profile, chat, invite, hint and alias rows
        // are hidden and the self actions shown. A friend gets the chat row and the other actions.
        // Anyone else gets the invite button or a hint instead of chat.
        if (StringUtils.equals(userViewModel.getUserId(), userInfo.uid)) {
            adminRow.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            aliasItem.setVisibility(View.GONE);
            aliasDivider.setVisibility(View.GONE);
            selfActionsLayout.setVisibility(View.VISIBLE);
        } else if (contactViewModel.isFriend(userInfo.uid)) {
            adminRow.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            adminDivider.setVisibility(View.VISIBLE);
            adminActionsLayout.setVisibility(View.VISIBLE);
        } else {
            adminRow.setVisibility(View.GONE);
            // Friend request mode 1 replaces the invite button with a hint text; any other mode
            // shows the button.
            if (Config.FRIEND_REQUEST_MODE == 1) {
                actionButton.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
            }
            aliasItem.setVisibility(View.GONE);
            aliasDivider.setVisibility(View.GONE);
            adminDivider.setVisibility(View.VISIBLE);
            adminActionsLayout.setVisibility(View.VISIBLE);
        }

        // A case-insensitive match on the service account overrides the branches above: its chat
        // row is shown and the invite button hidden even when it is not a friend.
        if (StringUtils.equalsIgnoreCase(userInfo.uid, Config.SERVICE_USER_ID)) {
            adminRow.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
        }

        // Cached data is painted first. The getUserInfo call below can deliver newer info through
        // userInfoUpdateLiveData, which rebinds the views.
        bindUserInfo(userInfo);
        // The observers are tied to the view lifecycle owner, so they stop with the view and are
        // attached again on the next onCreateView instead of piling up.
        userViewModel.userInfoUpdateLiveData().observe(this.getViewLifecycleOwner(), this::onUserListChanged);
        userViewModel.avatarUpdateResult().observe(this.getViewLifecycleOwner(), this::onAvatarUpdateResult);
        groupViewModel.groupInfoLiveData.observe(this.getViewLifecycleOwner(), this::onGroupInfoChanged);
        // Asks for this user's info with the flag set to true; any list posted to
        // userInfoUpdateLiveData passes through onUserListChanged.
        userViewModel.getUserInfo(userInfo.uid, true);

        // The tag text appears only when the contact view model reports a group tag for this uid.
        groupTagText.setVisibility(contactViewModel.hasGroupTag(userInfo.uid) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(this.groupId)) {
            groupOptionItem.setVisibility(View.VISIBLE);
            // The alias divider follows the alias row, which the self and stranger branches have
            // already hidden.
            if (aliasItem.getVisibility() == View.VISIBLE) {
                aliasDivider.setVisibility(View.VISIBLE);
            } else {
                aliasDivider.setVisibility(View.GONE);
            }
            if (showGroupInfo) {
                // The cached group info is used at once so the mute controls can render.
                // loadGroupInfo asks for a newer copy, and any value posted to groupInfoLiveData
                // goes through onGroupInfoChanged.
                groupInfo = groupViewModel.getGroupInfo(this.groupId);
                groupViewModel.loadGroupInfo(this.groupId);
                refreshGroupMemberState();
            }
        } else {
            aliasDivider.setVisibility(View.GONE);
            groupOptionItem.setVisibility(View.GONE);
        }

        // Company details are refreshed only when a company id is configured.
        if (!TextUtils.isEmpty(Config.COMPANY_ID)) {
            refreshCompanyInfo();
        }
    }

    private void onConversationClick(View view) {
        this.startConversation();
    }

    private void onMoreClick(View view) {
        this.showMoreOptions();
    }

    private void onMuteClick(View view) {
        this.muteMember(userInfo.uid);
    }

    private void onRemoveClick(View view) {
        this.confirmRemoveMember(userInfo.uid);
    }

    private void onAliasClick(View view) {
        this.editAlias();
    }

    private void onNameClick(View view) {
        this.editAlias();
    }

    private void onGenderClick(View view) {
        // Maps the stored gender code to a dialog position: code 2 preselects the first item, code
        // 1 the second, and any other value leaves no item preselected (-1).
        int gender = -1;
        if (userInfo != null) {
            if (userInfo.gender == 2) {
                gender = 0;
            } else if (userInfo.gender == 1) {
                gender = 1;
            }
        }
        new MaterialDialog.Builder(getContext())
                .title("设置性别")
                .items("男", "女")
                .itemsCallbackSingleChoice(gender, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The choice maps back the same way, so position 0 saves code 2 and
                        // position 1 saves code 1; bindUserInfo labels 1 as female and 2 as male.
                        // setGender shows its own progress dialog while saving.
                        UserProfileFragment.this.setGender(position == 0 ? 2 : 1);
                        return true;
                    }
                })
                .show();
    }

    private void onMessageHistoryClick(View view) {
        this.openMessageHistory();
    }

    private void onAvatarClick(View view) {
        this.showAvatar();
    }

    private void onInviteClick(View view) {
        this.inviteFriend();
    }

    private void onQrCodeClick(View view) {
        this.showQrCode();
    }

    private static void onCompanyNameClick(View view) {
        AppSettings.INSTANCE.openCompanyInfo();
    }

    /**
     * Only the entry whose uid matches this profile is applied. Other users in the batch are
     * ignored, and the loop stops at the first match.
     */
    private void onUserListChanged(List<UserInfo> users) {
        for (UserInfo userInfo : users) {
            if (this.userInfo.uid.equals(userInfo.uid)) {
                this.userInfo = userInfo;
                bindUserInfo(userInfo);
                break;
            }
        }
    }

    /**
     * The failure toast appends the message carried by the result wrapper.
     */
    private void onAvatarUpdateResult(ResultWrapper<?> result) {
        if (result.isSuccess()) {
            Toast.makeText(getActivity(), "更新头像成功", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), "更新头像失败: " + result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each new group info replaces the cached one and recomputes the viewer's rights and the
     * switch state.
     */
    private void onGroupInfoChanged(GroupInfo group) {
        this.groupInfo = group;
        refreshGroupMemberState();
    }

    /**
     * mute records whether the group was muted when the request started and only picks the error
     * text. On success the switch is toggled, because the request asked for the opposite of its
     * checked state. On failure the switch keeps its old position.
     */
    private void onMuteResult(boolean mute, ResultWrapper<?> result) {
        if (result.isSuccess()) {
            muteSwitch.setChecked(!muteSwitch.isChecked());
        } else {
            ToastUtils.INSTANCE.showToast(
                requireContext(),
                mute ? "设置白名单错误" : "设置禁言错误 " + result.getCode()
            );
        }
        // Cleared on both paths so the row accepts taps again after any result.
        muteRequestPending = false;
    }

    /**
     * On success, the removed ids go back to the host activity as the "memberIds" extra with
     * RESULT_OK, and the activity is finished. On failure the screen stays open and only a toast
     * appears. The progress dialog is dismissed first in both cases.
     */
    private void onRemoveMemberResult(
        MaterialDialog dlg,
        ArrayList<String> memberIds,
        Boolean success
    ) {
        dlg.dismiss();
        if (success) {
            Intent data = new Intent();
            data.putStringArrayListExtra("memberIds", memberIds);
            getActivity().setResult(Activity.RESULT_OK, data);
            ToastUtils.INSTANCE.show(requireContext(), AppResource.string.remove_member_success);
            getActivity().finish();
        } else {
            ToastUtils.INSTANCE.show(requireContext(), AppResource.string.remove_member_failure);
        }
    }

    private static void onCancelDialog(MaterialDialog dlg, DialogAction which) {
    }

    /**
     * Runs when the positive button of the confirmation dialog is pressed and starts the removal
     * for the given id.
     */
    private void onRemoveConfirm(String memberId, MaterialDialog dlg, DialogAction which) {
        this.removeMember(memberId);
    }

    private void refreshCompanyInfo() {
    }

    /**
     * Sends one request to change a single member's speaking rights in the current group. It needs
     * groupInfo to be set, which refreshGroupMemberState guarantees before it makes the mute row
     * visible.
     */
    private void muteMember(String memberId) {
        // Drops the tap while an earlier request is still unanswered.
        if (muteRequestPending) return;

        muteRequestPending = true;
        final boolean mute = groupInfo.mute == 1;
        // The view model always receives a one-member list and a lines list that holds only 0.
        List<Integer> lines = Collections.singletonList(0);

        ArrayList<String> memberList = new ArrayList<String>() {{
            add(memberId);
        }};
        var observer = (Observer<ResultWrapper<?>>) result -> onMuteResult(mute, result);

        // In a muted group the switch toggles the allow list, otherwise the mute list
        if (mute) {
            // Example: the group is muted, the member is not on the allow list, and the switch is
            // checked. A tap sends setMemberAllowed(true), and on success onMuteResult unchecks
            // the switch. In an open group with the switch unchecked, setMemberMuted receives
            // true, and success checks the switch.
            groupViewModel.setMemberAllowed(groupInfo.target, muteSwitch.isChecked(), memberList, null, lines)
                .observe(getViewLifecycleOwner(), observer);
        }
        else {
            groupViewModel.setMemberMuted(groupInfo.target, !muteSwitch.isChecked(), memberList, null, lines)
                .observe(getViewLifecycleOwner(), observer);
        }
    }

    /**
     * An empty company name or code falls back to the AppSettings value. A key is written only
     * when the final value is non-empty, so onCreate reads null for missing ones. showGroupInfo is
     * stored under "boolean_key", the key onCreate reads back.
     */
    public static UserProfileFragment newInstance(UserInfo userInfo, String groupId, String companyName, String companyCode, boolean showGroupInfo) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", userInfo);
        if (!TextUtils.isEmpty(groupId)) {
            bundle.putString("groupId", groupId);
        }
        if (TextUtils.isEmpty(companyName)) {
            companyName = AppSettings.INSTANCE.getCompanyName();
        }
        if (!TextUtils.isEmpty(companyName)) {
            bundle.putString("company_name", companyName);
        }
        if (TextUtils.isEmpty(companyCode)) {
            companyCode = AppSettings.INSTANCE.getCompanyCode();
        }
        if (!TextUtils.isEmpty(companyCode)) {
            bundle.putString("company_code", companyCode);
        }
        bundle.putBoolean("boolean_key", showGroupInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindUserInfo(UserInfo userInfo) {
        // Only the uid of the argument is used. The shown values come from ChatManager looked up
        // with this.groupId, which is how a group alias can appear when the user is viewed inside
        // a group.
        UserInfo user = ChatManager.Instance().getUserInfo(userInfo.uid, this.groupId, false);

        // Shared by both avatar views: a placeholder while loading, a centre crop, then corners
        // rounded by 10 dp converted to pixels for the screen density.
        RequestOptions options = new RequestOptions()
            .placeholder(AppResource.drawable.default_avatar)
            .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), 10)));
        Glide.with(this).load(user.portrait).apply(options).into(avatarImage);

        // When a friend alias is set, it becomes the main name and the real display name moves to
        // the secondary line. Without an alias the secondary line is hidden.
        if (!TextUtils.isEmpty(user.friendAlias)) {
            displayNameText.setText(user.friendAlias);
            aliasText.setText(getString(AppResource.string.display_name_format, user.displayName));
            aliasText.setVisibility(View.VISIBLE);
        } else {
            displayNameText.setText(user.displayName);
            aliasText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.groupAlias)) {
            groupAliasText.setText(getString(AppResource.string.group_alias_format, user.groupAlias));
            groupAliasText.setVisibility(View.VISIBLE);
        } else {
            groupAliasText.setVisibility(View.GONE);
        }

        Glide.with(this)
                .load(user.portrait)
                .apply(options)
                .into(avatarThumb);

        // An empty company value leaves that row's description as it was.
        if (!TextUtils.isEmpty(this.companyCode)) {
            companyCodeItem.setDesc(this.companyCode);
        }
        if (!TextUtils.isEmpty(this.companyName)) {
            companyNameItem.setDesc(this.companyName);
        }
        displayNameItem.setDesc(user.displayName);
        nameItem.setDesc(user.name);
        // Gender 1 shows female, 2 shows male, and any other value shows unknown. These are the
        // same codes onGenderClick writes.
        genderItem.setDesc(getString(user.gender == 1 ? AppResource.string.gender_female : (user.gender == 2 ? AppResource.string.gender_male : AppResource.string.gender_unknown)));
        nameText.setText(getString(AppResource.string.account_format, user.name));
    }

    /**
     * Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; earlier versions ask for
     * READ_EXTERNAL_STORAGE. When the permission is already held, the gallery opens directly.
     * Otherwise PermissionHelper asks, and both a full grant and a grant for user-selected media
     * open the gallery.
     */
    private void openAvatarPicker() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }

        FragmentActivity activity = this.getActivity();
        // Nothing happens when the fragment is no longer attached to an activity.
        if (activity == null) {
            return;
        }
        if (!PermissionChecker.checkSelfPermission(activity, permissions)
        ) {
            PermissionHelper.with(activity) //上下文
                    .permissions(permissions)
                    .title(this.getString(AppResource.string.permission_explain_title))
                    .description(this.getString(AppResource.string.permission_explain_message))
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGrantedReadMediaVisualUserSelected() {
                            UserProfileFragment.this.openGallery();
                        }

                        @Override
                        public void onPermissionDenied() {
                            // The activity is read again because the fragment may have been
                            // detached while the permission prompt was showing.
                            Activity activity = UserProfileFragment.this.getActivity();
                            if (activity == null) {
                                return;
                            }
                            // After a refusal, this dialog's positive button closes it and opens
                            // the app's system settings page through openAppSettings.
                            new MaterialDialog.Builder(activity)
                                    .content(UserProfileFragment.this.getString(AppResource.string.permission_denied_message))
                                    .negativeText(UserProfileFragment.this.getString(AppResource.string.permission_denied_cancel))
                                    .positiveText(UserProfileFragment.this.getString(AppResource.string.permission_go_settings))
                                    .onPositive(
                                            (dialog, which) -> UserProfileFragment.openAppSettings(activity, dialog, which)
                                    )
                                    .cancelable(true)
                                    .show();
                        }

                        @Override
                        public void onPermissionGranted() {
                            UserProfileFragment.this.openGallery();
                        }
                    })
                    .request();

        } else {
            openGallery();
        }
    }

    /**
     * Decides whether the viewer may mute the member shown and which state the switch shows.
     * Example: a manager views a member of type Allowed in a group with mute 1, so mute is false.
     * A member of type Muted in a group with mute 0 gives true. An owner or manager target hides
     * the controls.
     */
    private void refreshGroupMemberState() {
        // Returns before touching any view when group info is missing or the viewer is not found
        // in the group. The group name line then keeps its previous text.
        if (groupInfo == null) {
            return;
        }
        GroupMember me = groupViewModel.getGroupMember(groupId, userViewModel.getUserId());
        GroupMember user;
        boolean mute = false;
        boolean manager;

        if (me == null) {
            return;
        }

        // manager becomes true only when the viewer is owner or manager and the target is a member
        // of lower type.
        if (me.type == GroupMember.GroupMemberType.Owner || me.type == GroupMember.GroupMemberType.Manager) {
            user = groupViewModel.getGroupMember(groupId, userInfo.uid);
            if (user != null && user.type != GroupMember.GroupMemberType.Owner && user.type != GroupMember.GroupMemberType.Manager) {
                manager = true;

                // In a muted group everyone except Allowed members is silent; in an open group
                // only Muted members are.
                if (groupInfo.mute == 1) {
                    mute = user.type != GroupMember.GroupMemberType.Allowed;
                } else {
                    mute = user.type == GroupMember.GroupMemberType.Muted;
                }
            } else {
                manager = false;
            }
        } else {
            manager = false;
        }

        groupNameText.setText(getString(AppResource.string.group_name_format, groupInfo.getShowName()));
        if (manager) {
            muteOptionLayout.setVisibility(View.VISIBLE);
        } else {
            muteOptionLayout.setVisibility(View.GONE);
        }
        // The switch is also reset to unchecked when the controls are hidden.
        muteSwitch.setChecked(mute);
    }

    private void openGallery() {
        // Returns when the fragment is detached. The picker is then built only while the host
        // activity is still alive.
        if (this.getContext() == null) {
            return;
        }

        if (AppSettings.isActivityAlive(this.getActivity())) {
            // Picks a single image and returns it right after selection. The camera is offered,
            // the image is cropped by ImageCropEngine, compressed by Luban and copied into the app
            // sandbox before onResult receives it.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setSelectorUIStyle(PictureStyleUtils.createStyle(getContext()))
                    .isDirectReturnSingle(true)
                    .isFilterSizeDuration(true)
                    .isDisplayCamera(true)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCropEngine(new ImageCropEngine())
                    .setCompressEngine(new CompressFileEngine() {
                        @Override
                        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                            // Luban leaves files below the ignoreBy threshold of 100 kilobytes
                            // uncompressed. Each result is reported keyed by its source: null on
                            // error, or the compressed file's absolute path on success.
                            Luban.with(context)
                                    .load(source)
                                    .ignoreBy(100)
                                    .setCompressListener(new OnNewCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onError(String source, Throwable e) {
                                            if (call != null) {
                                                call.onCallback(source, null);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String source, File compressFile) {
                                            if (call != null) {
                                                call.onCallback(source, compressFile.getAbsolutePath());
                                            }
                                        }
                                    }).launch();
                        }
                    })
                    .setSandboxFileEngine(new UriToFileTransformEngine() {
                        @Override
                        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
                            if (call != null) {
                                // Copies the picked file into app-private storage and reports the
                                // new path keyed by the original path.
                                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
                            }
                        }
                    })
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // A missing or empty result shows an error toast and stops.
                            if (result == null || result.isEmpty()) {
                                Toast.makeText(getActivity(), "更新头像失败: 选取文件失败 ", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LocalMedia media = result.get(0);
                            // 生成缩略图
                            File thumbFile = ImageFileUtils.createThumbFile(media.getAvailablePath());
                            // If no thumbnail can be made, a toast appears and nothing is
                            // uploaded. Otherwise only the thumbnail, not the picked picture, goes
                            // to uploadAvatarFile.
                            if (thumbFile == null) {
                                Toast.makeText(getActivity(), "更新头像失败: 生成缩略图失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            userViewModel.uploadAvatarFile(thumbFile.getAbsolutePath());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * A second way to change the avatar: it sets the portrait field directly to the given key
     * through ChatManager.modifyMyInfo, with no file upload. The callback toasts success, or
     * failure with the numeric error code.
     */
    private void uploadAvatar(String thumbKey) {
        List<ModifyMyInfoEntry> entries = new ArrayList<>();
        entries.add(new ModifyMyInfoEntry(ModifyMyInfoType.Modify_Portrait, thumbKey));

        ChatManager.Instance().modifyMyInfo(entries, new GeneralCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), AppResource.string.update_portrait_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int errorCode) {
                Toast.makeText(getActivity(), getString(AppResource.string.update_portrait_failure) + ": " + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result under REQUEST_AVATAR_EDIT with a non-empty "avatarUrl" extra leads to
        // an upload. Any other request code or result goes to the superclass.
        if (requestCode == REQUEST_AVATAR_EDIT && resultCode == Activity.RESULT_OK) {
            String thumbKey = data.getStringExtra("avatarUrl");
            if (!TextUtils.isEmpty(thumbKey)) {
                this.uploadAvatar(thumbKey);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the permission dialog before opening the app's settings page.
     */
    private static void openAppSettings(Activity activity, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        SettingsLauncher.openAppSettings(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets; a fragment created any other way fails when
        // userInfo is later dereferenced.
        Bundle args = this.getArguments();
        userInfo = args.getParcelable("userInfo");
        groupId = args.getString("groupId");
        companyName = args.getString("company_name");
        companyCode = args.getString("company_code");
        // Defaults to false when the key is missing.
        showGroupInfo = args.getBoolean("boolean_key", false);
    }

    @Override
    public @Nullable View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        var root = inflater.inflate(AppResource.layout.fragment_user_profile, container, false);

        // The order matters: the listeners use fields that bindViews sets, and setupContent
        // changes the visibility and text of those same views.
        this.bindViews(root);
        this.bindClickListeners(root);
        this.setupContent();

        return root;
    }

    /**
     * On the viewer's own profile this opens the name editor. For any other user it opens the
     * alias editor with the target's id in "userId".
     */
    void editAlias() {
        if (userViewModel.getUserId().equals(userInfo.uid)) {
            startActivity(new Intent(getActivity(), ChangeMyNameActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), SetAliasActivity.class);
            intent.putExtra("userId", userInfo.uid);
            startActivity(intent);
        }
    }

    /**
     * The gender is sent as its decimal string, so 2 becomes "2". The observer dismisses the
     * progress dialog for success and for failure alike, including a null result.
     */
    void setGender(int gender) {
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .content("修改中...")
                .progress(true, 100)
                .build();
        dialog.show();
        userViewModel.updateMyInfo(Collections.singletonList(new ModifyMyInfoEntry(ModifyMyInfoType.Modify_Gender, "" + gender))).observe(getViewLifecycleOwner(), new Observer<ResultWrapper<Boolean>>() {
            @Override
            public void onChanged(@Nullable ResultWrapper<Boolean> result) {
                if (result == null || !result.isSuccess()) {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    void startConversation() {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("conversation",
                new Conversation(Conversation.ConversationType.Single, userInfo.uid, 0));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Hands the whole user object to the invite screen and finishes the host activity, the same
     * way startConversation does.
     */
    void inviteFriend() {
        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Tapping another user's avatar opens a full-size preview, or a toast when there is no
     * portrait. Tapping your own avatar starts the replacement flow through openAvatarPicker.
     */
    void showAvatar() {
        if (!userInfo.uid.equals(userViewModel.getUserId())) {
            if (!TextUtils.isEmpty(userInfo.portrait)) {
                MMPreviewActivity.previewImage(getContext(), userInfo.portrait);
            } else {
                Toast.makeText(getActivity(), getString(AppResource.string.no_portrait), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        this.openAvatarPicker();
    }

    /**
     * The progress dialog cannot be cancelled, so it stays until onRemoveMemberResult dismisses
     * it. Like muteMember, this sends a lines list that holds only 0 and needs groupInfo to be
     * set.
     */
    void removeMember(String memberId) {
        var progressDlg = new MaterialDialog.Builder(this.requireContext())
            .content(AppResource.string.removing_member)
            .progress(true, 100)
            .cancelable(false)
            .build();
        progressDlg.show();

        final ArrayList<String> memberList = new ArrayList<String>() {{
            add(memberId);
        }};
        groupViewModel.removeMembers(groupInfo, memberList, null, Collections.singletonList(0))
            .observe(getViewLifecycleOwner(), result -> onRemoveMemberResult(progressDlg, memberList, result));
    }

    /**
     * The confirmation shows the group's name as its content and uses a red remove button. Only
     * the positive button removes the member; the negative button does nothing more.
     */
    public void confirmRemoveMember(String memberId) {
        new MaterialDialog.Builder(requireContext())
            .title(AppResource.string.remove_member_title)
            .content(getString(AppResource.string.group_name_format, groupInfo.getShowName()))
            .negativeText(AppResource.string.cancel)
            .positiveText(AppResource.string.remove)
            .positiveColor(Color.parseColor("#FF3B30"))
            .onNegative(UserProfileFragment::onCancelDialog)
            .onPositive(((dialog, which) -> onRemoveConfirm(memberId, dialog, which)))
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .show();
    }

    /**
     * Shows the signed-in user's own QR code, not the profiled user's. The code string is the
     * kit's user prefix followed by the viewer's uid.
     */
    void showQrCode() {
        UserInfo userInfo = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        String qrCode = KitConstants.getUserQrPrefix() + userInfo.uid;
        startActivity(QRCodeActivity.buildIntent(getActivity()
                , getString(AppResource.string.my_qr_code), userInfo.portrait
                , qrCode, userInfo, true));
    }

    /**
     * Opens the history of this member's messages in the current group, passing the group id and
     * the member's uid.
     */
    void openMessageHistory() {
        Intent intent = new Intent(getActivity(), GroupMemberMessageHistoryActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupMemberId", userInfo.uid);
        startActivity(intent);
    }

    /**
     * Offers the two call types in a list. The selection passes which == 0, true only for the
     * first, audio, item.
     */
    void showMoreOptions() {
        MaterialDialog actionDlg = new MaterialDialog.Builder(getActivity())
                .items(getString(AppResource.string.audio_call), getString(AppResource.string.video_call))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        ChatUIKit.startSingleCall(getActivity(), userInfo.uid, which == 0);
                    }
                })
                .build();
        actionDlg.show();
    }
}
