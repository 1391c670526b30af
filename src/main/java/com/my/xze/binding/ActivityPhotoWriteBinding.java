/*
 * Gives typed access to the fourteen child views of the activity_photo_write layout, whose root
 * must be a RelativeLayout. Either inflate overload inflates the layout and hands the root to
 * bind. bind finds each child by ID with findViewById and passes them, with the cast root, to the
 * private constructor. bind can also be called directly on a view that was already inflated. Every
 * field is final and set once there, so a binding reflects the view tree as it stood when bind
 * ran. A missing child ends bind with a NullPointerException naming the first absent ID; no partly
 * filled binding is ever returned.
 */
package com.my.xze.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.my.app.R;

public final class ActivityPhotoWriteBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object bind received, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final FrameLayout cameraPreviewLayout;

    @NonNull
    public final ImageView exampleImage;

    @NonNull
    public final RelativeLayout photoLayout;

    @NonNull
    public final ImageView albumImage;

    @NonNull
    public final ImageView cancelImage;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final RelativeLayout exampleLayout;

    @NonNull
    public final TextView exampleText;

    @NonNull
    public final ImageView lightImage;

    @NonNull
    public final TextView numberText;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView sureImage;

    @NonNull
    public final ImageView takePhotoButton;

    private ActivityPhotoWriteBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView backButton, @NonNull FrameLayout cameraPreviewLayout,
            @NonNull ImageView exampleImage, @NonNull RelativeLayout photoLayout,
            @NonNull ImageView albumImage, @NonNull ImageView cancelImage,
            @NonNull ImageView closeImage, @NonNull RelativeLayout exampleLayout,
            @NonNull TextView exampleText, @NonNull ImageView lightImage,
            @NonNull TextView numberText, @NonNull LinearLayout rootLayout,
            @NonNull ImageView sureImage, @NonNull ImageView takePhotoButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cameraPreviewLayout = cameraPreviewLayout;
        this.exampleImage = exampleImage;
        this.photoLayout = photoLayout;
        this.albumImage = albumImage;
        this.cancelImage = cancelImage;
        this.closeImage = closeImage;
        this.exampleLayout = exampleLayout;
        this.exampleText = exampleText;
        this.lightImage = lightImage;
        this.numberText = numberText;
        this.rootLayout = rootLayout;
        this.sureImage = sureImage;
        this.takePhotoButton = takePhotoButton;
    }

    /**
     * Narrows ViewBinding's View return type to RelativeLayout, so callers get the concrete root
     * without casting.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes get no container to build layout
     * params from, and the root is left unattached.
     */
    @NonNull
    public static ActivityPhotoWriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params to inflate, which is always called with attachToRoot
     * false; the root is added afterwards when attachToParent is true, which then needs a non-null
     * parent or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityPhotoWriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_photo_write, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds all fourteen IDs and which is itself a RelativeLayout;
     * otherwise the cast at construction throws ClassCastException.
     */
    @NonNull
    public static ActivityPhotoWriteBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported below.
        int id;
        // Any break skips the return and falls through to the error path, with id still holding
        // the ID whose lookup failed; the String named missingId below may share the label's name
        // because Java keeps labels in a separate namespace.
        missingId:
        {
            // id is assigned before each lookup so that on break it names the failing view. For
            // example, if m_close_iv is absent, the six earlier lookups succeed, id becomes
            // R.id.m_close_iv, and the message names that ID.
            id = R.id.back;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.camera_preview_layout;
            FrameLayout cameraPreviewLayout = rootView.findViewById(id);
            if (cameraPreviewLayout == null) {
                break missingId;
            }

            id = R.id.example;
            ImageView exampleImage = rootView.findViewById(id);
            if (exampleImage == null) {
                break missingId;
            }

            id = R.id.ll_photo_layout;
            RelativeLayout photoLayout = rootView.findViewById(id);
            if (photoLayout == null) {
                break missingId;
            }

            id = R.id.m_album_iv;
            ImageView albumImage = rootView.findViewById(id);
            if (albumImage == null) {
                break missingId;
            }

            id = R.id.m_cancle_iv;
            ImageView cancelImage = rootView.findViewById(id);
            if (cancelImage == null) {
                break missingId;
            }

            id = R.id.m_close_iv;
            ImageView closeImage = rootView.findViewById(id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.m_example_rl;
            RelativeLayout exampleLayout = rootView.findViewById(id);
            if (exampleLayout == null) {
                break missingId;
            }

            id = R.id.m_example_tv;
            TextView exampleText = rootView.findViewById(id);
            if (exampleText == null) {
                break missingId;
            }

            id = R.id.m_light_iv;
            ImageView lightImage = rootView.findViewById(id);
            if (lightImage == null) {
                break missingId;
            }

            id = R.id.m_number_tv;
            TextView numberText = rootView.findViewById(id);
            if (numberText == null) {
                break missingId;
            }

            id = R.id.m_root_ll;
            LinearLayout rootLayout = rootView.findViewById(id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.m_sure_iv;
            ImageView sureImage = rootView.findViewById(id);
            if (sureImage == null) {
                break missingId;
            }

            id = R.id.take_photo_button;
            ImageView takePhotoButton = rootView.findViewById(id);
            if (takePhotoButton == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned non-null.
            return new ActivityPhotoWriteBinding((RelativeLayout) rootView, backButton,
                    cameraPreviewLayout, exampleImage, photoLayout, albumImage, cancelImage,
                    closeImage, exampleLayout, exampleText, lightImage, numberText, rootLayout,
                    sureImage, takePhotoButton);
        }
        // getResourceName turns the int ID into its full package:type/entry name, which makes the
        // exception message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
