package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

/**
 * Stand-in for material-intro-screen's SlideFragment (agency.tango.android:material-intro-screen, not
 * served here): one page of the intro. A slide that still needs permissions asks for them instead of
 * letting the intro move on.
 */
public class SlideFragment extends Fragment {
    public boolean hasNeededPermissionsToGrant() {
        return false;
    }

    public void askForPermissions() {
    }
}
