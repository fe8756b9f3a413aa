package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterTest {

    @Test
    public void eachRowShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackeInfoBean item = new PackeInfoBean();
        item.iconRes = R.drawable.original;
        ShareAdapter adapter = new ShareAdapter(activity, Collections.singletonList(item));
        ShareAdapter.ShareViewHolder holder = adapter.onCreateViewHolder(new RecyclerView(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.iv_icon)).getDrawable());
    }
}
