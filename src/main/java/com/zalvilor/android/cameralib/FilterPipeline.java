package com.zalvilor.android.cameralib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.ad;
import jp.co.cyberagent.android.gpuimage.af;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.aw;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.ch;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.t;

public class FilterPipeline {
	private Context context;
	private List<af> filterChain;
	private af baseFilter;
	private ag filterGroup;
	private bm contrastFilter;
	private ad brightnessFilter;
	private t saturationFilter;
	private ch toneFilter;
	private g levelFilter;


	private float toneValue = 0.3f;
	private float brightnessValue = 0f;
	private float contrastValue = 1f;
	private float saturationValue = 1f;
	private float opacityValue = 1f;
	private boolean rebuildNeeded = true;

	private int level = 0;

	public boolean toneEnabled = false;
	public boolean brightnessEnabled = false;
	public boolean contrastEnabled = false;
	public boolean saturationEnabled = false;

	private FilterItem currentFilter = new FilterItem(R.string.mode_original, R.drawable.original, "filter_style_no.model");

	public FilterPipeline(Context context) {
		this.context = context;
	}

	public void rebuildFilterChain() {
		if (rebuildNeeded) {
			filterChain = new ArrayList<af>();

			if (brightnessEnabled) {
				brightnessFilter = new ad();
				brightnessFilter.a(brightnessValue);
				filterChain.add(brightnessFilter);
			}

			if (contrastEnabled) {
				contrastFilter = new bm();
				contrastFilter.a(contrastValue);
				filterChain.add(contrastFilter);
			}

			if (saturationEnabled) {
				saturationFilter = new t();
				saturationFilter.a(saturationValue);
				filterChain.add(saturationFilter);
			}

			if (toneEnabled) {
				toneFilter = new ch();
				toneFilter.a(toneValue);
				filterChain.add(toneFilter);
			}

			if (level != 0) {
				levelFilter = new g();
				levelFilter.a(level);
				filterChain.add(levelFilter);
			} else {
				levelFilter = null;
			}

			if (currentFilter.type != null) {
				baseFilter = FilterLookup.createGpuFilter(currentFilter.type, context);
			}
			filterChain.add(baseFilter);
		}
	}

	public FilterItem getCurrentFilter() {
		return currentFilter;
	}

	public void setToneStrength(int val) {
		toneValue = mapToToneValue(val);

		if (toneEnabled) {
			toneFilter.a(toneValue);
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

	public void setBrightness(int val) {
		brightnessValue = mapToBrightnessValue(val);

		if (brightnessEnabled) {
			brightnessFilter.a(brightnessValue);
		} else {
			brightnessEnabled = true;
		}
	}

	private float mapToBrightnessValue(int val) {
		final float min = -0.2f;
		final float max = 0.2f;

		return interpolate(val, min, max);
	}

	public void setContrast(int val) {
		contrastValue = mapToContrastValue(val);

		if (contrastEnabled) {
			contrastFilter.a(contrastValue);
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
			saturationFilter.a(saturationValue);
		} else {
			saturationEnabled = true;
		}
	}

	public void setLevel(int val) {
		level = val;

		if (level == 0) {
			rebuildFilterChain();
		} else if (levelFilter != null) {
			levelFilter.a(val);
		} else {
			rebuildFilterChain();
		}
	}

	private float interpolate(int val, float min, float max) {
		return (val / 100f) * (max - min) + min;
	}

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

	public void setOpacity(float val) {
		if (baseFilter != null) {
			((aw) baseFilter).a(val);
			opacityValue = val;
		}
	}

	public af createFilterChain() {
		filterChain = new ArrayList<af>();

		if (brightnessEnabled) {
			brightnessFilter = new ad();
			brightnessFilter.a(brightnessValue);
			filterChain.add(brightnessFilter);
		}

		if (contrastEnabled) {
			contrastFilter = new bm();
			contrastFilter.a(contrastValue);
			filterChain.add(contrastFilter);
		}

		if (saturationEnabled) {
			saturationFilter = new t();
			saturationFilter.a(saturationValue);
			filterChain.add(saturationFilter);
		}

		if (toneEnabled) {
			toneFilter = new ch();
			toneFilter.a(toneValue);
			filterChain.add(toneFilter);
		}

		if (level != 0) {
			levelFilter = new g();
			levelFilter.a(level);
			filterChain.add(levelFilter);
		}

		if (currentFilter.type != null) {
			baseFilter = FilterLookup.createGpuFilter(currentFilter.type, context);
		}

		filterChain.add(baseFilter);

		if (filterChain.size() == 1) {
			return baseFilter;
		} else {
			filterGroup = new ag(filterChain);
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
