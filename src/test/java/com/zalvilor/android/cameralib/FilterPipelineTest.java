package com.zalvilor.android.cameralib;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPipelineTest {

    @Test
    public void aRebuiltChainKeepsTheOpacitySet() {
        FilterPipeline pipeline = new FilterPipeline(RuntimeEnvironment.getApplication());
        pipeline.setCurrentFilter(new FilterItem(R.string.mode_original, R.drawable.original, FilterType.NUM1));
        pipeline.createFilterChain();
        pipeline.setOpacity(0.4f);

        GPUImageFilter lookup = pipeline.createFilterChain();
        assertEquals(0.4f, (Float) ReflectionHelpers.getField(lookup, "intensity"), 0.0001f);
    }
}
