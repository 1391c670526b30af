/*
 * Robolectric tests that drive the portrait and ID-photo screens against the test backend that
 * BackendTest provides as `backend`. Each test signs in, then clicks through a screen. When a
 * photo is needed, it presses the dialog's positive button and answers the started PickerActivity
 * with a generated PNG through Album.answer. Work that finishes off the main thread is polled with
 * await. Meanwhile the main looper is run by hand with idle, so queued UI work happens at chosen
 * points. Results are read from started intents, toasts and the request log in `backend.received`.
 */
package com.my.xze.xzui.activity.draw;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.fragment.IDCardMainFragment;
import com.my.xze.xzui.fragment.IDCardNormalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The photos are compressed and drawn for real, so these screens run on Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitAndIDCardsActivityTest extends BackendTest {

    /** The AI证件照 page's tools open their screens; a size picked in its grid, then a photo, is checked for a face (17112) and opens the colour screen on it. */
    @Test
    public void idCardPageOpensItsToolsAndChecksThePhotoOfAPickedSize() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000228");
        // setPaid is keyed by UserSession.userId, so it has to come after signIn.
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        // Polls until VipManager2 reports VIP, so the screen built below starts with paid status
        // already in place.
        await(() -> VipManager2.getInstance().isVip());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitAndIDCardsActivity.class)
                .putExtra(PortraitAndIDCardsActivity.TYPE, AppConfig2.TYPE_ID_CARD);
        // setup runs create, start and resume. visible attaches the window so clicks and view
        // lookups behave as on a device.
        PortraitAndIDCardsActivity screen = Robolectric.buildActivity(PortraitAndIDCardsActivity.class, intent).setup().visible().get();
        // Runs pending main-looper work, such as fragment transactions, before the fragments are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AI证件照", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(host instanceof IDCardMainFragment);
        // The main fragment holds its pages in its child manager; the first of them has to be the
        // normal ID-photo page.
        Fragment page = host.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof IDCardNormalFragment);

        RecyclerView list = page.getView().findViewById(R.id.rvList);
        // The tool buttons are looked up inside the list, so they live in the list's header row,
        // which is why the first size is at adapter position 1.
        ViewGroup tools = list.findViewById(R.id.llTools);
        String[] opened = {IDCardPicBaseColorActivity.class.getName(), IDCardPicSizeActivity.class.getName(),
                PictureBecomesClearerActivity.class.getName()};
        // Each tool is clicked in turn. getNextStartedActivity takes the oldest started intent off
        // the queue, so each check sees only the screen started by that click.
        for (int i = 0; i < opened.length; i++) {
            tools.getChildAt(i).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(opened[i], next.getComponent().getClassName());
        }

        // The first size (一寸, after the header), then a photo.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The positive button of the dialog shown before picking leads to the picker; idle lets
        // that start go through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Album.answer(screen, picker, photo(Color.GREEN).getPath());
        // The lambda cannot assign a local, so the started intent is kept in an AtomicReference.
        AtomicReference<Intent> colour = new AtomicReference<>();
        // Upload and face check take several polls; a null intent only means nothing has started
        // yet.
        await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                colour.set(next);
            }
            return colour.get() != null;
        });
        assertEquals(IDCardPicBaseColorActivity.class.getName(), colour.get().getComponent().getClassName());
        assertEquals("一寸", colour.get().getStringExtra("title"));
        // The background URL points at a file the test backend stored for request 17112, which
        // proves the photo went through that check.
        assertTrue(colour.get().getStringExtra("ADD_BG_URL").startsWith(backend.url() + "/files/17112-"));
    }

    /** The size screen uploads the picked photo, asks for a size, and saves the photo resized to it (17113). */
    @Test
    public void sizeScreenUploadsThePhotoAndResizesItToTheChosenSize() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000128");
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        await(() -> VipManager2.getInstance().isVip());
        IDCardPicSizeActivity screen = Robolectric.buildActivity(IDCardPicSizeActivity.class).setup().visible().get();
        // Submitting with no photo has to be refused with a toast, not a request.
        screen.findViewById(R.id.btnSubmit).performClick();
        await(() -> "请先上传照片".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.thumbImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Album.answer(screen, picker, photo(Color.BLUE).getPath());
        await(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The re-upload button is shown only after the upload succeeded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReupload).getVisibility());

        // A photo alone is not enough; without a size the submit is refused again.
        screen.findViewById(R.id.btnSubmit).performClick();
        await(() -> "请选择裁剪尺寸".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView sizes = screen.findViewById(R.id.rvSizes);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the size
        // list is given a turn first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一寸", ((TextView) sizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());
        sizes.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.btnSubmit).performClick();
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The backend logs each request as its path plus " c=" and the request code.
        assertTrue(backend.received.contains("/tools/photo/api c=17113"));
    }

    /** The AI写真 screen left before its templates (1201) arrive drops them: no message shows, and the next visit lists them. */
    @Test
    public void portraitScreenLeftBeforeItsTemplatesArriveShowsNoMessage() throws Exception {
        NewProcess.forgetTaps();
        signIn(RuntimeEnvironment.getApplication(), "13900000574");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitAndIDCardsActivity.class)
                .putExtra(PortraitAndIDCardsActivity.TYPE, AppConfig2.TYPE_PORTRAIT);
        // The screen runs its whole lifecycle to destroy without waiting, so the template request
        // is still in flight when it is gone.
        Robolectric.buildActivity(PortraitAndIDCardsActivity.class, intent).create().start().resume().pause().stop().destroy();
        // Confirms the 1201 request reached the backend even though the screen was already
        // destroyed.
        await(() -> backend.received.contains("/chat/api3 c=1201"));
        // One second of looper time lets any delayed handling of the late answer run, so a stray
        // toast would show before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PortraitAndIDCardsActivity again = Robolectric.buildActivity(PortraitAndIDCardsActivity.class, intent).setup().visible().get();
        await(() -> {
            RecyclerView list = again.findViewById(R.id.recycler_view);
            // Two rows means the second visit received and listed the templates.
            return list != null && list.getChildCount() == 2;
        });
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Writes a 60 by 80 PNG in a single colour to a new temp file and returns it as the photo to
     * pick.
     */
    private static File photo(int colour) throws Exception {
        return Album.png(File.createTempFile("face", ".png"), 60, 80, colour);
    }
}
