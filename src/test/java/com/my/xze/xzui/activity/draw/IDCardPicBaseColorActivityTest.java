/*
 * Drives the ID-photo background-colour screen end to end on Robolectric against the backend that
 * BackendTest provides. Each test signs in its own account, sets its paid state through
 * checkRights, opens the screen through open and, when it gets past the rights gate, feeds a
 * generated PNG in through pickPhoto. Progress is read only from view visibility, started intents,
 * toasts and the request lines in backend.received, with await polling until the asynchronous
 * upload, cutout and save work lands. checkRights has to run before open so the VIP state the
 * screen reads is already settled.
 */
package com.my.xze.xzui.activity.draw;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The photo is compressed and drawn for real, so these screens run on Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IDCardPicBaseColorActivityTest extends BackendTest {

    /** The picked photo is uploaded and cut out (17101), shown on the chosen colour and saved on it (17102). */
    @Test
    public void photoIsPutOnTheChosenColourAndSaved() throws Exception {
        // Sign-in has to come first, because checkRights marks UserSession.userId as paid and that
        // id is set by signing in.
        signIn(RuntimeEnvironment.getApplication(), "13900000129");
        checkRights(true);
        // The placeholder is visible before any photo is picked, which fixes the starting state
        // that the pick later changes.
        IDCardPicBaseColorActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivPlaceholder).getVisibility());

        pickPhoto(screen);
        // The wait is on the picture view, not on the request list, because the cutout is shown
        // only after the upload and the 17101 round trip finish; once it is visible, the request
        // check below holds.
        await(() -> screen.findViewById(R.id.ivPicView).getVisibility() == View.VISIBLE);
        assertTrue(backend.received.contains("/tools/photo/api c=17101"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReplace).getVisibility());

        RecyclerView colours = screen.findViewById(R.id.rvColors);
        // Idling lets the RecyclerView bind and lay out its holders; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Adapter position 2 is expected to paint the background view with rgb(34, 135, 244), read
        // back from the ColorDrawable it holds.
        assertEquals(Color.rgb(34, 135, 244), ((ColorDrawable) ((android.widget.ImageView) screen.findViewById(R.id.ivBgColor)).getDrawable()).getColor());

        screen.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, so the toast is awaited before 17102 is looked for among the
        // received requests.
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.received.contains("/tools/photo/api c=17102"));
    }

    /** Outfit change: 换装 opens the outfits (1209) on the photo on its colour; the chosen one (17110) is saved. */
    @Test
    public void chosenOutfitIsPutOnThePhotoAndSaved() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000131");
        checkRights(true);
        IDCardPicBaseColorActivity screen = open();
        pickPhoto(screen);
        // The replace button appears only after the cutout is done; clicking it earlier would not
        // start the outfit flow.
        await(() -> screen.findViewById(R.id.btnReplace).getVisibility() == View.VISIBLE);

        // 换装 makes the photo on its colour the same way and opens the outfit screen on it.
        screen.findViewById(R.id.btnReplace).performClick();
        // getNextStartedActivity removes each intent it returns, so the poll keeps only the outfit
        // screen's intent and drops any other start; the AtomicReference carries it out of the
        // lambda.
        AtomicReference<Intent> outfit = new AtomicReference<>();
        await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && IDCardsReplacementActivity.class.getName().equals(next.getComponent().getClassName())) {
                outfit.set(next);
            }
            return outfit.get() != null;
        });
        // The URL extra must point at a file the backend served for a 17102 call, which ties the
        // outfit screen to the photo composited on its colour.
        assertTrue(outfit.get().getStringExtra(IDCardsReplacementActivity.URL).startsWith(backend.url() + "/files/17102-"));

        // Built from the captured intent so the new screen receives the URL extra.
        IDCardsReplacementActivity outfits = Robolectric.buildActivity(IDCardsReplacementActivity.class, outfit.get()).setup().visible().get();
        RecyclerView categories = outfits.findViewById(R.id.rvCategories);
        // The three categories arrive asynchronously from the 1209 request, so the count is
        // awaited before any holder is touched.
        await(() -> categories.getAdapter().getItemCount() == 3);
        outfits.findViewById(R.id.btnSave).performClick();
        // Saving before an outfit is chosen is refused with a toast, which checks that guard ahead
        // of any selection.
        assertEquals("请选择服装", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewHolderForAdapterPosition(1).itemView.performClick(); // 女士正装
        RecyclerView list = outfits.findViewById(R.id.rvOutfits);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking an outfit fires 17110, and the idle that follows lets its result post before
        // save is pressed.
        await(() -> backend.received.contains("/tools/photo/api c=17110"));
        shadowOf(Looper.getMainLooper()).idle();
        outfits.findViewById(R.id.btnSave).performClick();
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A free account is stopped before the picker opens. */
    @Test
    public void freeAccountIsSentToPayBeforePicking() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000130");
        // Left unpaid, so VipManager2 must report not-VIP before the screen opens.
        checkRights(false);
        IDCardPicBaseColorActivity screen = open();

        screen.findViewById(R.id.btnUpload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Even after the dialog is confirmed, the screen shows the membership toast instead of
        // going on.
        await(() -> "该功能需先购买会员".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Any other started screen, or none, is accepted; only the media picker is ruled out.
        assertTrue(next == null || !PickerActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /**
     * The background URL extra is empty because this screen is opened without a prepared photo;
     * setup runs the lifecycle up to resume, and visible attaches a window so clicks and layout
     * work.
     */
    private static IDCardPicBaseColorActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardPicBaseColorActivity.class)
                .putExtra("ADD_BG_URL", "").putExtra("title", "证件照换底色");
        return Robolectric.buildActivity(IDCardPicBaseColorActivity.class, intent).setup().visible().get();
    }

    /**
     * Clicking upload raises a confirmation dialog, and confirming it queues the picker start; the
     * idle makes sure that start is recorded before it is read.
     */
    private static void pickPhoto(IDCardPicBaseColorActivity screen) throws Exception {
        screen.findViewById(R.id.btnUpload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // A 60 by 80 red PNG in a temp file is handed, with the picker intent, to Album.answer as
        // the picked photo.
        File photo = Album.png(File.createTempFile("face", ".png"), 60, 80, Color.RED);
        Album.answer(screen, picker, photo.getPath());
    }

    /** Paid through the test's own call (or left unpaid), then the rights check the app runs. */
    private static void checkRights(boolean paid) throws Exception {
        // The backend's paid flag is set for the signed-in user, then the app's own rights check
        // is run with an empty string and a null argument.
        backend.setPaid(UserSession.userId, paid);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        // The check completes asynchronously, so VipManager2 is polled until its VIP state equals
        // the requested one.
        await(() -> VipManager2.getInstance().isVip() == paid);
    }
}
