// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.base;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
