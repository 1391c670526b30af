/*
 * Shows CameraPreviewFragment in a container built in code and offers back presses to the fragment
 * first.
 */
package core.camera.engine;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyranor.camera.fragment.CameraPreviewFragment;

/** The camera prompter's screen: hosts CameraPreviewFragment, which reads the script id from this intent. */
public class CameraPreviewActivity extends AppCompatActivity {
    private CameraPreviewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        // After recreation the FragmentManager restores the fragment itself, so adding one would
        // stack two; in that case it is only looked up by its tag.
        if (savedInstanceState == null) {
            fragment = new CameraPreviewFragment();
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "camera").commitNow();
        } else {
            fragment = (CameraPreviewFragment) getSupportFragmentManager().findFragmentByTag("camera");
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the fragment is absent or its handleBackPressed
        // returns false.
        if (fragment == null || !fragment.handleBackPressed()) super.onBackPressed();
    }
}
