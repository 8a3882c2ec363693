/*
 * Wraps a ListView together with a StateHintView that serves as its empty view, and keeps the
 * hint's state in step with the adapter through a DataSetObserver. createListLayout builds the
 * layout and registers the observer, and updateHintState runs on each data change. The hint is
 * chosen from network availability and, when the list implements RefreshState, from its request
 * progress.
 */
package com.welnotix.android.utils;

import android.database.DataSetObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.widget.common.refresh.RefreshState;
import com.welnotix.android.widget.common.refresh.hint.HintState;
import com.welnotix.android.widget.common.refresh.hint.StateHintView;

public class ShowUiUtils {

    public static LinearLayout createListLayout(final ListView listView) {
        final LinearLayout layout = new LinearLayout(listView.getContext());
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(listView, params);
        final StateHintView hintView = new StateHintView(listView.getContext());
        layout.addView(hintView, params);
        listView.setEmptyView(hintView);
        // A list that also implements OnScreenTapedListener receives the taps made on the hint
        // view.
        if (listView instanceof StateHintView.OnScreenTapedListener) {
            hintView.setOnScreenTapedListener((StateHintView.OnScreenTapedListener) listView);
        }
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateHintState(listView, hintView);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        // The observer is registered only on an adapter that is already set when this runs; an
        // adapter set later is not watched.
        if (listView.getAdapter() != null) {
            listView.getAdapter().registerDataSetObserver(observer);
        }
        return layout;
    }

    private static void updateHintState(ListView listView, StateHintView hintView){
        // Nothing changes unless an adapter exists and is empty, because the hint is visible only
        // as the list's empty view.
        if(listView.getAdapter()

                == null || !listView.getAdapter().

                isEmpty()){
            return;
        }
        if(!EnvironmentUtils.Network.isAvailable()){
            hintView.setHintState(HintState.WIFI_OFF);
            return;
        }
        if(listView instanceof RefreshState){
            RefreshState refreshState = (RefreshState) listView;
            // While a request is unfinished or a refresh is running the hint shows LOADING. Once
            // finished, the login check comes before success, so a list needing login shows
            // ACCESS_RESTRICT to a logged-out user even after a successful request.
            if(refreshState.isRequestFinished() && !refreshState.isRefreshing()){
                if(!EnvironmentUtils.Network.isAvailable()){
                    hintView.setHintState(HintState.WIFI_OFF);
                }else if(refreshState.isNeedLogin() && !UserUtils.isLoggedIn()){
                    hintView.setHintState(HintState.ACCESS_RESTRICT);
                }else if(refreshState.isRequestSuccess()){
                    hintView.setHintState(HintState.NO_DATA);
                }else{
                    hintView.setHintState(HintState.FAILED);
                }
            }else{
                hintView.setHintState(HintState.LOADING);
            }
        }



    }
}
