/*
 * Binds the views of the settings_page layout to typed fields so that callers reach each child
 * without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, which pass the new tree to bind, or call bind directly on a tree that was inflated
 * elsewhere. bind looks up each required child under the root, stops at the first one it cannot
 * find, and otherwise passes every view it found to the private constructor in one fixed order.
 * The object then holds final references to those views and to the ScrollView root and nothing
 * else, so it reflects whatever tree it was bound to.
 */
package com.prilara.im.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.prilara.im.kit.R;
import com.prilara.im.kit.widget.OptionItemView;

/**
 * Instances are created only through bind or inflate, because the constructor is private, so every
 * instance has passed the full lookup and none of its view fields can be null.
 */
public final class SettingsPageBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a ScrollView; bind casts
     * the root to that type, so a layout whose top element is some other view fails there with a
     * ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Like every public view field below, this is final and assigned once, so it keeps pointing at
     * the view from the bound tree even if that view is later removed or replaced in the
     * hierarchy.
     */
    @NonNull
    public final OptionItemView actionButton;

    @NonNull
    public final TextView appVersionText;

    @NonNull
    public final LinearLayout avatarLayout;

    @NonNull
    public final OptionItemView clearCacheItem;

    @NonNull
    public final OptionItemView copyrightItem;

    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final LinearLayout languageItem;

    @NonNull
    public final LinearLayout languageTitle;

    /**
     * This row and notificationSwitch further down are separate lookups under different IDs, so
     * code that changes one of them does not touch the other.
     */
    @NonNull
    public final OptionItemView notificationItem;

    @NonNull
    public final OptionItemView ossConfigItem;

    @NonNull
    public final TextView onlineLogsTips;

    @NonNull
    public final TextView profileSignature;

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final OptionItemView privacyItem;

    @NonNull
    public final TextView userMobileText;

    @NonNull
    public final Button logoutButton;

    @NonNull
    public final View profileItemDivider;

    @NonNull
    public final LinearLayout profileItem;

    @NonNull
    public final LinearLayout titleRoot;

    @NonNull
    public final View onlineLogsDivider;

    @NonNull
    public final OptionItemView privacyPolicyItem;

    /**
     * Typed as the AndroidX LinearLayoutCompat rather than the platform LinearLayout, so the
     * settings_container element in the layout must be that class or a subclass, or the assignment
     * in bind throws.
     */
    @NonNull
    public final LinearLayoutCompat settingsContainer;

    @NonNull
    public final SwitchMaterial notificationSwitch;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final OptionItemView securityItem;

    @NonNull
    public final ShapeableImageView imageOne;

    @NonNull
    public final View updatedDivider;

    @NonNull
    public final OptionItemView updatedItem;

    @NonNull
    public final ShapeableImageView userPortraitImage;

    @NonNull
    public final TextView userText;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final FrameLayout registerFrame;

    /**
     * Parameters are positional and several neighbours share a type, such as the run of
     * OptionItemView arguments. Swapping two of them at the call in bind still compiles but binds
     * a field to the wrong view, so the argument order there must match this list exactly.
     */
    private SettingsPageBinding(@NonNull ScrollView rootView, @NonNull OptionItemView optionItemView,
            @NonNull TextView textView, @NonNull LinearLayout linearLayout,
            @NonNull OptionItemView optionItemView2, @NonNull OptionItemView optionItemView3,
            @NonNull ImageView imageView, @NonNull LinearLayout linearLayout2,
            @NonNull LinearLayout linearLayout3, @NonNull OptionItemView optionItemView4,
            @NonNull OptionItemView optionItemView5, @NonNull TextView textView2, @NonNull TextView textView3,
            @NonNull ImageView imageView2, @NonNull OptionItemView optionItemView6,
            @NonNull TextView textView4, @NonNull Button button, @NonNull View view,
            @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5, @NonNull View view2,
            @NonNull OptionItemView optionItemView7, @NonNull LinearLayoutCompat linearLayoutCompat,
            @NonNull SwitchMaterial switchMaterial, @NonNull TextView textView5,
            @NonNull OptionItemView optionItemView8, @NonNull ShapeableImageView shapeableImageView,
            @NonNull View view3, @NonNull OptionItemView optionItemView9,
            @NonNull ShapeableImageView shapeableImageView2, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull FrameLayout frameLayout) {
        // Assignments only: no lookup or validation happens here, because bind has already checked
        // each argument for null before calling.
        this.rootView = rootView;
        this.actionButton = optionItemView;
        this.appVersionText = textView;
        this.avatarLayout = linearLayout;
        this.clearCacheItem = optionItemView2;
        this.copyrightItem = optionItemView3;
        this.headerImage = imageView;
        this.languageItem = linearLayout2;
        this.languageTitle = linearLayout3;
        this.notificationItem = optionItemView4;
        this.ossConfigItem = optionItemView5;
        this.onlineLogsTips = textView2;
        this.profileSignature = textView3;
        this.qrCodeImage = imageView2;
        this.privacyItem = optionItemView6;
        this.userMobileText = textView4;
        this.logoutButton = button;
        this.profileItemDivider = view;
        this.profileItem = linearLayout4;
        this.titleRoot = linearLayout5;
        this.onlineLogsDivider = view2;
        this.privacyPolicyItem = optionItemView7;
        this.settingsContainer = linearLayoutCompat;
        // The switch is held directly, so callers can read or set its checked state without first
        // going through notificationItem.
        this.notificationSwitch = switchMaterial;
        this.titleText = textView5;
        this.securityItem = optionItemView8;
        this.imageOne = shapeableImageView;
        this.updatedDivider = view3;
        this.updatedItem = optionItemView9;
        this.userPortraitImage = shapeableImageView2;
        this.userText = textView6;
        this.nicknameText = textView7;
        this.registerFrame = frameLayout;
    }

    /**
     * Resolves each required child of the given root by resource ID and builds the binding. The
     * nesting means each lookup runs only if every earlier one succeeded, and control reaches the
     * constructor only when all of them returned non-null. When any lookup misses, control drops
     * out of the nesting to the throw at the end.
     */
    @NonNull
    public static SettingsPageBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup currently being tried. Because it is overwritten just before
        // each lookup, it still names the one that failed when control falls through to the throw.
        int id;
        // R.id values are resource identifiers fixed at build time, so renaming an element's id in
        // the layout without updating this line makes the lookup fail at run time and not at
        // compile time.
        id = R.id.action_button;
        // ViewBindings.findChildViewById searches the subtrees of the root's direct children and
        // returns null when no view has the ID or the root is not a ViewGroup. The result type
        // comes from the variable it is assigned to, so a view with this ID but of another class
        // throws a ClassCastException on this line instead of returning null.
        OptionItemView actionButton = ViewBindings.findChildViewById(rootView, id);
        // A null result skips every remaining lookup. For example, if action_button is absent,
        // nothing after it is searched and the exception reports action_button, even when other
        // views are also absent.
        if (actionButton != null) {
            id = R.id.app_version_text;
            TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
            if (appVersionText != null) {
                id = R.id.avatar_layout;
                LinearLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
                if (avatarLayout != null) {
                    id = R.id.clear_cache_item;
                    OptionItemView clearCacheItem = ViewBindings.findChildViewById(rootView, id);
                    if (clearCacheItem != null) {
                        id = R.id.copyright_item;
                        OptionItemView copyrightItem = ViewBindings.findChildViewById(rootView, id);
                        if (copyrightItem != null) {
                            id = R.id.header_image;
                            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
                            if (headerImage != null) {
                                id = R.id.language_item;
                                LinearLayout languageItem = ViewBindings.findChildViewById(rootView, id);
                                if (languageItem != null) {
                                    id = R.id.language_title;
                                    LinearLayout languageTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (languageTitle != null) {
                                        id = R.id.notification_item;
                                        OptionItemView notificationItem = ViewBindings.findChildViewById(rootView, id);
                                        if (notificationItem != null) {
                                            id = R.id.oss_config_item;
                                            OptionItemView ossConfigItem = ViewBindings.findChildViewById(rootView, id);
                                            if (ossConfigItem != null) {
                                                id = R.id.online_logs_tips;
                                                TextView onlineLogsTips = ViewBindings.findChildViewById(rootView, id);
                                                if (onlineLogsTips != null) {
                                                    id = R.id.profile_signature;
                                                    TextView profileSignature = ViewBindings.findChildViewById(rootView, id);
                                                    if (profileSignature != null) {
                                                        id = R.id.qr_code_image;
                                                        ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
                                                        if (qrCodeImage != null) {
                                                            id = R.id.privacy_item;
                                                            OptionItemView privacyItem = ViewBindings.findChildViewById(rootView, id);
                                                            if (privacyItem != null) {
                                                                id = R.id.user_mobile_text;
                                                                TextView userMobileText = ViewBindings.findChildViewById(rootView, id);
                                                                if (userMobileText != null) {
                                                                    id = R.id.logout_button;
                                                                    // Declared as the platform Button, so the
                                                                    // logout_button element must be a Button or one of
                                                                    // its subclasses for this assignment to succeed.
                                                                    Button logoutButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (logoutButton != null) {
                                                                        id = R.id.profile_item_divider;
                                                                        // The dividers are bound as plain View, so any view
                                                                        // class with the matching ID satisfies these
                                                                        // lookups.
                                                                        View profileItemDivider = ViewBindings.findChildViewById(rootView, id);
                                                                        if (profileItemDivider != null) {
                                                                            id = R.id.profile_item;
                                                                            LinearLayout profileItem = ViewBindings.findChildViewById(rootView, id);
                                                                            if (profileItem != null) {
                                                                                id = R.id.title_root;
                                                                                LinearLayout titleRoot = ViewBindings.findChildViewById(rootView, id);
                                                                                if (titleRoot != null) {
                                                                                    id = R.id.online_logs_divider;
                                                                                    View onlineLogsDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (onlineLogsDivider != null) {
                                                                                        id = R.id.privacy_policy_item;
                                                                                        OptionItemView privacyPolicyItem = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (privacyPolicyItem != null) {
                                                                                            id = R.id.settings_container;
                                                                                            LinearLayoutCompat settingsContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (settingsContainer != null) {
                                                                                                id = R.id.notification_switch;
                                                                                                SwitchMaterial notificationSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (notificationSwitch != null) {
                                                                                                    id = R.id.title_text;
                                                                                                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (titleText != null) {
                                                                                                        id = R.id.security_item;
                                                                                                        OptionItemView securityItem = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (securityItem != null) {
                                                                                                            id = R.id.image_one;
                                                                                                            // Looked up under image_one like the others, so this
                                                                                                            // image must be present in the layout even if
                                                                                                            // nothing reads the field, or bind throws.
                                                                                                            ShapeableImageView imageOne = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (imageOne != null) {
                                                                                                                id = R.id.updated_divider;
                                                                                                                View updatedDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (updatedDivider != null) {
                                                                                                                    id = R.id.updated_item;
                                                                                                                    OptionItemView updatedItem = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (updatedItem != null) {
                                                                                                                        id = R.id.user_portrait_image;
                                                                                                                        ShapeableImageView userPortraitImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (userPortraitImage != null) {
                                                                                                                            id = R.id.user_text;
                                                                                                                            TextView userText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (userText != null) {
                                                                                                                                id = R.id.nickname_text;
                                                                                                                                TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (nicknameText != null) {
                                                                                                                                    id = R.id.register_frame;
                                                                                                                                    FrameLayout registerFrame = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (registerFrame != null) {
                                                                                                                                        // Reached only when every lookup above found its
                                                                                                                                        // view. The root is cast to ScrollView only now,
                                                                                                                                        // after all children are resolved, so a wrong root
                                                                                                                                        // type surfaces as a ClassCastException and not as
                                                                                                                                        // the missing-view exception.
                                                                                                                                        return new SettingsPageBinding((ScrollView) rootView, actionButton, appVersionText, avatarLayout, clearCacheItem, copyrightItem, headerImage, languageItem, languageTitle, notificationItem, ossConfigItem, onlineLogsTips, profileSignature, qrCodeImage, privacyItem, userMobileText, logoutButton, profileItemDivider, profileItem, titleRoot, onlineLogsDivider, privacyPolicyItem, settingsContainer, notificationSwitch, titleText, securityItem, imageOne, updatedDivider, updatedItem, userPortraitImage, userText, nicknameText, registerFrame);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the ID into its
        // package:type/entry name, so a missing logout_button produces a message ending in
        // id/logout_button instead of a bare integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates the layout with no parent and returns the binding without attaching it anywhere.
     * The caller is then responsible for adding getRoot to a container.
     */
    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout parameters from, so the
        // root's own layout_width and layout_height attributes are not applied until the view is
        // added somewhere that supplies parameters.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout against parent and binds it, adding the root to parent only when
     * attachToParent is true. When that flag is true, parent must be non-null, because it is
     * dereferenced to add the view.
     */
    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while forcing attachToRoot to false lets the inflater create layout
        // parameters from parent for the root. It also makes inflate return the layout's own root
        // instead of parent, which is what bind needs to receive.
        View root = inflater.inflate(R.layout.settings_page, parent, false);
        // Attaching here instead of through the inflater keeps root pointing at the ScrollView.
        // Letting the inflater attach would have returned parent, and the cast in bind would then
        // fail.
        if (attachToParent) {
            // addView uses the layout parameters that were generated from this same parent during
            // inflation, so the root's size attributes from the layout are respected.
            parent.addView(root);
        }
        // Binding runs after attachment, so a missing view throws only once the root has already
        // been added to parent. A caller that catches the exception is left with that partly bound
        // tree still attached.
        return bind(root);
    }

    /**
     * Narrows the return type of ViewBinding.getRoot from View to ScrollView, so callers can
     * scroll the page without casting.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the same root instance passed to bind, so repeated calls return the same view
        // and create nothing new.
        return this.rootView;
    }
}
