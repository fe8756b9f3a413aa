/*
 * Builds a GPUImage filter chain from optional adjustment stages followed by the current lookup
 * filter, mapping 0–100 slider values to each stage's parameter range. Each setter stores the
 * mapped value, then either updates an already built stage in place or marks the stage enabled,
 * and some setters also rebuild at once. Stage objects are created only by rebuildFilterChain or
 * createFilterChain. createFilterChain returns the filter to render: the base filter alone when no
 * stage is enabled, otherwise a GPUImageFilterGroup that runs the stages in a fixed order with the
 * base filter last.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

public class FilterPipeline {
	private Context context;
	private List<GPUImageFilter> filterChain;
	private GPUImageFilter baseFilter;
	private GPUImageFilterGroup filterGroup;
	private GPUImageSaturationFilter contrastFilter;
	private GPUImageExposureFilter brightnessFilter;
	private GPUImageContrastFilter saturationFilter;
	private GPUImageVignetteFilter toneFilter;
	private GPUImageAlphaBlendFilter levelFilter;


	private float toneValue = 0.3f;
	private float brightnessValue = 0f;
	private float contrastValue = 1f;
	private float saturationValue = 1f;
	private float opacityValue = 1f;
	private boolean rebuildNeeded = true;

	private int level = 0;

	/**
	 * Public flags read by both build methods; setting one directly takes effect at the next
	 * build.
	 */
	public boolean toneEnabled = false;
	public boolean brightnessEnabled = false;
	public boolean contrastEnabled = false;
	public boolean saturationEnabled = false;

	private FilterItem currentFilter = new FilterItem(R.string.mode_original, R.drawable.original, "filter_style_no.model");

	public FilterPipeline(Context context) {
		this.context = context;
	}

	/**
	 * Recreates each enabled stage from the stored values, in the same order as createFilterChain,
	 * but only refreshes filterChain and the stage fields; the filter used for rendering comes
	 * from createFilterChain.
	 */
	public void rebuildFilterChain() {
		if (rebuildNeeded) {
			filterChain = new ArrayList<GPUImageFilter>();

			if (brightnessEnabled) {
				brightnessFilter = new GPUImageExposureFilter();
				brightnessFilter.setExposure(brightnessValue);
				filterChain.add(brightnessFilter);
			}

			if (contrastEnabled) {
				contrastFilter = new GPUImageSaturationFilter();
				contrastFilter.setSaturation(contrastValue);
				filterChain.add(contrastFilter);
			}

			if (saturationEnabled) {
				saturationFilter = new GPUImageContrastFilter();
				saturationFilter.setContrast(saturationValue);
				filterChain.add(saturationFilter);
			}

			if (toneEnabled) {
				toneFilter = new GPUImageVignetteFilter();
				toneFilter.setVignetteStart(toneValue);
				filterChain.add(toneFilter);
			}

			// A zero level drops the blend stage and clears its field, so setLevel knows to
			// rebuild when a level is set again.
			if (level != 0) {
				levelFilter = new GPUImageAlphaBlendFilter();
				levelFilter.setMix(level);
				filterChain.add(levelFilter);
			} else {
				levelFilter = null;
			}

			// When the current item has no type, baseFilter keeps whatever it held before,
			// possibly null, and that value is still appended.
			if (currentFilter.type != null) {
				baseFilter = FilterLookup.createGpuFilter(currentFilter.type, context);
				((GPUImageLookupFilter) baseFilter).setIntensity(opacityValue);
			}
			filterChain.add(baseFilter);
		}
	}

	public FilterItem getCurrentFilter() {
		return currentFilter;
	}

	/**
	 * Updates the live vignette when it is already enabled; otherwise enables it and rebuilds so
	 * the stage exists.
	 */
	public void setToneStrength(int val) {
		toneValue = mapToToneValue(val);

		if (toneEnabled) {
			toneFilter.setVignetteStart(toneValue);
		} else {
			toneEnabled = true;
			rebuildFilterChain();
		}
	}

	private float mapToToneValue(int val) {
		final float min = 0.3f;
		final float max = 0.75f;

		return interpolate(val, min, max);
	}

	/**
	 * Unlike setToneStrength, this only sets the flag, so the exposure stage appears at the next
	 * build.
	 */
	public void setBrightness(int val) {
		brightnessValue = mapToBrightnessValue(val);

		if (brightnessEnabled) {
			brightnessFilter.setExposure(brightnessValue);
		} else {
			brightnessEnabled = true;
		}
	}

	/**
	 * E.g. 0 gives -0.2, 50 gives 0.0 and 100 gives 0.2.
	 */
	private float mapToBrightnessValue(int val) {
		final float min = -0.2f;
		final float max = 0.2f;

		return interpolate(val, min, max);
	}

	/**
	 * Maps 0..100 to 0..2 (50 gives 1.0) and applies it as saturation on the
	 * GPUImageSaturationFilter held in contrastFilter.
	 */
	public void setContrast(int val) {
		contrastValue = mapToContrastValue(val);

		if (contrastEnabled) {
			contrastFilter.setSaturation(contrastValue);
		} else {
			contrastEnabled = true;
			rebuildFilterChain();
		}
	}

	private float mapToContrastValue(int val) {
		final float min = 0.0f;
		final float max = 2.0f;

		return interpolate(val, min, max);
	}

	public void setSaturation(int val) {
		saturationValue = mapToSaturationValue(val);

		if (saturationEnabled) {
			saturationFilter.setContrast(saturationValue);
		} else {
			saturationEnabled = true;
		}
	}

	/**
	 * Zero rebuilds so the blend stage is dropped; a nonzero level updates the existing blend
	 * stage's mix, or rebuilds to create one.
	 */
	public void setLevel(int val) {
		level = val;

		if (level == 0) {
			rebuildFilterChain();
		} else if (levelFilter != null) {
			levelFilter.setMix(val);
		} else {
			rebuildFilterChain();
		}
	}

	/**
	 * Linear map of a 0..100 value: val 50 with min 0.3 and max 0.75 gives 0.5 × 0.45 + 0.3 =
	 * 0.525; values outside 0..100 extrapolate.
	 */
	private float interpolate(int val, float min, float max) {
		return (val / 100f) * (max - min) + min;
	}

	/**
	 * Two ranges meet at 50: val 49 gives 0.49 × 0.4 + 0.8 = 0.996 and val 50 gives 0.5 × 0.8 +
	 * 0.6 = 1.0; 0 gives 0.8 and 100 gives 1.4.
	 */
	private float mapToSaturationValue(int val) {
		if (val < 50) {
			final float min = 0.8f;
			final float max = 1.2f;

			return interpolate(val, min, max);
		} else {
			final float min = 0.6f;
			final float max = 1.4f;

			return interpolate(val, min, max);
		}
	}

	/**
	 * Applies only when a base filter exists, which must be a GPUImageLookupFilter for the cast.
	 * Otherwise the value is not stored, so the next build keeps the old intensity.
	 */
	public void setOpacity(float val) {
		if (baseFilter != null) {
			((GPUImageLookupFilter) baseFilter).setIntensity(val);
			opacityValue = val;
		}
	}

	public GPUImageFilter createFilterChain() {
		filterChain = new ArrayList<GPUImageFilter>();

		if (brightnessEnabled) {
			brightnessFilter = new GPUImageExposureFilter();
			brightnessFilter.setExposure(brightnessValue);
			filterChain.add(brightnessFilter);
		}

		if (contrastEnabled) {
			contrastFilter = new GPUImageSaturationFilter();
			contrastFilter.setSaturation(contrastValue);
			filterChain.add(contrastFilter);
		}

		if (saturationEnabled) {
			saturationFilter = new GPUImageContrastFilter();
			saturationFilter.setContrast(saturationValue);
			filterChain.add(saturationFilter);
		}

		if (toneEnabled) {
			toneFilter = new GPUImageVignetteFilter();
			toneFilter.setVignetteStart(toneValue);
			filterChain.add(toneFilter);
		}

		if (level != 0) {
			levelFilter = new GPUImageAlphaBlendFilter();
			levelFilter.setMix(level);
			filterChain.add(levelFilter);
		}

		if (currentFilter.type != null) {
			baseFilter = FilterLookup.createGpuFilter(currentFilter.type, context);
			((GPUImageLookupFilter) baseFilter).setIntensity(opacityValue);
		}

		filterChain.add(baseFilter);

		// A chain holding only the base filter is returned directly rather than wrapped in a
		// one-item group.
		if (filterChain.size() == 1) {
			return baseFilter;
		} else {
			filterGroup = new GPUImageFilterGroup(filterChain);
			return filterGroup;
		}
	}

	public boolean isRebuildNeeded() {
		return rebuildNeeded;
	}

	public void setCurrentFilter(FilterItem filter) {
		this.currentFilter = filter;
	}
}
