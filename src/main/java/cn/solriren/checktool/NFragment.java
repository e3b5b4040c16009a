/*
 * Abstract fragment base for this package, adding nothing to BaseFragment.
 */
package cn.solriren.checktool;

import cn.android_mobile.core.base.BaseFragment;

public abstract class NFragment extends BaseFragment {

}
