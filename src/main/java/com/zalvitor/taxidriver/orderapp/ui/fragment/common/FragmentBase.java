/*
 * Base fragment that keeps its host activity as a BaseActivity so subclasses can call its dialog
 * and toast helpers.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

public class FragmentBase extends Fragment {

    protected BaseActivity mBaseActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not extend BaseActivity; the field is set
        // on attach and not cleared on detach.
        mBaseActivity = (BaseActivity) context;
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }
}
