package quasanex.com.quasanex.fragments;

import android.support.v4.app.Fragment;

/**
 * Base fragment class.
 */
public class CommonFragmentComponent extends Fragment {
}
