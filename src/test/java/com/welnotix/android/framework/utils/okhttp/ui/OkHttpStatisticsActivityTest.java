/*
 * Sends one GET to BackendStub through the monitor chain, then opens OkHttpStatisticsActivity and
 * checks that its title shows the request-count label and its list has rows. The request is made
 * and closed before the activity is set up, so the pool already holds it when the screen is built.
 */
package com.welnotix.android.framework.utils.okhttp.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.okhttp.NetworkInterceptor;
import com.welnotix.android.framework.utils.okhttp.NetworkListener;
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.stub.backend.BackendStub;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network inspector job: requests recorded by the monitor chain are listed, as the debug float window opens it. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpStatisticsActivityTest {

    @Test
    public void recordedRequestsAreCountedAndListed() throws Exception {
        BackendStub backend = BackendStub.start();
        EnvironmentUtils.Config.a(null, true);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new NetworkInterceptor())
                .eventListenerFactory(NetworkListener.factory()).build();
        client.newCall(new Request.Builder().url(backend.baseUrl() + "/user/info?user_id=10001").build()).execute().close();
        // Size of the shared pool; it is asserted positive only after the screen is built.
        int recorded = IDataPoolHandleImpl.getDataPool().size();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OkHttpStatisticsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup runs create, start and resume, so the title and list are filled before the
        // lookups.
        OkHttpStatisticsActivity activity = Robolectric.buildActivity(OkHttpStatisticsActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tvTitle);
        assertTrue(recorded > 0);
        assertTrue(title.getText().toString().startsWith("请求数量："));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
