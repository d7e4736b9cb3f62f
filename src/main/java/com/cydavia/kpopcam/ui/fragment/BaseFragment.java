/*
 * Declares the hooks a tab page gives its container: a title, a load hook, a favorites reload and
 * a keyword search.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cydavia.kpopcam.entity.ManageData;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    public abstract CharSequence getTitle(int position);
    public abstract void reloadFavorChanged();
    public abstract void loadData(Context mContext, int position);
    public abstract ArrayList<ManageData> getSearchData(final String keyword);

}
